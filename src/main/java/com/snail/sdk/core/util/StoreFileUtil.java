/*
 * Reads the platform version, channel and platform ID from a JSON file on external storage. The
 * file text is read until it is non-empty and is then kept in JSData. Each found value is also
 * cached in its own field, so later getters return it without parsing. A missing file, bad JSON or
 * an absent key gives an empty string, which is not cached, so the next call tries again.
 */
package com.snail.sdk.core.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class StoreFileUtil {
	private static final String TAG="StoreFileUtil";
	private static final String SDDATA_FILE_NAME = Environment
			.getExternalStorageDirectory() + "/" + "FreeStore" + "/"
			+ "snail_data";
	private static final String KEY_PLATFORM_VERSION = "CPlatformVersion";
	private static final String KEY_CHANNEL_ID = "CChannel";
	private static final String KEY_PLATFORM_ID = "IPlatformId";

	private static String JSData = "";
	private static String platformVersion = "";
	private static String channel = "";
	private static String platformId = "";

	public static String getPlatformVersion() {
		if (!TextUtils.isEmpty(platformVersion)) {
			return platformVersion;
		} else {
			return getData(KEY_PLATFORM_VERSION);
		}
	}

	public static String getChannel() {
		if (!TextUtils.isEmpty(channel)) {
			return channel;
		} else {
			return getData(KEY_CHANNEL_ID);
		}
	}

	public static String getPlatformId() {
		if (!TextUtils.isEmpty(platformId)) {
			return platformId;
		} else {
			return getData(KEY_PLATFORM_ID);
		}
	}

	private static String getData(String key) {

		if (TextUtils.isEmpty(JSData)) {
			JSData = readFileSdcard(SDDATA_FILE_NAME);
		}

		String value = "";
		if (!TextUtils.isEmpty(JSData)) {
			try {
				JSONObject obj = new JSONObject(JSData);

				// getString throws for an absent key, and the catch below turns that into an empty
				// result.
				value = obj.getString(key);

				if (KEY_PLATFORM_VERSION.equals(key)) {
					platformVersion = value;
				} else if (KEY_CHANNEL_ID.equals(key)) {
					channel = value;
				} else if (KEY_PLATFORM_ID.equals(key)) {
					platformId = value;
				}

			} catch (Exception e) {
				LogUtil.w(TAG, e);
			}

		}
		return value;
	}

	/**
	 * Overwrites the file with the message in the platform default charset; failures are logged as
	 * warnings and dropped.
	 */
	public static void writeFileSdcard(String fileName,String message) {		  
	    try (FileOutputStream fout = new FileOutputStream(fileName)) {		  
	        byte [] bytes = message.getBytes();		  
	        fout.write(bytes);		  
	    }	  
	    catch(Exception e){
	    	LogUtil.w(TAG, e);
	    }	  
	}	

	private static String readFileSdcard(String fileName){		  
	    String res="";		  
	    try (FileInputStream fin = new FileInputStream(fileName)) {  
	        // The buffer is sized from available(), and the bytes read are decoded as UTF-8; any
	        // failure is logged and leaves an empty result.
	        int length = fin.available();		  
	        byte [] buffer = new byte[length];		  
	        fin.read(buffer);			  
	        res = EncodingUtils.getString(buffer, "UTF-8");			  
	    }	  
	    catch(Exception e){
	    	LogUtil.w(TAG, e);
	    }	  
	    return res;		  
	}

}
