/*
 * Keeps one shared, file-backed list of log lines in a directory. open loads an existing journal
 * into memory, or starts an empty one. addOneLog appends each line to memory and to the file; at
 * 100 lines it keeps the newest 50 and rewrites the file through a temporary file renamed over it.
 * Lines are stored encoded by Codecs with Access.NATIVE_KEY. close drops the shared instance, so
 * the next open reloads from disk.
 */
package com.snail.sdk.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public final class LogDiskLruCache implements Closeable {
	static final String SDKLOG_FILE = "sdklogfile";
	static final String SDKLOG_FILE_TMP = "sdklogfile.tmp";
	private static final int IO_BUFFER_SIZE = 8 * 1024;
	private final File directory;
	private final File sdklogFile;
	private final File sdklogFileTmp;
	private Writer sdklogWriter;
	private List<String> logs = new ArrayList<String>();
	public static LogDiskLruCache instance;

	private LogDiskLruCache(File directory) {
		this.directory = directory;
		this.sdklogFile = new File(directory, SDKLOG_FILE);
		this.sdklogFileTmp = new File(directory, SDKLOG_FILE_TMP);
	}

	public static LogDiskLruCache open(File directory) throws IOException {

		// An existing instance is returned as it is, even if a different directory is passed.
		if (instance == null) {
			instance = new LogDiskLruCache(directory);
			if (instance.sdklogFile.exists()) {
				try {
					instance.readJournal();

					instance.sdklogWriter = new BufferedWriter(
							new FileWriter(instance.sdklogFile, true),
							IO_BUFFER_SIZE);
					return instance;
				} catch (IOException journalIsCorrupt) {
					// A load that fails with IOException wipes the directory, and a fresh empty
					// journal is then created below.
					instance.delete();
				}
			}
			directory.mkdirs();
			instance = new LogDiskLruCache(directory);
			instance.rebuildJournal();
		}
		return instance;
	}

	public void delete() throws IOException {
		close();
		deleteContents(directory);
	}

	/**
	 * Recurses into subdirectories and stops with IOException at the first file that cannot be
	 * deleted.
	 */
	public static void deleteContents(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IllegalArgumentException("not a directory: " + dir);
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			if (!file.delete()) {
				throw new IOException("failed to delete file: " + file);
			}
		}
	}

	private synchronized void rebuildJournal() throws IOException {
		if (sdklogWriter != null) {
			sdklogWriter.close();
		}
		Writer writer = new BufferedWriter(new FileWriter(sdklogFileTmp),
				IO_BUFFER_SIZE);

		if (logs != null && logs.size() > 0) {
			for (String log : logs) {
				writer.write(Codecs.aesEncryptHex(log, Access.NATIVE_KEY) + '\n');
			}
		}
		writer.close();
		sdklogFileTmp.renameTo(sdklogFile);
		sdklogWriter = new BufferedWriter(new FileWriter(sdklogFile, true),
				IO_BUFFER_SIZE);
	}

	private void readJournal() throws IOException {
		InputStream in = new BufferedInputStream(
				new FileInputStream(sdklogFile), IO_BUFFER_SIZE);
		try {
			for (;;) {
				// A final line with no newline makes readAsciiLine throw EOFException, so that
				// line is dropped.
				String log = Codecs.aesDecryptHex(readAsciiLine(in), Access.NATIVE_KEY);
				logs.add(log);
			}
		} catch (EOFException endOfJournal) {
		} catch (Exception e) {
			// Any other failure, such as a line that will not decode, rewrites the journal from
			// the lines read so far.
			rebuildJournal();
		} finally {
			closeQuietly(in);
		}
	}

	public void addOneLog(String log) throws IOException {
		// Does nothing after close, because the writer is then null.
		if (sdklogWriter != null) {
			logs.add(log);
			// keep only the newest 50 entries once the journal reaches 100
			if (logs.size() >= 100) {
				// At 100 lines, subList(50, 100) keeps the newest 50, copied off the old list
				// before the rewrite.
				logs = new ArrayList<String>(logs.subList(logs.size() - 50, logs.size()));
				rebuildJournal();
			} else {
				try {
					sdklogWriter.write(Codecs.aesEncryptHex(log, Access.NATIVE_KEY)
							+ '\n');
					sdklogWriter.flush();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed append rewrites the whole file from memory, which already holds the
					// new line.
					rebuildJournal();
				}
			}
		}
	}

	/**
	 * Reads one byte per char until a newline and strips one trailing carriage return. End of
	 * stream before a newline throws EOFException, even if bytes were already read.
	 */
	public static String readAsciiLine(InputStream in) throws IOException {
		StringBuilder result = new StringBuilder(80);
		for (;;) {
			int c = in.read();
			if (c == -1) {
				throw new EOFException();
			} else if (c == '\n') {
				break;
			}

			result.append((char) c);
		}
		int length = result.length();
		if ((length > 0) && (result.charAt(length - 1) == '\r')) {
			result.setLength(length - 1);
		}
		return result.toString();
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (RuntimeException rethrown) {
				throw rethrown;
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public void close() throws IOException {
		if (sdklogWriter == null) {
			return;
		}

		sdklogWriter.close();
		sdklogWriter = null;
		instance = null;
	}

	static final class Access {
		public static final String NATIVE_KEY = "YOUR_16BYTE_KEY_";
	}
}
