/*
 * Robolectric tests of AirPlay casting against a StandInAirPlayDevice on a loopback port. They
 * cover the chooser in BrowserActivity, airPlayerActivity, the controls on the
 * airNotificationService notification and the cast bar in Ytweb. Assertions read the device's
 * recorded requests and its url, position and duration fields, plus the "airdevice" preference
 * that holds the saved device address. waitFor ties the tests together: it idles the main looper
 * and runs the service for each intent the app starts with one of its three actions, since
 * Robolectric only records started services. The controller it builds is kept in svc so tests can
 * read the service's notification and stopped state.
 */
package com.zendenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.android.gms.cast.MediaInfo;
import com.google.sample.castcompanionlibrary.utils.Utils;

import org.airplay.standin.StandInAirPlayDevice;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AirPlayTest {
    /**
     * Loopback media URL; the device is expected to report it as url and in the play request body.
     */
    private static final String MEDIA = "http://127.0.0.1/clip.mp4";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private StandInAirPlayDevice device;
    private String id;
    /**
     * Null until waitFor first sees a service intent; each test instance starts with none.
     */
    private ServiceController<airNotificationService> svc;

    @Before
    public void start() throws Exception {
        // Port 0 lets the device take a free port; id, the device's base URL, is the form the app
        // passes as the "device" extra and saves in preferences.
        device = new StandInAirPlayDevice(0);
        id = "http://127.0.0.1:" + device.getPort();
    }

    @After
    public void close() throws Exception {
        device.close();
        // The mDNS interface setting is a JVM-wide property, so it is cleared to keep it out of
        // later tests.
        System.clearProperty("net.mdns.interface");
    }

    @Test
    public void chooserHandsMediaToDeviceWhichPlaysUntilNotificationStops() throws Exception {
        // JmDNS.create() in the chooser binds the address this setting names: both sides meet on 127.0.0.1.
        System.setProperty("net.mdns.interface", "127.0.0.1");
        // Advertises the device over mDNS so the chooser's discovery finds it on the loopback
        // interface.
        device.announce("Stand-in TV");
        MediaInfo m = new MediaInfo.Builder(MEDIA).setContentType("video/mp4").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).build();
        ActivityController<BrowserActivity> c = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class).putExtra("media", Utils.fromMediaInfo(m))).setup();
        ListView list = (ListView) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
        // The device is expected as the second row, with its label formatted as name::::AirPlay.
        waitFor(() -> list.getCount() == 2);
        assertEquals("Stand-in TV::::AirPlay", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        // Tapping the row starts airPlayerActivity; that intent is replayed below to build the
        // player.
        Intent p = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(id, p.getStringExtra("device"));
        c.destroy();
        Robolectric.buildActivity(airPlayerActivity.class, p).setup();
        // The play sequence is done once rate value 1 is posted, and svc is set only after a
        // service action was started.
        waitFor(() -> svc != null && device.requests.contains("POST /rate?value=1"));
        // The first request is the play with the media as Content-Location and a start position of
        // 0.
        assertEquals("POST /play Content-Location: " + MEDIA + "\nStart-Position: 0\n", device.requests.get(0));
        assertEquals(MEDIA, device.url);
        assertEquals(id, prefs.getString("airdevice", null));
        Notification n = shadowOf(svc.get()).getLastForegroundNotification();
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so the remove
        // button can be clicked; the resulting service start is picked up by waitFor.
        n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.removeView).performClick();
        // Removing is expected both to stop playback on the device and to drop the saved address.
        waitFor(() -> device.url == null && !prefs.contains("airdevice"));
        assertTrue(shadowOf(svc.get()).isStoppedBySelf());
    }

    @Test
    public void castTwiceThenNotificationPauseRepostsItsIconAndStopsEveryRateTimer() throws Exception {
        // The chooser is skipped: the device address is put straight into the player intent, so no
        // mDNS setting is needed.
        Intent p = new Intent(app, airPlayerActivity.class).putExtra("device", id)
                .putExtra("media", Utils.fromMediaInfo(new MediaInfo.Builder(MEDIA).setContentType("video/mp4").build()));
        Robolectric.buildActivity(airPlayerActivity.class, p).setup();
        waitFor(() -> svc != null && device.requests.contains("POST /rate?value=1"));
        // Replaying the same intent casts again, so a second rate 1 request is awaited.
        Robolectric.buildActivity(airPlayerActivity.class, p).setup();
        waitFor(() -> device.requests.stream().filter("POST /rate?value=1"::equals).count() == 2);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long posted = nm.getActiveNotifications()[0].getPostTime();
        // Advancing the looper clock one second makes any repost carry a post time later than
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        nm.getActiveNotifications()[0].getNotification().contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.playPauseView).performClick();
        waitFor(() -> device.requests.contains("POST /rate?value=0"));
        StatusBarNotification shown = nm.getActiveNotifications()[0];
        // A later post time shows the pause rebuilt and reposted the notification.
        assertTrue(shown.getPostTime() > posted);
        ImageView icon = shown.getNotification().contentView.apply(app, new FrameLayout(app)).findViewById(R.id.playPauseView);
        // After a pause the button must show the play icon; the shadow reports which drawable
        // resource it was made from.
        assertEquals(R.drawable.ic_av_play_sm_dark, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Each cast's play started a timer that resends rate 1 after 5 s: the pause must have ended both.
        device.requests.clear();
        // Runs for six real seconds, one beyond the timer delay, idling every 50 ms so that any
        // surviving timer would have posted.
        for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end; Thread.sleep(50)) Screens.idle();
        assertFalse(device.requests.contains("POST /rate?value=1"));
    }

    @Test
    public void barPausesResumesAndStops() throws Exception {
        Ytweb y = launch();
        View bar = y.findViewById(R.id.acontainer), pp = y.findViewById(R.id.aplayPauseView);
        // launch() has saved a device, so the bar is shown at once.
        assertEquals(View.VISIBLE, bar.getVisibility());
        pp.performClick();
        waitFor(() -> device.requests.contains("POST /rate?value=0"));
        // The bar keeps the drawable resource of its play/pause button in the view tag, so the tag
        // tells which icon is shown.
        assertEquals(R.drawable.ic_av_play_light, pp.getTag());
        pp.performClick();
        waitFor(() -> device.requests.contains("POST /rate?value=1"));
        assertEquals(R.drawable.ic_av_pause_light, pp.getTag());
        // Stop is expected to post to the device and forget the saved address, after which the bar
        // hides.
        y.findViewById(R.id.astopView).performClick();
        waitFor(() -> device.requests.contains("POST /stop") && !prefs.contains("airdevice"));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void barScrubsTwentySecondsEachWay() throws Exception {
        Ytweb y = launch();
        // Forward from 50 expects 70 and back from 70 expects 50, a 20-second step each way.
        assertEquals("70", scrub(y, R.id.aforView, 50));
        assertEquals("50", scrub(y, R.id.apreView, 70));
    }

    @Test
    public void barScrubStaysWithinTheLength() throws Exception {
        Ytweb y = launch();
        // Forward from 90 expects 80 rather than 110, and back from 10 is held at 0 rather than
        // -10.
        assertEquals("80", scrub(y, R.id.aforView, 90));
        assertEquals("0", scrub(y, R.id.apreView, 10));
    }

    @Test
    public void playerShowsPositionSeeksAndPauses() throws Exception {
        // The device reports seconds; the player's seek bar works in milliseconds, so 30 s of 100
        // s reads as 30000 of 100000.
        device.duration = 100;
        device.position = 30;
        // The bar's device icon opens the player for the running session, so its intent carries no
        // media.
        launch().findViewById(R.id.adiconView).performClick();
        Intent p = shadowOf(app).getNextStartedActivity();
        assertFalse(p.hasExtra("media"));
        ActivityController<airPlayerActivity> c = Robolectric.buildActivity(airPlayerActivity.class, p).setup();
        SeekBar sb = (SeekBar) c.get().findViewById(R.id.seekBar1);
        waitFor(() -> sb.getProgress() == 30000 && sb.getMax() == 100000);
        sb.setProgress(60000);
        // setProgress alone sends nothing; the seek goes out only from onStopTrackingTouch, and
        // 60000 ms lands the device at 60 s.
        shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
        waitFor(() -> device.position == 60);
        // With the static play flag true the tap on imageView2 is expected to pause, posting rate
        // 0.
        airNotificationService.play = true;
        c.get().findViewById(R.id.imageView2).performClick();
        waitFor(() -> device.requests.contains("POST /rate?value=0"));
        c.destroy();
    }

    @Test
    public void stopWithNoDeviceSavedOnlyStopsTheService() throws Exception {
        // waitFor builds svc only from a started service, so this passes only if the stop
        // broadcast leads to the service being started and then stopping itself.
        app.sendBroadcast(new Intent(airNotificationService.ACTION_STOP).setPackage(app.getPackageName()));
        waitFor(() -> svc != null && shadowOf(svc.get()).isStoppedBySelf());
    }

    /** Saves the device as airPlayerActivity's broadcast does and launches the browser, which shows the bar. */
    private Ytweb launch() {
        app.sendBroadcast(new Intent("com.zendenex.upnp").putExtra("type", "air").putExtra("device", id));
        // Idling delivers the broadcast before the browser starts, so the launched screen finds
        // the saved device.
        Screens.idle();
        return Screens.launch(null);
    }

    /** Taps a bar scrub button at position from (length 100) and returns the position it posts. */
    private String scrub(Ytweb y, int button, double from) throws Exception {
        device.duration = 100;
        device.position = from;
        // Clearing first makes the click's requests the only ones recorded.
        device.requests.clear();
        y.findViewById(button).performClick();
        waitFor(() -> device.requests.size() == 2);
        // A click is expected to produce exactly two requests; the second is the scrub, and its
        // position is returned as text, such as "70".
        return device.requests.get(1).replace("POST /scrub?position=", "");
    }

    /** Idles the main looper and runs the services started meanwhile, as the system would, until done. */
    private void waitFor(Callable<Boolean> done) throws Exception {
        // The wait is bounded in real time because the device and the app answer on background
        // threads.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Screens.idle();
            // Drains every service start recorded so far; intents without one of the three service
            // actions are dropped.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
                if (!Arrays.asList(airNotificationService.ACTION_VISIBILITY, airNotificationService.ACTION_STOP,
                        airNotificationService.ACTION_TOGGLE_PLAYBACK).contains(i.getAction())) continue;
                // A new controller is built when none exists or the previous one stopped itself,
                // as the system would create a fresh service instance.
                if (svc == null || shadowOf(svc.get()).isStoppedBySelf())
                    svc = Robolectric.buildService(airNotificationService.class, i).create();
                svc.withIntent(i).startCommand(0, 0);
            }
            // The short sleep gives the background threads time to run between polls.
            Thread.sleep(20);
        }
    }
}
