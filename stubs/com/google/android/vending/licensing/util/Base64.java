// Stand-in for LVL's util.Base64 (web-safe decoding): written from this app's callers; hands on to android.util.Base64.
package com.google.android.vending.licensing.util;

public class Base64 {
    public static byte[] decodeWebSafe(String s) {
        // Bad input throws IllegalArgumentException here, not LVL's checked
        // Base64DecoderException.
        return android.util.Base64.decode(s, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }
}
