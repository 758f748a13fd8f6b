// Stand-in for support-v7 MediaRouter: written from this app's callers (RouteInfo is named as a callback parameter
// type only; the stand-in cast manager never detects a route).
package android.support.v7.media;

public final class MediaRouter {
    public static final class RouteInfo {
    }
}
