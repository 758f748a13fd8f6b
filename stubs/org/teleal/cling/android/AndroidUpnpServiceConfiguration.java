// Stand-in for Cling's AndroidUpnpServiceConfiguration: a small replacement written from this app's callers.
package org.teleal.cling.android;

import android.net.wifi.WifiManager;

public class AndroidUpnpServiceConfiguration {
    protected final WifiManager wifiManager;

    public AndroidUpnpServiceConfiguration(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }
}
