// Stand-in for Cling's UnsignedIntegerFourBytes: a small replacement written from this app's callers.
package org.teleal.cling.model.types;

public class UnsignedIntegerFourBytes {
    private final long value;

    public UnsignedIntegerFourBytes(long value) {
        if (value < 0 || value > 0xFFFFFFFFL) throw new NumberFormatException("Out of range: " + value);
        this.value = value;
    }

    public UnsignedIntegerFourBytes(String s) {
        this(Long.parseLong(s.trim()));
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
