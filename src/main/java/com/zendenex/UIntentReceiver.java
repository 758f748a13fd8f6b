package com.zendenex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import static com.google.sample.castcompanionlibrary.utils.LogUtils.LOGE;

/**
 * A broadcast receiver to handle action buttons(play/pause and stop) on upnp player notification
 **/
public class UIntentReceiver extends BroadcastReceiver {
      
	private static final String TAG = "upnpn_player";

	@Override
    public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        String mode = "play";            
        try {
        	// If the extra is absent, this returns null and overwrites the "play" default. The
        	// null is then forwarded as the mode.
        	mode = intent.getStringExtra("mode");
        } catch (Exception e1) {
        	// Ignore
        }
        if (action != null) {
        	// Relays the notification button as a service intent pinned to this package. The
        	// service then decides play or pause from the "mode" extra.
        	if (action.equals(UNotificationService.ACTION_TOGGLE_PLAYBACK)) {
        		try {
		            Intent stintent = new Intent(UNotificationService.ACTION_TOGGLE_PLAYBACK);
		            stintent.setPackage("com.zendenex");
		            stintent.putExtra("mode", mode);
		            context.startService(stintent);
        		} catch (Exception e) {
		            // Ignore
        		}
            } else if (action.equals(UNotificationService.ACTION_STOP)) {
            	try {
		            // Any failure starting the service is logged and not rethrown.
		            context.startService(new Intent(UNotificationService.ACTION_STOP).setPackage("com.zendenex"));
            	} catch (Exception e) {
            		// this should never happen but log it just in case
            		LOGE(TAG, "onReceive(): Failed to stop application");
            	}
            } else {
            	// airNotificationService's toggle and stop actions are relayed to it the same way.
            	context.startService(new Intent(action).setPackage("com.zendenex").putExtra("mode", mode));
            }
        }
    }
}
