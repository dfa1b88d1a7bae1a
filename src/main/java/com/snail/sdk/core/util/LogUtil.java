/*
 * Logs at five levels. Each call goes to logcat when LEVEL is at or below that call's level;
 * otherwise a timestamped line is written to the on-disk journal kept by LogDiskLruCache. Lower
 * level numbers are more verbose.
 */
package com.snail.sdk.core.util;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Date;

public class LogUtil {
	public static final String APPLICATION_NAME = "";
	
	public static final int VERBOSE = 1;
	public static final int INFO = 2;
	public static final int DEBUG = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;
	public static final int NOTHING = 6;
	/**
	 * Example: with LEVEL set to WARN, d goes to the file and w goes to logcat; NOTHING sends
	 * every call to the file.
	 */
	private static int LEVEL = VERBOSE;
	
	public static void v(String TAG, String msg) {
		if (LEVEL <= VERBOSE)
			Log.v(APPLICATION_NAME + TAG, msg);
		else
			saveToFile("verbose", TAG, msg, null);
	}

	public static void v(String TAG, String msg, Throwable tr) {
		if (LEVEL <= VERBOSE)
			Log.v(APPLICATION_NAME + TAG, msg, tr);
		else
			saveToFile("verbose", TAG, msg, tr);
	}

	public static void i(String TAG, String msg) {
		if (LEVEL <= INFO)
			Log.i(APPLICATION_NAME + TAG, msg);
		else
			saveToFile("info", TAG, msg, null);
	}

	public static void i(String TAG, String msg, Throwable tr) {
		if (LEVEL <= INFO)
			Log.i(APPLICATION_NAME + TAG, msg, tr);
		else
			saveToFile("info", TAG, msg, tr);
	}

	public static void d(String TAG, String msg) {
		if (LEVEL <= DEBUG)
			Log.d(APPLICATION_NAME + TAG, msg);
		else
			saveToFile("debug", TAG, msg, null);
	}

	public static void d(String TAG, String msg, Throwable tr) {
		if (LEVEL <= DEBUG)
			Log.d(APPLICATION_NAME + TAG, msg, tr);
		else
			saveToFile("debug", TAG, msg, tr);
	}

	public static void w(String TAG, String msg) {
		if (LEVEL <= WARN)
			Log.w(APPLICATION_NAME + TAG, msg);
		else
			saveToFile("warn", TAG, msg, null);
	}

	/**
	 * In the file record, this overload's message is an empty string.
	 */
	public static void w(String TAG, Throwable tr) {
		if (LEVEL <= WARN)
			Log.w(APPLICATION_NAME + TAG, tr);
		else
			saveToFile("warn", TAG, "", tr);
	}

	public static void e(String TAG, String msg) {
		if (LEVEL <= ERROR){
			Log.e(APPLICATION_NAME + TAG, msg);
		}else{
			saveToFile("error", TAG, msg, null);
		}
	}

	public static void e(String TAG, String msg, Throwable tr) {
		if (LEVEL <= ERROR) {
			Log.e(APPLICATION_NAME + TAG, msg, tr);
		} else{
			saveToFile("error", TAG, msg, tr);
		}
	}
	
	/**
	 * Builds "<local date> <level> <TAG> <msg>", adding the printed stack trace after the message
	 * when tr is not null.
	 */
	public static void saveToFile(String level, String TAG, String msg, Throwable tr){
		String log = "";
		if(tr !=null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			tr.printStackTrace(ps);
			// The captured trace is decoded with the platform default charset.
			String errorMsg = new String(baos.toByteArray());
			log = new Date().toLocaleString() + " " + level + " " + TAG + " " + msg + " " + errorMsg;
		}else{
			log = new Date().toLocaleString() + " " + level + " " + TAG + " " + msg;
		}
		
		saveToFile(log);
	}
	
	/**
	 * Writes only when external storage is mounted, into the journal under snail/sdklog on that
	 * storage. open hands back the shared journal, so each call reuses it. Failures inside the try
	 * are printed and dropped.
	 */
	public static void saveToFile(String log){
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				LogDiskLruCache mLogDiskLruCache = LogDiskLruCache.open(new File(Environment
						.getExternalStorageDirectory() + "/snail/sdklog/"));
				if (mLogDiskLruCache != null) {
					mLogDiskLruCache.addOneLog(log);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
}
