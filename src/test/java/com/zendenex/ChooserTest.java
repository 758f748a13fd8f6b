/*
 * Drives the app's cast flow end to end in Robolectric: a link or media intent opens the chooser,
 * a row is tapped, and the started player is checked against a registered StandInRenderer or the
 * local video view. Also covered are the host resolvers, which must end in "Content Not
 * Available", and a cast setting that has to reach the cast manager. `choose` fills the shared
 * `rows` list. `addTv` sets `tv`, which `play` polls and `tearDown` removes from the static
 * registry. Tests that need the TV call `addTv` before `choose`. `NoOutsideHosts` makes every
 * host-name lookup fail and records the names asked for.
 */
package com.zendenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.zendenex.mediaserver.MediaServer;

import org.apache.http.impl.conn.SystemDefaultDnsResolver;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.standin.StandInRenderer;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Cast chooser, local playback, cast settings. No name is looked up off this machine (NoOutsideHosts). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.apache.http.impl.conn", shadows = ChooserTest.NoOutsideHosts.class)
public class ChooserTest {
    /**
     * Holds the files made by ffmpeg for the live-stream test; JUnit deletes the folder after each
     * test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by addTv; tearDown takes it out of the static registry so the next test starts
     * without it.
     */
    private StandInRenderer tv;
    /**
     * Titles of the chooser rows seen by the last choose call, in list order; a test can read them
     * after choose returns.
     */
    private final List<String> rows = new ArrayList<>();

    /** The app's HTTP client asks this for every host name: it records the name and resolves none. */
    @Implements(value = SystemDefaultDnsResolver.class, isInAndroidSdk = false)
    public static class NoOutsideHosts {
        /**
         * Static and shared by every test; it is filled by whichever thread does the lookup and
         * read by the test, so a concurrent list is used. The VL test clears it before each mode.
         */
        static final List<String> asked = new CopyOnWriteArrayList<>();

        @Implementation
        protected InetAddress[] resolve(String host) throws UnknownHostException {
            // The name is recorded before failing, so a test can check which host was asked even
            // though no address comes back.
            asked.add(host);
            // Every lookup fails, so code that fetches through SystemDefaultDnsResolver never gets
            // a connection to any named host.
            throw new UnknownHostException(host);
        }
    }

    @After
    public void tearDown() {
        // REGISTRY is static, so a device left in it would show up as an extra chooser row in
        // later tests.
        if (tv != null) AndroidUpnpServiceImpl.REGISTRY.removeDevice(tv.getIdentity().getUdn());
    }

    private void addTv() throws Exception {
        // The UDN and friendly name given here are what the tests later expect as the "device"
        // extra and the row title.
        tv = new StandInRenderer("uuid:chooser-tv", "Chooser TV", "StandIn Renderer");
        // The renderer is put in the registry before bindUpnp is called, and tests call choose
        // only after that.
        AndroidUpnpServiceImpl.REGISTRY.addDevice(tv);
        Screens.bindUpnp();
    }

    /** Opens the chooser with the intent, keeps the rows it shows, taps the row named name; gives the intent it starts. */
    private Intent choose(Intent chooser, String name) {
        // setup() takes the activity through create, start and resume so its list is built before
        // it is read.
        ActivityController<BrowserActivity> c = Robolectric.buildActivity(BrowserActivity.class, chooser).setup();
        Screens.idle();
        // The chooser list is taken as the first child of the content view.
        ListView list = (ListView) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
        rows.clear();
        // Only rows already laid out are counted, so rows holds the visible entries.
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        // name must be among the rows; its index is used as position, view and item id for the
        // click.
        int i = rows.indexOf(name);
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        // Returns the intent the click started, read from the shadow's queue of started
        // activities.
        Intent started = shadowOf(c.get()).getNextStartedActivity();
        // The chooser is destroyed before the caller builds the player activity from the returned
        // intent.
        c.destroy();
        return started;
    }

    /**
     * Builds a chooser intent: a buffered movie titled "Live" with the given URL and content type,
     * packed by Utils.fromMediaInfo, with shouldStart set to true and the timer flag as given.
     */
    private static Intent chooserFor(String url, String type, boolean timer) {
        MediaMetadata md = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        md.putString(MediaMetadata.KEY_TITLE, "Live");
        MediaInfo m = new MediaInfo.Builder(url).setContentType(type).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(md).build();
        return new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("media", Utils.fromMediaInfo(m)).putExtra("shouldStart", true).putExtra("timer", timer);
    }

    /** Plays the intent on the renderer and checks that the renderer ends with the URI. */
    private void play(Intent player, String uri) throws Exception {
        ActivityController<upnpPlayerActivity> p = Robolectric.buildActivity(upnpPlayerActivity.class, player).setup();
        // Polls every 20 ms, calling Screens.idle() in between, until the renderer reports the URI
        // or 10 seconds pass; the assertion below then shows the URI the renderer actually holds.
        for (long end = System.currentTimeMillis() + 10000; !tv.getURI().equals(uri) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Screens.idle();
        }
        // The player is destroyed before the assertion, so a failed check does not leave it
        // running.
        p.destroy();
        assertEquals(uri, tv.getURI());
    }

    @Test
    public void mp4LinkInBrowserReachesRendererThroughChooser() throws Exception {
        addTv();
        Ytweb y = Screens.launch(null);
        // A literal loopback address, so nothing in this path needs a host-name lookup.
        String url = "http://127.0.0.1:9/clip.mp4";
        y.mViews.get(0).followLink(url);
        Screens.idle();
        // followLink starts the chooser from the browser view; that started intent is what choose
        // opens.
        Intent player = choose(shadowOf(y).getNextStartedActivity(), "Chooser TV");
        assertEquals(upnpPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The chooser passes the renderer's UDN on to the player activity.
        assertEquals("uuid:chooser-tv", player.getStringExtra("device"));
        play(player, url);
    }

    @Test
    public void emptyListShowsThisDeviceWhichPlaysLocally() {
        // No renderer is added, so the chooser has only the local option to show.
        Screens.bindUpnp();
        String url = "http://127.0.0.1:9/clip.mp4";
        Intent player = choose(chooserFor(url, "video/mp4", false), "This device");
        // Exactly one row: the local device is listed even when no renderer is known.
        assertEquals("[This device]", rows.toString());
        assertEquals(VideoplayerActivity.class.getName(), player.getComponent().getClassName());
        VideoplayerActivity v = Robolectric.buildActivity(VideoplayerActivity.class, player).setup().get();
        ShadowVideoView video = shadowOf((VideoView) v.findViewById(R.id.videoView));
        // The local player gets the same URL the chooser was given.
        assertEquals(url, video.getVideoURIString());
        // START means the video view was told to play, not just given the URI.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void vlLinksGoThroughOwnResolversToNotAvailable() throws Exception {
        String[][] modes = {{"ss", "www.sockshare.com"}, {"nv", "www.nowvideo.sx"}};
        for (String[] mode : modes) {
            // Both reset for each mode, so the host list and the latest dialog reflect only this
            // run.
            NoOutsideHosts.asked.clear();
            ShadowDialog.reset();
            Intent i = new Intent(app, VideoplayerActivity.class).putExtra("VL", "abc123").putExtra("mode", mode[0]);
            Robolectric.buildActivity(VideoplayerActivity.class, i).setup();
            String title = null;
            // Polls up to 10 seconds for the newest alert dialog to carry the expected title;
            // until a dialog exists, title stays null.
            for (long end = System.currentTimeMillis() + 10000; !"Content Not Available".equals(title) && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                Screens.idle();
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                title = d == null ? null : String.valueOf(shadowOf(d).getTitle());
            }
            assertEquals("Content Not Available", title);
            // The whole list must be that one name: a second lookup or a different host fails the
            // test.
            assertEquals("[" + mode[1] + "]", NoOutsideHosts.asked.toString());
        }
    }

    @Test
    public void settingsTerminationPolicyReachesCastManager() {
        ActivityController<Ytweb> c = Robolectric.buildActivity(Ytweb.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Ytweb y = c.get();
        Screens.idle();
        // Before the settings are changed the cast manager does not stop on disconnect.
        assertFalse(((VideoCastManager) ReflectionHelpers.getField(y, "mCastManager")).stopOnDisconnect);
        y.findViewById(R.id.more).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Position 7 of the overflow popup is the entry that opens CastPreference; the test
        // depends on that index.
        menu.performItemClick(null, 7, 7);
        Intent settings = shadowOf(y).getNextStartedActivity();
        CastPreference p = Robolectric.buildActivity(CastPreference.class, settings).setup().get();
        Screens.idle();
        ListView prefs = p.getListView();
        // The first preference row opens a list dialog, and item 1 of that dialog is picked.
        prefs.performItemClick(prefs.getChildAt(0), 0, 0);
        Screens.idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Screens.idle();
        // The check after pause and resume expects Ytweb to have picked up the new setting by
        // then.
        c.pause().resume();
        assertTrue(((VideoCastManager) ReflectionHelpers.getField(y, "mCastManager")).stopOnDisconnect);
    }

    @Test
    public void liveStreamsReachRendererAsTranscoderAddress() throws Exception {
        addTv();
        File ts = new File(tmp.getRoot(), "live.ts"), mp3 = new File(tmp.getRoot(), "radio.mp3");
        // ffmpeg must be on the PATH: this makes a 0.3 s MPEG-TS file of a 64x48 test pattern at
        // 10 fps with a sine tone; -shortest ends it at the shorter input, and exit code 0 is
        // required.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "quiet", "-y", "-f", "lavfi", "-i", "testsrc=s=64x48:d=0.3:r=10",
                "-f", "lavfi", "-i", "sine=d=0.3", "-shortest", ts.getPath()).inheritIO().start().waitFor());
        // A 0.3 s sine tone written as MP3 for the audio case.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "quiet", "-y", "-f", "lavfi", "-i", "sine=d=0.3", mp3.getPath())
                .inheritIO().start().waitFor());
        // Each case is a source file, the content type given to the chooser, and the path the
        // renderer must end up on at MediaServer's address, e.g. the TS file sent as
        // application/x-mpegURL must arrive as "/tlive.mpg".
        String[][] cases = {{ts.getPath(), "application/x-mpegURL", "/tlive.mpg"}, {mp3.getPath(), "audio/mpeg", "/alive.mp3"}};
        try {
            for (String[] live : cases) {
                Intent player = choose(chooserFor(live[0], live[1], true), "Chooser TV");
                // The timer flag set in chooserFor must survive the chooser into the player
                // intent.
                assertTrue(player.getBooleanExtra("timer", false));
                play(player, "http://" + MediaServer.getAddress() + live[2]);
                // Waits up to 10 seconds for the transcode thread to end before the next case
                // starts.
                Transcoder.transcodeThread.join(10000);
            }
        } finally {
            // Runs even when a case fails, so no transcoder server outlives the test.
            Transcoder.stopserver();
        }
    }
}
