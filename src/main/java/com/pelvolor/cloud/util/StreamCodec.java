package com.pelvolor.cloud.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes a whole encoded stream into its bytes.
 */
public abstract class StreamCodec {

	public abstract void decode(InputStream in, OutputStream out) throws IOException;
}
