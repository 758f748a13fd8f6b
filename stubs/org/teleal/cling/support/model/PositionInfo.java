// Stand-in for Cling's PositionInfo: a small replacement written from this app's callers.
package org.teleal.cling.support.model;

import org.teleal.cling.model.ModelUtil;

public class PositionInfo {
    private final String trackDuration, relTime;

    /** Both as H:MM:SS. */
    public PositionInfo(String trackDuration, String relTime) {
        this.trackDuration = trackDuration;
        this.relTime = relTime;
    }

    public long getTrackDurationSeconds() {
        return ModelUtil.fromTimeString(trackDuration);
    }

    public long getTrackElapsedSeconds() {
        return ModelUtil.fromTimeString(relTime);
    }

    public long getTrackRemainingSeconds() {
        return getTrackDurationSeconds() - getTrackElapsedSeconds();
    }
}
