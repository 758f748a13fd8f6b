// Stand-in for Cling's UDN: a small replacement written from this app's callers.
package org.teleal.cling.model.types;

public class UDN {
    private final String identifierString;

    public UDN(String identifierString) {
        this.identifierString = identifierString;
    }

    /** Accepts "uuid:..." or the bare identifier. */
    public static UDN valueOf(String s) {
        return new UDN(s.startsWith("uuid:") ? s.substring(5) : s);
    }

    @Override
    public String toString() {
        return "uuid:" + identifierString;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDN && ((UDN) o).identifierString.equals(identifierString);
    }

    @Override
    public int hashCode() {
        return identifierString.hashCode();
    }
}
