// Stand-in for Cast Companion Library's MiniController: written from this app's callers. A layout view that stays
// hidden, since the stand-in cast manager never connects to a device.
package com.google.sample.castcompanionlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MiniController extends RelativeLayout {
    public interface OnMiniControllerChangedListener {
    }

    private OnMiniControllerChangedListener listener;

    public MiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setOnMiniControllerChangedListener(OnMiniControllerChangedListener listener) {
        this.listener = listener;
    }

    public void removeOnMiniControllerChangedListener(OnMiniControllerChangedListener listener) {
        if (this.listener == listener) this.listener = null;
    }
}
