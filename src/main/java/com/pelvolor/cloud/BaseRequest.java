/*
 * Builds the JSON envelope that each cloud command sends and hands it to a RequestManager for
 * delivery. A subclass supplies the command name, the body through buildData and the response
 * object. send runs createProto, which serializes the body, then optionally gzips, encrypts and
 * text-encodes it in that order, and adds a header of app, device, user and time fields. Static
 * fields hold the app metadata, the uid/cid pair, the secret key with its RsaEncryptor output, and
 * the per-class disable list, so every request in the process shares them.
 */
package com.pelvolor.cloud;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelvolor.cloud.util.ByteEncoder;
import com.pelvolor.cloud.util.GzipDecompressor;
import com.pelvolor.cloud.util.Hasher;
import com.pelvolor.cloud.util.RsaEncryptor;
import com.pelvolor.cloud.util.SecretCipher;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
	private RequestManager mManager;
	protected JSONObject mRequestProto;

	/**
	 * Header flags kept as the strings "0" or "1". mEncoding is switched to "1" by createProto
	 * whenever compression or encryption produced bytes, so those bytes are turned into text
	 * before they go into the JSON.
	 */
	private String mEncoding = "0";
	private String mEncrypted = "0";
	/**
	 * Only the exact value "gzip" turns on compression; null or any other value leaves the body
	 * uncompressed.
	 */
	private String mCompression;

	/**
	 * Static, so shared by every request; each is filled by the first constructor that finds it
	 * empty, and it is kept while non-empty.
	 */
	private static String sProtocolVersion;
	private static String sVersionCode;
	private static String sProductEdition;
	private static String sProductChannel;
	private String mOperator;
	private String mLocale;
	private static String sUid;
	private static String sCid;

	private SimpleDateFormat mDateFormat;
	/**
	 * Maps a request's simple class name to false once the server has disabled that command.
	 * Classes absent from the map count as enabled.
	 */
	private static final HashMap ENABLE_LIST = new HashMap(16);

	private static String sEncryptType;

	/**
	 * Created once when the class loads, so every request in the process shares one key.
	 * BaseResponse reads it back through getSecretKey to decrypt replies.
	 */
	private static String SECRET_KEY = SecretCipher.generateKey();

	public BaseRequest(Context context) {
		this(context, ServerConfig.apiUrl);
		// Built after the delegated constructor has run; createProto uses it for the header time,
		// in the default locale and time zone.
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Any failure, such as missing meta-data, is only logged in debug mode and leaves the fields
	 * not yet reached unset, so the request can still be built.
	 */
	private BaseRequest(Context context, String url) {
		mManager = new RequestManager(context, url);
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Fill info objects.
			if (TextUtils.isEmpty(sProtocolVersion)) {
				// Bundle.getInt yields 0 for an absent key, so the protocol version then becomes
				// "0" and, being non-empty, is never read again.
				int version = info.metaData
						.getInt("CLOUD_PROTOCOL_VERSION");
				sProtocolVersion = String.valueOf(version);
			}
			if (TextUtils.isEmpty(sVersionCode)) {
				sVersionCode = String.valueOf(context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionCode);
			}
			if (TextUtils.isEmpty(sProductEdition)) {
				sProductEdition = info.metaData
						.getString("PRODUCT_EDITION");
			}
			if (TextUtils.isEmpty(sProductChannel)) {
				sProductChannel = info.metaData
						.getString("PRODUCT_CHANNEL");
			}
			mOperator = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getSimOperator();

			// For example a default locale of en_US becomes "en_us"; RequestThread later turns the
			// underscore into a hyphen for Accept-Language.
			mLocale = Locale.getDefault().toString().toLowerCase();

		} catch (Exception ex) {
			if (ServerConfig.debugMode)
				Log.e("BaseRequest", ex.toString());
		}
	}

	public static final boolean isServerEnabled() {
		return ServerConfig.serverEnabled;
	}

	public static final boolean isAvailable() {
		return isServerEnabled();
	}

	/**
	 * sCid is derived at once so the header carries a matching uid and cid. If hashing fails here,
	 * createProto tries again.
	 */
	public static final void setUid(String uid) {
		sUid = uid;
		try {
			sCid = Hasher.hash("\\" + sUid);
		} catch (Exception ex) {
			if (ServerConfig.debugMode)
				Log.d("BaseRequest", "setUid", ex);
		}
	}

	/**
	 * Lets BaseResponse decrypt replies with the same key the request body was encrypted with.
	 */
	static final String getSecretKey() {
		return SECRET_KEY;
	}

	protected abstract JSONObject buildData() throws JSONException;

	/**
	 * Rebuilds mRequestProto from scratch on every call and returns false if any step throws,
	 * which makes send report failure. The body steps run compress, then encrypt, then encode,
	 * each working on the previous step's bytes when there are any, else on the charset bytes of
	 * the JSON text.
	 */
	private boolean createProto() {
		mRequestProto = new JSONObject();
		JSONObject headerProto = new JSONObject();
		JSONObject requestDataProto = null;
		byte[] dataBytes = null;
		boolean success = false;
		try {
			// Build command.
			mRequestProto.put("cmd", getCommand());
			// Build detail data.
			requestDataProto = buildData();
			// A null body, as CheckExtensionsRequest returns, leaves out the data key while the
			// header is still sent.
			if (requestDataProto != null) {// need data.
				// Data to string
				String data = requestDataProto.toString();
				// Plain data of encrypted requests may hold credentials.
				if (ServerConfig.debugMode && !"1".equals(mEncrypted))
					Log.d("BaseRequest", "mRequestDataProto=" + data);

				// Compress data.
				if ("gzip".equals(mCompression)) {
					GzipDecompressor compressor = new GzipDecompressor();
					byte[] bytes = data.getBytes(ServerConfig.charset);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					GZIPOutputStream gzos = new GZIPOutputStream(baos);
					gzos.write(bytes);
					// finish writes the gzip trailer before toByteArray reads the buffer; without
					// it the compressed output would be incomplete.
					gzos.finish();
					gzos.close();

					dataBytes = baos.toByteArray();
					baos.close();
				}

				// Encrypt data.
				if ("1".equals(mEncrypted)) {
					if (dataBytes != null) {
						SecretCipher cipher = new SecretCipher(SECRET_KEY);
						dataBytes = cipher.encrypt(dataBytes);
					} else {
						SecretCipher cipher = new SecretCipher(SECRET_KEY);
						dataBytes = cipher.encrypt(data.getBytes(ServerConfig.charset));
					}
				}

				// Encoding data
				if (dataBytes != null) {
					mEncoding = "1";
				}
				if ("1".equals((mEncoding))) {
					if (dataBytes != null) {
						ByteEncoder encoder = new ByteEncoder();
						data = encoder.encode(dataBytes);
					} else {
						ByteEncoder encoder = new ByteEncoder();
						data = encoder.encode(data.getBytes(ServerConfig.charset));
					}
				}

				mRequestProto.put("data", data);
			}
			// Build header proto.
			headerProto.put("apilevel", sProtocolVersion);
			headerProto.put("encode", mEncoding);
			headerProto.put("encypt", mEncrypted);
			// The encrypted key is computed once and cached in a static field; SECRET_KEY is not
			// reassigned here, so the cached value stays matched to it.
			if ("1".equals(mEncrypted)) {
				if (TextUtils.isEmpty(sEncryptType)) {
					RsaEncryptor encryptor = new RsaEncryptor();
					sEncryptType = encryptor
							.encrypt(SECRET_KEY.getBytes(ServerConfig.charset));
				}
				headerProto.put("type", sEncryptType);
			}
			if ("gzip".equals(mCompression)) {
				headerProto.put("comp", mCompression);
			}
			headerProto.put("vercode", sVersionCode);
			headerProto.put("edition", sProductEdition);
			headerProto.put("channel", sProductChannel);
			headerProto.put("operator", mOperator);
			headerProto.put("locale", mLocale);
			headerProto.put("uid", sUid);
			// Recomputes the cid when hashing in setUid failed or setUid was never called; in the
			// latter case sUid is null and string concatenation makes the hash input a backslash
			// followed by "null".
			if (TextUtils.isEmpty(sCid)) {
				sCid = Hasher.hash("\\" + sUid);
			}
			headerProto.put("cid", sCid);
			// The time is stamped when the proto is built, not when the thread transmits it.
			headerProto.put("time",
					mDateFormat.format(new Date()));
			mRequestProto.put("head", headerProto);

			success = true;
			if (ServerConfig.debugMode)
				Log.d("BaseRequest", "mRequestProto=" + mRequestProto);
		} catch (Exception ex) {
			success = false;
			if (ServerConfig.debugMode)
				Log.e("BaseRequest", "createProto", ex);
		}
		return success;
	}

	protected abstract String getCommand();

	public abstract BaseResponse newResponse();

	public final JSONObject getRequestProto() {
		return mRequestProto;
	}

	/**
	 * Proto creation runs first, so a build failure skips the flag checks. Network, server and
	 * per-class flags must then all be true. On success the manager sends on a new thread; any
	 * failure calls notifyFailure at once on the caller's thread.
	 */
	public final void send() {
		boolean suc = true;
		if (suc = createProto()) {
			suc &= ServerConfig.networkEnabled;
			suc &= ServerConfig.serverEnabled;

			suc &= isRequestEnabled();
			if (suc) {
				BaseResponse r = newResponse();
				mManager.execute(this, r);
				return;
			}
		}

		if (ServerConfig.debugMode) {
			Log.d("BaseRequest", "CloudConfigure.NETWORK_ENABLE:"
					+ ServerConfig.networkEnabled);
			Log.d("BaseRequest", "CloudConfigure.SERVER_ENABLE:"
					+ ServerConfig.serverEnabled);
			Log.d("BaseRequest", "isEnable()" + isRequestEnabled());
			// In debug mode this builds the proto a second time only to log its outcome.
			Log.d("BaseRequest", "createProto()" + createProto());
		}
		mManager.notifyFailure();
	}

	public final void start() {
		send();
	}

	public final void cancel() {
		mManager.cancel();
	}

	public final void setListener(RequestListener l) {
		mManager.setListener(l);
	}

	/**
	 * Keyed by simple name, so two request classes with the same simple name in different packages
	 * share one entry.
	 */
	private boolean isRequestEnabled() {
		if (ENABLE_LIST.containsKey(getClass().getSimpleName()))
			return (Boolean) ENABLE_LIST.get(getClass().getSimpleName());
		else
			return true;
	}

	/**
	 * Called by RequestThread when the server answers 501. Nothing here removes the entry, so the
	 * class stays disabled for the rest of the process.
	 */
	final void disable() {
		ENABLE_LIST.put(getClass().getSimpleName(), false);
	}

	/**
	 * Subclass constructors call these before send; createProto turns on encryption or encoding
	 * only for "1".
	 */
	protected final void setEncrypt(String encrpyt) {
		mEncrypted = encrpyt;
	}

	protected final void setEncoding(String encoding) {
		mEncoding = encoding;
	}

	protected final void setCompression(String compression) {
		mCompression = compression;
	}

	public final String getLocale() {
		return mLocale;
	}
}
