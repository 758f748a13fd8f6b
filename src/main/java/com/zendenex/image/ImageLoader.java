/*
 * Shows remote images in views without blocking the main thread. DisplayImage keys each request by
 * URL and size, answers at once from a shared in-memory LRU cache, and otherwise shows the
 * placeholder and queues the work on a four-thread pool. That work reads a file cache under the
 * app's cache directory, or downloads into it, before decoding. The result is posted back to the
 * main thread and applied only if the view still wants that key.
 */
package com.zendenex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.zendenex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
* Loads images off the main thread, scaled to about the asked size, through a memory and a file cache.
* A view shows the placeholder until its image arrives, and keeps it when loading fails.
**/
public class ImageLoader {

	/**
	 * The cap is measured in bytes of bitmap data (4 MiB), and being static it is shared by every
	 * loader.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Holds the key each view last asked for, so a late result for an older key is dropped; weak
	 * keys keep the map from holding on to views.
	 */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private final int stubId = R.drawable.web;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView, final int size) {
		// The same URL at two sizes is cached as two bitmaps, e.g. a.jpg#96 and a.jpg#192.
		final String key = url + "#" + size;
		views.put(imageView, key);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stubId);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = getBitmap(url, size);
				if (b != null) memoryCache.put(key, b);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!key.equals(views.get(imageView))) return; // the row was reused for another image
						if (b != null) imageView.setImageBitmap(b);
						else imageView.setImageResource(stubId);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, int size) {
		// Named by the URL's hash code and holding the full download, so one file serves every
		// size of that URL.
		File f = new File(cacheDir, String.valueOf(String.valueOf(url).hashCode()));
		try {
			Bitmap b = decode(f, size);
			if (b != null) return b;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0;) os.write(buf, 0, n);
			os.close();
			is.close();
			conn.disconnect();
			b = decode(f, size);
			// A download that does not decode is removed, so the next request fetches it again.
			if (b == null) f.delete();
			return b;
		} catch (Throwable e) {
			f.delete();
			return null;
		}
	}

	// Decodes at the largest power-of-two reduction that keeps both sides at least size.
	private static Bitmap decode(File f, int size) throws IOException {
		if (!f.exists()) return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		decodeStream(f, o);
		if (o.outWidth <= 0 || o.outHeight <= 0) return null;
		int scale = 1;
		while (size > 0 && o.outWidth / (scale * 2) >= size && o.outHeight / (scale * 2) >= size) scale *= 2;
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return decodeStream(f, o2);
	}

	private static Bitmap decodeStream(File f, BitmapFactory.Options o) throws IOException {
		InputStream is = new FileInputStream(f);
		try {
			return BitmapFactory.decodeStream(is, null, o);
		} finally {
			is.close();
		}
	}
}
