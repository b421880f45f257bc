/*
 * Reads and writes booleans and strings in one private preferences file for the app. Each put
 * commits synchronously, so the value is on disk when the call returns and a later get sees it.
 */
package com.valrevia.sim.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

	private static final String SP_NAME = "valrevia_sim_config";
	private SharedPreferences sp;

	public SPUtils(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBooleanValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public String getStrValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putStrValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
