/*
 * Stores the last authentication reply body as text in SharedPreferences and turns it back into
 * bytes with Codec.CHARSET when it is read.
 */
package lib.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import common.util.Codec;

/**
 * 上次登录成功的认证应答，认证服务器连不上时用它登录
 *
 */
public final class AuthCache {
	private final SharedPreferences prefs;

	public AuthCache(Context context) {
		prefs = context.getSharedPreferences("AuthCache", Context.MODE_PRIVATE);
	}

	/**
	 * 应答包体，没有时为 null
	 */
	public byte[] getLastAuth() {
		// The null default tells "never saved" apart from a saved empty body.
		String text = prefs.getString("lastAuth", null);
		return text == null ? null : text.getBytes(Codec.CHARSET);
	}

	public void save(byte[] body) {
		prefs.edit().putString("lastAuth", Codec.decode(body)).commit();
	}
}
