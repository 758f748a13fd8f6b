// Stand-in for Crosswalk's XWalkUIClient: written from this app's callers (the callbacks Ytweb's UIClient overrides).
package org.xwalk.core;

import android.net.Uri;
import android.webkit.ValueCallback;

public class XWalkUIClient {
    public enum JavascriptMessageType { JAVASCRIPT_ALERT, JAVASCRIPT_CONFIRM, JAVASCRIPT_PROMPT, JAVASCRIPT_BEFOREUNLOAD }

    public XWalkUIClient(XWalkView view) {
    }

    public void onJavascriptCloseWindow(XWalkView view) {
    }

    /**
     * Shows no dialog, unlike Crosswalk's default, which shows one.
     */
    public boolean onJavascriptModalDialog(XWalkView view, JavascriptMessageType type, String url, String message,
            String defaultValue, XWalkJavascriptResult result) {
        return false;
    }

    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }

    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    public void onScaleChanged(XWalkView view, float oldScale, float newScale) {
    }
}
