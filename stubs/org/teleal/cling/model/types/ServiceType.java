// Stand-in for Cling's ServiceType: a small replacement written from this app's callers.
package org.teleal.cling.model.types;

/**
 * Unlike Cling's ServiceType, this stub has no valueOf and cannot parse a URN string.
 */
public class ServiceType {
    private final String namespace, type;
    private final int version;

    public ServiceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":service:" + type + ":" + version;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceType && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
