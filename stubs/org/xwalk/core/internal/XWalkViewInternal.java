// Stand-in for Crosswalk's XWalkViewInternal user-agent hooks (getdUA/setUA): written from this app's callers.
package org.xwalk.core.internal;

import android.os.Build;

public class XWalkViewInternal {
    private static String ua;

    /** The renderer's own default agent; the app strips its "Crosswalk/..." part. */
    public static String getdUA() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.94 Crosswalk/9.38.208.10 Mobile Safari/537.36";
    }

    public static void setUA(String userAgent) {
        ua = userAgent;
    }

    public static String getUA() {
        return ua == null ? getdUA() : ua;
    }
}
