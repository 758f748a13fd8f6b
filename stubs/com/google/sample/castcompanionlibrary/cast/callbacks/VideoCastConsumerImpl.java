// Stand-in for Cast Companion Library's VideoCastConsumerImpl: written from this app's callers (no-op callbacks).
package com.google.sample.castcompanionlibrary.cast.callbacks;

import android.support.v7.media.MediaRouter;

public class VideoCastConsumerImpl implements IVideoCastConsumer {
    public void onFailed(int resourceId, int statusCode) {
    }

    public void onConnectionSuspended(int cause) {
    }

    public void onConnectivityRecovered() {
    }

    public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
    }
}
