// Stand-in for Cling's UDAServiceType: a small replacement written from this app's callers.
package org.teleal.cling.model.types;

public class UDAServiceType extends ServiceType {
    public UDAServiceType(String type) {
        super("schemas-upnp-org", type, 1);
    }
}
