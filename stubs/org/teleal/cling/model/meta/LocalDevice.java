// Stand-in for Cling's LocalDevice: a small replacement written from this app's callers (a device of this
// process, e.g. the media server; add it with registry.addDevice).
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;

public class LocalDevice extends Device {
    /**
     * Unlike Cling's constructor, declares no ValidationException.
     */
    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, LocalService... services) {
        super(identity, type, details, null, services);
    }
}
