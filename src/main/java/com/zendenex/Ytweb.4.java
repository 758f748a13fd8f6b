package com.zendenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.AutoCompleteTextView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

import uk.me.lewisdeane.ldialogs.BaseDialog;
import uk.me.lewisdeane.ldialogs.CustomListDialog;

@SuppressLint("NewApi")
public class Ytweb extends Activity {
    private CustomListDialog cld;
    private Context context;

    private AlertDialog.Builder builder;

    public void showlcdia(final String imgurl, final String ahref) {
        boolean image = false;
        if (imgurl != null) {
            image = true;
        }
        boolean href = false;
        if (ahref != null) {
            href = true;
        }
        // When no image URL is given, a link ending in a common image extension is still treated
        // as an image. The test is a plain substring check, so ".png" anywhere in the link counts.
        if (imgurl == null && ahref != null) {
            if (ahref.contains(".jpg") || ahref.contains(".jpeg") || ahref.contains(".gif")
                    || ahref.contains(".png") || ahref.contains(".bmp") || ahref.contains(".webp")) {
                image = true;
            }
        }
        // Any list dialog still open from an earlier long-press is closed before a new one is
        // built, so only one is ever on screen.
        if (cld != null) {
            if (cld.isShowing()) {
                cld.dismiss();
            }

        }
        // There are three menus. When both an image and a link exist, the full menu appears. When
        // only one of them is an image, or the link looks like an image, the image menu appears. A
        // plain link gets the link menu.
        if (image) {
            if (href && imgurl != null) {
                // The order of these labels is the order of the switch cases in the click listener
                // below. Adding, removing or reordering a label means renumbering those cases.
                ArrayList<String> UAL = new ArrayList<String>();

                UAL.add("Cast Image to");
                UAL.add("Open Image in New Tab");
                UAL.add("Open Link in New Tab");
                UAL.add("Save/Download Image");
                UAL.add("Copy Link url");
                UAL.add("Copy Image url");
                UAL.add("Share Link url");
                UAL.add("Share Image url");
                UAL.add("Add Link to Favourites");
                UAL.add("Add Image Link to Favourites");
                // The dialog library takes a String array, so the list is copied into one of the
                // exact size.
                String[] dUA = UAL.toArray(new String[UAL.size()]);
                CustomListDialog.Builder builder = new CustomListDialog.Builder(this,
                        "Select an action for this Link", dUA);
                builder.darkTheme(false);
                builder.typeface(Typeface.SANS_SERIF);
                builder.titleAlignment(BaseDialog.Alignment.CENTER);
                builder.itemAlignment(BaseDialog.Alignment.LEFT);
                builder.titleColor("#673ab7");

                builder.itemColor(R.color.black);

                builder.titleTextSize(18);
                builder.itemTextSize(14);
                builder.rightToLeft(false); // Enables right to left positioning for languages that are written right to left.
                cld = builder.build();
                // The window animation has to be set on the built dialog's window before show(),
                // or the first appearance uses the default animation.
                WindowManager.LayoutParams layoutParams = cld.getWindow().getAttributes();
                layoutParams.windowAnimations = R.style.DialogAnimationMiddle;
                cld.getWindow().setAttributes(layoutParams);
                if (cld != null) {
                    if (cld.isShowing()) {
                        cld.dismiss();
                    }
                }
                cld.show();

                // The listener is attached after show(), and the menu only reacts once the user
                // taps an item.
                cld.setListClickListener(new CustomListDialog.ListClickListener() {
                    @Override
                    public void onListItemSelected(int which, String[] items, String text) {
                        switch (which) {
                            case 0: {

                                    // The image URL is the media content. The same fixed URL is
                                    // passed for both remaining image fields, and the type is
                                    // always "image/jpg" whatever the real format is.
                                    MediaInfo selectedMedia = buildMediaInfo2("Web Image"
                                            , "Image from Web", "WEB", imgurl,
                                            "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
                                            "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
                                            "image/jpg");

                                    handleNavigation(selectedMedia,true);

                                break;
                            }
                            case 1: {
                                // A new tab is a new instance of this activity, and the URL is
                                // passed as intent data with type "text/html".
                                Intent intent = new Intent(context, Ytweb.class);
                                intent.setDataAndType(Uri.parse(imgurl), "text/html");
                                startActivity(intent);
                                break;
                            }
                            case 2: {
                                Intent intent = new Intent(context, Ytweb.class);
                                intent.setDataAndType(Uri.parse(ahref), "text/html");
                                startActivity(intent);
                                break;
                            }
                            case 3: {

                                try {
                                    new Thread(new Runnable() {
                                        @SuppressLint("InlinedApi")
                                        @Override
                                        public void run() {

                                            // The file name is guessed from the URL alone, with no
                                            // content-disposition or MIME type. The download lands
                                            // in the public Downloads folder and shows a
                                            // notification when it completes.
                                            DownloadManager download = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                            Uri nice = Uri.parse(imgurl);
                                            DownloadManager.Request request = new DownloadManager.Request(nice);
                                            String fileName = URLUtil.guessFileName(imgurl, null, null);
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                                            download.enqueue(request);
                                        }
                                    }).run();
                                } catch (NullPointerException | IllegalArgumentException e) {
                                    // A null or unparsable URL, or an unusable destination, ends
                                    // up here and shows a short error. A SecurityException is
                                    // swallowed without notice.
                                    Toast.makeText(context, "Error Downloading File", Toast.LENGTH_SHORT).show();
                                } catch (SecurityException e) {

                                }

                                break;
                            }
                            case 4: {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                // The clip label is a fixed placeholder, and only the text is
                                // meant to be pasted.
                                ClipData clip = ClipData.newPlainText("label", ahref);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(context, "Link copied to clipboard.", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            case 5: {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("label", imgurl);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(context, "Image link copied to clipboard.", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            case 6: {
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "WebPage Shared Via YTweb");
                                String shareBody = ahref;
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                startActivity(shareIntent);
                                break;
                            }
                            case 7: {
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "WebImage Shared Via YTweb");
                                String shareBody = imgurl;
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                startActivity(shareIntent);
                                break;
                            }
                            case 8: {
                                // The "WebPage" prefix and the "<hh>" separator must match the
                                // format kwrd reads back from the favourites file.
                                String lfa = "WebPage<hh>" + ahref;
                                Writedata(lfa, ffile);
                                break;
                            }
                            case 9: {
                                // Image favourites use the "WebImage" prefix with the same "<hh>"
                                // separator.
                                String ifa = "WebImage<hh>" + imgurl;
                                Writedata(ifa, ffile);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });

            } else {
                // Only one of the two URLs is non-null on this path, and iurl takes whichever one
                // is present.
                String iurl;
                if (imgurl == null) {
                    iurl = ahref;
                } else {
                    iurl = imgurl;
                }
                final String ifurl = iurl;
                if (ifurl != null) {
                    // The order of these labels fixes the switch cases below. Here, Save/Download
                    // is last, at index 5, unlike in the full menu.
                    ArrayList<String> UAL = new ArrayList<String>();

                    UAL.add("Cast Image to");
                    UAL.add("Open Image in New Tab");
                    UAL.add("Copy Image url");
                    UAL.add("Share Image url");
                    UAL.add("Add Image url to Favourites");
                    UAL.add("Save/Download Image");

                    String[] dUA = UAL.toArray(new String[UAL.size()]);
                    CustomListDialog.Builder builder = new CustomListDialog.Builder(this,
                            "Select an action for this Link", dUA);
                    builder.darkTheme(false);
                    builder.typeface(Typeface.SANS_SERIF);
                    builder.titleAlignment(BaseDialog.Alignment.CENTER);
                    builder.itemAlignment(BaseDialog.Alignment.LEFT);
                    builder.titleColor("#673ab7");
                    builder.itemColor(R.color.black);
                    builder.titleTextSize(18);
                    builder.itemTextSize(14);
                    builder.rightToLeft(false); // Enables right to left positioning for languages that are written right to left.
                    cld = builder.build();
                    WindowManager.LayoutParams layoutParams = cld.getWindow().getAttributes();
                    layoutParams.windowAnimations = R.style.DialogAnimationMiddle;
                    cld.getWindow().setAttributes(layoutParams);
                    if (cld != null) {
                        if (cld.isShowing()) {
                            cld.dismiss();
                        }
                    }
                    cld.show();

                    cld.setListClickListener(new CustomListDialog.ListClickListener() {
                        @Override
                        public void onListItemSelected(int which, String[] items, String text) {
                            switch (which) {
                                case 0: {
                                    MediaInfo selectedMedia = buildMediaInfo2("Web Image"
                                            , "Image from Web", "WEB", ifurl,
                                            "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
                                            "http://farm7.staticflickr.com/6178/6166880264_936a6f3771_b.jpg",
                                            "image/jpg");

                                    handleNavigation(selectedMedia,true);
                                    break;
                                }
                                case 1: {
                                    Intent intent = new Intent(context, Ytweb.class);
                                    intent.setDataAndType(Uri.parse(ifurl), "text/html");
                                    startActivity(intent);
                                    break;
                                }
                                case 2: {
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("label", ifurl);
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(context, "Image link copied to clipboard.", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                case 3: {
                                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "WebImage Shared Via YTweb");
                                    String shareBody = ifurl;
                                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                    startActivity(shareIntent);
                                    break;
                                }
                                case 4: {
                                    // The entry is written in the "WebImage<hh><url>" format that
                                    // kwrd parses.
                                    String ifa = "WebImage<hh>" + ifurl;
                                    Writedata(ifa, ffile);
                                    break;
                                }
                                case 5: {

                                    try {
                                        new Thread(new Runnable() {
                                            @SuppressLint("InlinedApi")
                                            @Override
                                            public void run() {

                                                DownloadManager download = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                                // This uses the same download steps as the full
                                                // menu, with the single image URL.
                                                Uri nice = Uri.parse(ifurl);
                                                DownloadManager.Request request = new DownloadManager.Request(nice);
                                                String fileName = URLUtil.guessFileName(ifurl, null, null);
                                                request.allowScanningByMediaScanner();
                                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                                                download.enqueue(request);
                                            }
                                        }).run();
                                    } catch (NullPointerException | IllegalArgumentException e) {
                                        Toast.makeText(context, "Error Downloading File", Toast.LENGTH_SHORT).show();
                                    } catch (SecurityException e) {

                                    }

                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        } else if (href) {
            String u = ahref;
            if (u.contains("http://adf.ly/")) {
                Pattern pattern = Pattern.compile("/http://(.+)");
                Matcher matcher = pattern.matcher(u);
                if (matcher.find()) {
                    u = matcher.group(1);
                    if (!u.startsWith("http") || !u.startsWith("https")) {
                        u = "http://" + u;
                    }
                }
            }
            // This is final so the click listener can capture it. All four actions use the
            // rewritten link, not the raw href.
            final String rahref = u;
            ArrayList<String> UAL = new ArrayList<String>();

            // These label indexes 0 to 3 match the switch cases below.
            UAL.add("Open in New tab");
            UAL.add("Copy link");
            UAL.add("Share link");
            UAL.add("Add link to Favourites");

            String[] dUA = UAL.toArray(new String[UAL.size()]);
            CustomListDialog.Builder builder = new CustomListDialog.Builder(this,
                    "Select an action for this Link", dUA);
            builder.darkTheme(false);
            builder.typeface(Typeface.SANS_SERIF);
            builder.titleAlignment(BaseDialog.Alignment.CENTER);
            builder.itemAlignment(BaseDialog.Alignment.LEFT);
            builder.titleColor("#673ab7");
            builder.itemColor(R.color.black);
            builder.titleTextSize(18);
            builder.itemTextSize(14);
            builder.rightToLeft(false); // Enables right to left positioning for languages that are written right to left.
            cld = builder.build();
            WindowManager.LayoutParams layoutParams = cld.getWindow().getAttributes();
            layoutParams.windowAnimations = R.style.DialogAnimationMiddle;
            cld.getWindow().setAttributes(layoutParams);
            if (cld != null) {
                if (cld.isShowing()) {
                    cld.dismiss();
                }
            }
            cld.show();

            cld.setListClickListener(new CustomListDialog.ListClickListener() {
                @Override
                public void onListItemSelected(int which, String[] items, String text) {
                    switch (which) {

                        case 0: {
                            Intent intent = new Intent(context, Ytweb.class);
                            intent.setDataAndType(Uri.parse(rahref), "text/html");
                            startActivity(intent);
                            break;
                        }
                        case 1: {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("label", rahref);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(context, "Link copied to clipboard.", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case 2: {
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "WebPage Shared Via YTweb");
                            String shareBody = rahref;
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                            startActivity(shareIntent);
                            break;
                        }
                        case 3: {
                            // This uses the same "WebPage<hh><url>" format as the other favourites
                            // writes.
                            String lfa = "WebPage<hh>" + rahref;
                            Writedata(lfa, ffile);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });

        }
    }

    private List<HashMap<String, String>> suggest;
    private String hfile;
    private String ffile;
    public AutoCompleteTextView autoComplete;
    private String kdata;

    /**
     * This rebuilds the autocomplete suggestions for a keyword from the favourites file (ffile),
     * then the history file (hfile), and then web suggestions through fd. A file that does not
     * exist is skipped.
     */
    private void kwrd(String KW) {

        final String kw = KW.trim();
        // Building a new list each call drops the suggestions for the previous keyword. Favourites
        // are read first, then history, and fd appends web suggestions afterwards, so local
        // entries always come first in the list.
        suggest = new ArrayList<HashMap<String, String>>();
        File kFile;
        Context context = getBaseContext();
        // Both names resolve inside the app's private files directory. The exists() checks keep
        // openFileInput from throwing when a file is missing.
        kFile = context.getFileStreamPath(hfile);
        File fFile = context.getFileStreamPath(ffile);
        if (fFile.exists()) {

            FileInputStream fis = null;
            try {

                fis = context.openFileInput(ffile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.split("<hh>")[1];
                    // Matching ignores case under Locale.US so results do not change with the
                    // device language. Exact matches are tested first, then prefixes, then
                    // substrings, and each line lands in at most one branch.
                    if (line.toLowerCase(Locale.US).contentEquals(kw.toLowerCase(Locale.US))) {

                        HashMap<String, String> hashItem = new HashMap<String, String>();
                        hashItem.put("txt", line);
                        hashItem.put("img", Integer
                                .toString(android.R.drawable.star_on));
                        // HashMap equality compares entries, so the same text with the same icon
                        // is added once. The same text with a different icon, such as a favourite
                        // and a history entry, is listed twice.
                        if (!suggest.contains(hashItem)) {
                            suggest.add(hashItem);
                        }
                    } else if (line.toLowerCase(Locale.US).startsWith(
                            kw.toLowerCase(Locale.US))) {
                        if (!(suggest.contains(line))) {

                            HashMap<String, String> hashItem = new HashMap<String, String>();
                            hashItem.put("txt", line);
                            hashItem.put("img", Integer
                                    .toString(android.R.drawable.star_on));
                            if (!suggest.contains(hashItem)) {
                                suggest.add(hashItem);
                            }
                        }

                    } else if (line.toLowerCase(Locale.US)
                            .contains(kw.toLowerCase(Locale.US))) {

                        if (!(suggest.contains(line))) {

                            HashMap<String, String> hashItem = new HashMap<String, String>();
                            hashItem.put("txt", line);
                            hashItem.put("img", Integer
                                    .toString(android.R.drawable.star_on));
                            if (!suggest.contains(hashItem)) {
                                suggest.add(hashItem);
                            }
                        }

                    }
                }


            } catch (Exception e) {
                // A bad line or a read error stops the scan of this file. Suggestions collected
                // before it are kept.
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }

            }

        }
        if (kFile.exists()) {

            FileInputStream fis = null;
            try {

                fis = context.openFileInput(hfile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

                String line;
                while ((line = reader.readLine()) != null) {

                    // History lines use the same "<type><hh><value>" layout as favourites, and
                    // only the value after the first "<hh>" is used.
                    line = line.split("<hh>")[1];
                    if (line.toLowerCase(Locale.US).contentEquals(kw.toLowerCase(Locale.US))) {
                        HashMap<String, String> hashItem = new HashMap<String, String>();
                        hashItem.put("txt", line);
                        // History entries get the history icon, so they stay apart from
                        // favourites, which get the star.
                        hashItem.put("img", Integer.toString(R.drawable.ic_history));
                        if (!suggest.contains(hashItem)) {
                            suggest.add(hashItem);
                        }
                    } else if (line.toLowerCase(Locale.US).startsWith(kw.toLowerCase(Locale.US))) {
                        if (!(suggest.contains(line))) {
                            HashMap<String, String> hashItem = new HashMap<String, String>();
                            hashItem.put("txt", line);
                            hashItem.put("img", Integer.toString(R.drawable.ic_history));
                            if (!suggest.contains(hashItem)) {
                                suggest.add(hashItem);
                            }
                        }

                    } else if (line.toLowerCase(Locale.US).contains(kw.toLowerCase(Locale.US))) {
                        if (!(suggest.contains(line))) {
                            HashMap<String, String> hashItem = new HashMap<String, String>();
                            hashItem.put("txt", line);
                            hashItem.put("img", Integer.toString(R.drawable.ic_history));
                            if (!suggest.contains(hashItem)) {
                                suggest.add(hashItem);
                            }
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        // Web suggestions are fetched only for keywords of two or more characters after trimming.
        // With shorter input, only local favourites and history are offered.
        if (kw.length() >= 2) {
            fd(kw);
        }
    }

    private AsyncTask async;
    public SimpleAdapter aAdapter;

    /**
     * This fetches web suggestions for kw off the UI thread and then binds the combined list to
     * the autocomplete field.
     */
    protected void fd(String kw) {

        // The keyword is percent-encoded before it is appended to the query string, so spaces and
        // '&' in it cannot break the request URL.
        final String qkey = Uri.encode(kw);

        // Each call starts a new task and keeps only the latest one in async. A task started
        // earlier still finishes and sets its own adapter.
        async = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    HttpClient hClient = null;
                    HttpGet hGet = null;
                    ResponseHandler<String> rHandler = null;
                    String keyword = qkey;
                    if (keyword != null) {
                        hClient = new DefaultHttpClient();
                        hGet = new HttpGet("https://www.google.com/complete/search?client=chrome&q=" + keyword);
                        rHandler = new BasicResponseHandler();
                        // The raw response is also kept in the kdata field.
                        kdata = hClient.execute(hGet, rHandler);
                        if (kdata != null) {
                            // The parse expects the response to be a JSON array whose element 1 is
                            // an array of suggestion strings. Any other shape throws, and the
                            // catch below leaves the local suggestions in place.
                            JSONArray jArray = new JSONArray(kdata);
                            for (int i = 0; i < jArray.getJSONArray(1).length(); i++) {
                                String SuggestKey = jArray.getJSONArray(1).getString(i);
                                HashMap<String, String> hashItem = new HashMap<String, String>();
                                hashItem.put("txt", SuggestKey);
                                // Suggestions that contain a scheme get the web icon, and all
                                // others get the search icon.
                                if (SuggestKey.contains("http://") || SuggestKey.contains("https://")) {
                                    hashItem.put("img", Integer.toString(R.drawable.web_b));
                                } else {
                                    hashItem.put("img", Integer.toString(R.drawable.ic_menu_search_holo_light));
                                }

                                // This runs on the background thread and appends to the same list
                                // built by kwrd. The adapter is only created in onPostExecute, on
                                // the UI thread, after all appends are done.
                                suggest.add(hashItem);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Network and parse failures are ignored, and onPostExecute still runs with
                    // whatever the list holds.
                    e.getMessage();

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                // from and the view ids pair up by index: "img" fills R.id.img and "txt" fills
                // R.id.txt. Both arrays must stay the same length and in the same order.
                String[] from = {"img", "txt"};
                aAdapter = new SimpleAdapter(
                        getApplicationContext(), suggest,
                        R.layout.autocomplete_layout, from,
                        new int[]{R.id.img, R.id.txt});
                // Replacing the adapter is what shows the new suggestions. It happens once per
                // fetch, even when the fetch failed.
                autoComplete.setAdapter(aAdapter);
            }
        }.execute();

    }

}
