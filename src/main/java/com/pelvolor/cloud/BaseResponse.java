/*
 * Parses a server reply into a result code, header flags and a data object, undoing the body
 * transforms that the reply's head announces. parse reads the entity as text, acts on known result
 * codes, then takes the data string through decode, decrypt and gunzip in that order, each step
 * working on the previous bytes when present. Subclasses read the outcome through getData and
 * getResult after RequestThread has called parse.
 */
package com.pelvolor.cloud;

import android.util.Log;

import com.pelvolor.cloud.exception.CommandDisabledException;
import com.pelvolor.cloud.exception.ServerDisabledException;
import com.pelvolor.cloud.util.GzipDecompressor;
import com.pelvolor.cloud.util.SecretCipher;
import com.pelvolor.cloud.util.StreamCodec;
import com.pelvolor.cloud.util.StreamDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaseResponse {
	private int result;
	private String server;
	private String encode;
	private String encypt;
	private String comp;

	private JSONObject root;
	private JSONObject head;
	private JSONObject data;

	/**
	 * Set by RequestThread from the HTTP status line before parse; -1 means no status was
	 * received, which RequestThread treats as failure.
	 */
	protected int statusCode = -1;

	protected JSONObject getData() {
		return data;
	}

	public final void parse(HttpResponse response) throws ServerDisabledException, CommandDisabledException {
		try {
			byte[] dataBytes = null;
			String responseString = EntityUtils.toString(response.getEntity(),
					ServerConfig.charset);
			// Parse result object.
			root = new JSONObject(responseString);
			if (root != null) {
				// result
				if (root.has("result")) {
					result = root.getInt("result");
					// Result 500 also switches the server off for the whole process, so later send
					// calls fail before connecting. Any other code falls through to header
					// parsing.
					switch (result) {
					case 500:// server disabled.
						ServerConfig.serverEnabled = false;
						throw new ServerDisabledException();
					case 501:// command disabled.
						throw new CommandDisabledException();
					case 601:
					case 602:// client error.
						throw new Exception("Client error!");
					}
				}

				// Reading the head with getString and parsing it again accepts a head sent either
				// as a nested object or as a JSON string.
				if (root.has("head")) {
					head = new JSONObject(root
							.getString("head"));
					if (head.has("server")) {
						server = head.getString("server");
					}
					if (head.has("encode")) {
						encode = head
								.getString("encode");
					}
					if (head.has("encypt")) {
						encypt = head
								.getString("encypt");
					}
					if (head.has("comp")) {
						comp = head
								.getString("comp");
					}
				}

				if (root.has("data")) {
					String body = root.getString("data");
					// Flags are compared exactly with "1" and "gzip". A missing head leaves them
					// null, and the body is then parsed as plain JSON text.
					if ("1".equals(encode)) {
						StreamCodec decoder = new StreamDecoder();
						byte[] bytes = body.getBytes(ServerConfig.charset);

						ByteArrayInputStream in = new ByteArrayInputStream(
								bytes);
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						decoder.decode(in, out);
						dataBytes = out.toByteArray();

						in.close();
						out.close();
					}
					if ("1".equals(encypt)) {
						if (dataBytes != null) {
							SecretCipher cipher = new SecretCipher(
									BaseRequest.getSecretKey());
							dataBytes = cipher.decrypt(dataBytes);
						} else {
							SecretCipher cipher = new SecretCipher(
									BaseRequest.getSecretKey());
							dataBytes = cipher.decrypt(body
									.getBytes(ServerConfig.charset));
						}
					}
					if ("gzip".equals(comp)) {
						if (dataBytes != null) {
							GzipDecompressor decompressor = new GzipDecompressor();
							dataBytes = GzipDecompressor
									.decompress(dataBytes);
						} else {
							GzipDecompressor decompressor = new GzipDecompressor();
							dataBytes = GzipDecompressor.decompress(body
									.getBytes(ServerConfig.charset));
						}
					}

					// When no step produced bytes, the data string itself must be a JSON object,
					// or parse fails.
					if (dataBytes != null)
						data = new JSONObject(new String(dataBytes,
								ServerConfig.charset));
					else
						data = new JSONObject(body);
				}
				if (ServerConfig.debugMode) {
					Log.d("BaseResponse", "mHeadProto=" + head);
					Log.d("BaseResponse", "mResultProto=" + result);
					Log.d("BaseResponse", "mDataProto=" + data);
				}
			}
		} catch (Throwable t) {
			// Passes ServerDisabledException and CommandDisabledException to RequestThread
			// unchanged, and lets every other failure, including the client-error Exception, leave
			// a method that does not declare it.
			throw rethrow(t);
		}
	}

	public final int getResult() {
		return result;
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown as it is; the
		// RuntimeException return type only lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
