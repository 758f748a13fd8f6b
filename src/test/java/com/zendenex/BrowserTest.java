/*
 * Robolectric tests of the Ytweb browser as Screens.launch opens it. They cover the address bar,
 * navigation, tabs, menus, user agent, history and favourites, suggestions, media hand-off to
 * BrowserActivity, playlist and page resolvers, long-press menus, ad blocking and RSS rendering.
 * setUp starts a JDK HttpServer on a free loopback port that serves the pages map, so each test
 * fills pages before loading them. Helpers act on the UI and then idle the main looper through
 * Screens.idle, and started() polls because resolvers finish in the background. History and
 * favourites are checked by reading his.txt and fav.txt from app storage.
 */
package com.zendenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;
import org.xwalk.core.internal.XWalkViewInternal;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The browser jobs on Ytweb as the launcher starts it. Fetches go to a server on 127.0.0.1; any other host is refused. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private final Map<String, String> pages = new HashMap<String, String>(); // path -> body, "302 <url>" redirects
    private HttpServer server;
    private String base;
    private Ytweb y;

    @Before
    public void setUp() throws Exception {
        // Both checkPermission overrides allow everything, so installing this manager restricts
        // only connections. Host names are refused too, including localhost, and since name
        // lookups are checked with port -1, resolving example.org fails before any socket opens.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkPermission(Permission p, Object c) { }
            @Override public void checkConnect(String host, int port) {
                if (!host.equals("127.0.0.1")) throw new SecurityException("offline: " + host);
            }
        });
        // Port 0 takes any free port, and a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = pages.get(ex.getRequestURI().getPath());
            // A path with no entry gets an empty 200 response.
            if (body == null) body = "";
            boolean moved = body.startsWith("302 ");
            // For "302 <url>" the text after the first four characters becomes the Location
            // header.
            if (moved) ex.getResponseHeaders().add("Location", body.substring(4));
            // A length of -1 tells HttpExchange there is no body, which is used for empty pages
            // and redirects.
            ex.sendResponseHeaders(moved ? 302 : 200, body.isEmpty() || moved ? -1 : body.getBytes().length);
            if (!moved) ex.getResponseBody().write(body.getBytes());
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Ytweb.downloadListener = null; // statics bound to an earlier test's activity
        Ytweb.gxp = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Removing the manager lets later tests open connections freely.
        System.setSecurityManager(null);
    }

    private XWalkView tab() {
        // The shown tab is the only child of the wv container.
        return (XWalkView) ((ViewGroup) y.findViewById(R.id.wv)).getChildAt(0);
    }

    private String text(int id) { // shown text of a view
        return ((TextView) y.findViewById(id)).getText().toString();
    }

    private void type(String s) {
        AutoCompleteTextView a = y.findViewById(R.id.urlbar);
        a.setText(s);
        // Fires the Go action the keyboard would send, so the bar's editor listener handles the
        // text.
        a.onEditorAction(EditorInfo.IME_ACTION_GO);
        Screens.idle();
    }

    private void click(int id) {
        y.findViewById(id).performClick();
        Screens.idle();
    }

    /** Taps entry pos of the overflow menu (0 is its header). */
    private void menu(int pos) {
        click(R.id.more);
        ((ListView) shadowOf(y.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, pos, pos);
        Screens.idle();
    }

    /** Row pos of the tab list (0 is its header: new tab, close all, ...). */
    private View tabRow(int pos) {
        click(R.id.notif_count);
        ListView l = (ListView) shadowOf(y.getApplication()).getLatestPopupWindow().getContentView();
        // getView builds the row from the adapter so its buttons can be clicked without laying out
        // the popup.
        return l.getAdapter().getView(pos, null, l);
    }

    private static View inDialog(Object what) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), what);
    }

    /** The first view under v showing the text what, or of the class what. */
    private static View find(View v, Object what) {
        // A Class argument matches by type and anything else by exact shown text; the search is
        // depth first, so the first match in child order wins.
        if (what instanceof Class ? ((Class<?>) what).isInstance(v)
                : v instanceof TextView && what.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), what);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps item pick of the latest list dialog and gives its items. */
    private static List<String> pick(int pick) {
        ListView l = (ListView) inDialog(ListView.class);
        List<String> items = new ArrayList<String>();
        // The list dialogs used here hold plain strings, so each item is cast to String.
        for (int i = 0; i < l.getCount(); i++) items.add((String) l.getItemAtPosition(i));
        l.performItemClick(null, pick, pick);
        Screens.idle();
        return items;
    }

    /** The next activity started, waiting for the background resolvers. */
    private static Intent started() throws Exception {
        // Polls for up to ten seconds, idling the looper between checks so results posted from
        // background threads are delivered.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Screens.idle();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null) return i;
        }
        return null;
    }

    private static void assertMedia(Intent i, String url, String type, boolean live) {
        // Media hand-off means starting BrowserActivity with a "media" bundle holding the URL and
        // content type, and a "timer" flag that is true for live streams.
        assertEquals(BrowserActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getBundleExtra("media").getString("movie-urls"));
        assertEquals(type, i.getBundleExtra("media").getString("content-type"));
        assertEquals(live, i.getBooleanExtra("timer", false));
    }

    private List<String> lines(String file) throws Exception {
        // The files live in the app's private files directory, one entry per line.
        return Files.readAllLines(y.getFileStreamPath(file).toPath());
    }

    private int downloads() {
        // Counts the requests enqueued with DownloadManager.
        return shadowOf((DownloadManager) y.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }


    @Test
    public void addressBarLoadsUrlsSearchesWordsAndRepairsHttp() {
        y = Screens.launch(null);
        type("example.org");
        assertEquals("http://example.org", tab().getUrl());
        assertEquals("http://example.org", text(R.id.urlbard));
        type("cast web video");
        // Text with a space is sent to a search URL, with the spaces encoded as +.
        assertEquals("https://www.google.com/search?output=search&q=cast+web+video", tab().getUrl());
        type("http//example.net/a");
        // A scheme missing its colon, http// or https//, is repaired before loading.
        assertEquals("http://example.net/a", tab().getUrl());
        type("https//example.net/b");
        assertEquals("https://example.net/b", tab().getUrl());
        // Every address in this test loads into the one tab.
        assertEquals(1, y.mViews.size());
    }

    @Test
    public void backForwardAndReload() throws Exception {
        y = Screens.launch(null);
        type("example.org");
        type("example.net");
        click(R.id.bak);
        // Back returns the tab to the first address and updates the shown address with it.
        assertEquals("http://example.org", tab().getUrl());
        assertEquals("http://example.org", text(R.id.urlbard));
        menu(1); // Forward
        assertEquals("http://example.net", text(R.id.urlbard));
        // Each finished load appends one line to his.txt, so the count before reloading is the
        // baseline.
        int n = lines("his.txt").size();
        click(R.id.refesh); // loads again: one more finished load in the history
        assertEquals(n + 1, lines("his.txt").size());
    }

    @Test
    public void homePageIsSetThroughItsDialogWithErrorsForEmptyAndDotlessInput() {
        y = Screens.launch(null);
        menu(5); // Set Homepage
        Dialog home = ShadowDialog.getLatestDialog();
        EditText input = (EditText) inDialog(EditText.class);
        // Saving with the field empty shows an error and leaves the dialog open.
        inDialog("Save").performClick();
        assertTrue(inDialog("Please Enter a URL") != null && home.isShowing());
        // Text without a dot, such as intranet, is rejected as an invalid URL.
        input.setText("intranet");
        find(home.getWindow().getDecorView(), "Save").performClick();
        assertTrue(inDialog("Please Enter a valid url") != null);
        menu(5);
        ((EditText) inDialog(EditText.class)).setText("example.com/start");
        inDialog("Save").performClick();
        click(R.id.appicon);
        assertEquals("http://example.com/start", tab().getUrl());
    }

    @Test
    public void tabsOpenSwitchAndCloseWithTheCounterFollowing() {
        y = Screens.launch(null);
        type("example.org");
        // Row 0 of the tab list is its header, which holds the new-tab button.
        tabRow(0).findViewById(R.id.add_tab).performClick(); // tab menu "New tab"
        for (String u : new String[] {"http://example.com/c", "http://example.com/d"}) // as "Open in New tab" sends them
            y.onNewIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(u), "text/html"));
        Screens.idle();
        // Four tabs: the first, the one added from the header and the two from the view intents.
        assertEquals("4", text(R.id.notif_count));
        tabRow(1).findViewById(R.id.selectwebviewitem_title).performClick(); // switch to the first tab
        assertEquals("http://example.org", text(R.id.urlbard));
        y.onBackPressed(); // back in its history; a second press at once closes it
        assertEquals("http://google.com", tab().getUrl());
        y.onBackPressed();
        Screens.idle();
        assertEquals("3", text(R.id.notif_count));
        assertEquals("http://example.com/c", tab().getUrl()); // the code shows index i+1 of the shrunk list
        click(R.id.fav); // "Close Tab" on the middle tab: i+1 is past the end, so the last tab is shown
        assertEquals("2", text(R.id.notif_count));
        assertEquals("http://example.com/d", tab().getUrl());
        tabRow(2).findViewById(R.id.close).performClick();
        Screens.idle();
        assertEquals("1", text(R.id.notif_count));
        assertEquals("http://google.com", tab().getUrl());
    }

    @Test
    public void userAgentListSetsLabelAndAgentAndShareSendsThePage() throws Exception {
        y = Screens.launch(null);
        click(R.id.settings);
        // pick returns the dialog's items, so entry 2 is checked by name while it is tapped; the
        // button's label then changes to it.
        assertEquals("iPhone mode", pick(2).get(2));
        assertEquals("iPhone mode", text(R.id.settings));
        // The chosen mode changes the agent string the web views use, read here through
        // XWalkViewInternal.
        assertTrue(XWalkViewInternal.getUA().contains("iPhone"));
        click(R.id.settings);
        pick(5);
        assertEquals("Default mode", text(R.id.settings));
        // Default mode drops the Crosswalk agent string, so neither label matches it.
        assertTrue(!XWalkViewInternal.getUA().contains("Crosswalk"));
        menu(6); // Share this page
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent sends the shown page's address as its text.
        assertEquals("http://google.com", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openTabsAreKeptOnPauseAndRestoredOnNextStart() {
        // mNotifCount is static, so it is zeroed before this activity is built directly.
        Ytweb.mNotifCount = 0;
        ActivityController<Ytweb> c = Robolectric.buildActivity(Ytweb.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/a"))).setup();
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/b")));
        // Pausing is what saves the open tabs; the two came from the launch intent and from
        // newIntent.
        c.pause();
        y = Screens.launch(null);
        List<String> urls = new ArrayList<String>();
        for (XWalkView v : y.mViews) urls.add(v.getUrl());
        // Sorted because only which tabs return is checked, not their order.
        Collections.sort(urls);
        assertEquals("[http://example.org/a, http://example.org/b]", urls.toString());
    }


    @Test
    public void historyAndFavouritesAreListedNewestFirstAndATapOpensTheEntry() throws Exception {
        y = Screens.launch(null);
        type("example.org");
        menu(3); // Add to Favorites
        // Favourite lines are title<hh>url, so an empty title leaves the line starting with the
        // separator.
        assertEquals("<hh>http://example.org", lines("fav.txt").get(0)); // stand-in pages have no title
        menu(2); // History
        // The History entry starts Historylist; it is built from that intent so its adapter can be
        // read.
        Historylist h = Robolectric.buildActivity(Historylist.class, started()).setup().get();
        ListAdapter a = h.getListAdapter();
        assertEquals("http://example.org", ((TextView) a.getView(0, null, h.getListView()).findViewById(R.id.turl)).getText().toString());
        assertTrue(((String) a.getItem(1)).startsWith("Webpage<hh>http://google.com<hh>"));
        h.getListView().performItemClick(null, 1, 1);
        // Tapping an entry sends an intent back to the browser, delivered here by hand through
        // onNewIntent, which opens it in a second tab.
        Intent open = started();
        y.onNewIntent(open);
        Screens.idle();
        assertEquals(2, y.mViews.size());
        assertEquals("http://google.com", tab().getUrl());
        menu(4); // Favorites list
        // Favlist is built from the intent the Favorites list entry started, and its first row
        // shows the saved address.
        Favlist f = Robolectric.buildActivity(Favlist.class, started()).setup().get();
        View row = f.getListAdapter().getView(0, null, f.getListView());
        assertEquals("http://example.org", ((TextView) row.findViewById(R.id.fturl)).getText().toString());
    }

    @Test
    public void typingOffersFavouritesAndHistoryAndKeepsThemWhenTheWebFetchFails() throws Exception {
        y = Screens.launch(null);
        type("example.org");
        menu(3);
        // A second favourite that also lands in history, so it matches both sources while
        // example.org does not.
        type("museum.example.test/hours");
        menu(3);
        AutoCompleteTextView a = y.findViewById(R.id.urlbar);
        click(R.id.urlbard);
        a.setText("m");
        for (String key : new String[] {"u", "s", "e"}) {
            ListAdapter before = a.getAdapter();
            // Each added letter narrows the filter; the web suggestions fetch is refused by the
            // security manager, and the local matches must still be shown.
            a.append(key); // the suggestion service is refused here
            // Waits until the field has a new adapter and its popup is open, or five seconds pass.
            for (long end = System.currentTimeMillis() + 5000; (a.getAdapter() == before || !a.isPopupShowing()) && System.currentTimeMillis() < end; Thread.sleep(20))
                Screens.idle();
            assertTrue(a.isPopupShowing());
            // The same URL is offered twice: first as a favourite with the star icon, then from
            // history, with each icon stored as its resource id in text form.
            assertEquals(2, a.getAdapter().getCount());
            for (int i = 0; i < 2; i++) {
                Map<?, ?> m = (Map<?, ?>) a.getAdapter().getItem(i);
                assertEquals("http://museum.example.test/hours", m.get("txt"));
                assertEquals(String.valueOf(i == 0 ? android.R.drawable.star_on : R.drawable.ic_history), m.get("img"));
            }
        }
    }


    @Test
    public void mediaFromPageLoadsLinksAndDownloadsGoesToTheCastChooser() throws Exception {
        y = Screens.launch(base + "/v.mp4");
        // Loading a video address is expected to hand the media to the chooser as video/mp4, not
        // live.
        assertMedia(started(), base + "/v.mp4", "video/mp4", false);
        // a tapped link is handed off twice; the second reaches the chooser already on top
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, y.getPackageManager().getActivityInfo(new ComponentName(y, BrowserActivity.class), 0).launchMode);
        // The media load is also written to history with an "MP4 Video" title.
        assertTrue(lines("his.txt").get(0).startsWith("MP4 Video<hh>" + base + "/v.mp4<hh>"));
        tab().followLink(base + "/live.m3u8");
        // An HLS link is sent as application/x-mpegURL with the live timer on.
        assertMedia(started(), base + "/live.m3u8", "application/x-mpegURL", true);
        tabRow(0).findViewById(R.id.add_tab).performClick();
        // setUp cleared the static listener, so sharing it shows it was set again and handed to
        // the new tab.
        assertTrue(tab().downloadListener == Ytweb.downloadListener && Ytweb.downloadListener != null);
        tab().downloadListener.onDownloadStart(base + "/clip.webm", "", null, "video/webm", 1);
        // A download with a video type goes to the chooser instead of DownloadManager.
        assertMedia(started(), base + "/clip.webm", "video/webm", false);
        tab().downloadListener.onDownloadStart(base + "/doc.zip", "", null, "application/zip", 1);
        // A non-media type is enqueued with DownloadManager, and the shadow counts one request.
        assertEquals(1, downloads());
    }

    @Test
    public void playlistsAndTuneInResolveToTheirStream() throws Exception {
        // The playlist's File1 entry becomes the stream; stream URLs are expected as audio/mp3
        // with the live timer on.
        pages.put("/a.pls", "[playlist]\nFile1=http://127.0.0.1:8000\nTitle1=x\n");
        pages.put("/b.m3u", "#EXTM3U\nhttp://127.0.0.1:8001/\n");
        pages.put("/c.m3u", "http://127.0.0.1/radio/live.mp3\n");
        pages.put("/radiotime.com/listen.stream", "jQuery1({\"Streams\":[{\"MediaType\":\"MP3\",\"Url\":\"http://127.0.0.1:8002\"}]});");
        y = Screens.launch(null);
        tab().followLink(base + "/a.pls");
        // A URL with only a root path gains "/;": port 8000 becomes 8000/;, and 8001/ becomes
        // 8001/;.
        assertMedia(started(), "http://127.0.0.1:8000/;", "audio/mp3", true);
        type(base + "/b.m3u");
        assertMedia(started(), "http://127.0.0.1:8001/;", "audio/mp3", true);
        tab().downloadListener.onDownloadStart(base + "/c.m3u", "", null, "audio/x-mpegurl", 1);
        // A stream URL with a file path is passed on unchanged, here reached through the download
        // listener.
        assertMedia(started(), "http://127.0.0.1/radio/live.mp3", "audio/mp3", true);
        type(base + "/radiotime.com/listen.stream?id=s1");
        // The JSONP reply's first Streams entry gives the URL, and it gains "/;" like the playlist
        // entries.
        assertMedia(started(), "http://127.0.0.1:8002/;", "audio/mp3", true);
    }

    @Test
    public void jsiAndHtml5audNavigationsReachTheirResolvers() throws Exception {
        // The redirect checks that the html5aud address is followed to its final URL before the
        // hand-off.
        pages.put("/r", "302 " + base + "/s.mp3");
        // The page holds an escaped stream map whose itag 18 entry carries the URL, expected as
        // video/mp4.
        pages.put("/video.google.com/v", "[\"url_encoded_fmt_stream_map\",\"itag\\u003d18\\u0026url\\u003dhttp://127.0.0.1/g.mp4\"]");
        y = Screens.launch(null);
        tab().followLink("html5aud://" + base + "/r");
        assertMedia(started(), base + "/s.mp3", "audio/mp3", false);
        tab().followLink("jsi://" + base + "/video.google.com/v");
        assertMedia(started(), "http://127.0.0.1/g.mp4", "video/mp4", false);
        tab().followLink("jsi://" + base + "/video.google.com/none"); // a page with no stream: no player, not the last video
        for (long end = System.currentTimeMillis() + 10000; !"No Playable format found".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; Thread.sleep(20))
            Screens.idle();
        assertEquals("No Playable format found", ShadowToast.getTextOfLatestToast());
        // After the toast no player must have been started.
        assertNull(shadowOf(y.getApplication()).getNextStartedActivity());
    }

    @Test
    public void getnrGivesTheFetchedBody() {
        pages.put("/n", "body");
        y = Screens.launch(null);
        // fetchWithReferer returns the fetched body as text.
        assertEquals("body", y.fetchWithReferer(base + "/n", base + "/"));
    }

    @Test
    public void longPressOffersLinkImageAndFullMenusAndEachEntryActs() throws Exception {
        y = Screens.launch(null);
        // The page's JavaScript bridge is taken from the tab's interfaces map, and showm takes
        // image<yy>link, with none for an absent part.
        Ytweb.myJavascriptInterface js = (Ytweb.myJavascriptInterface) tab().interfaces.get("jsinterface");
        String img = base + "/i.png", link = base + "/page";
        js.showm("none<yy>none");
        // With neither an image nor a link, no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        js.showm("none<yy>" + link);
        assertEquals("Open in New tab", pick(0).get(0));
        // Open in New tab starts a view intent carrying the link as its data.
        assertEquals(link, started().getDataString());
        js.showm("none<yy>" + base + "/p.jpg"); // a link to an image gets the image menu
        assertEquals("Add Image url to Favourites", pick(4).get(4));
        // The image URL is saved to fav.txt under a WebImage title.
        assertEquals("WebImage<hh>" + base + "/p.jpg", lines("fav.txt").get(0));
        js.showm(img + "<yy>" + link);
        // With both an image and a link the menu has ten entries; entry 0 casts the image as
        // image/jpg.
        assertEquals(10, pick(0).size()); // full menu: cast image
        assertMedia(started(), img, "image/jpg", false);
        js.showm(img + "<yy>" + link);
        pick(4); // copy link
        assertEquals(link, ((ClipboardManager) y.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        js.showm(img + "<yy>" + link);
        pick(3); // save image
        // Saving the image enqueues one DownloadManager request.
        assertEquals(1, downloads());
    }


    @Test
    public void adBlockBlocksListedHostsAndKeywordsOnlyWhenOn() throws Exception {
        // Writes the keyword list the blocker reads: after the "! keywords" line, bannerfarm
        // counts as a blocked word.
        Files.write(RuntimeEnvironment.getApplication().getFileStreamPath("c2tvhost.txt").toPath(), "! keywords\nbannerfarm\n".getBytes());
        y = Screens.launch(null);
        type("ad.doubleclick.net/x.js");
        // With blocking off the request is not intercepted, so the tab's content stays null.
        assertNull(tab().content);
        click(R.id.gobutton); // Go flips the toggle and loads the address again
        assertEquals("Ad-Block:On", text(R.id.gobutton));
        assertEquals("", tab().content); // a listed host's script is emptied
        type("ad.doubleclick.net/banner");
        // A listed host's non-script address is replaced by a page marked with id="adblock".
        assertTrue(tab().content.contains("id=\"adblock\""));
        type("example.org/bannerfarm/1.js");
        // A keyword in the path of a script empties it even on an unlisted host.
        assertEquals("", tab().content);
        type("example.org/page");
        // An address with no listed host or keyword is left alone.
        assertNull(tab().content);
        type("example.org/bannerfarm/2");
        click(R.id.gobutton);
        assertEquals("Ad-Block:Off", text(R.id.gobutton));
        // After the toggle turns blocking off, the reload of the keyword page is not intercepted.
        assertNull(tab().content);
    }

    @Test
    public void rssAddressIsRenderedIntoTheRssTemplate() throws Exception {
        // One-item feed with a media thumbnail and an audio enclosure, so every template field has
        // a value.
        pages.put("/news.xml", "<?xml version=\"1.0\"?><rss xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Local News</title>"
                + "<item><title>First &amp; best</title><link>http://127.0.0.1/n1</link><pubDate>Mon, 01 Jan 2024</pubDate>"
                + "<description>Story one</description><media:thumbnail url=\"http://127.0.0.1/t1.jpg\"/>"
                + "<enclosure url=\"http://127.0.0.1/n1.mp3\" type=\"audio/mpeg\"/></item></channel></rss>");
        y = Screens.launch(null);
        type(base + "/news.xml");
        // Each part must appear in the rendered page: the channel and item titles, with &amp;
        // still escaped, the link, date, description, thumbnail and enclosure link.
        for (String part : new String[] {"id=\"fct\">Local News", "<h3>First &amp; best</h3>", "href=\"http://127.0.0.1/n1\"",
                "Mon, 01 Jan 2024", "Story one", "<img src=\"http://127.0.0.1/t1.jpg\"", "href =\"http://127.0.0.1/n1.mp3\""})
            assertTrue(part, tab().content.contains(part));
    }
}
