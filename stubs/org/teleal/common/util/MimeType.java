// Stand-in for Cling's (teleal-common) MimeType: a small replacement written from this app's callers.
package org.teleal.common.util;

public class MimeType {
    private final String type, subtype;

    public MimeType(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    public static MimeType valueOf(String s) {
        int i = s.indexOf('/');
        if (i < 1) throw new IllegalArgumentException("Not a MIME type: " + s);
        return new MimeType(s.substring(0, i), s.substring(i + 1));
    }

    @Override
    public String toString() {
        return type + "/" + subtype;
    }
}
