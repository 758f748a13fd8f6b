/*
 * Saves the "device" extra of a received broadcast to the default shared preferences: under
 * "upnpdevice" when the "type" extra contains "upnp", under "airdevice" when it contains "air",
 * under both if it contains both, and nowhere when type is missing. airNotificationService reads
 * "airdevice" when it is created.
 */
package com.zendenex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class mediareceiver extends BroadcastReceiver {

    private SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        String did = intent.getStringExtra("device");
        String type = intent.getStringExtra("type");
        if (type == null) {
            return;
        }
        if (type.contains("upnp")) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putString("upnpdevice", did).apply();
        }
        if (type.contains("air")) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putString("airdevice", did).apply();
        }
    }
}
