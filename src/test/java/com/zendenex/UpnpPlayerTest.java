/*
 * Plays a clip on a StandInRenderer registered as uuid:tv-1 and checks what the renderer received
 * (URI, DIDL metadata, transport state, position) and what the app shows. play() starts
 * upnpPlayerActivity as BrowserActivity does, idles until it finishes and destroys it.
 * runServices() then feeds every service intent the app started into one UNotificationService,
 * which drives the notification and the bar. setUp seeds AQuery's cache so cover art needs no
 * network; tearDown removes the device and resets the static isXbox flag. pass() advances the main
 * looper's clock for timed behaviour, and waitFor() spins until commands sent on worker threads
 * reach the renderer.
 */
package com.zendenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.androidquery.util.AQUtility;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.sample.castcompanionlibrary.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.standin.StandInRenderer;

/** A web video played on the stand-in DLNA renderer and controlled from the player, notification and bar. */
@RunWith(RobolectricTestRunner.class)
public class UpnpPlayerTest {
    /**
     * Only passed on as a URI; the asserts compare the renderer's URI with this plus whatever
     * ending the app adds.
     */
    private static final String CLIP = "http://127.0.0.1:8541/clip";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInRenderer tv;
    /**
     * Created from the first started-service intent and then reused, so every command reaches the
     * same service, whose foreground notification notificationPausesBarPlaysNotificationStops
     * reads.
     */
    private ServiceController<UNotificationService> notif;

    @Before
    public void setUp() throws Exception {
        // The player shows cover art from fixed web hosts: it is in AQuery's cache, so nothing goes out.
        File dir = app.getCacheDir();
        // AQuery's cache is pointed at the app cache dir, and a one-byte file is stored under each
        // cover URL's cache name below.
        AQUtility.setCacheDir(dir);
        for (String u : new String[]{"http://www.streamingmedia.com/Images/ArticleImages/ArticleImage.10310.jpg",
                "http://www.psdgraphics.com/file/world-music-icon.jpg"})
            AQUtility.store(AQUtility.getCacheFile(dir, u), new byte[]{0});
        tv = new StandInRenderer("uuid:tv-1", "Living room TV", "StandIn Renderer");
        AndroidUpnpServiceImpl.REGISTRY.addDevice(tv);
        Screens.bindUpnp();
    }

    @After
    public void tearDown() throws Exception {
        // Also removes the media box of deviceOfAnotherTypeGetsNoUriAndIsToldSo, which reuses the
        // same uuid.
        AndroidUpnpServiceImpl.REGISTRY.removeDevice(UDN.valueOf("uuid:tv-1"));
        // Once a device is seen as an Xbox the player's static flag stays for the process: reset it for later tests.
        Field xbox = upnpPlayerActivity.class.getDeclaredField("isXbox");
        xbox.setAccessible(true);
        // isXbox is a static String: "No" is the value a fresh process is expected to hold.
        xbox.set(null, "No");
    }

    /** Starts the player as BrowserActivity does; it finishes once the renderer has the media. */
    private void play(String url, String type, boolean timer) {
        MediaMetadata md = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        md.putString(MediaMetadata.KEY_TITLE, "Clip");
        MediaInfo m = new MediaInfo.Builder(url).setContentType(type).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(md).build();
        // "device" picks the renderer by UDN; "timer" selects the live stream's timed stop checked
        // in liveStreamStopsAfterFiveMinutes.
        ActivityController<upnpPlayerActivity> c = Robolectric.buildActivity(upnpPlayerActivity.class, new Intent(app, upnpPlayerActivity.class)
                .putExtra("media", Utils.fromMediaInfo(m)).putExtra("device", "uuid:tv-1").putExtra("timer", timer)).setup();
        long end = System.currentTimeMillis() + 5000;
        while (!c.get().isFinishing() && System.currentTimeMillis() < end) Screens.idle();
        c.pause().stop().destroy();
        runServices();
    }

    /** Runs the services the app started, as the system would. */
    private void runServices() {
        Screens.idle();
        // getNextStartedService removes each intent it returns, so the loop drains the queue and
        // runs each command once.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // Intents whose package is not com.zendenex are skipped, including ones with no
            // package set.
            if (!"com.zendenex".equals(i.getPackage())) continue;
            if (notif == null) notif = Robolectric.buildService(UNotificationService.class, i).create();
            notif.withIntent(i).startCommand(0, 0);
        }
    }

    /** Control actions go out on worker threads. */
    private void waitFor(String state) {
        long end = System.currentTimeMillis() + 5000;
        while (!tv.getState().equals(state) && System.currentTimeMillis() < end) Thread.yield();
        assertEquals(state, tv.getState());
    }

    private String device() {
        // The player saves the renderer's UDN under "upnpdevice"; after a stop it must be gone
        // again.
        return PreferenceManager.getDefaultSharedPreferences(app).getString("upnpdevice", null);
    }

    private static void pass(long seconds) {
        // idleFor moves the looper's clock forward and runs every task that falls due within those
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void handOffPlaysUriWithMetadataAndSavesDevice() {
        play(CLIP, "video/mp4", false);
        assertEquals("PLAYING", tv.getState());
        // A URL with no file ending gets "?movie.mp4" for a video/mp4 item.
        assertEquals(CLIP + "?movie.mp4", tv.getURI());
        assertTrue(tv.getMetaData(), tv.getMetaData().contains("<upnp:class>object.item.videoItem</upnp:class>"
                + "<res protocolInfo=\"http-get:*:video/mp4:DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01500000000000000000000000000000\">"
                + CLIP + "?movie.mp4</res>"));
        assertEquals("uuid:tv-1", device());
    }

    @Test
    public void deviceOfAnotherTypeGetsNoUriAndIsToldSo() throws Exception {
        // The instance initializer gives this device the MediaPlayer:1 type instead of the
        // renderer's own type, and it is added under the same uuid.
        tv = new StandInRenderer("uuid:tv-1", "Media box", "StandIn Box") {{ type = new UDADeviceType("MediaPlayer", 1); }};
        AndroidUpnpServiceImpl.REGISTRY.addDevice(tv);
        play(CLIP, "video/mp4", false);
        assertTrue(ShadowToast.showedToast("Sorry, We are unable to receive any video to play."));
        // The URI stays empty because the player sends nothing to a device of this type.
        assertEquals("", tv.getURI());
    }

    @Test
    public void notificationPausesBarPlaysNotificationStops() {
        play(CLIP, "video/mp4", false);
        Ytweb y = Screens.launch(null);
        // CastActivity shows the same play/pause button, so both copies must follow the renderer.
        CastActivity ca = Robolectric.setupActivity(CastActivity.class);
        View bar = y.findViewById(R.id.ucontainer);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Inflates the last foreground notification's RemoteViews into a real view so its buttons
        // can be clicked; each click starts a service, which runServices delivers.
        View n = shadowOf(notif.get()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        n.findViewById(R.id.playPauseView).performClick();
        runServices();
        waitFor("PAUSED_PLAYBACK");
        // The button's tag holds the drawable id, so a play icon here shows that the bar knows
        // playback is paused.
        assertEquals(R.drawable.ic_av_play_light, bar.findViewById(R.id.uplayPauseView).getTag());
        assertEquals(R.drawable.ic_av_play_light, ca.findViewById(R.id.uplayPauseView).getTag());
        bar.findViewById(R.id.uplayPauseView).performClick();
        runServices();
        waitFor("PLAYING");
        n.findViewById(R.id.removeView).performClick();
        runServices();
        waitFor("STOPPED");
        assertEquals(View.GONE, bar.getVisibility());
        Screens.idle();
        // The saved device is cleared only after the looper runs once more.
        assertNull(device());
    }

    @Test
    public void barSeeksThirtySecondsWithinTheTrack() {
        play(CLIP, "video/mp4", false);
        Ytweb y = Screens.launch(null);
        // The clip lasts 600 s (see seekBar1's max below). At 10 s, back 30 gives 0 because 10 −
        // 30 is held at 0; 0 + 300 + 30 gives 330; 330 + 260 = 590, and 590 + 30 would pass the
        // end, so the test expects 570, 30 s before the end.
        pass(10);
        y.findViewById(R.id.upreView).performClick();
        assertEquals(0, tv.getPositionSeconds());
        pass(300);
        y.findViewById(R.id.uforView).performClick();
        assertEquals(330, tv.getPositionSeconds());
        pass(260);
        y.findViewById(R.id.uforView).performClick();
        assertEquals(570, tv.getPositionSeconds());
    }

    @Test
    public void barStaysHiddenWhenTheSavedDeviceIsGone() {
        // The saved device uuid:tv-2 is not in the registry, so the bar must not appear.
        app.sendBroadcast(new Intent("com.zendenex.upnp").putExtra("type", "upnp").putExtra("device", "uuid:tv-2"));
        Screens.idle();
        Ytweb y = Screens.launch(null);
        assertEquals(View.GONE, y.findViewById(R.id.ucontainer).getVisibility());
    }

    @Test
    public void playerButtonOpensControlsThatPollSeekAndPause() {
        play(CLIP, "video/mp4", false);
        Ytweb y = Screens.launch(null);
        y.findViewById(R.id.udiconView).performClick();
        ActivityController<upnpPlayerActivity> c = Robolectric.buildActivity(upnpPlayerActivity.class,
                shadowOf(y).getNextStartedActivity()).setup();
        SeekBar sb = c.get().findViewById(R.id.seekBar1);
        long end = System.currentTimeMillis() + 5000;
        while (sb.getMax() != 600000 && System.currentTimeMillis() < end) Screens.idle();
        assertEquals(600000, sb.getMax());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(sb).getOnSeekBarChangeListener();
        // Pressing the seek bar pauses playback. Releasing it at 125000 ms seeks to 125 s and
        // resumes.
        drag.onStartTrackingTouch(sb);
        assertEquals("PAUSED_PLAYBACK", tv.getState());
        sb.setProgress(125000);
        drag.onStopTrackingTouch(sb);
        assertEquals("PLAYING", tv.getState());
        assertEquals(125, tv.getPositionSeconds());
        View pp = c.get().findViewById(R.id.imageView2);
        pp.performClick();
        waitFor("PAUSED_PLAYBACK");
        // The player uses the dark play icon, while the bar and CastActivity use the light one.
        assertEquals(R.drawable.ic_av_play_dark, pp.getTag());
        pp.performClick();
        waitFor("PLAYING");
        c.pause().stop().destroy();
    }

    @Test
    public void uriGetsTheEndingOfItsType() {
        play(CLIP + "?id=1", "audio/mpeg", false);
        // A URL that already has a query gets "&song.mp3" for audio/mpeg; a URL that already ends
        // in .mp4 is left unchanged.
        assertEquals(CLIP + "?id=1&song.mp3", tv.getURI());
        play(CLIP + ".mp4", "video/mp4", false);
        assertEquals(CLIP + ".mp4", tv.getURI());
    }

    @Test
    public void xboxGetsLibraryDidlOthersGetWdidl() {
        play(CLIP, "video/mp4", false);
        assertTrue(tv.getMetaData().startsWith("<DIDL-Lite") && tv.getMetaData().contains("xmlns:dlna"));
        // With the Xbox names the player sends XML without the dlna namespace, and isXbox stays
        // set, which is why tearDown resets it.
        tv.setNames("Xbox 360", "Xbox");
        play(CLIP, "video/mp4", false);
        assertTrue(tv.getMetaData().startsWith("<?xml") && !tv.getMetaData().contains("xmlns:dlna"));
    }

    @Test
    public void liveStreamStopsAfterFiveMinutes() {
        play(CLIP, "video/mp4", true);
        // At 299 s the renderer must still be playing; one more second reaches 300 s, and the stop
        // reaches the renderer once runServices has run.
        pass(299);
        runServices();
        assertEquals("PLAYING", tv.getState());
        pass(1);
        runServices();
        waitFor("STOPPED");
        Screens.idle();
        assertNull(device());
    }
}
