package com.zendenex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.sample.castcompanionlibrary.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AirPlay player: with "media" it sends the URL to the device's /play and hands control to
 * airNotificationService; with only "device" it shows the position from /scrub and seeks.
 */
public class airPlayerActivity extends Activity {
	private String aDevice;
	/**
	 * One id per activity, sent as X-Apple-Session-ID on every request this activity makes.
	 */
	private final String sessionId = UUID.randomUUID().toString();
	private TextView mStartText, mEndText;
	private SeekBar mSeekbar;
	private ImageView mPlayPause;
	private Timer mSeekbarTimer;
	/**
	 * True while the user drags the seek bar; the poll then skips its update so the thumb is not
	 * moved under the finger.
	 */
	private boolean mTracking;
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_activity1);
		aDevice = getIntent().getStringExtra("device");
		if (aDevice == null) {
			finish();
			return;
		}
		if (getIntent().hasExtra("media")) {
			MediaInfo media = Utils.toMediaInfo(getIntent().getBundleExtra("media"));
			// The remote controls below are not set up in this mode, and startPlayback finishes
			// the activity.
			startPlayback(media.getContentId());
			return;
		}
		((TextView) findViewById(R.id.textView1)).setText("AirPlay");
		((TextView) findViewById(R.id.textView3)).setText(aDevice);
		findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
		mStartText = (TextView) findViewById(R.id.startText);
		mEndText = (TextView) findViewById(R.id.endText);
		mSeekbar = (SeekBar) findViewById(R.id.seekBar1);
		mPlayPause = (ImageView) findViewById(R.id.imageView2);
		setPlayIcon(airNotificationService.play);
		mPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle as the browser's AirPlay bar: the service posts the rate.
				boolean playing = !airNotificationService.play;
				airNotificationService.play = playing;
				Intent t = new Intent(airNotificationService.ACTION_TOGGLE_PLAYBACK);
				t.putExtra("mode", playing ? "play" : "pause");
				sendBroadcast(t);
				setPlayIcon(playing);
			}
		});
		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mTracking = true;
			}

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
				mTracking = false;
				// The bar counts milliseconds and /scrub takes whole seconds, e.g. 83500 becomes
				// position=83.
				final int pos = seekBar.getProgress() / 1000;
				new Thread(new Runnable() {
					public void run() {
						http("POST", "/scrub?position=" + pos, null);
					}
				}).start();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mStartText.setText(Utils.formatMillis(progress));
			}
		});
		mSeekbarTimer = new Timer();
		// Runs on the timer's own thread, so the HTTP call may block here, while view updates go
		// through mHandler to the main thread; first run after 100 ms, then every second.
		mSeekbarTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				String data = http("GET", "/scrub", null);
				if (data == null || mTracking) {
					return;
				}
				// Seconds in the answer become milliseconds, e.g. duration: 212.5 gives 212500; a
				// missing key reads as 0.
				final int d = (int) (num(data, "duration") * 1000), p = (int) (num(data, "position") * 1000);
				mHandler.post(new Runnable() {
					public void run() {
						mSeekbar.setMax(d);
						mSeekbar.setProgress(p);
						mStartText.setText(Utils.formatMillis(p));
						mEndText.setText(Utils.formatMillis(d));
					}
				});
			}
		}, 100, 1000);
	}

	private void setPlayIcon(boolean playing) {
		mPlayPause.setImageResource(playing ? R.drawable.ic_av_pause_dark : R.drawable.ic_av_play_dark);
	}

	private static double num(String data, String key) {
		// Finds the key, a colon, optional spaces and then digits and dots, e.g. position: 12.75
		// gives 12.75; no match gives 0.
		Matcher m = Pattern.compile(key + ":\\s*([0-9.]+)").matcher(data);
		return m.find() ? Double.parseDouble(m.group(1)) : 0;
	}

	private void startPlayback(final String url) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// The body is text/parameters lines: the media URL and a start position of 0.
				http("POST", "/play", "Content-Location: " + url + "\nStart-Position: 0\n");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Intent intent = new Intent("com.zendenex.upnp");
				intent.putExtra("type", "air");
				intent.putExtra("device", aDevice);
				// airNotificationService reads "airdevice" when it is created, so it is started
				// once mediareceiver has stored the device.
				final Context app = getApplicationContext();
				sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent i) {
						app.startService(new Intent(app, airNotificationService.class)
								.setAction(airNotificationService.ACTION_VISIBILITY).putExtra("visible", true));
						airNotificationService.play = true;
						app.startService(new Intent(app, airNotificationService.class)
								.setAction(airNotificationService.ACTION_TOGGLE_PLAYBACK).putExtra("mode", "play"));
					}
				}, null, RESULT_OK, null, null);
				// finish runs right after sending, before the final receiver fires, which is why
				// that receiver starts the service through the application context.
				finish();
			}
		}.execute();
	}

	/** One request to the device; returns the answer body, or null on failure. */
	private String http(String method, String path, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(aDevice + path).openConnection();
			conn.setUseCaches(false);
			conn.setRequestMethod(method);
			conn.setRequestProperty("X-Apple-Session-ID", sessionId);
			conn.setRequestProperty("User-Agent",
					"iTunes/10.6 (Macintosh; Intel Mac OS X 10.7.3) AppleWebKit/535.18.5");
			if (method.equals("POST")) {
				// A POST without a body still goes out with a zero length through fixed-length
				// mode.
				byte[] b = body == null ? new byte[0] : body.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "text/parameters");
				conn.setFixedLengthStreamingMode(b.length);
				OutputStream os = conn.getOutputStream();
				os.write(b);
				os.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Stops the transcoder's processes, as upnpPlayerActivity.stopTranscoding does. */
	public static void stopTranscoding() {
		upnpPlayerActivity.stopTranscoding();
	}

	@Override
	protected void onDestroy() {
		// The timer exists only in remote mode, so it can be null; cancelling stops further polls.
		if (mSeekbarTimer != null) {
			mSeekbarTimer.cancel();
		}
		super.onDestroy();
	}
}
