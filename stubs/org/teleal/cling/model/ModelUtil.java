// Stand-in for Cling's ModelUtil: a small replacement written from this app's callers.
package org.teleal.cling.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelUtil {
    private static final Pattern TIME = Pattern.compile("(\\d+):(\\d{1,2}):(\\d{1,2})(\\.\\d+)?");

    /** Seconds as H:MM:SS. */
    public static String toTimeString(long seconds) {
        long s = Math.abs(seconds);
        return (seconds < 0 ? "-" : "") + String.format("%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /** H:MM:SS (fractions ignored) as seconds. */
    public static long fromTimeString(String s) {
        Matcher m = TIME.matcher(s == null ? "" : s.trim());
        if (!m.matches()) throw new IllegalArgumentException("Not a time string: " + s);
        return Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3));
    }
}
