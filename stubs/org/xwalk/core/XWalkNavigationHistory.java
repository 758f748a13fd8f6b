// Stand-in for Crosswalk's XWalkNavigationHistory: written from this app's callers (the view's back/forward list).
package org.xwalk.core;

public class XWalkNavigationHistory {
    public enum Direction { BACKWARD, FORWARD }

    private final XWalkView view;

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    public boolean canGoBack() {
        return view.index > 0;
    }

    public boolean canGoForward() {
        return view.index < view.entries.size() - 1;
    }

    public void navigate(Direction direction, int steps) {
        int i = view.index + (direction == Direction.BACKWARD ? -steps : steps);
        if (i >= 0 && i < view.entries.size()) view.go(i);
    }
}
