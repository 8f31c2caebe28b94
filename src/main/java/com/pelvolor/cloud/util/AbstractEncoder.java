package com.pelvolor.cloud.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class AbstractEncoder {

	protected PrintStream out;

	/* Stream-related methods */

	/**
	 * Reads up to data.length bytes into data and returns how many were read
	 */
	private static int readBlock(InputStream in, byte data[]) throws IOException {
		int i = 0;
		while (i < data.length) {
			int j = in.read();
			if (j == -1)
				return i;
			data[i] = (byte) j;
			i++;
		}
		return data.length;
	}

	/**
	 * Default buffer size, divisible by 3 (the unencoded block size)
	 */
	private static final int bufferSize = 57;

	/**
	 * Encodes the input in lines of up to bufferSize bytes, three bytes at a time
	 */
	private void encodeStream(InputStream inStream, OutputStream outStream) throws IOException {
		byte buffer[] = new byte[bufferSize];
		out = new PrintStream(outStream);
		do {
			int n = readBlock(inStream, buffer);
			if (n == 0)
				break;
			for (int i = 0; i < n; i += 3)
				if (i + 3 <= n)
					encodeLine(outStream, buffer, i, 3);
				else
					encodeLine(outStream, buffer, i, n - i);
			if (n < bufferSize)
				break;
			out.println();
		} while (true);
	}

	public final String encode(byte[] buff) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(buff);
		try {
			encodeStream(in, out);
			return out.toString("8859_1");
		} catch (Exception e) {
			throw new Error("CharacterEncoder.encode internal error");
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * Encodes len bytes of buff starting at offset to the output stream
	 */
	protected abstract void encodeLine(OutputStream outStream, byte[] buff, int offset, int len) throws IOException;

}
