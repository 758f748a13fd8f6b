package com.zendenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.standin.StandInMediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.zendenex.mediaserver.ContentTree;
import com.zendenex.mediaserver.MediaServer;
import com.zendenex.mediaserver.MyContentDirectoryService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.BrowseResult;

/** The media server from its launcher entry, over a stand-in MediaStore of small files made by ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class MediaServerTest {
    /**
     * Static so the sample files are made once and reused by every test in the run.
     */
    private static File media;
    /**
     * Called directly, without UPnP; browse() sets its static context and base URL before each
     * call.
     */
    private final MyContentDirectoryService cds = new MyContentDirectoryService();

    @Before
    public void setUp() throws Exception {
        // The sample folder is created under target/media on the first test only.
        if (media == null) media = StandInMediaStore.sample(new File("target/media"));
        // The folder is set before the provider is created under the "media" authority, so the
        // provider serves these files.
        StandInMediaStore.folder = media;
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(StandInMediaStore.class).create(info);
        // URLs and thumbnail fetches go to 127.0.0.1, not this machine's LAN address
        Field address = MediaServer.class.getDeclaredField("address");
        address.setAccessible(true);
        // Host and port of the streaming server; 8541 is the port get() connects to.
        address.set(null, "127.0.0.1:8541");
        Screens.bindUpnp();
        // each test starts from a new content tree, as a new app process does
        Field map = ContentTree.class.getDeclaredField("contentMap"), root = ContentTree.class.getDeclaredField("rootNode");
        Method create = ContentTree.class.getDeclaredMethod("createRootNode");
        map.setAccessible(true);
        root.setAccessible(true);
        create.setAccessible(true);
        ((Map<?, ?>) map.get(null)).clear();
        root.set(null, create.invoke(null));
    }

    @After
    public void tearDown() {
        // The device is looked up at teardown and removed only if launch() registered it; tests
        // that never launch find none.
        Transcoder.stopserver();
        Device d = mediaServer();
        if (d != null) upnp().getRegistry().removeDevice(d.getIdentity().getUdn());
    }

    @Test
    public void tvBrowsesToAVideoWhoseUrlServesTheFile() throws Exception {
        launch();
        // The root lists four containers in this order; "2" is Video and "4" is Browse by Folder
        // in the tests below.
        assertEquals(Arrays.asList("Audio", "Video", "Images", "Browse by Folder"), titles(tvBrowse("0")));
        String video = tvBrowse("2");
        assertEquals(Arrays.asList("clip"), titles(video));
        // The res element carries the item's URL; group 1 is its path, e.g. "/video-item-17".
        Matcher url = Pattern.compile(">http://127.0.0.1:8541(/video-item-\\d+)</res>").matcher(video);
        assertTrue(video, url.find());
        // The bytes served for that path must equal the file on disk.
        assertArrayEquals(Files.readAllBytes(new File(media, "Movies/clip.mp4").toPath()), get(url.group(1), null).body);
    }

    @Test
    public void tvsFirstAudioSearchListsTheSongs() throws Exception {
        launch();
        // This is the criteria string of a TV's first audio search; the sample has two songs.
        String songs = tv("Search", "ContainerID", "0", "SearchCriteria", "upnp:class derivedfrom \"object.item.audioItem\" and @refID exists false");
        assertEquals(2, titles(songs).size());
        assertTrue(songs, songs.contains("Song A"));
    }

    @Test
    public void serverScreenOpensAContainerGoesBackAndHandsAnItemOn() throws Exception {
        ServerActivity s = launch();
        ListView list = (ListView) s.findViewById(R.id.slist);
        // The row is built through the adapter, so it does not depend on what the ListView has
        // laid out.
        View row = row(list, 1);
        assertEquals("Video", text(row, R.id.title));
        assertEquals("Local Device-robolectric", text(row, R.id.subtitle));
        // The image must have been made from the folder drawable resource.
        assertEquals(R.drawable.folder, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        tap(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("clip", text(row(list, 0), R.id.title));
        // Video rows show the clip's resolution as subtitle.
        assertEquals("64x48", text(row(list, 0), R.id.subtitle));
        // Back returns from the Video container to the root list of four entries.
        s.onBackPressed();
        assertEquals("Audio", text(row(list, 0), R.id.title));
        assertEquals(4, list.getAdapter().getCount());
        tap(list, 1);
        // Opening Video and tapping its only item hands the clip to BrowserActivity as a MediaInfo
        // bundle.
        tap(list, 0);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        MediaInfo info = Utils.toMediaInfo(next.getBundleExtra("media"));
        // The content id is the item URL on the forced loopback address.
        assertTrue(info.getContentId(), info.getContentId().matches("http://127.0.0.1:8541/video-item-\\d+"));
        assertEquals("video/mp4", info.getContentType());
    }

    @Test
    public void artistsSplitOnSeparatorsAndAudioFillsByArtistAlbumAndFolder() throws Exception {
        // Root and Audio are browsed first, as a TV would, so the audio sub-containers such as
        // "1_1" exist.
        browse("0");
        browse("1");
        // Artist tags are split on separators: Bob appears on both songs, Cy only on the second.
        assertEquals(Arrays.asList("Ann", "Bob", "Cy"), titles(browse("1_1")));
        // Song titles carry their album in brackets.
        assertEquals(Arrays.asList("Song A [First]", "Song B [Second]"), titles(browse("artist-item-Bob")));
        assertEquals(Arrays.asList("Song B [Second]"), titles(browse("artist-item-Cy")));
        String albums = browse("1_2");
        assertEquals(Arrays.asList("First", "Second"), titles(albums));
        // Album art is given as the base URL followed by the absolute path of cover.png.
        assertTrue(albums, albums.contains("<upnp:albumArtURI>http://127.0.0.1:8541/" + new File(media, "Music/cover.png").getAbsolutePath()));
        // The first album container's id, used to list that album's songs.
        Matcher first = Pattern.compile("id=\"(album-item-\\d+)\"").matcher(albums);
        assertTrue(first.find());
        assertEquals(Arrays.asList("Song A [First]"), titles(browse(first.group(1))));
        // Folder container ids are the prefix plus the absolute folder path.
        String folder = "folder-item-" + new File(media, "Music").getAbsolutePath();
        assertTrue(browse("1_4").contains("id=\"" + folder + "\""));
        // Both songs sit in the Music folder.
        assertEquals(2, titles(browse(folder)).size());
        assertEquals(2, titles(browse("1_3")).size());
    }

    @Test
    public void metadataAndSearchTakeTheirBranches() throws Exception {
        browse("0");
        // METADATA on "0" returns the root itself, with parent -1, four children and the
        // storageFolder class.
        String root = cds.browse("0", BrowseFlag.METADATA, "*", 0, 0, null).getResult();
        assertTrue(root, root.contains("<container id=\"0\" parentID=\"-1\" childCount=\"4\"") && root.contains("storageFolder"));
        assertEquals(Arrays.asList("Video"), titles(cds.browse("2", BrowseFlag.METADATA, "*", 0, 0, null).getResult()));
        // Takes the id of the clip's item from the Video listing, e.g. "video-item-17".
        String item = Pattern.compile("id=\"(video-item-\\d+)\"").matcher(browse("2")).results().findFirst().get().group(1);
        BrowseResult meta = cds.browse(item, BrowseFlag.METADATA, "*", 0, 0, null);
        assertEquals(Arrays.asList("clip"), titles(meta.getResult()));
        // An unknown id gives a count of 0.
        assertEquals(0L, cds.browse("no-such-id", BrowseFlag.METADATA, "*", 0, 0, null).getCount());

        assertEquals(Arrays.asList("clip"), titles(search("(upnp:class derivedfrom \"object.item.videoItem\")")));
        List<String> images = titles(search("upnp:class derivedfrom \"object.item.imageItem\" and @refID exists false"));
        // Two images are expected, and the album cover is counted among them.
        assertTrue(images.toString(), images.size() == 2 && images.contains("pic") && images.contains("cover"));
        browse("1");
        // Artist containers are found only after "1" has been browsed, which builds them.
        assertEquals(Arrays.asList("Ann", "Bob", "Cy"), titles(search("(upnp:class = \"object.container.person.musicArtist\")")));
        assertEquals(2, titles(search("(upnp:class derivedfrom \"object.item.audioItem\")")).size());
        // A title search is not among the handled criteria and returns nothing.
        assertEquals(0L, cds.search("0", "dc:title contains \"clip\"", "*", 0, 0, null).getCount());
    }

    @Test
    public void servesRangesFilePathsAnd404AndKeepsTsSegmentsInTheirFolder() throws Exception {
        // Started here because this test uses only the HTTP server and never launches the screen.
        MediaServer.start(RuntimeEnvironment.getApplication());
        File clip = new File(media, "Movies/clip.mp4");
        byte[] bytes = Files.readAllBytes(clip.toPath());
        // A file is fetched by its encoded absolute path; bytes=2-5 is inclusive, so four bytes
        // are expected.
        Reply part = get("/" + Uri.encode(clip.getAbsolutePath()), "bytes=2-5");
        assertEquals("206 Partial Content", part.status);
        // The total after the slash is the file's full length.
        assertTrue(part.head, part.head.contains("Content-Range: bytes 2-5/" + bytes.length));
        // copyOfRange's end is exclusive, so 6 covers bytes 2 through 5.
        assertArrayEquals(Arrays.copyOfRange(bytes, 2, 6), part.body);
        assertEquals("404 Not Found", get("/video-item-999999", null).status);
        // A path to a file that does not exist is answered 404 too.
        assertEquals("404 Not Found", get(clip.getAbsolutePath() + ".gone", null).status);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File link = new File(downloads, "Cast2TV/link.ts");
        link.getParentFile().mkdirs();
        link.delete();
        // A .ts link in the Downloads/Cast2TV folder that points at a file outside that folder.
        Files.createSymbolicLink(link.toPath(), clip.toPath().toAbsolutePath());
        // The /tcode/ path is refused for that link rather than serving the file it points to.
        assertEquals("404 Not Found", get("/tcode/x/link.ts", null).status);
    }

    @Test
    public void browseByFolderWalksTheFileSystemWithDotDot() throws Exception {
        // Gone is created now so it can be browsed, and is removed near the end.
        File movies = new File(media, "Movies").getAbsoluteFile(), gone = new File(media, "Gone").getAbsoluteFile();
        gone.mkdir();
        browse("0");
        // The walk starts at the Browse by Folder container "4".
        String parent = "4", didl = browse("4");
        // Adds one path component per step: for "/a/b/Movies", p becomes "/a", then "/a/b", then
        // "/a/b/Movies". Each step must be listed as a container by the one before and is then
        // browsed.
        for (String p = ""; !p.equals(movies.getPath()); ) {
            p += "/" + movies.getPath().substring(p.length() + 1).split("/")[0];
            assertTrue(parent + " lists " + p, didl.contains("<container id=\"file-folder-item-" + p + "\""));
            didl = browse(parent = "file-folder-item-" + p);
        }
        // In Movies the first entry is "..", pointing back to the media folder, with parent "4"
        // and a child count of 0.
        assertTrue(didl, didl.contains("<container id=\"file-folder-item-" + media.getAbsolutePath() + "\" parentID=\"4\" childCount=\"0\" restricted=\"1\"><dc:title>..</dc:title>"));
        // Only ".." and the clip are listed.
        assertEquals(Arrays.asList("..", "clip.mp4"), titles(didl));
        Matcher url = Pattern.compile(">http://127.0.0.1:8541(/[^<]+)</res>").matcher(didl);
        assertTrue(url.find());
        // Started only now; browsing alone does not need the HTTP server.
        MediaServer.start(RuntimeEnvironment.getApplication());
        assertArrayEquals(Files.readAllBytes(movies.toPath().resolve("clip.mp4")), get(url.group(1), null).body);
        gone.delete(); // listed, then removed before the TV opens it
        // A folder that no longer exists still browses, listing only "..".
        assertEquals(Arrays.asList(".."), titles(browse("file-folder-item-" + gone.getPath())));
    }

    @Test
    public void songWhoseAlbumHasNoArtShowsTheMusicIcon() throws Exception {
        // A separate folder with one MP3 tagged only with album "Third", so that album has no
        // cover image.
        File songs = new File("target/media-noart/Songs");
        songs.mkdirs();
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=1", "-metadata", "album=Third",
                new File(songs, "c.mp3").getPath()).inheritIO().start().waitFor());
        StandInMediaStore.folder = songs.getParentFile().getAbsoluteFile();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        // The provider is rebuilt over the new folder; setUp's provider is replaced for this test.
        Robolectric.buildContentProvider(StandInMediaStore.class).create(info);
        ListView list = (ListView) launch().findViewById(R.id.slist);
        // Row 0 is Audio; inside it, row 3 is All Songs.
        tap(list, 0);
        assertEquals("All Songs", text(row(list, 3), R.id.title));
        tap(list, 3);
        ImageView icon = (ImageView) row(list, 0).findViewById(R.id.image);
        // With no album art the song row falls back to the music drawable.
        assertEquals(R.drawable.music, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private ServerActivity launch() {
        // The screen is started with a launcher intent.
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), ServerActivity.class);
        ServerActivity s = Robolectric.buildActivity(ServerActivity.class, i).setup().get();
        Screens.idle();
        return s;
    }

    private String browse(String id) throws Exception {
        // Context and base URL are static on the service and set again on each call, after setUp
        // changed the address.
        MyContentDirectoryService.setContext(RuntimeEnvironment.getApplication());
        MyContentDirectoryService.setBaseURL(MediaServer.getAddress());
        // Start 0 and count 0 ask for all direct children; only the DIDL string is returned.
        return cds.browse(id, BrowseFlag.DIRECT_CHILDREN, "*", 0, 0, null).getResult();
    }

    private String search(String criteria) throws Exception {
        return cds.search("0", criteria, "*", 0, 0, null).getResult();
    }

    private static AndroidUpnpService upnp() {
        return CastActivity.upnpConnection.getUpnpService();
    }

    private static Device mediaServer() {
        // Returns the first registered device of type MediaServer, or null if none is registered.
        for (Device d : upnp().getRegistry().getDevices())
            if (d.getType().getType().equals("MediaServer")) return d;
        return null;
    }

    /** A TV's Browse of the media server device through the app's control point; the DIDL it gets. */
    private static String tvBrowse(String id) {
        return tv("Browse", "ObjectID", id, "BrowseFlag", "BrowseDirectChildren");
    }

    /** A TV's ContentDirectory action (Browse or Search) with the given inputs, through the app's control point. */
    private static String tv(String action, String... inputs) {
        // The named action of the device's ContentDirectory service.
        ActionInvocation inv = new ActionInvocation(mediaServer().findService(new UDAServiceType("ContentDirectory")).getAction(action));
        // inputs must come in name and value pairs, e.g. "ObjectID", "2".
        for (int i = 0; i < inputs.length; i += 2) inv.setInput(inputs[i], inputs[i + 1]);
        // The remaining inputs are fixed: all properties, from index 0, with a count of 0, which
        // in UPnP means no limit, and no sort.
        inv.setInput("Filter", "*");
        inv.setInput("StartingIndex", "0");
        inv.setInput("RequestedCount", "0");
        inv.setInput("SortCriteria", "");
        // An array, so the anonymous callback can set the failure message.
        final String[] failed = {null};
        upnp().getControlPoint().execute(new ActionCallback(inv) {
            public void success(ActionInvocation invocation) {
            }

            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                failed[0] = defaultMsg;
            }
        });
        // null means no failure was reported for the action.
        assertEquals(null, failed[0]);
        return (String) inv.getOutput("Result");
    }

    private static List<String> titles(String didl) {
        List<String> t = new ArrayList<String>();
        // Collects the titles in document order; the text is taken as it appears, with no XML
        // unescaping.
        for (Matcher m = Pattern.compile("<dc:title>([^<]*)</dc:title>").matcher(didl); m.find(); ) t.add(m.group(1));
        return t;
    }

    private static View row(ListView list, int position) {
        // Builds a new row view on each call, with no recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(ListView list, int position) {
        // The position is also used as the item id.
        list.performItemClick(row(list, position), position, position);
        Screens.idle();
    }

    private static class Reply {
        String status, head;
        byte[] body;
    }

    /** A GET to the streaming server on 127.0.0.1 (path sent as it is), with an optional Range. */
    private static Reply get(String path, String range) throws Exception {
        // One connection per request; the reply is read until the server closes it.
        try (Socket s = new Socket("127.0.0.1", 8541)) {
            OutputStream out = s.getOutputStream();
            // The path is sent exactly as given; only Host and an optional Range header follow.
            out.write(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n" + (range == null ? "" : "Range: " + range + "\r\n") + "\r\n").getBytes("UTF-8"));
            out.flush();
            InputStream in = s.getInputStream();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) all.write(buf, 0, n);
            byte[] b = all.toByteArray();
            // ISO-8859-1 maps each byte to one char, so the index of the blank line in the text is
            // also its byte offset in b.
            String text = new String(b, "ISO-8859-1");
            int end = text.indexOf("\r\n\r\n");
            Reply r = new Reply();
            r.head = text.substring(0, end);
            // Skips "HTTP/1.1 " (9 chars) and keeps the rest of the first line, e.g. "206 Partial
            // Content".
            r.status = r.head.substring(9, r.head.indexOf("\r\n"));
            // The body starts after the four bytes of the blank line that ends the headers.
            r.body = Arrays.copyOfRange(b, end + 4, b.length);
            return r;
        }
    }
}
