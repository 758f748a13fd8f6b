// Stand-in for Cling's SortCriterion: a small replacement written from this app's callers ("+dc:title,-dc:date").
package org.teleal.cling.support.model;

import java.util.ArrayList;
import java.util.List;

public class SortCriterion {
    private final boolean ascending;
    private final String propertyName;

    public SortCriterion(boolean ascending, String propertyName) {
        this.ascending = ascending;
        this.propertyName = propertyName;
    }

    public static SortCriterion[] valueOf(String s) {
        List<SortCriterion> l = new ArrayList<SortCriterion>();
        if (s != null)
            for (String c : s.split(",")) {
                c = c.trim();
                if (c.length() > 1) l.add(new SortCriterion(!c.startsWith("-"), c.substring(1)));
            }
        return l.toArray(new SortCriterion[0]);
    }
}
