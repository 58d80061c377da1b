/*
 * Exposes one shared Encoder that turns text into Base64 of its UTF-8 bytes; NO_WRAP keeps line
 * breaks out of the result.
 */
package BannerAdForProxy;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class ParamHelper {
	public static final Encoder encoder = new Encoder();

	/**
	 * Base64 of the UTF-8 bytes, so that a whole JSON text travels as one plain string value.
	 */
	public static class Encoder {
		public String encode(String text) {
			return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		}
	}
}
