package com.zendenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.cast.MediaInfo;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.zendenex.mediaserver.MediaServer;

import java.net.URI;
import java.util.ArrayList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.UDAServiceType;

/**
 * Cast chooser: lists this device, the DLNA renderers of the UPnP registry and the AirPlay devices
 * found by mDNS, and hands the "media" bundle to the player of the tapped row.
 */
public class BrowserActivity extends Activity implements AdapterView.OnItemClickListener {
	private static final String AIRPLAY = "_airplay._tcp.local.";
	public static Context ctx;
	private ContentArrayAdapter adapter;
	// Device id of each row, in the adapter's order: null for this device, the UDN string for a
	// renderer, http://host:port for an AirPlay device.
	private final ArrayList<String> ids = new ArrayList<String>();
	/**
	 * Written by the discovery thread and read on the main thread in onDestroy, hence volatile;
	 * stays null while JmDNS.create has not finished or if it failed.
	 */
	private volatile JmDNS jmdns;
	private WifiManager.MulticastLock lock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ListView list = new ListView(this);
		adapter = new ContentArrayAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
		add("This device", "", "Local", null);
		try {
			for (Device d : CastActivity.upnpConnection.getUpnpService().getRegistry().getDevices()) {
				// Only devices with an AVTransport service can be sent media, so the others get no
				// row.
				if (d.findService(new UDAServiceType("AVTransport")) == null)
					continue;
				String icon = "";
				if (d.hasIcons()) {
					URI u = d.getIcons()[0].getUri();
					// A remote device's icon URI is resolved through the device before use; a
					// local device's URI is used as given.
					icon = d instanceof RemoteDevice ? ((RemoteDevice) d).normalizeURI(u).toString() : u.toString();
				}
				add(d.getDetails().getFriendlyName(), icon, "DLNA", d.getIdentity().getUdn().toString());
			}
		} catch (Exception e) {
			// No UPnP service yet: the renderers are left out.
		}
		// Android filters out multicast packets unless a multicast lock is held, so mDNS discovery
		// would find nothing without it.
		lock = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).createMulticastLock("airplay");
		lock.acquire();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					jmdns = JmDNS.create();
					jmdns.addServiceListener(AIRPLAY, new ServiceListener() {
						@Override
						public void serviceAdded(ServiceEvent e) {
							// An added event has no address yet; requesting the info leads to
							// serviceResolved once host and port are known.
							e.getDNS().requestServiceInfo(e.getType(), e.getName());
						}

						@Override
						public void serviceRemoved(ServiceEvent e) {
						}

						@Override
						public void serviceResolved(ServiceEvent e) {
							final ServiceInfo info = e.getInfo();
							// Prefers the first IPv4 address; otherwise the first IPv6 address is
							// wrapped in brackets so it can sit in a URL before the port.
							String host = info.getInet4Addresses().length > 0
									? info.getInet4Addresses()[0].getHostAddress()
									: "[" + info.getInet6Addresses()[0].getHostAddress() + "]";
							final String id = "http://" + host + ":" + info.getPort();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A device can resolve more than once; ids is only written on
									// the UI thread, so this check and add cannot interleave with
									// another add.
									if (!ids.contains(id))
										add(info.getName(), "", "AirPlay", id);
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Keeps ids and the adapter in step: one id and one row per call, at the same index.
	 */
	private void add(String name, String icon, String kind, String id) {
		ids.add(id);
		adapter.add(name + "::" + icon + "::" + kind);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		Bundle media = getIntent().getBundleExtra("media");
		String id = ids.get(position);
		Intent intent;
		// The null id belongs only to the first row, this device, which gets no device extra.
		if (id == null) {
			intent = new Intent(this, VideoplayerActivity.class);
		} else if (id.startsWith("http://")) {
			intent = new Intent(this, airPlayerActivity.class);
		} else {
			boolean timer = getIntent().getBooleanExtra("timer", false);
			intent = new Intent(this, upnpPlayerActivity.class);
			intent.putExtra("timer", timer);
			media = live(media, timer);
		}
		intent.putExtra("media", media);
		if (id != null)
			intent.putExtra("device", id);
		startActivity(intent);
		finish();
	}

	/**
	 * A live stream for a DLNA renderer is transcoded by Transcoder and the renderer gets the
	 * streaming server's address instead: /tlive.mpg for application types, /alive.mp3 for audio.
	 */
	private Bundle live(Bundle media, boolean timer) {
		MediaInfo m = Utils.toMediaInfo(media);
		String type = m.getContentType();
		if (!timer || !(type.startsWith("application/") || type.contains("audio")))
			return media;
		boolean video = type.startsWith("application/");
		if (Transcoder.streamingServer == null)
			Transcoder.startserver(getApplicationContext());
		Transcoder.transcode(m.getContentId(), getApplicationContext(), video ? "mpg" : "mp3");
		String url = "http://" + MediaServer.getAddress() + (video ? "/tlive.mpg" : "/alive.mp3");
		return Utils.fromMediaInfo(new MediaInfo.Builder(url).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setContentType(type).setMetadata(m.getMetadata()).build());
	}

	@Override
	protected void onDestroy() {
		final JmDNS j = jmdns;
		if (j != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						j.close();
					} catch (Exception e) {
					}
				}
			}).start();
		}
		lock.release();
		super.onDestroy();
	}
}
