// Stand-in for Cling's CancelReason: a small replacement written from this app's callers.
package org.teleal.cling.model.gena;

public enum CancelReason {
    EXPIRED, DEVICE_WAS_REMOVED
}
