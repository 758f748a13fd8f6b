/*
 * On startup, binds the UPnP browsing service, reads the cast application id from resources,
 * stores the volume step in preferences, and replaces the default, monospace and sans-serif
 * typefaces with Roboto fonts from assets. getCastManager creates one shared VideoCastManager on
 * first use with that id. On every call it points the manager at the caller's context and
 * reapplies the stop-on-disconnect setting from preferences. It therefore needs onCreate to have
 * run first, so that the id is set.
 */
package com.zendenex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.zendenex.parser.FontsOverride;

/**
 * Application class that sets the default fonts and lazily creates the shared VideoCastManager.
 */
public class CastApplication extends Application {

    
    private static final String TAG = "YTWeb";
    private static String APPLICATION_ID ;
    /**
     * Created once by getCastManager and then reused for the life of the process.
     */
    private static VideoCastManager mCastMgr = null;
    private static Context mAppContext;
    public static final double VOLUME_INCREMENT = 0.05;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
        // BIND_AUTO_CREATE starts the service if it is not already running; the connection
        // callback object is a static field owned by CastActivity.
        bindService(new Intent(this, BrowserUpnpService.class), CastActivity.upnpConnection, BIND_AUTO_CREATE);
        
        APPLICATION_ID = getString(R.string.app_id);
        Utils.saveFloatToPreference(getApplicationContext(), "volume-increment", (float) VOLUME_INCREMENT);
        
        FontsOverride.setDefaultFont(this, "DEFAULT", "Roboto-Light.ttf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "Roboto-Regular.ttf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "Roboto-Medium.ttf");
      

    }
    

    public static VideoCastManager getCastManager(Context context) {
        if (null == mCastMgr) {
                mCastMgr = VideoCastManager.initialize(context, APPLICATION_ID, null, "urn:x-cast:com.google.cast.sample.closecaption");
                mCastMgr.enableFeatures(31);
           
        }
        mCastMgr.setContext(context);
        String mpref = Utils.getStringFromPreference(context, "termination_policy");
        // Only the stored string "1" turns stop-on-disconnect on; a missing or any other value
        // turns it off on each call.
        boolean stopOnDisconnect = (mpref != null && "1".equals(mpref));
        mCastMgr.setStopOnDisconnect(stopOnDisconnect);
        return mCastMgr;
    }
}
