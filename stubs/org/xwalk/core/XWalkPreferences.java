// Stand-in for Crosswalk's XWalkPreferences: written from this app's callers (keeps the values set).
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    private static final Map<String, Boolean> values = new HashMap<String, Boolean>();

    /**
     * Values are only stored here; unlike Crosswalk, nothing applies them to a view.
     */
    public static void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }
}
