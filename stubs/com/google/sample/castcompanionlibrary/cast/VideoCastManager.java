// Stand-in for Cast Companion Library's VideoCastManager: written from this app's callers. The device side is plain:
// no Cast device is ever found, so it is never connected; settings and registrations are kept.
package com.google.sample.castcompanionlibrary.cast;

import android.app.Activity;
import android.content.Context;

import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.widgets.MiniController;

import java.util.HashSet;
import java.util.Set;

public class VideoCastManager implements MiniController.OnMiniControllerChangedListener {
    private static VideoCastManager instance;

    public final String applicationId, dataNamespace;
    public final Class<?> targetActivity;
    public Context context;
    public int features, uiCounter;
    public boolean stopOnDisconnect;
    public final Set<IVideoCastConsumer> consumers = new HashSet<IVideoCastConsumer>();
    public final Set<MiniController> miniControllers = new HashSet<MiniController>();

    private VideoCastManager(Context context, String applicationId, Class<?> targetActivity, String dataNamespace) {
        this.context = context;
        this.applicationId = applicationId;
        this.targetActivity = targetActivity;
        this.dataNamespace = dataNamespace;
    }

    public static synchronized VideoCastManager initialize(Context context, String applicationId,
            Class<?> targetActivity, String dataNamespace) {
        if (instance == null) instance = new VideoCastManager(context, applicationId, targetActivity, dataNamespace);
        return instance;
    }

    /**
     * Returns true without checking anything, while the library checks that Play services is
     * available and can show an error dialog.
     */
    public static boolean checkGooglePlaySevices(Activity activity) {
        return true;
    }

    public void enableFeatures(int features) {
        this.features = features;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setStopOnDisconnect(boolean stopOnDisconnect) {
        this.stopOnDisconnect = stopOnDisconnect;
    }

    public boolean isConnected() {
        return false;
    }

    public void reconnectSessionIfPossible(Context context, boolean showDialog) {
    }

    public void disconnect() {
    }

    public void incrementVolume(double delta) {
        // The library signals a missing connection with its own NoConnectionException instead of
        // IllegalStateException.
        if (!isConnected()) throw new IllegalStateException("No Cast device connected");
    }

    public void addMiniController(MiniController mini) {
        miniControllers.add(mini);
        mini.setOnMiniControllerChangedListener(this);
    }

    public void removeMiniController(MiniController mini) {
        miniControllers.remove(mini);
    }

    public void addVideoCastConsumer(IVideoCastConsumer consumer) {
        consumers.add(consumer);
    }

    public void removeVideoCastConsumer(IVideoCastConsumer consumer) {
        consumers.remove(consumer);
    }

    public void incrementUiCounter() {
        uiCounter++;
    }

    public void decrementUiCounter() {
        uiCounter--;
    }
}
