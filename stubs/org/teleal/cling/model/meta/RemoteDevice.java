// Stand-in for Cling's RemoteDevice: a small replacement written from this app's callers. Relative URIs are
// resolved against the device's descriptor URL.
package org.teleal.cling.model.meta;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.teleal.cling.model.types.DeviceType;

public class RemoteDevice extends Device {
    protected URL descriptorURL;

    public RemoteDevice(DeviceIdentity identity, URL descriptorURL, DeviceType type, DeviceDetails details, Icon[] icons, Service... services) {
        super(identity, type, details, icons, services);
        this.descriptorURL = descriptorURL;
    }

    public URL normalizeURI(URI uri) {
        try {
            return new URL(descriptorURL, uri.toString());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
