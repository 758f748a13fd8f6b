package com.zendenex;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenex.image.ImageLoader;
import com.zendenex.mediaserver.ContentTree;
import com.zendenex.mediaserver.MediaServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.container.MusicAlbum;
import org.teleal.cling.support.model.item.ImageItem;
import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.MusicTrack;
import org.teleal.cling.support.model.item.VideoItem;

@SuppressLint("NewApi")
public class FileArrayAdapter extends ArrayAdapter<DIDLObject> {

    /**
     * Kept for the MediaStore queries and external-cache-directory lookups made while binding
     * rows.
     */
    private Context context;
    /**
     * Written by the background thread started in artcover and read back as that method's return
     * value.
     */
    private String artCoverUrl;
    /**
     * Built from the application context; every row's icon goes through it with a size argument of
     * 40.
     */
    public ImageLoader imageLoader;
    private String artCover;

    /**
     * Stored on each inflated row with setTag, so findViewById runs only when a row view is first
     * created, not when it is recycled.
     */
    private static class FViewHolder {
        TextView cTitle;
        TextView cArt;
        ImageView cIco;
    }

    /**
     * Starts with no items; rows are added through ArrayAdapter.add or the list overload at the
     * end of the class.
     */
    public FileArrayAdapter(Context context) {
        super(context, R.layout.list_item);

        this.context = context;

        imageLoader = new ImageLoader(context.getApplicationContext());
    }


    /**
     * Reuses convertView when one is given. The subtitle and the icon are filled in two separate
     * try blocks, so an exception in one leaves the other intact.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View listItem = convertView;

        FViewHolder holder;

        if (listItem == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            listItem = inflater.inflate(R.layout.list_item, parent, false);

            holder = new FViewHolder();

            holder.cTitle = (TextView) listItem.findViewById(R.id.title);

            holder.cArt = (TextView) listItem.findViewById(R.id.subtitle);

            holder.cIco = (ImageView) listItem.findViewById(R.id.image);

            listItem.setTag(holder);
        } else {

            holder = (FViewHolder) listItem.getTag();

        }

        final DIDLObject item = getItem(position);


        // A music track gets a numbered title and the first artist's name, or a fixed label, as
        // its subtitle. For example, track 3 titled Intro shows as "3. Intro".
        if (item instanceof MusicTrack) {

            MusicTrack track = (MusicTrack) item;

            String trackNumber = "";

            if (track.getOriginalTrackNumber() != null)
                trackNumber = Integer.toString(track.getOriginalTrackNumber()) + ". ";

            holder.cTitle.setText(trackNumber + item.getTitle());

            if (track.getArtists().length > 0) {

                holder.cArt.setText(track.getArtists()[0].getName());

            } else {

                holder.cArt.setText("Music Track");
            }

        } else {

            holder.cTitle.setText(item.getTitle());

            // Any exception while reading the creator, resources or resolution leaves the subtitle
            // empty rather than failing the row.
            try {

                // Only a creator beginning with Unknown triggers the type-specific subtitle; any
                // other creator is shown unchanged.
                if (item.getCreator().startsWith("Unknown")) {

                    if (item instanceof MusicAlbum) {

                        MusicAlbum a = (MusicAlbum) item;

                        if (a.getContributors().length > 0) {
                            holder.cArt.setText(a.getContributors()[0].getName());
                        } else {
                            holder.cArt.setText("Music Album");
                        }

                    }

                    else if (item instanceof VideoItem) {

                        VideoItem v = (VideoItem) item;

                        if (v.getActors().length > 0) {

                            holder.cArt.setText(v.getActors()[0].getName());

                        } else {

                            // A video without actors shows the first resource's MIME type instead.
                            holder.cArt.setText(item.getFirstResource().getProtocolInfo().getContentFormatMimeType().toString());

                        }
                    }

                    else if (item instanceof ImageItem) {

                        if (item.getFirstResource().getResolution().toString().isEmpty()){
                            holder.cArt.setText(item.getFirstResource().getProtocolInfo().getContentFormatMimeType().toString());
                        } else {
                            holder.cArt.setText(item.getFirstResource().getResolution().toString());
                        }

                    }

                    else if (item instanceof Container) {

                        holder.cArt.setText("Collection/Folder");

                    } else {
                    // Items of any other type get an empty subtitle, which also clears text left
                    // over from a recycled row.
                    holder.cArt.setText("");
                     }
                } else {

                    holder.cArt.setText(item.getCreator());

                }
            }

            catch (Exception e) {

                holder.cArt.setText("");

            }

        }

        // Fast path for objects that already carry an ALBUM_ART_URI. Any exception while reading
        // or loading it falls through to the per-type lookups below.
        try {

            String fic = ((URI) item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class)).toString();

            imageLoader.DisplayImage(fic, holder.cIco, 40);

        } catch (Exception e) {

            try {

                // A track's cover art is looked up by album title in MediaStore. A match is added
                // to the track as an ALBUM_ART_URI property, so later binds of the same object
                // take the fast path.
                if (item instanceof MusicTrack) {

                    MusicTrack mt = (MusicTrack) item;

                    String id = mt.getAlbum();
                    // A track without an album skips the lookup but still reaches the display
                    // attempt below.
                    if (id != null) {


                    String cp = getAlbumArt(context, id);

                    if (cp != null) {

                        try {
                            URI u = new URI(cp);

                            DIDLObject.Property<URI> property = new DIDLObject.Property.UPNP.ALBUM_ART_URI(u);

                            mt.addProperty(property);

                        } catch (URISyntaxException e1) {

                            e1.printStackTrace();

                        }

                    }

                }

                    // Reads the property again; if the lookup added nothing, the exception shows
                    // the bundled music icon instead.
                    try {

                        String fic = ((URI) item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class)).toString();

                        imageLoader.DisplayImage(fic, holder.cIco, 40);

                    } catch (Exception e1) {

                        holder.cIco.setImageResource(R.drawable.music);

                    }
                }

                // Videos ask getVideoThumbnail first; when it returns null, a path to a .png in a
                // hidden folder next to the video is built instead.
                if (item instanceof VideoItem) {

                    VideoItem mt = (VideoItem) item;

                    String id = mt.getId();

                    String cp = getVideoThumbnail(context, id);

                    if (cp == null) { // Fall back to .png thumbnails stored next to the media file

                        // The node's full path is split into folder and file name, and the
                        // server-address prefix is removed from each.
                        String fp = new File(ContentTree.getNode(id).getFullPath()).getParent();

                        fp = fp.replace("http://" + MediaServer.getAddress(), "");

                        String fn = new File(ContentTree.getNode(id).getFullPath()).getName();

                        fn = fn.replace("http://" + MediaServer.getAddress(), "");

                        // Spaces become %20 and the last extension is swapped for .png. For
                        // example, folder /sdcard/My Movies and file clip one.mp4 give
                        // /sdcard/My%20Movies/.dice_thumbnails/clip%20one.png.
                        String ttp = fp.replace(" ", "%20") + "/.dice_thumbnails/" + fn.replace(" ", "%20").replaceAll("\\.[^.]*$", ".png");

                        // When no file exists at that path, the sibling .thumbnails folder name is
                        // used instead, without a second check.
                        if (!new File(ttp).exists()) {

                            ttp = ttp.replace("dice_thumbnails", "thumbnails");

                        }

                        // Prefixing the server address turns the local path into a URL the
                        // ImageLoader can fetch.
                        cp = "http://" + MediaServer.getAddress() + ttp;

                    }

                    // The thumbnail URL is stored as the video's ALBUM_ART_URI, so the next bind
                    // of this object uses the fast path.
                    try {

                        URI u = new URI(cp);

                        DIDLObject.Property<URI> property = new DIDLObject.Property.UPNP.ALBUM_ART_URI(u);

                        mt.addProperty(property);

                    } catch (URISyntaxException e1) {

                        e1.printStackTrace();

                    }

                    try {

                        String fic = ((URI) item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class)).toString();

                        imageLoader.DisplayImage(fic, holder.cIco, 40);

                    } catch (Exception e1) {

                        // If the art cannot be read or loaded, the bundled movies icon is shown.
                        holder.cIco.setImageResource(R.drawable.movies);

                    }

                }

                // Images follow the same steps as videos, but the fallback path comes from the
                // first resource's value and no alternate folder is tried.
                if (item instanceof ImageItem) {

                   ImageItem mt = (ImageItem) item;
                    String id = mt.getId();
                    String cp = getImageThumbnail(context, id);

                    if (cp == null) {

                        String fp = new File(item.getFirstResource().getValue()).getParent();

                        String fn = new File(item.getFirstResource().getValue()).getName();

                        String ttp = fp.replace(" ", "%20") + "/.dice_thumbnails/" + fn.replace(" ", "%20").replaceAll("\\.[^.]*$", ".png");

                        cp = "http://" + MediaServer.getAddress() + ttp;

                    }

                    try {

                        URI u = new URI(cp);

                        DIDLObject.Property<URI> property = new DIDLObject.Property.UPNP.ALBUM_ART_URI(u);

                        mt.addProperty(property);

                    } catch (URISyntaxException e1) {

                        e1.printStackTrace();

                    }

                    try {

                        String fic = ((URI) item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class)).toString();

                        imageLoader.DisplayImage(fic, holder.cIco, 40);

                    } catch (Exception e1) {

                        holder.cIco.setImageResource(android.R.drawable.ic_menu_camera);

                    }

                }

                // Containers get no artwork lookup: ids containing artist-item- show a person icon
                // and all others show a folder.
                if (item instanceof Container) {

                    if (item.getId().contains("artist-item-")) {

                        holder.cIco.setImageResource(R.drawable.aperson);

                    } else {

                        holder.cIco.setImageResource(R.drawable.folder);

                    }

                }


            } catch (Exception e1) {

                // Any exception escaping the per-type lookups shows the generic gallery icon.
                holder.cIco.setImageResource(android.R.drawable.ic_menu_gallery);

            }

        }

        return listItem;

        }

    /**
     * Returns the album-art path for the album whose ALBUM column equals the given name, as a URL
     * on the media server. Returns null when there is no cursor, no row, or a null ALBUM_ART
     * column in the last row.
     */
    public String getAlbumArt(Context context, String id) {

        final String[] cols = new String[]{MediaStore.Audio.Albums.ALBUM_ART};

        String where = MediaStore.Audio.Albums.ALBUM + "=?";

        String[] whereArgs = new String[]{id};

        Cursor c = query(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, cols, where, whereArgs, null);

        try {

            if (c != null && c.getCount() != 0) {

                String s = null;

                // Each row overwrites s, so with several albums of the same name only the final
                // row's value is returned.
                for (int i = 0, len = c.getCount(); i < len; i++) {

                    c.moveToNext();

                    // A null ALBUM_ART column yields null.
                    s = c.isNull(c.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART)) ? null : "http://" + MediaServer.getAddress() + "/" + c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART));

                }

                return s;

            }

        } finally {

            // Closes the cursor on every path, including the early return above.
            if (c != null) c.close();

        }

        return null;

    }

    /**
     * Wraps ContentResolver.query so callers get null instead of an exception when there is no
     * resolver or the provider throws UnsupportedOperationException. Callers must close any cursor
     * returned.
     */
    public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;

        try {

            ContentResolver resolver = context.getContentResolver();

            if (resolver == null) {

                return null;

            }

            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);

        } catch (UnsupportedOperationException ex) {
            /* NOP */
        }

        return cursor;

    }

    // Returns a served URL for a video thumbnail: cached JPEG, MediaStore thumbnail, or a freshly generated one.
    public String getVideoThumbnail(Context context, String id) {

        // The cache file is named after the video with its extension swapped for .jpg, so clip.mp4
        // maps to clip.jpg in the external cache directory. Thumbnails generated below are written
        // under this same name, so later calls find them here.
        String cip = context.getExternalCacheDir().getAbsolutePath() + "/" + new File(ContentTree.getNode(id).getFullPath()).getName().replaceAll("\\.[^.]*$", ".jpg");

        // The server prefix is removed so the existence check runs on a local path.
        File curi = new File(cip.replace("http://" + MediaServer.getAddress(), ""));

        if (!curi.exists()) {

            // Stripping the video-item- prefix gives the MediaStore video id, so video-item-42
            // queries 42; KIND = 1 filters rows to a single thumbnail kind.
            Cursor c = query(context, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Thumbnails.VIDEO_ID + " = ? AND " + MediaStore.Video.Thumbnails.KIND + " = 1", new String[]{id.replace("video-item-", "")}, null);

            try {


                if (c != null && c.getCount() != 0) {

                    String s = null;

                    for (int i = 0, len = c.getCount(); i < len; i++) {

                        c.moveToNext();

                        // A row whose thumbnail file no longer exists triggers generating one from
                        // the video itself. With several rows, the last one processed decides s.
                        if (new File(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA))).exists()) {

                            s = "http://" + MediaServer.getAddress() + "/" + c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));

                        } else {

                            Bitmap bitmap = null;

                            String mPath = new File(ContentTree.getNode(id).getFullPath()).getAbsolutePath();

                            // A null bitmap leaves s unchanged, so the row contributes no URL.
                            bitmap = ThumbnailUtils.createVideoThumbnail(mPath.replace("http://" + MediaServer.getAddress(), ""), MediaStore.Video.Thumbnails.MINI_KIND);

                            if (bitmap != null) {

                                String nip = context.getExternalCacheDir().getAbsolutePath() + "/" + new File(ContentTree.getNode(id).getFullPath()).getName().replaceAll("\\.[^.]*$", ".jpg");

                                File uri = new File(nip.replace("http://" + MediaServer.getAddress(), ""));

                                if (uri != null) {

                                    OutputStream thumbOut = null;

                                    try {

                                        thumbOut = new FileOutputStream(uri);

                                        // Writes the thumbnail as JPEG at quality 85 to the cache
                                        // path checked at the top, so later calls take the cached
                                        // branch.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, thumbOut);

                                        thumbOut.close();

                                        // Spaces in the URL are encoded as %20. Any write error is
                                        // caught and leaves s unchanged.
                                        s = "http://" + MediaServer.getAddress() + "/" + nip.replace("http://" + MediaServer.getAddress(), "").replace(" ", "%20");

                                    } catch (Exception ex) {

                                        /* NOP */

                                    }

                                }

                            }

                        }

                    }

                    return s;

                } else {

                    // No MediaStore row, so a thumbnail is generated straight from the video,
                    // using the same cache name and URL form as above. Any failure returns null.
                    String s = null;

                    try {


                        String mPath = new File(ContentTree.getNode(id).getFullPath()).getAbsolutePath();

                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mPath.replace("http://" + MediaServer.getAddress(), ""), MediaStore.Video.Thumbnails.MINI_KIND);

                        if (bitmap != null) {

                            String nip = context.getExternalCacheDir().getAbsolutePath() + "/" + new File(ContentTree.getNode(id).getFullPath()).getName().replaceAll("\\.[^.]*$", ".jpg");

                            File uri = new File(nip.replace("http://" + MediaServer.getAddress(), ""));
                            if (uri != null) {

                                OutputStream thumbOut = null;

                                try {

                                    thumbOut = new FileOutputStream(uri);

                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, thumbOut);

                                    thumbOut.close();

                                    s = "http://" + MediaServer.getAddress() + "/" + nip.replace("http://" + MediaServer.getAddress(), "").replace(" ", "%20");

                                } catch (Exception ex) {
                                    /* NOP */
                                }

                            }
                        }

                    } catch (Exception e2) {
                        /* NOP */
                    }

                    return s;

                }

            } finally {

                // Closes the cursor whether the branch returns a URL or null.
                if (c != null)

                    c.close();

            }

        } else {

            // A cached thumbnail already exists, so its served URL is returned with spaces
            // encoded; a cache file named my clip.jpg ends the URL as my%20clip.jpg.
            return "http://" + MediaServer.getAddress() + "/" + cip.replace("http://" + MediaServer.getAddress(), "").replace(" ", "%20");

        }

    }

    /**
     * Same as getAlbumArt but for image thumbnails keyed by the numeric image id; last matching row
     * wins, null when none.
     */
    public String getImageThumbnail (Context context, String id) {

        // Stripping the image-item- prefix gives the value matched against IMAGE_ID. Unlike the
        // video lookup, file existence is not checked and nothing is generated.
        Cursor c = query(context, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Thumbnails.IMAGE_ID + " = ? AND " + MediaStore.Images.Thumbnails.KIND + " = 1", new String[]{id.replace("image-item-", "")}, null);

        try {

            if (c != null && c.getCount() != 0) {

                String s = null;

                for (int i = 0, len = c.getCount(); i < len; i++) {

                    c.moveToNext();

                    s = "http://" + MediaServer.getAddress() + "/" + c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));

                }

                return s;

            }

        } finally {

            if (c != null) c.close();

        }

        return null;

    }

    /**
     * Starts a background request to a remote artist-images JSON API for the trimmed, URL-encoded
     * keyword; on success the first image's url is stored in artCoverUrl. The method returns the
     * current artCoverUrl without waiting for the thread, so it holds null until some request has
     * completed.
     */
    protected String artcover(final String kw) {

        final String qkey = Uri.encode(kw.trim());

        Thread thread = new Thread(new Runnable(){

            @Override

            public void run() {

                try {

                    if (qkey != null) {

                        HttpClient hClient = new DefaultHttpClient();

                        String api_key = "YOUR_ECHONEST_API_KEY";

                        HttpGet hGet = new HttpGet("http://developer.echonest.com/api/v4/artist/images?format=json&api_key=" + api_key + "&name=" + qkey + "&results=1");

                        ResponseHandler<String> rHandler = new BasicResponseHandler();

                        String kdata = hClient.execute(hGet, rHandler);

                        if (kdata != null) {

                            JSONObject jObj = new JSONObject(kdata);

                            // Expects response.images to be an array. An empty array, a parse
                            // error or a network error is caught and leaves artCoverUrl unchanged.
                            JSONArray jArtX = jObj.getJSONObject("response").getJSONArray("images");

                            artCoverUrl = jArtX.getJSONObject(0).getString("url");

                        }

                    }

                } catch (Exception e) {

                    e.getMessage();

                }

            }

        });

        thread.start();

        return artCoverUrl;

    }

    /**
     * Appends each item in list order through the single-object ArrayAdapter.add; Item is a
     * DIDLObject, so it fits the adapter's element type.
     */
    public void add(List<Item> playlist) {

        for (DIDLObject d : playlist) {

            this.add(d);

        }

    }

}
