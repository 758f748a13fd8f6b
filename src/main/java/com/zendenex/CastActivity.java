package com.zendenex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import org.teleal.cling.android.AndroidUpnpService;

/**
 * Holds the app-wide connection to BrowserUpnpService (bound once by CastApplication) and shows
 * the UPnP and AirPlay bars, which the services update through the static hooks below.
 */
public class CastActivity extends Activity {

	/**
	 * Static so every screen shares the one binding. getUpnpService is null until
	 * onServiceConnected and again after a disconnect.
	 */
	public static UpnpConnection upnpConnection = new UpnpConnection();
	/**
	 * These are the bars of the last CastActivity created; they stay null until onCreate runs.
	 */
	public static View uv, av;

	public static class UpnpConnection implements ServiceConnection {
		private AndroidUpnpService upnpService;

		public AndroidUpnpService getUpnpService() {
			return upnpService;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			upnpService = (AndroidUpnpService) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			upnpService = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bars);
		uv = findViewById(R.id.ucontainer);
		av = findViewById(R.id.acontainer);
	}

	/**
	 * Hooks named with a leading "u" drive the UPnP bar (uv); the others drive the AirPlay bar
	 * (av).
	 */
	public static void urap() {
		hide(uv);
	}

	public static void ursp(String pa) {
		icon(uv, R.id.uplayPauseView, pa);
	}

	public static void rap() {
		hide(av);
	}

	public static void rsp(String pa) {
		icon(av, R.id.aplayPauseView, pa);
	}

	// Both helpers swallow exceptions, such as a null bar when the screen was never created.
	static void hide(View bar) {
		try {
			bar.setVisibility(View.GONE);
		} catch (Exception ex) {}
	}

	/** Any state containing "play" shows the pause icon; the tag keeps the drawable id shown. */
	static void icon(View bar, int id, String pa) {
		try {
			ImageView pp = (ImageView) bar.findViewById(id);
			// e.g. "playing" shows the pause icon, while "paused" or "stopped" shows the play
			// icon.
			int d = pa.contains("play") ? R.drawable.ic_av_pause_light : R.drawable.ic_av_play_light;
			pp.setTag(d);
			pp.setImageResource(d);
		} catch (Exception ex) {}
	}
}
