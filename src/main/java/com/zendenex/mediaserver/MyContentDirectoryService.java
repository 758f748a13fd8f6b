/*
 * Serves the phone's media library to UPnP/DLNA clients as a Cling content directory. It grows a
 * tree of containers and items on demand from Android MediaStore queries and directory listings.
 * When browse meets a container with no children yet, it picks a filler method by object ID. That
 * filler queries the device, builds DIDL containers or items, adds them to the parent container,
 * raises its child count and registers each new node in ContentTree under its ID. browse then
 * turns the stored node into DIDL XML, and search maps a few fixed criteria strings onto browses
 * of known containers. The static context and baseURL are shared by all instances and must be set
 * before the first browse.
 */
package com.zendenex.mediaserver;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.teleal.cling.support.contentdirectory.AbstractContentDirectoryService;
import org.teleal.cling.support.contentdirectory.ContentDirectoryErrorCode;
import org.teleal.cling.support.contentdirectory.ContentDirectoryException;
import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.SortCriterion;
import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.container.StorageFolder;
import org.teleal.cling.support.model.item.ImageItem;
import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.MusicTrack;
import org.teleal.cling.support.model.item.VideoItem;
import org.teleal.common.util.MimeType;

public class MyContentDirectoryService extends	AbstractContentDirectoryService {

    /**
     * Log tag; it is the simple class name, so log lines read "MyContentDirectoryService".
     */
    private static String TAG = MyContentDirectoryService.class.getSimpleName();

    /**
     * Shared by all instances because the setters are static; every MediaStore query and
     * ContentResolver lookup below goes through it. A browse that needs to fill a container before
     * setContext is called fails with a NullPointerException, which browse reports as
     * CANNOT_PROCESS.
     */
    private static Context context;
    private static String baseURL;

    private ProgressDialog progressDialog;

    private DIDLContent trackContent = null;
    /**
     * DIDL list built by buildAlbumContent; when that method runs again on a filled album
     * container it appends the containers to this same object rather than making a new one.
     */
    private DIDLContent albumContent = null;
    private DIDLContent artistContent = null;

    /**
     * Builds nothing here; the whole tree is filled lazily from browse.
     */
    public MyContentDirectoryService(){
        Log.i(TAG,"Initiating server contents");
    }

    /**
     * Must be called before any browse or search that fills a container, since every filler method
     * reads this static field.
     */
    public static void setContext(Context ctx){
        MyContentDirectoryService.context = ctx;
    }

    public static void setBaseURL(String bURL){
        MyContentDirectoryService.baseURL = bURL;
    }

    /**
     * Object IDs are fixed for the upper levels: "0" root, "1" audio, "2" video, "3" images, "4"
     * folder browsing, and under audio "1_1" artists, "1_2" albums, "1_3" all songs, "1_4"
     * folders. Deeper IDs carry a prefix plus a key such as an artist name, album ID or path. A
     * container is filled only while its child count is zero, so a container whose query found
     * nothing is queried again on its next browse. Any exception, including a failed MediaStore
     * query, is rethrown as ContentDirectoryException with CANNOT_PROCESS.
     */
    @Override
    public BrowseResult browse(String objectID, BrowseFlag browseFlag,
                               String filter,
                               long firstResult, long maxResults,
                               SortCriterion[] orderby)
            throws ContentDirectoryException {
        try {
            DIDLContent didl = new DIDLContent();
            // Returns null for an ID that was never registered; that case skips the filling block
            // and yields an empty result below.
            ContentNode contentNode = ContentTree.getNode(objectID);
            BrowseResult result;
            // containers are filled lazily the first time they are browsed
            if(contentNode != null && !contentNode.isItem() && contentNode.getContainer().getChildCount() == 0){
                // These checks are independent ifs, not an else chain, so an ID is tested against
                // every pattern; the exact IDs match one branch each.
                if ("0".equalsIgnoreCase(objectID)) {
                    root();
                }
                if ("1".equalsIgnoreCase(objectID)) {
                    audio();
                }
                if ("2".equalsIgnoreCase(objectID)) {
                    vid();
                }
                if ("3".equalsIgnoreCase(objectID)) {
                    img();
                }
                if ("4".equalsIgnoreCase(objectID)) {
                    files(null, objectID);
                }
                if ("1_1".equalsIgnoreCase(objectID)) {
                    getArtists(objectID);
                }
                // The rest of the ID is the artist name itself, e.g. "artist-item-Adele" gives
                // "Adele", which getArtistSongs uses as a substring match.
                if (objectID.contains("artist-item-")) {
                    getArtistSongs(context, objectID.replace("artist-item-", ""), objectID);
                }
                if ("1_2".equalsIgnoreCase(objectID)) {
                    getAlbums(objectID);
                }
                // The rest of the ID is the MediaStore album _ID, e.g. "album-item-17" gives "17",
                // matched exactly against ALBUM_ID.
                if (objectID.contains("album-item-")) {
                    getAlbumSongs(context, objectID.replace("album-item-", ""), objectID);
                }
                if ("1_3".equalsIgnoreCase(objectID)) {
                    getAllSongs(context, objectID);
                }
                if ("1_4".equalsIgnoreCase(objectID)) {
                    getFolders(objectID);
                }
                // The rest of the ID is a directory path built by getFolders, used as a LIKE
                // prefix over track file paths.
                if (objectID.contains("folder-item-")) {
                    getFolderSongs(context, objectID.replace("folder-item-", ""), objectID);
                }
                if (objectID.contains("file-folder-item-")) {
                    // The rest of the ID is an absolute directory path built by files, e.g.
                    // "file-folder-item-/sdcard/Music" lists "/sdcard/Music".
                    File f = new File(objectID.replace("file-folder-item-", ""));
                    files(f, objectID);
                }
            }

            // Unknown ID: an empty DIDL string with zero returned and zero total.
            if (contentNode == null) {
                result = new BrowseResult("", 0, 0);
            } else if (contentNode.isItem()) {
                // Items are reported alone with counts of 1 whichever browse flag was asked for.
                didl.addItem(contentNode.getItem());
                result = new BrowseResult(new DIDLParser().generate(didl), 1, 1);
            } else {
                // METADATA describes the requested container itself, while the other flag lists
                // its children.
                if(browseFlag == BrowseFlag.METADATA) {
                    if("0".equalsIgnoreCase(objectID)) {
                        // The root element is built fresh instead of taken from the tree, with
                        // parent "-1" and a child count of 4, the number of containers root adds.
                        didl.addContainer(new StorageFolder("0","-1","root","Cast2TV",4,null));
                        result = new BrowseResult(new DIDLParser().generate(didl),4,4);
                    }else if (contentNode.isItem()) {
                        didl.addItem(contentNode.getItem());
                        result = new BrowseResult(new DIDLParser().generate(didl), 1, 1);
                    }else{
                        // Any other container is returned as its own single element, carrying the
                        // child count kept by the filler methods.
                        didl.addContainer(contentNode.getContainer());
                        result = new BrowseResult(new DIDLParser().generate(didl), 1, 1);
                    }
                } else {
                    // Direct children: all subcontainers first, in the order they were added, then
                    // all items.
                    List<Container> con = null;
                    List<Item> it = null;
                    if (contentNode.isItem()) {
                        it.add(contentNode.getItem());
                    } else {
                        con = contentNode.getContainer().getContainers();
                        it = contentNode.getContainer().getItems();
                    }
                    for (Container container : con) {
                        didl.addContainer(container);
                    }
                    for (Item item : it) {
                        didl.addItem(item);
                    }
                    // Both returned and total counts come from the container's child count, which
                    // each filler step raises by one per child it adds.
                    result = new BrowseResult(new DIDLParser().generate(didl),
                            contentNode.getContainer().getChildCount(),
                            contentNode.getContainer().getChildCount());
                }
            }

            return result;
        } catch (Exception ex) {
            // ex.toString() keeps the exception class name in the UPnP error text.
            throw new ContentDirectoryException(
                    ContentDirectoryErrorCode.CANNOT_PROCESS, ex.toString());
        }
    }

    /**
     * Checks the criteria string whole and case-insensitively against fixed forms: the two
     * audioItem forms or a null string go to "1_3" (all songs), musicAlbum to "1_2", musicArtist
     * to "1_1", the two imageItem forms to "3" and the two videoItem forms to "2". Any other
     * string, including the same query with different spacing, goes to the Cling base
     * implementation.
     */
    @Override
    public BrowseResult search(String containerId,
                               String searchCriteria, String filter,
                               long firstResult, long maxResults,
                               SortCriterion[] orderBy)
            throws ContentDirectoryException {
        BrowseResult browseresult;
        // a TV may Search first: fill the root and audio containers as a Browse of them does
        browse("0", BrowseFlag.DIRECT_CHILDREN, filter, 0, 0, orderBy);
        browse("1", BrowseFlag.DIRECT_CHILDREN, filter, 0, 0, orderBy);
        // True only for a non-null string that is neither audioItem form; the else branch at the
        // end is the all-songs case.
        if((searchCriteria != null) && (!searchCriteria.equalsIgnoreCase("upnp:class derivedfrom \"object.item.audioItem\" and @refID exists false")) &&
                (!searchCriteria.equalsIgnoreCase("(upnp:class derivedfrom \"object.item.audioItem\")")))
        {
            if(searchCriteria.equalsIgnoreCase("(upnp:class = \"object.container.album.musicAlbum\")"))
            {
                browseresult = browse("1_2", BrowseFlag.DIRECT_CHILDREN, filter, firstResult,
                        maxResults, orderBy);
            } else
            if(searchCriteria.equalsIgnoreCase("(upnp:class = \"object.container.person.musicArtist\")"))
            {
                browseresult = browse("1_1", BrowseFlag.DIRECT_CHILDREN, filter, firstResult,
                        maxResults, orderBy);
            } else
            if((searchCriteria != null) && (!searchCriteria.equalsIgnoreCase("upnp:class derivedfrom \"object.item.imageItem\" and @refID exists false")) &&
                    (!searchCriteria.equalsIgnoreCase("(upnp:class derivedfrom \"object.item.imageItem\")")))
            {
                // Inside this branch a string that fails this test is a videoItem form, handled
                // with container "2".
                if((searchCriteria != null) && (!searchCriteria.equalsIgnoreCase("upnp:class derivedfrom \"object.item.videoItem\" and @refID exists false")) &&
                        (!searchCriteria.equalsIgnoreCase("(upnp:class derivedfrom \"object.item.videoItem\")")))
                {
                    browseresult = super.search(containerId, searchCriteria, filter, firstResult, maxResults, orderBy);
                } else
                {
                    // Container "2" exists once the root browse above has run, so this browse
                    // fills it with videos on first use.
                    browseresult = browse("2", BrowseFlag.DIRECT_CHILDREN, filter, firstResult,
                            maxResults, orderBy);
                }
            } else
            {
                browseresult = browse("3", BrowseFlag.DIRECT_CHILDREN, filter, firstResult,
                        maxResults, orderBy);
            }
        } else
        {
            // "1_3" is registered by the audio browse above, so this fills All Songs on first use.
            browseresult = browse("1_3", BrowseFlag.DIRECT_CHILDREN, filter, firstResult,
                    maxResults, orderBy);
        }

        return browseresult;
    }

    /**
     * Builds the "1_4" folder list: it reads the file path of every audio row, keeps each parent
     * directory once, sorts them and adds one container per directory. Folder contents are not
     * read here; getFolderSongs fills a folder when it is browsed.
     */
    private void getFolders(String PID) {
        ContentNode contentNode = ContentTree.getNode(PID);
        Container folderContainer = contentNode.getContainer();
        String[] acolumns = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};
        // Sorted by title, but that order is lost once the paths pass through the HashSet below.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                acolumns, null, null,
                MediaStore.Audio.Media.TITLE + " ASC");
        ArrayList<String> alist = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                String s = "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                String aparent = new File(path).getParent();
                // Spaces are encoded before the set and the sort, so sorting compares the encoded
                // form, then each use below decodes them again.
                aparent = aparent.replace(" ", "%20");
                alist.add(aparent);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        // remove duplicate parent folders and sort them
        HashSet<String> hs = new HashSet<String>();
        hs.addAll(alist);
        alist.clear();
        alist.addAll(hs);
        // Natural String order is case-sensitive, so "/sdcard/Zed" sorts before "/sdcard/alpha".
        Collections.sort(alist);
        int len = alist.size();
        for (int i=0; i<len; i++) {
            // The ID carries the decoded path, e.g. "folder-item-/sdcard/Music", and the same path
            // is used as both title and description.
            String id = "folder-item-" + alist.get(i).toString().replace("%20", " ");
            Container foldert = new Container(id, folderContainer.getId(), alist.get(i).toString().replace("%20", " "),alist.get(i).toString().replace("%20", " "),new DIDLObject.Class("object.container"), 0);
            foldert.setRestricted(true);
            foldert.setWriteStatus(WriteStatus.NOT_WRITABLE);
            folderContainer.addContainer(foldert);
            // browse reports this count as the number of children, so it must rise once per added
            // container.
            folderContainer.setChildCount(folderContainer.getChildCount() + 1);
            // Registering the ID lets a later browse of this folder find the node and fill it
            // through getFolderSongs.
            ContentTree.addNode(id, new ContentNode(id,foldert));
            Log.v(TAG, "added album: " + foldert.getTitle() + ", id: " + id + ", PID: " + foldert.getParentID());
        }
    }

    /**
     * Adds one track per audio row whose file path starts with the folder string, so tracks in
     * subfolders are included too; e.g. "/sdcard/Music" also matches "/sdcard/Music/Rock/a.mp3".
     * Only _ID is read here, and each track is then built by a separate query in track.
     */
    public void getFolderSongs(final Context context, final String folder, final String PID) {
        Cursor c = null;
        String where2 = MediaStore.Audio.Media.DATA + " LIKE ?";
        String[] whereVal2 = {folder+"%"};
        String[] c2columns = { MediaStore.Audio.Media._ID};

        try {
            // query returns null when there is no resolver or the provider refuses the query, and
            // that case adds nothing.
            c = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c2columns, where2, whereVal2, MediaStore.Audio.Media.TITLE + " ASC");
            if (c != null) {
                if (c.getCount() == 0) {
                    // Returning inside try still runs the finally block, so the cursor is closed
                    // on this path too.
                    return;
                }
                int len = c.getCount();
                // The cursor starts before the first row, so moveToNext inside the loop visits
                // rows 0 to len-1 exactly once each.
                for (int i = 0; i < len; i++) {
                    c.moveToNext();
                    track(PID, c.getString(0));
                }

            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Builds the "1_1" artist list from the artists table. Each artist string is split on common
     * separators so that a combined entry credits each person, the names are deduplicated and
     * sorted, and one container per name is added. Tracks are read later by getArtistSongs.
     */
    private void getArtists(String PID) {
        ContentNode contentNode = ContentTree.getNode(PID);
        Container artistContainer = contentNode.getContainer();
        String[] acolumns = { MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST};
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                acolumns, null, null,
                MediaStore.Audio.Artists.ARTIST + " ASC");
        ArrayList<String> alist = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                String s = "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST));
                // mark common separators so combined artist entries can be split
                artist = artist.replace(",", "<YY>");
                // Each separator becomes the same marker so a single split handles them all; " and
                // " only matches lowercase with surrounding spaces.
                artist = artist.replace("&", "<YY>");
                artist = artist.replace(";", "<YY>");
                artist = artist.replace("/", "<YY>");
                artist = artist.replace("\\", "<YY>");
                artist = artist.replace(":", "<YY>");
                artist = artist.replace(" and ", "<YY>");
                String[] artname = null;
                // E.g. "Jay-Z & Linkin Park" becomes "Jay-Z <YY> Linkin Park", splits into "Jay-Z
                // " and " Linkin Park", and each part is trimmed; a name with no separator is kept
                // untrimmed.
                if (artist.contains("<YY>")) {
                    artname = artist.split("<YY>");
                }
                if (artname != null) {
                    int len = artname.length;
                    for (int i = 0; i < len; i++) {
                        String artn = artname[i].trim();
                        alist.add(artn);
                    }
                } else {
                    alist.add(artist);
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        // Deduplicating after splitting means an artist who appears alone and in a combined entry
        // yields one container.
        HashSet<String> hs = new HashSet<String>();
        hs.addAll(alist);
        alist.clear();
        alist.addAll(hs);
        Collections.sort(alist);
        int len = alist.size();
        for (int i=0; i<len; i++) {
            // The ID carries the raw name, so browse can strip the prefix and search tracks by
            // that name.
            String id = "artist-item-" + alist.get(i).toString();
            Container artistt = new Container(id, artistContainer.getId(), alist.get(i).toString(),"",new DIDLObject.Class("object.container"), 0);
            artistt.setRestricted(true);
            artistt.setWriteStatus(WriteStatus.NOT_WRITABLE);
            artistContainer.addContainer(artistt);
            artistContainer.setChildCount(artistContainer.getChildCount() + 1);
            ContentTree.addNode(id, new ContentNode(id,artistt));
            Log.v("TAG", "added album: " + artistt.getTitle() + ", id: " + id + ", PID: " + artistt.getParentID());
        }
    }

    /**
     * Matches any track whose ARTIST value contains the name anywhere, so a track by "Adele &
     * Friend" is listed under both "Adele" and "Friend". Tracks are built one by one through
     * track.
     */
    public void getArtistSongs(final Context context, final String artist, final String PID) {
        Cursor c = null;
        String where2 = MediaStore.Audio.Media.ARTIST + " LIKE ?";
        // The name is passed as a bound argument, so quotes in it need no escaping; LIKE wildcards
        // in it still act as wildcards.
        String[] whereVal2 = {"%"+artist+"%"};
        String[] c2columns = { MediaStore.Audio.Media._ID};

        try {
            c = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c2columns, where2, whereVal2,MediaStore.Audio.Media.TITLE + " ASC");
            if (c != null) {
                if (c.getCount() == 0) {
                    return;
                }
                int len = c.getCount();
                for (int i = 0; i < len; i++) {
                    c.moveToNext();
                    track(PID, c.getString(0));
                }

            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Builds the "1_2" album list: one container per album row, with the album name as title and
     * the album artist as description. When the row has an art path, it is attached as an
     * albumArtURI property pointing at baseURL.
     */
    private void getAlbums(String PID) {
        ContentNode contentNode = ContentTree.getNode(PID);
        Container albumContainer = contentNode.getContainer();
        String[] acolumns = { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.ARTIST};
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                acolumns, null, null,
                MediaStore.Audio.Albums.ALBUM + " ASC");
        if (cursor.moveToFirst()) {
            do {
                // Built by string concatenation, so this value is never null; only album can be
                // null in the check below.
                String albumId = "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM));
                String albumart = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST));
                String id = "album-item-" + albumId;
                if (albumId != null && album != null) {
                    Container albumt = new Container(id, albumContainer.getId(), album, artist, new DIDLObject.Class("object.container"), 0);
                    albumt.setRestricted(true);
                    albumt.setWriteStatus(WriteStatus.NOT_WRITABLE);
                    if (albumart != null) {
                        // The art path is appended as it stands; a path with characters that
                        // java.net.URI rejects, such as a space, throws below, and the album is
                        // then added without art.
                        String cp = "http://" + baseURL + "/" + albumart;
                        try {
                            URI u = new URI(cp);
                            DIDLObject.Property<URI> property = new DIDLObject.Property.UPNP.ALBUM_ART_URI(u);
                            albumt.addProperty(property);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    albumContainer.addContainer(albumt);
                    albumContainer.setChildCount(albumContainer.getChildCount() + 1);
                    ContentTree.addNode(id, new ContentNode(id,albumt));
                } else {
                    // Rows with no album name are skipped, so the child count only counts albums
                    // actually added.
                    Log.w("TAG", "Unable to get albumId or album");
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Adds every track whose ALBUM_ID equals the ID taken from "album-item-<id>", in title order,
     * each built by track.
     */
    public void getAlbumSongs(final Context context, final String albumid, final String PID) {
        Cursor c = null;
        String where2 = MediaStore.Audio.Media.ALBUM_ID + "=?";
        String[] whereVal2 = {albumid};
        String[] c2columns = { MediaStore.Audio.Media._ID};

        try {
            c = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c2columns, where2, whereVal2, MediaStore.Audio.Media.TITLE + " ASC");
            if (c != null) {
                if (c.getCount() == 0) {
                    return;
                }
                int len = c.getCount();
                for (int i = 0; i < len; i++) {
                    c.moveToNext();
                    track(PID, c.getString(0));
                }

            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Fills "1_3" with every row flagged as music, which leaves out audio files MediaStore does
     * not mark as music; sorted by title.
     */
    public void getAllSongs(final Context context, final String PID) {
        Cursor c = null;
        String where2 = MediaStore.Audio.Media.IS_MUSIC + "=1";
        String[] c2columns = { MediaStore.Audio.Media._ID};

        try {
            c = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c2columns, where2, null, MediaStore.Audio.Media.TITLE + " ASC");
            if (c != null) {
                if (c.getCount() == 0) {
                    return;
                }
                int len = c.getCount();
                for (int i = 0; i < len; i++) {
                    c.moveToNext();
                    track(PID, c.getString(0));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Builds one MusicTrack from the audio row with the given _ID and adds it to the container
     * registered under PID, so that container must already be in ContentTree. A call for an
     * unknown ID adds nothing. The track's parent ID is PID, so the same file can appear under
     * several containers with the same item ID.
     */
    public void track(String PID, String mid) {

        String[] columns2 = { MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM};

        String where2 = MediaStore.Audio.Media._ID + "=?";
        String[] whereVal2 = { mid };

        Cursor c = null;
        try {
            c = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns2, where2, whereVal2, null);
            if (c != null){
                if(c.getCount()==0) {
                    return;
                }
                int len = c.getCount();
                // Looked up only after a row is found; a missing PID node would throw here and
                // surface as a browse error.
                ContentNode contentNode = ContentTree.getNode(PID);
                Container trackContainer = contentNode.getContainer();
                for (int i = 0; i < len; i++) {
                    c.moveToNext();
                    String id = "audio-item-"+c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID));
                    String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    String creator = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    String filePath=c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    String mimeType=c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                    long size=c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    long duration=c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    String album=c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                    // The MIME string is split at its first slash, e.g. "audio/mpeg" gives type
                    // "audio" and subtype "mpeg". A value with no slash throws, because indexOf
                    // returns -1.
                    Res res = new Res(new MimeType(mimeType.substring(0, mimeType.indexOf('/')), mimeType.substring(mimeType.indexOf('/') + 1)), size, "http://" + baseURL + "/" + id);
                    // The album is shown in the title, e.g. "Hello" from album "25" becomes "Hello
                    // [25]".
                    title = title + " [" +album+ "]";
                    // duration as h:m:s
                    res.setDuration((duration/3600000)+":"+(duration%3600000/60000)+":"+(duration%60000/1000));
                    MusicTrack musicTrack = new MusicTrack(id, PID, title, creator, album, new PersonWithRole(creator, "Performer"), res );
                    trackContainer.addItem(musicTrack);
                    trackContainer.setChildCount(trackContainer.getChildCount()+1);
                    // The file path is stored with the node so the served URL
                    // ".../audio-item-<id>" can be mapped back to the file on disk.
                    ContentTree.addNode(id, new ContentNode(id, musicTrack,filePath));
                }
            }

        } finally {
            if(c != null)
                c.close();
        }
    }

    /**
     * Adds the four top-level containers "1" to "4" under the root node and registers each so
     * browse can find and fill them later. browse calls this only while the root has no children,
     * so the containers are not added twice.
     */
    private void root() {

        ContentNode rootNode = ContentTree.getRootNode();
        Log.i(TAG,"Creating Root Folders");

        // The description names the device model from Build.MODEL; the same text is used for every
        // fixed container.
        Container audioContainer = new Container("1", "0", "Audio", "Local Device-"+ Build.MODEL, new DIDLObject.Class("object.container"), 0);
        audioContainer.setRestricted(true);
        audioContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
        audioContainer.setChildCount(0);
        rootNode.getContainer().addContainer(audioContainer);
        rootNode.getContainer().setChildCount(rootNode.getContainer().getChildCount()+1);
        ContentTree.addNode("1", new ContentNode("1",audioContainer));

        Container videoContainer = new Container("2", "0", "Video", "Local Device-"+ Build.MODEL, new DIDLObject.Class("object.container"), 0);
        videoContainer.setRestricted(true);
        videoContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
        videoContainer.setChildCount(0);
        rootNode.getContainer().addContainer(videoContainer);
        rootNode.getContainer().setChildCount(rootNode.getContainer().getChildCount()+1);
        ContentTree.addNode("2", new ContentNode("2",videoContainer));

        Container imageContainer = new Container("3", "0", "Images", "Local Device-"+ Build.MODEL, new DIDLObject.Class("object.container"), 0);
        imageContainer.setRestricted(true);
        imageContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
        rootNode.getContainer().addContainer(imageContainer);
        rootNode.getContainer().setChildCount(rootNode.getContainer().getChildCount()+1);
        ContentTree.addNode("3", new ContentNode("3",imageContainer));

        Container fileContainer = new Container("4", "0", "Browse by Folder", "Local Device-"+ Build.MODEL, new DIDLObject.Class("object.container"), 0);
        fileContainer.setRestricted(true);
        fileContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
        rootNode.getContainer().addContainer(fileContainer);
        rootNode.getContainer().setChildCount(rootNode.getContainer().getChildCount() + 1);
        ContentTree.addNode("4", new ContentNode("4",fileContainer));
    }

    private void audio() {
        ContentNode rootNode = ContentTree.getNode("1");
        Container audioContainer = rootNode.getContainer();
        Log.i(TAG,"Creating Audio Folders");
        // Order of adding sets the listing order: Artists, Albums, Folders, then All Songs, even
        // though All Songs has ID "1_3".
        Container artistContainer = new Container("1_1", "1", "Artists", "Local Device-"+ Build.MODEL, new DIDLObject.Class("object.container"), 0);
        artistContainer.setRestricted(true);
        artistContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
        audioContainer.addContainer(artistContainer);
        audioContainer.setChildCount(audioContainer.getChildCount() + 1);
        ContentTree.addNode("1_1", new ContentNode("1_1",artistContainer));

        Container albumContainer = new Container("1_2", "1", "Albums", "Local Device-"+ Build.MODEL, new DIDLObject.Class("object.container"), 0);
        albumContainer.setRestricted(true);
        albumContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
        audioContainer.addContainer(albumContainer);
        audioContainer.setChildCount(audioContainer.getChildCount() + 1);
        ContentTree.addNode("1_2", new ContentNode("1_2",albumContainer));
        Container folderContainer = new Container("1_4", "1", "Folders", "Local Device-"+ Build.MODEL, new DIDLObject.Class("object.container"), 0);
        folderContainer.setRestricted(true);
        folderContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
        audioContainer.addContainer(folderContainer);
        audioContainer.setChildCount(audioContainer.getChildCount() + 1);
        ContentTree.addNode("1_4", new ContentNode("1_4",folderContainer));
        Container trackContainer = new Container("1_3", "1", "All Songs", "Local Device-"+ Build.MODEL, new DIDLObject.Class("object.container"), 0);
        trackContainer.setRestricted(true);
        trackContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
        audioContainer.addContainer(trackContainer);
        audioContainer.setChildCount(audioContainer.getChildCount() + 1);
        ContentTree.addNode("1_3", new ContentNode("1_3",trackContainer));
    }

    /**
     * Lists one directory for folder browsing: with null it lists "/", otherwise the given
     * directory. Subdirectories become containers with "file-folder-item-" IDs, and files with an
     * image, audio or video MIME type become items. All entries get parent ID "4" whatever
     * directory they sit in. At "/" only directories are listed.
     */
    private void files(File file, String PID) {
        boolean root=true;
        File sdCard = new File("/");

        if(file != null) {
            sdCard = file;
            root=false;
        }
        ContentNode contentNode = ContentTree.getNode(PID);
        Container fileContainer = contentNode.getContainer();

        // ".." entry leading to the parent folder
        if(sdCard.getParentFile() != null){
            Container rootContainer = new Container("file-folder-item-"+sdCard.getParent(), "4", "..", "Local Device-"+ Build.MODEL, new DIDLObject.Class("object.container"), 0);
            rootContainer.setRestricted(true);
            rootContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
            fileContainer.addContainer(rootContainer);
            fileContainer.setChildCount(fileContainer.getChildCount()+1);
            ContentTree.addNode("file-folder-item-"+sdCard.getParent(), new ContentNode("file-folder-item-"+sdCard.getParent(),rootContainer));
        }
        // listFiles returns null for an unreadable path or a non-directory, and the empty array
        // keeps the loop safe, so such a folder shows only "..".
        for (File c : sdCard.listFiles() != null ? sdCard.listFiles() : new File[0]) {
            if (c.isDirectory()) {
                Container rootContainer = new Container("file-folder-item-"+c.getAbsolutePath(), "4", c.getName(), "Local Device-"+ Build.MODEL, new DIDLObject.Class("object.container"), 0);
                rootContainer.setRestricted(true);
                rootContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
                fileContainer.addContainer(rootContainer);
                fileContainer.setChildCount(fileContainer.getChildCount()+1);
                ContentTree.addNode("file-folder-item-"+c.getAbsolutePath(), new ContentNode("file-folder-item-"+c.getAbsolutePath(),rootContainer));
            } else {
                // The root flag is true only when listing "/", so files directly in "/" are never
                // published.
                if(!root) {

                    Uri u = Uri.fromFile(c);
                    ContentResolver cr = context.getContentResolver();
                    String mime = cr.getType(u);
                    // When the resolver has no type, the extension after the last dot, e.g. ".flv"
                    // from "/sdcard/clip.flv", is looked up in MimeTypeMap, with "video/flv" as a
                    // last resort for flv files.
                    if(mime == null && c.getAbsolutePath().contains(".")){
                        String ext = c.getAbsolutePath().substring(c.getAbsolutePath().lastIndexOf("."));
                        String mtp = MimeTypeMap.getFileExtensionFromUrl(ext);
                        mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mtp);
                        if(mime == null && ext.contains("flv")){
                            mime = "video/flv";
                        }
                    }

                    if(mime != null) {
                        // The check is a substring test, so any type containing "image" matches;
                        // the branches are tried in order image, audio, video, and files of other
                        // types are skipped.
                        if (mime.contains("image")) {
                            String title = c.getName();
                            String filePath = c.getAbsolutePath();
                            String mimeType = mime;
                            // The creator shows the subtype, e.g. "image/png" gives "png image".
                            String creator = mimeType.substring(mimeType.indexOf('/') + 1)+" image";
                            long size = c.length();
                            Res res = new Res(new MimeType(mimeType.substring(0, mimeType.indexOf('/')), mimeType.substring(mimeType.indexOf('/') + 1)), size, "http://" + baseURL + "/" + Uri.encode(filePath));
                            ImageItem imageItem = new ImageItem("file-item-"+filePath, "4", title, creator, res);
                            fileContainer.addItem(imageItem);
                            fileContainer.setChildCount(fileContainer.getChildCount()+1);
                            ContentTree.addNode("file-item-"+filePath, new ContentNode("file-item-"+filePath,imageItem,filePath));
                        }

                        else if (mime.contains("audio")) {
                            String title = c.getName();
                            String filePath = c.getAbsolutePath();
                            String mimeType = mime;
                            String creator = mimeType.substring(mimeType.indexOf('/') + 1)+" audio";
                            long size = c.length();
                            Res res = new Res(new MimeType(mimeType.substring(0, mimeType.indexOf('/')), mimeType.substring(mimeType.indexOf('/') + 1)), size, "http://" + baseURL + "/" + Uri.encode(filePath));
                            // The parent directory path fills the album field, so the album column
                            // shows the folder the file is in.
                            MusicTrack imageItem = new MusicTrack("file-item-"+filePath, "4", title, creator,c.getParent(), new PersonWithRole(creator,"Performer"), res);
                            fileContainer.addItem(imageItem);
                            fileContainer.setChildCount(fileContainer.getChildCount()+1);
                            ContentTree.addNode("file-item-"+filePath, new ContentNode("file-item-"+filePath,imageItem,filePath));
                        }

                        else if (mime.contains("video")) {
                            String title = c.getName();
                            String filePath = c.getAbsolutePath();
                            String mimeType = mime;
                            String creator = mimeType.substring(mimeType.indexOf('/') + 1)+" video";
                            long size = c.length();
                            Res res = new Res(new MimeType(mimeType.substring(0, mimeType.indexOf('/')), mimeType.substring(mimeType.indexOf('/') + 1)), size, "http://" + baseURL + "/" + Uri.encode(filePath));
                            VideoItem imageItem = new VideoItem("file-item-"+filePath, "4", title, creator, res);
                            fileContainer.addItem(imageItem);
                            fileContainer.setChildCount(fileContainer.getChildCount()+1);
                            ContentTree.addNode("file-item-"+filePath, new ContentNode("file-item-"+filePath,imageItem,filePath));
                        }
                    }
                }

            }
        }

    }

    /**
     * Fills "3" with every image in MediaStore, newest first by DATE_ADDED. Each item's ID is
     * "image-item-<_ID>", which also names its URL, and its file path is kept on the node.
     */
    private void img() {
        Log.i(TAG,"Parsing Images");
        ContentNode contentNode = ContentTree.getNode("3");
        Container imageContainer = contentNode.getContainer();
        String[] imageColumns = { MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageColumns, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
        if (cursor.moveToFirst()) {
            do {
                String id = "image-item-" + cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE));
                String filePath=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                String mimeType=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE));
                String creator = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                long size=cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
                Res res = new Res(new MimeType(mimeType.substring(0, mimeType.indexOf('/')), mimeType.substring(mimeType.indexOf('/') + 1)), size, "http://" + baseURL + "/" + id);
                // MediaStore bucket names containing "unknown" are replaced by the MIME subtype,
                // e.g. "jpeg" from "image/jpeg".
                if(creator.contains("unknown")) {
                    creator = mimeType.substring(mimeType.indexOf('/') + 1);
                }
                ImageItem imageItem = new ImageItem(id, "3", title, creator, res);
                imageContainer.addItem(imageItem);
                imageContainer.setChildCount(imageContainer.getChildCount()+1);
                ContentTree.addNode(id, new ContentNode(id,imageItem,filePath));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

    }

    /**
     * Fills "2" with every video in MediaStore, newest first, publishing duration and resolution
     * on the resource. Each item's ID "video-item-<_ID>" also names its URL.
     */
    private void vid() {
        Log.i(TAG,"Parsing Videos");
        ContentNode contentNode = ContentTree.getNode("2");
        Container videoContainer = contentNode.getContainer();
        String[] videoColumns = { MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION};

        // Images.ImageColumns.DATE_ADDED names the same "date_added" column that video rows have,
        // so the sort works on this table.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,videoColumns, null, null,MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");

        if (cursor.moveToFirst()) {
            do {
                String id = "video-item-" + cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String filePath=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String mimeType=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                long size=cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                long duration=cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // Same unpadded hours:minutes:seconds format as tracks, e.g. 125,000 ms gives
                // "0:2:5".
                String du = (duration/3600000)+":"+(duration%3600000/60000)+":"+(duration%60000/1000);
                String resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                Res res = new Res(new MimeType(mimeType.substring(0, mimeType.indexOf('/')), mimeType.substring(mimeType.indexOf('/') + 1)), size, "http://" + baseURL + "/" + id);
                res.setDuration(du);
                res.setResolution(resolution);
                // The resolution string, e.g. "1920x1080", is shown as the creator; it is null
                // when MediaStore has no resolution.
                String creator = resolution;
                VideoItem videoItem = new VideoItem(id, "2", title, creator, res);
                videoContainer.addItem(videoItem);
                videoContainer.setChildCount(videoContainer.getChildCount()+1);
                ContentTree.addNode(id, new ContentNode(id,videoItem,filePath));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

    }

    /**
     * Wraps ContentResolver.query so callers get null rather than an exception when the context
     * has no resolver or the provider throws UnsupportedOperationException. Every caller checks
     * for null before using the cursor.
     */
    public static Cursor query(Context context, Uri uri, String[] projection,
                               String selection, String[] selectionArgs, String sortOrder)
    {
        Cursor c = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            c = resolver == null ? null : resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
        }
        return c;
    }

    /**
     * Copies a registered container's current subcontainers, then its items, into a new
     * DIDLContent. It does not fill the container first, so an unbrowsed container gives an empty
     * result.
     */
    private DIDLContent albt(String PID) {
        ContentNode contentNode = ContentTree.getNode(PID);
        Container atrackContainer = contentNode.getContainer();
        DIDLContent albt = new DIDLContent();
        for(Container container : atrackContainer.getContainers()){
            albt.addContainer(container);
        }

        for(Item item : atrackContainer.getItems())
            albt.addItem(item);

        return albt;
    }

    /**
     * Returns album containers for PID as DIDL. If the container already has children, they are
     * appended to the albumContent kept from the earlier call. Otherwise it starts a new
     * albumContent, queries all albums in provider order, adds and registers each container as
     * getAlbums does, and then copies them in.
     */
    private DIDLContent buildAlbumContent(String PID) {
        ContentNode contentNode = ContentTree.getNode(PID);
        Container albumContainer = contentNode.getContainer();
        if(!albumContainer.getContainers().isEmpty()){
            for(Container container : contentNode.getContainer().getContainers()){
                albumContent.addContainer(container);
            }
            return albumContent;
        }
        albumContent = new DIDLContent();
        String[] acolumns = { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.ARTIST};
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                acolumns, null, null,
                null);
        if (cursor.moveToFirst()) {
            do {
                String albumId = "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM));
                String albumart = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST));
                String id = "album-item-" + albumId;
                // Only album can be null here, because albumId is built by concatenation; nameless
                // rows are skipped without logging.
                if (albumId != null && album != null) {
                    Container albumt = new Container(id, albumContainer.getId(), album, artist, new DIDLObject.Class("object.container"), 0);
                    albumt.setRestricted(true);
                    albumt.setWriteStatus(WriteStatus.NOT_WRITABLE);
                    if (albumart != null) {
                        String cp = "http://" + baseURL +"/"+ albumart;
                        try {
                            URI u = new URI(cp);
                            DIDLObject.Property<URI> property = new DIDLObject.Property.UPNP.ALBUM_ART_URI(u);
                            albumt.addProperty(property);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();

                        }
                    }
                    albumContainer.addContainer(albumt);
                    albumContainer.setChildCount(albumContainer.getChildCount()+1);
                    ContentTree.addNode(id, new ContentNode(id,albumt));
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        // Copies from the container rather than tracking additions in the loop, so the DIDL holds
        // everything the container has after the query.
        for(Container container : albumContainer.getContainers()){
            albumContent.addContainer(container);
        }

        return albumContent;
    }

}
