/*
 * Wraps an integer format id, given directly or parsed from the text before the first slash, and
 * compares formats by that id alone.
 */
package com.zendenex;

public class Format {

    protected int mId;

    public Format(String pFormatString) {
        // For example, "18/640x360" gives 18, and a non-numeric leading part throws
        // NumberFormatException.
        mId = Integer.parseInt(pFormatString.split("/")[0]);
    }

    public Format(int pId) {
        mId = pId;
    }

    public int getId() {
        return mId;
    }

    @Override
    public boolean equals(Object pObject) {
        return (pObject instanceof Format) && ((Format) pObject).mId == mId;
    }
}
