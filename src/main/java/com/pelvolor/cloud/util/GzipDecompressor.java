/*
 * Inflates a gzip byte array fully into memory and returns the uncompressed bytes.
 */
package com.pelvolor.cloud.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class GzipDecompressor {
	public static byte[] decompress(byte[] d) throws IOException {
		ByteArrayInputStream is = new ByteArrayInputStream(d);
		// The constructor reads the gzip header, so input that is empty or not gzip fails here
		// with an IOException.
		GZIPInputStream gzipInput = new GZIPInputStream(is);
		byte[] v;
		try {
			final byte[] buf = new byte[1024];
			int num = 0;
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Copies up to 1024 bytes per read until end of stream, e.g. 2500 bytes arrive in at
			// least three reads.
			while ((num = gzipInput.read(buf, 0, buf.length)) != -1) {
				os.write(buf, 0, num);
			}
			v = os.toByteArray();
			os.flush();
			os.close();
		} finally {
			gzipInput.close();
		}
		is.close();
		return v;
	}
}
