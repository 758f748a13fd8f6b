/*
 * Runs the Cling Android UPnP service with the library's default configuration for the given
 * WifiManager, through an anonymous subclass that overrides nothing.
 */
package com.zendenex;

import android.net.wifi.WifiManager;

import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

public class BrowserUpnpService extends AndroidUpnpServiceImpl {


	@Override
	protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
		return new AndroidUpnpServiceConfiguration(wifiManager) {
		};
	}

	
}
