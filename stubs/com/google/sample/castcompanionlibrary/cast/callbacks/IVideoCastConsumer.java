// Stand-in for Cast Companion Library's IVideoCastConsumer: written from this app's callers (the callbacks it overrides).
package com.google.sample.castcompanionlibrary.cast.callbacks;

import android.support.v7.media.MediaRouter;

public interface IVideoCastConsumer {
    void onFailed(int resourceId, int statusCode);

    void onConnectionSuspended(int cause);

    void onConnectivityRecovered();

    void onCastDeviceDetected(MediaRouter.RouteInfo info);
}
