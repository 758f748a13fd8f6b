// Stand-in for Cling's Device: a small replacement written from this app's callers.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;

/**
 * Unlike Cling's Device, this stub has no embedded devices, so findService scans only its own
 * services and returns the first match or null.
 */
public abstract class Device {
    protected DeviceIdentity identity;
    protected DeviceType type;
    protected DeviceDetails details;
    protected Icon[] icons;
    protected Service[] services = new Service[0];

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details, Icon[] icons, Service... services) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.icons = icons == null ? new Icon[0] : icons;
        setServices(services);
    }

    protected void setServices(Service... services) {
        for (Service s : services) s.device = this;
        this.services = services;
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public boolean hasIcons() {
        return icons.length > 0;
    }

    public Icon[] getIcons() {
        return icons;
    }

    public Service findService(ServiceType serviceType) {
        for (Service s : services)
            if (s.getServiceType().equals(serviceType)) return s;
        return null;
    }
}
