/*
 * Tests transcoding end to end with the ffmpeg on the PATH. source() makes a 5 s HLS source into
 * target/transcode-src the first time and serves that folder from a local HttpServer on a free
 * port. Each test hands the playlist to the app, either through the chooser and the UPnP player or
 * straight to Transcoder. It then polls the app's MediaServer address until a stream with the
 * expected first bytes appears. stop() ends the Transcoder server, clears its static process,
 * stops the local server and removes any renderer that handOff added, so no test sees another's
 * state.
 */
package com.zendenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import android.util.Base64;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.sun.net.httpserver.HttpServer;
import com.zendenex.mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.standin.StandInRenderer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Transcoder runs ffmpeg (raw resource) on sources made by ffmpeg here, and StreamingServer serves the result. */
@RunWith(RobolectricTestRunner.class)
public class TranscodeTest {
    // An HLS source of 5 s of ffmpeg's test pattern and tone, made once, served by http below.
    private static final byte[] MPEG = {0, 0, 1, (byte) 0xBA}, MP3 = "ID3".getBytes(); // MPEG-PS pack, ID3 tag
    /**
     * Kept across runs: ffmpeg runs only while x.m3u8 is missing, so deleting the folder forces a
     * rebuild, and the getMediaInfo tests rely on x0.ts being here.
     */
    private static final File SRC = new File("target/transcode-src");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fixed when the test object is built; the tests append app routes such as /tlive.mpg or
     * /tcode/... to it.
     */
    private final String server = "http://" + MediaServer.getAddress();
    private HttpServer http;
    private String hls;
    /**
     * Set only by handOff, so it stays null in tests that never open the chooser, and stop()
     * checks for that.
     */
    private StandInRenderer renderer;

    @Before
    public void source() throws Exception {
        if (!new File(SRC, "x.m3u8").exists()) {
            SRC.mkdirs();
            // Exit code 0 is required. With -hls_time 1 and -hls_list_size 0 the playlist keeps
            // every one-second segment, so all of the 5 s can be read back.
            assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=d=5:s=320x240",
                    "-f", "lavfi", "-i", "sine=d=5", "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac",
                    "-f", "hls", "-hls_time", "1", "-hls_list_size", "0", new File(SRC, "x.m3u8").getPath())
                    .inheritIO().start().waitFor());
        }
        // Port 0 lets the system pick a free port, which is read back below to build the playlist
        // URL.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", x -> {
            // The request path is resolved under SRC, so /x.m3u8 maps to
            // target/transcode-src/x.m3u8 and segment requests map to the files beside it.
            File f = new File(SRC, x.getRequestURI().getPath());
            // A missing file gets 404 with length -1, which HttpExchange sends with no body; a
            // file gets its exact length.
            x.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? f.length() : -1);
            if (f.isFile()) Files.copy(f.toPath(), x.getResponseBody());
            x.close();
        });
        http.start();
        hls = "http://127.0.0.1:" + http.getAddress().getPort() + "/x.m3u8";
    }

    @After
    public void stop() {
        Transcoder.stopserver();
        // The wait loop in stopBroadcastEndsFfmpegAfterAProbe ends as soon as this static field is
        // non-null, so an old process left here would end it too early.
        Transcoder.ffmpegProcess = null; // as on a fresh start of the app
        http.stop(0);
        // Removed by UDN so that the next handOff can add a renderer with the same uuid.
        if (renderer != null) AndroidUpnpServiceImpl.REGISTRY.removeDevice(renderer.getIdentity().getUdn());
    }

    @Test
    public void liveVideoToRendererPlaysTliveMpg() throws Exception {
        // An HLS content type must make the chooser hand the player the app's own /tlive.mpg
        // address instead of the source URL.
        Intent player = handOff(hls, "application/x-mpegURL");
        String url = server + "/tlive.mpg";
        assertEquals(url, Utils.toMediaInfo(player.getBundleExtra("media")).getContentId());
        Robolectric.buildActivity(upnpPlayerActivity.class, player).setup();
        // Screens.idle is the loop step, so main-looper work runs between sleeps. After 5 s the
        // loop gives up and the assert below reports the empty URI.
        for (long end = System.currentTimeMillis() + 5000; renderer.getURI().isEmpty() && System.currentTimeMillis() < end; Screens.idle())
            Thread.sleep(50);
        assertEquals(url, renderer.getURI());
        streams(url, MPEG);
    }

    @Test
    public void radioToRendererStreamsAliveMp3WithoutSemicolon() throws Exception {
        // A radio URL with a trailing ';' and type audio/mpeg must come out as the app's
        // /alive.mp3, with nothing of the semicolon left in it.
        String url = Utils.toMediaInfo(handOff(hls + ";", "audio/mpeg").getBundleExtra("media")).getContentId();
        assertEquals(server + "/alive.mp3", url);
        streams(url, MP3);
    }

    @Test
    public void tcodeServesTheHlsTranscodeAndItsSegments() throws Exception {
        Robolectric.buildActivity(BrowserActivity.class, new Intent()).setup().destroy(); // the chooser sets ctx
        Transcoder.startserver(app);
        // URL_SAFE avoids '/' and '+' in the path segment and NO_WRAP avoids a trailing newline,
        // giving /tcode/<encoded source>/trans.m3u8.
        String base = server + "/tcode/" + Base64.encodeToString(hls.getBytes(),
                Base64.URL_SAFE | Base64.NO_WRAP) + "/";
        String list = get(base + "trans.m3u8");
        // The rewritten playlist must use CRLF line ends and mark itself as VOD.
        assertTrue(list, list.startsWith("#EXTM3U\r\n#EXT-X-PLAYLIST-TYPE:VOD\r\n"));
        assertEquals(list, get(base + "trans.m3u8")); // asked again, it gets no tags twice
        // Segment names in the playlist, such as test0.ts, are relative, so they are appended to
        // base below.
        Matcher ts = Pattern.compile("test\\d+\\.ts").matcher(list);
        assertTrue(list, ts.find());
        streams(base + ts.group(), new byte[]{0x47}); // MPEG-TS sync byte
    }

    @Test
    public void getMediaInfoReportsStreamsOrError() {
        // Probing a segment of the source must yield ffmpeg's stream description text, with h264
        // video and aac audio.
        String info = Transcoder.getMediaInfo(new File(SRC, "x0.ts").getAbsolutePath(), app);
        assertTrue(info, info.contains("Input #0, mpegts") && info.contains("Video: h264") && info.contains("Audio: aac"));
        // A path with no file gives the literal string "Error" instead of a description.
        assertEquals("Error", Transcoder.getMediaInfo(new File(SRC, "none.ts").getAbsolutePath(), app));
    }

    @Test
    public void stopBroadcastEndsFfmpegAfterAProbe() throws Exception {
        // transcode starts ffmpeg in the background, so the loop below waits up to 5 s for its
        // process to appear.
        Transcoder.transcode(hls, app, "mpg");
        for (long end = System.currentTimeMillis() + 5000; Transcoder.ffmpegProcess == null && System.currentTimeMillis() < end; )
            Thread.sleep(50);
        // Held in a local so that the wait below is on the transcode's process, whatever the
        // static field holds after the probe.
        Process transcode = Transcoder.ffmpegProcess;
        Transcoder.getMediaInfo(new File(SRC, "x0.ts").getAbsolutePath(), app); // a probe while it runs
        app.sendBroadcast(new Intent("com.zendenex.action.stop"));
        Screens.idle();
        // The source lasts 5 s, so an exit within 2 s shows that the broadcast stopped ffmpeg
        // rather than the input ending.
        assertTrue(transcode.waitFor(2, TimeUnit.SECONDS)); // the source alone lasts 5 s
    }

    @Test
    public void transcodeRewrites403AndOwnServerM3u8Addresses() throws Exception {
        Transcoder.startserver(app);
        // A "403&" prefix in front of the source must still produce the MPEG stream at /tlive.mpg.
        Transcoder.transcode("403&" + hls, app, "mpg");
        streams(server + "/tlive.mpg", MPEG);
        // the server's own address is dropped: ffmpeg reads the path from its working directory ("/" on a device)
        Transcoder.transcode(server + "/" + SRC.getPath() + "/x.m3u8", app, "mp3");
        // The mp3 format is served at /alive.mp3, whose ID3 header is checked.
        streams(server + "/alive.mp3", MP3);
    }

    @Test
    public void transcodeRoutesAnswer404WithoutFfmpeg() throws Exception {
        Transcoder.startserver(app);
        // Right after startserver, with no transcode running, each route must answer 404.
        for (String route : new String[]{"/tlive.mpg", "/alive.mp3", "/test.flv"})
            assertEquals(404, ((HttpURLConnection) new URL(server + route).openConnection()).getResponseCode());
    }

    /** Opens the chooser for a live stream as Ytweb.handleNavigationd does and taps the renderer: the player's intent. */
    private Intent handOff(String url, String type) throws Exception {
        // Adds renderer uuid:i8-tv, which stop() removes again after the test.
        Screens.bindUpnp();
        AndroidUpnpServiceImpl.REGISTRY.addDevice(renderer = new StandInRenderer("uuid:i8-tv", "TV", "StandIn"));
        MediaMetadata md = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        md.putString(MediaMetadata.KEY_TITLE, "Live");
        Intent i = new Intent(app, BrowserActivity.class).putExtra("timer", true).putExtra("shouldStart", true)
                .putExtra("media", Utils.fromMediaInfo(new MediaInfo.Builder(url).setContentType(type).setMetadata(md).build()));
        ActivityController<BrowserActivity> c = Robolectric.buildActivity(BrowserActivity.class, i).setup();
        ((ListView) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
        // The intent the chooser started after the tap, for the caller to inspect or to start the
        // player with. The chooser is destroyed once it has been read.
        Intent player = shadowOf(c.get()).getNextStartedActivity();
        c.destroy();
        return player;
    }

    /** Polls url until a 200 answer begins with head (a new transcode's start, not an old one's rest). */
    private static void streams(String url, byte[] head) throws Exception {
        // A 20 s budget, because ffmpeg must start and write output before anything can be read.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                // A non-200 answer, a connection error or a body whose first bytes differ all lead
                // to another try. readNBytes returns fewer bytes on a short body, so a short body
                // never matches.
                if (c.getResponseCode() == 200) try (InputStream in = c.getInputStream()) {
                    if (Arrays.equals(head, in.readNBytes(head.length))) return;
                }
            } catch (IOException e) {
                // no stream yet
            }
            // Fails with the URL once 20 s have passed without a match.
            assertTrue("no stream from " + url, System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Decoded with the platform default charset; playlists are plain ASCII text.
            return new String(in.readAllBytes());
        }
    }
}
