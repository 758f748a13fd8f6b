// Stand-in for Cling's WriteStatus: a small replacement written from this app's callers.
package org.teleal.cling.support.model;

public enum WriteStatus {
    WRITABLE, NOT_WRITABLE, UNKNOWN
}
