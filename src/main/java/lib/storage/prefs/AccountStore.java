/*
 * Keeps account names most-recent-first as newline-joined text under "names", and each password
 * under "pwd." plus the name. save and delete read the list, edit it, and write both keys in a
 * single commit.
 */
package lib.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * 登录成功过的账号与密码，最近登录的在前
 *
 */
public final class AccountStore {
	private final SharedPreferences prefs;

	public AccountStore(Context context) {
		prefs = context.getSharedPreferences("AccountStore", Context.MODE_PRIVATE);
	}

	/**
	 * Empty entries are skipped, so a stored "" gives an empty list. A name that contains '\n'
	 * would come back as separate names.
	 */
	public ArrayList loadNames() {
		ArrayList names = new ArrayList();
		String text = prefs.getString("names", "");
		for (String name : text.split("\n")) {
			if (name.length() > 0) {
				names.add(name);
			}
		}
		return names;
	}

	public String getPassword(String name) {
		return prefs.getString("pwd." + name, "");
	}

	public void save(String name, String password) {
		ArrayList names = loadNames();
		// Removing and then inserting at 0 moves an existing name to the front without duplicating
		// it: ["b","a"] saving "a" gives ["a","b"].
		names.remove(name);
		names.add(0, name);
		prefs.edit().putString("names", join(names)).putString("pwd." + name, password).commit();
	}

	public void delete(String name) {
		ArrayList names = loadNames();
		names.remove(name);
		prefs.edit().putString("names", join(names)).remove("pwd." + name).commit();
	}

	private static String join(ArrayList names) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			if (i > 0) {
				text.append('\n');
			}
			text.append(names.get(i));
		}
		return text.toString();
	}
}
