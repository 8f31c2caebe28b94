package com.pelvolor.browsercommon.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class FileUtils {

	/** Writes what url serves into out, then closes out. False, with the error logged, when anything failed. */
	public static boolean downloadTo(String url, OutputStream out) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			Logger.error("FileUtils", "downloadTo " + url, e);
			return false;
		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}

	/** Downloads url into the file at path, making its folders. A failed download leaves no file behind. */
	public static boolean copyFile(String url, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		boolean done;
		try {
			done = downloadTo(url, new FileOutputStream(file));
		} catch (IOException e) {
			Logger.error("FileUtils", "copyFile " + path, e);
			done = false;
		}
		if (!done) {
			file.delete();
		}
		return done;
	}

	/** Fetches the file at url into path; true when path then holds it. */
	public static boolean isFileValid(String url, String path) { return copyFile(url, path); }

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
