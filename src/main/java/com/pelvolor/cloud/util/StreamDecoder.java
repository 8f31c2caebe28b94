package com.pelvolor.cloud.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base64 decoder of the cloud protocol; line breaks and other white space are skipped.
 */
public final class StreamDecoder extends StreamCodec {

	/**
	 * Throws StreamException when the stream ends inside a group of four characters, and
	 * EncodingException on a character outside the Base64 alphabet.
	 */
	@Override
	public final void decode(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1)
			if (!Character.isWhitespace(c))
				text.write(c);
		if (text.size() % 4 != 0)
			throw new StreamException();
		try {
			out.write(Base64.decode(text.toByteArray(), Base64.DEFAULT));
		} catch (IllegalArgumentException e) {
			throw new EncodingException(e.getMessage());
		}
	}
}
