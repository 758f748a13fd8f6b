// Stand-in for Cling's DeviceType: a small replacement written from this app's callers.
package org.teleal.cling.model.types;

public class DeviceType {
    private final String namespace, type;
    private final int version;

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    /** The bare type, e.g. "MediaRenderer". */
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":device:" + type + ":" + version;
    }
}
