// Stand-in for Cling's ContentDirectoryException: a small replacement written from this app's callers.
package org.teleal.cling.support.contentdirectory;

public class ContentDirectoryException extends Exception {
    public ContentDirectoryException(ContentDirectoryErrorCode code, String description) {
        super(code.getCode() + " " + code.getDescription() + ": " + description);
    }
}
