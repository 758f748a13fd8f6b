// Stand-in for Crosswalk's XWalkView: written from this app's callers. A plain view that keeps URL, title and
// history and calls the resource client as a page load does; nothing is fetched for display. Each load is posted
// to the main looper, so clients set right after load() (as Ytweb.showView does) see it.
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XWalkView extends FrameLayout {
    public static final int RELOAD_NORMAL = 0;
    public static final int RELOAD_IGNORE_CACHE = 1;
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final XWalkNavigationHistory history = new XWalkNavigationHistory(this);
    final List<String[]> entries = new ArrayList<String[]>(); // {url, content given to load}
    int index = -1;
    private int gen;
    private String url, originalUrl, title = "";
    private XWalkResourceClient resourceClient = new XWalkResourceClient(this);
    private XWalkUIClient uiClient = new XWalkUIClient(this);
    // What the stand-in keeps, open to tries and tests: the page shown, scripts run, interfaces, download listener.
    public String content;
    public final List<String> scripts = new ArrayList<String>();
    public final Map<String, Object> interfaces = new HashMap<String, Object>();
    public DownloadListener downloadListener;

    public XWalkView(Context context, Activity activity) {
        super(context);
    }

    public void load(String url, String content) {
        while (entries.size() > index + 1) entries.remove(entries.size() - 1);
        entries.add(new String[] {url, content});
        go(entries.size() - 1);
    }

    void go(int i) {
        index = i;
        final String u = entries.get(i)[0], c = entries.get(i)[1];
        url = originalUrl = u;
        title = "";
        content = c;
        final int g = ++gen;
        handler.post(new Runnable() {
            public void run() { page(g, u, c); }
        });
    }

    private void page(int g, String u, String c) {
        if (g != gen) return;
        WebResourceResponse r = resourceClient.shouldInterceptLoadRequest(this, u);
        if (g != gen) return;
        if (r != null) c = read(r);
        content = c;
        Matcher m = TITLE.matcher(c == null ? "" : c);
        title = m.find() ? m.group(1).trim() : "";
        resourceClient.onLoadStarted(this, u);
        for (int p = 10; p <= 100; p += 45) {
            if (g != gen) return;
            resourceClient.onProgressChanged(this, Math.min(p, 100));
        }
        if (g == gen) resourceClient.onLoadFinished(this, u);
    }

    private static String read(WebResourceResponse r) {
        try {
            InputStream in = r.getData();
            if (in == null) return "";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            in.close();
            return out.toString(r.getEncoding() == null ? "UTF-8" : r.getEncoding());
        } catch (Exception e) {
            return "";
        }
    }

    /** What a tap on a link does: the resource client may take the navigation, else it loads. */
    public void followLink(String u) {
        if (!resourceClient.shouldOverrideUrlLoading(this, u)) load(u, null);
    }

    /**
     * The mode is ignored; the entry is replayed from what load was given.
     */
    public void reload(int mode) {
        if (index >= 0) go(index);
    }

    public void stopLoading() {
        gen++;
    }

    public void onDestroy() {
        gen++;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getTitle() {
        return title;
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return history;
    }

    /**
     * No script runs; it is only recorded, and a given callback later gets "null" on the main
     * looper.
     */
    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        scripts.add(script);
        if (callback != null) handler.post(new Runnable() {
            public void run() { callback.onReceiveValue("null"); }
        });
    }

    public void addJavascriptInterface(Object object, String name) {
        interfaces.put(name, object);
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    /**
     * Kept but never called here, unlike Crosswalk, which calls it for dialogs and fullscreen.
     */
    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }
}
