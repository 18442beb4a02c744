/*
 * Gives access to this app's private preference file and to a preference file read from another
 * installed package through that package's context.
 */
package com.ixnolix.freetvpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class FreeTvProPreference {
	public static final String KEY = "ixnolix.preference";
	public static final String PREF_LIVE_GROUP_ADULT_SHOW = "pref_live_group_adult_show";
	public static final String PREF_LIVE_LAST_CHANNEL = "pref_live_last_channel";
	public static final String PREF_LIVE_LAST_GROUP = "pref_live_last_group";
	public static final String PREF_SELECT_SERVER_ADDR = "pref_select_server_addr";
	public static final String PREF_SELECT_SERVER_ID = "pref_select_server_id";
	public static final String PREF_SERVER_CONNECT_OK ="pref_server_connect_ok";
	public static final String LAUNCHER_PREF_PARENTAL_PINCODE = "pref_parental_pincode";

	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}

	/**
	 * Builds a context for the other package and opens its preference file with
	 * MODE_MULTI_PROCESS, so values written by that other process are reloaded from disk.
	 */
	public static SharedPreferences getLauncher(Context context) {
		SharedPreferences pref = null;
		try {
			Context launcherContext = context.createPackageContext("com.android.ixnolix.launcher", 0);
			pref = launcherContext.getSharedPreferences("home.preference", Context.MODE_MULTI_PROCESS);
		} catch (PackageManager.NameNotFoundException e) {
			// launcher not installed: returns null
		}
		return pref;
	}
}
