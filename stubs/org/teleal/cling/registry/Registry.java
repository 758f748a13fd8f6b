// Stand-in for Cling's Registry: a small replacement written from this app's callers (the devices this process
// knows, local and stand-in remote ones).
package org.teleal.cling.registry;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.types.UDN;

public class Registry {
    private final CopyOnWriteArrayList<Device> devices = new CopyOnWriteArrayList<Device>();

    /** All devices are root devices here, so rootOnly changes nothing. */
    public Device getDevice(UDN udn, boolean rootOnly) {
        for (Device d : devices)
            if (d.getIdentity().getUdn().equals(udn)) return d;
        return null;
    }

    public Collection<Device> getDevices() {
        return Collections.unmodifiableList(devices);
    }

    /** Adds the device, replacing one with the same UDN. */
    public void addDevice(Device device) {
        removeDevice(device.getIdentity().getUdn());
        devices.add(device);
    }

    public boolean removeDevice(UDN udn) {
        Device d = getDevice(udn, true);
        return d != null && devices.remove(d);
    }
}
