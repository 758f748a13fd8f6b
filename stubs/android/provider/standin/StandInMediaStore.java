// Stand-in for the host's MediaStore provider (authority "media", which Robolectric lacks), written for this app's tests
// and start command from the queries of MyContentDirectoryService and FileArrayAdapter: it indexes the audio, video and
// image files below `folder` into SQLite (tags, duration and size read with Debian's ffprobe). Set `folder` (sample(dir)
// makes a small one with ffmpeg), then: Robolectric.buildContentProvider(StandInMediaStore.class).create(providerInfo
// with authority "media").
package android.provider.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StandInMediaStore extends ContentProvider {

    /** The folder a provider indexes when it is created. */
    public static File folder;

    private static final String[] TABLES = {"audio", "audio_artists", "audio_albums", "video", "images", "video_thumbnails", "image_thumbnails"};
    /**
     * Only the seven external-volume paths below are registered; the real MediaStore also answers
     * internal-volume and single-item URIs.
     */
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
    private static final Map<String, String> MIMES = new HashMap<String, String>();

    static {
        String[] paths = {"audio/media", "audio/artists", "audio/albums", "video/media", "images/media", "video/thumbnails", "images/thumbnails"};
        for (int i = 0; i < paths.length; i++) URIS.addURI("media", "external/" + paths[i], i);
        String[] m = {"mp3", "audio/mpeg", "m4a", "audio/mp4", "ogg", "audio/ogg", "flac", "audio/flac", "wav", "audio/x-wav",
                "mp4", "video/mp4", "mkv", "video/x-matroska", "webm", "video/webm", "3gp", "video/3gpp", "avi", "video/x-msvideo",
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif"};
        for (int i = 0; i < m.length; i += 2) MIMES.put(m[i], m[i + 1]);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, media_type INTEGER, _data TEXT, title TEXT, mime_type TEXT,"
                + " _size INTEGER, duration INTEGER, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
                + " is_music INTEGER, bucket_display_name TEXT, date_added INTEGER, resolution TEXT)");
        db.execSQL("CREATE VIEW images AS SELECT * FROM files WHERE media_type = 1");
        db.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type = 2");
        db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type = 3");
        db.execSQL("CREATE TABLE audio_artists (_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)");
        db.execSQL("CREATE TABLE audio_albums (_id INTEGER PRIMARY KEY, album TEXT UNIQUE, artist TEXT, album_art TEXT)");
        db.execSQL("CREATE TABLE video_thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER, kind INTEGER)");
        db.execSQL("CREATE TABLE image_thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER, kind INTEGER)");
        if (folder != null) index(folder);
        return true;
    }

    private void index(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                index(f);
                continue;
            }
            String name = f.getName(), mime = MIMES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
            if (mime == null) continue;
            Map<String, String> tags = probe(f);
            ContentValues v = new ContentValues();
            v.put("media_type", mime.startsWith("image") ? 1 : mime.startsWith("audio") ? 2 : 3);
            v.put("_data", f.getAbsolutePath());
            v.put("title", tags.containsKey("title") ? tags.get("title") : name.replaceAll("\\.[^.]*$", ""));
            v.put("mime_type", mime);
            v.put("_size", f.length());
            v.put("bucket_display_name", dir.getName());
            v.put("date_added", f.lastModified() / 1000);
            if (tags.containsKey("width")) v.put("resolution", tags.get("width") + "x" + tags.get("height"));
            if (tags.containsKey("duration")) v.put("duration", (long) (Double.parseDouble(tags.get("duration")) * 1000));
            if (mime.startsWith("audio")) {
                String artist = tags.containsKey("artist") ? tags.get("artist") : "<unknown>";
                String album = tags.containsKey("album") ? tags.get("album") : dir.getName();
                v.put("artist", artist);
                v.put("album", album);
                v.put("is_music", dir.getName().matches("Ringtones|Notifications|Alarms") ? 0 : 1);
                v.put("artist_id", id("audio_artists", "artist", artist, null));
                v.put("album_id", id("audio_albums", "album", album, values("artist", artist, "album_art", cover(dir))));
            }
            db.insert("files", null, v);
        }
    }

    /** The id of the row whose column has the value, inserted (with more) when there is none. */
    private long id(String table, String column, String value, ContentValues more) {
        Cursor c = db.query(table, new String[]{"_id"}, column + " = ?", new String[]{value}, null, null, null);
        try {
            if (c.moveToFirst()) return c.getLong(0);
        } finally {
            c.close();
        }
        ContentValues v = more == null ? new ContentValues() : more;
        v.put(column, value);
        return db.insert(table, null, v);
    }

    private static ContentValues values(String k1, String v1, String k2, String v2) {
        ContentValues v = new ContentValues();
        v.put(k1, v1);
        v.put(k2, v2);
        return v;
    }

    /** An album's art: an image named cover.* beside its tracks. */
    private static String cover(File dir) {
        for (String ext : new String[]{"png", "jpg"}) {
            File f = new File(dir, "cover." + ext);
            if (f.exists()) return f.getAbsolutePath();
        }
        return null;
    }

    /** title, artist, album, duration (s), width and height of the first stream, as ffprobe reads them. */
    private static Map<String, String> probe(File f) {
        Map<String, String> m = new HashMap<String, String>();
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:format_tags=title,artist,album:stream=width,height", "-of", "default=nw=1", f.getPath())
                    .redirectErrorStream(true).start();
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            for (String line; (line = r.readLine()) != null; ) {
                int eq = line.indexOf('=');
                String value = line.substring(eq + 1);
                if (eq > 0 && !value.isEmpty() && !value.equals("N/A"))
                    m.putIfAbsent(line.substring(0, eq).replace("TAG:", "").toLowerCase(), value);
            }
            p.waitFor();
        } catch (Exception e) {
            throw new RuntimeException("ffprobe " + f, e);
        }
        return m;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int table = URIS.match(uri);
        // A single item such as external/audio/media/5, or the internal volume, throws here, while
        // Android's MediaStore returns rows for them.
        if (table < 0) throw new IllegalArgumentException("Unknown URI " + uri);
        return db.query(TABLES[table], projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the real MediaStore returns a MIME type for its directory and
        // item URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any write throws here, while the real MediaStore accepts inserts, deletes and updates
        // from callers that hold the needed permissions.
        throw new UnsupportedOperationException("read-only stand-in");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only stand-in");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only stand-in");
    }

    /** Makes a small media folder in dir with ffmpeg (two tagged songs and a cover, a clip, a picture) and indexes it next. */
    public static File sample(File dir) throws IOException, InterruptedException {
        ffmpeg(dir, "Music/a.mp3", "-f", "lavfi", "-i", "sine=d=1", "-metadata", "title=Song A", "-metadata", "artist=Ann, Bob", "-metadata", "album=First");
        ffmpeg(dir, "Music/b.mp3", "-f", "lavfi", "-i", "sine=d=2", "-metadata", "title=Song B", "-metadata", "artist=Bob and Cy", "-metadata", "album=Second");
        ffmpeg(dir, "Music/cover.png", "-f", "lavfi", "-i", "color=c=blue:s=32x32", "-frames:v", "1");
        ffmpeg(dir, "Movies/clip.mp4", "-f", "lavfi", "-i", "testsrc=d=1:s=64x48", "-pix_fmt", "yuv420p");
        ffmpeg(dir, "Pictures/pic.png", "-f", "lavfi", "-i", "color=c=red:s=16x16", "-frames:v", "1");
        folder = dir.getAbsoluteFile();
        return folder;
    }

    private static void ffmpeg(File dir, String out, String... args) throws IOException, InterruptedException {
        File f = new File(dir, out);
        f.getParentFile().mkdirs();
        String[] cmd = new String[args.length + 5];
        cmd[0] = "ffmpeg";
        cmd[1] = "-y";
        cmd[2] = "-v";
        cmd[3] = "error";
        System.arraycopy(args, 0, cmd, 4, args.length);
        cmd[cmd.length - 1] = f.getPath();
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IOException("ffmpeg failed: " + out);
    }
}
