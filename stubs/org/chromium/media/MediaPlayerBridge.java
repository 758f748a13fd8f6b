// Stand-in for Crosswalk's (Chromium) MediaPlayerBridge.headers: written from this app's callers. The stand-in
// renderer plays no media, so no request headers are recorded and this stays null.
package org.chromium.media;

import java.util.Map;

public class MediaPlayerBridge {
    public static Map<String, String> headers;
}
