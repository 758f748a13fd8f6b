package com.zendenex;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Cast settings: "termination_policy" ("0" keep playing, "1" stop on disconnect) in the default
 * shared preferences, read by CastApplication.getCastManager, and the first-time cast flag.
 */
public class CastPreference extends PreferenceActivity {

	private static final String FTU_SHOWN = "ftu_shown";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.cast_preference);
	}

	public static boolean isFtuShown(Context ctx) {
		// Stays false until setFtuShown is first called.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(FTU_SHOWN, false);
	}

	public static void setFtuShown(Context ctx) {
		// apply writes in the background. The flag is only ever set to true.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(FTU_SHOWN, true).apply();
	}
}
