// Stand-in for Cling's AndroidUpnpServiceImpl: a small replacement written from this app's callers. An Android
// service whose binder is the AndroidUpnpService; the registry and control point are shared by the whole process.
package org.teleal.cling.android;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends android.app.Service {
    /**
     * Static and never shut down here, while Cling builds these per service and shuts them down in
     * onDestroy.
     */
    public static final Registry REGISTRY = new Registry();
    public static final ControlPoint CONTROL_POINT = new ControlPoint(REGISTRY);

    protected AndroidUpnpServiceConfiguration configuration;
    protected final Binder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        configuration = createConfiguration((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE));
    }

    protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
        return new AndroidUpnpServiceConfiguration(wifiManager);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class Binder extends android.os.Binder implements AndroidUpnpService {
        public Registry getRegistry() {
            return REGISTRY;
        }

        public ControlPoint getControlPoint() {
            return CONTROL_POINT;
        }
    }
}
