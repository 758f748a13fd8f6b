// Stand-in for Cling's BrowseResult: a small replacement written from this app's callers.
package org.teleal.cling.support.model;

public class BrowseResult {
    private final String result;
    private final long count, totalMatches;

    public BrowseResult(String result, long count, long totalMatches) {
        this.result = result;
        this.count = count;
        this.totalMatches = totalMatches;
    }

    public String getResult() {
        return result;
    }

    public long getCount() {
        return count;
    }

    public long getTotalMatches() {
        return totalMatches;
    }
}
