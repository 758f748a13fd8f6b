// Stand-in for Cling's TransportState: a small replacement written from this app's callers. A class, not an enum:
// the app calls setValue on the state it receives, which must not change the shared constants.
package org.teleal.cling.support.model;

public class TransportState {
    public static final TransportState STOPPED = new TransportState("STOPPED");
    public static final TransportState PLAYING = new TransportState("PLAYING");
    public static final TransportState PAUSED_PLAYBACK = new TransportState("PAUSED_PLAYBACK");
    public static final TransportState NO_MEDIA_PRESENT = new TransportState("NO_MEDIA_PRESENT");

    private String value;

    /** The value is interned, as the app compares these strings with ==. */
    public TransportState(String value) {
        this.value = value.intern();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
