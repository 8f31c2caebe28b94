package com.pelvolor.cloud.util;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 encoder of the cloud protocol: AbstractEncoder hands it one group of up to three bytes
 * at a time, in lines of 57 bytes.
 */
public final class ByteEncoder extends AbstractEncoder {

	@Override
	protected final void encodeLine(OutputStream outStream, byte[] buff, int offset, int len) throws IOException {
		outStream.write(Base64.encode(buff, offset, len, Base64.NO_WRAP));
	}
}
