// Stand-in for Cast Companion Library's Utils: written from this app's callers. MediaInfo <-> Bundle round trip,
// image URL, time format, default-preference access, toasts and error reporting.
package com.google.sample.castcompanionlibrary.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;

public class Utils {
    private static final String TAG = LogUtils.makeLogTag(Utils.class);

    public static Bundle fromMediaInfo(MediaInfo info) {
        if (info == null) return null;
        Bundle b = new Bundle();
        b.putString("movie-urls", info.getContentId());
        b.putString("content-type", info.getContentType());
        b.putInt("stream-type", info.getStreamType());
        MediaMetadata md = info.getMetadata();
        if (md != null) {
            Bundle m = new Bundle();
            for (String key : md.keySet()) m.putString(key, md.getString(key));
            b.putBundle("metadata", m);
            b.putInt("media-type", md.getMediaType());
            ArrayList<String> images = new ArrayList<String>();
            for (WebImage image : md.getImages()) images.add(image.getUrl().toString());
            b.putStringArrayList("images", images);
        }
        return b;
    }

    public static MediaInfo toMediaInfo(Bundle b) {
        if (b == null) return null;
        MediaInfo.Builder builder = new MediaInfo.Builder(b.getString("movie-urls"))
                .setContentType(b.getString("content-type")).setStreamType(b.getInt("stream-type"));
        Bundle m = b.getBundle("metadata");
        if (m != null) {
            MediaMetadata md = new MediaMetadata(b.getInt("media-type"));
            for (String key : m.keySet()) md.putString(key, m.getString(key));
            ArrayList<String> images = b.getStringArrayList("images");
            if (images != null) for (String url : images) md.addImage(new WebImage(Uri.parse(url)));
            builder.setMetadata(md);
        }
        return builder.build();
    }

    /**
     * Throws when the metadata is null or has no image at level, while the library returns null in
     * those cases.
     */
    public static String getImageUrl(MediaInfo info, int level) {
        return info.getMetadata().getImages().get(level).getUrl().toString();
    }

    public static String formatMillis(int millis) {
        int s = millis / 1000, h = s / 3600, m = s / 60 % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s % 60) : String.format("%02d:%02d", m, s % 60);
    }

    public static void saveFloatToPreference(Context context, String key, float value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).apply();
    }

    public static String getStringFromPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void showToast(Context context, int resourceId) {
        Toast.makeText(context, context.getString(resourceId), Toast.LENGTH_LONG).show();
    }

    public static void handleException(Context context, Exception e) {
        LogUtils.LOGE(TAG, "cast action failed", e);
        Toast.makeText(context, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
    }
}
