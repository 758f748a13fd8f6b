/*
 * On any broadcast, whatever its action, this receiver destroys the two external processes held in
 * Transcoder's static fields, where they exist.
 */
package com.zendenex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TIntentReceiver extends BroadcastReceiver {
	
	private static final String TAG = "Transcoding";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		try {
            if(Transcoder.rtmpProcess!= null)
            Transcoder.rtmpProcess.destroy();
	    } catch (Exception e) {
		    e.printStackTrace();
	    }
		// Each process gets its own try block, so a failure destroying the first does not stop the
		// second from being destroyed.
		try {
            if(Transcoder.ffmpegProcess!= null)
            Transcoder.ffmpegProcess.destroy();
	    } catch (Exception e) {
		    e.printStackTrace();
	    }
	}

}
