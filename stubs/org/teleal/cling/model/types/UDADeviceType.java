// Stand-in for Cling's UDADeviceType: a small replacement written from this app's callers.
package org.teleal.cling.model.types;

public class UDADeviceType extends DeviceType {
    public UDADeviceType(String type, int version) {
        super("schemas-upnp-org", type, version);
    }
}
