// Stand-in for Crosswalk's XWalkCookieManager: written from this app's callers; hands on to android.webkit.CookieManager.
package org.xwalk.core.internal;

import android.webkit.CookieManager;

/**
 * Uses Android's WebView cookie store, not Crosswalk's own separate one.
 */
public class XWalkCookieManager {
    public boolean acceptCookie() {
        return CookieManager.getInstance().acceptCookie();
    }

    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
