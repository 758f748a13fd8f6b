/*
 * Publishes this phone as a UPnP MediaServer device. start hands MyContentDirectoryService the app
 * context and the HTTP base address, starts the streaming server if it is not running, builds the
 * device once, and adds it to the UPnP registry. When the app has no UPnP connection yet, it first
 * binds BrowserUpnpService and adds the device once that service connects. getAddress works out
 * the host once and caches it together with the fixed port.
 */
package com.zendenex.mediaserver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.zendenex.BrowserUpnpService;
import com.zendenex.CastActivity;
import com.zendenex.R;
import com.zendenex.Transcoder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.model.types.UDN;

/**
* The DLNA media server: a UPnP MediaServer device whose ContentDirectory is MyContentDirectoryService,
* added to the app's UPnP registry, its media served over HTTP by the StreamingServer.
**/
public class MediaServer {

	public static final int PORT = 8541;
	private static String address;
	private static LocalDevice device;

	public static void start(Context context) {
		MyContentDirectoryService.setContext(context.getApplicationContext());
		MyContentDirectoryService.setBaseURL(getAddress());
		if (Transcoder.streamingServer == null) {
			Transcoder.startserver(context);
		}
		// The device is built only on the first call; later calls add the same device to the
		// registry again.
		if (device == null) {
			String name = context.getString(R.string.app_name);
			// A name-based UUID from the app name and phone model, so the device gets the same UDN
			// on every run on the same model.
			DeviceIdentity identity = new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes((name + "-MediaServer" + Build.MODEL).getBytes()).toString()));
			DeviceDetails details = new DeviceDetails(name + " Media Server (" + Build.MODEL + ")",
					new ManufacturerDetails(name), new ModelDetails(name, name + " Media Server", "1"));
			LocalService service = new LocalService(new UDAServiceType("ContentDirectory"), new MyContentDirectoryService());
			device = new LocalDevice(identity, new UDADeviceType("MediaServer", 1), details, service);
		}
		AndroidUpnpService upnp = CastActivity.upnpConnection.getUpnpService();
		if (upnp != null) {
			upnp.getRegistry().addDevice(device);
		} else {
			// not bound yet: bind the app's UPnP service and add the device once connected
			context.getApplicationContext().bindService(new Intent(context, BrowserUpnpService.class), new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder binder) {
					// The device is added only when the binder is an AndroidUpnpService; this
					// connection is not unbound in this class.
					if (binder instanceof AndroidUpnpService) ((AndroidUpnpService) binder).getRegistry().addDevice(device);
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			}, Context.BIND_AUTO_CREATE);
		}
	}

	/** This machine's address on the network and the streaming server's port, as "host:port". */
	public static String getAddress() {
		// Computed once, so the first answer is kept even if the network changes later.
		if (address == null) {
			// Loopback is the fallback when no interface yields an IPv4 address or the listing
			// fails.
			String host = InetAddress.getLoopbackAddress().getHostAddress();
			try {
				search:
				for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					if (!ni.isUp() || ni.isLoopback()) continue;
					for (InetAddress a : Collections.list(ni.getInetAddresses())) {
						if (a instanceof Inet4Address) {
							host = a.getHostAddress();
							break search;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			address = host + ":" + PORT;
		}
		return address;
	}
}
