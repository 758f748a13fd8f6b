// Stand-in for Cling's AbstractContentDirectoryService: a small replacement written from this app's callers.
// As the implementation of a LocalService it answers the Browse and Search actions through browse/search.
package org.teleal.cling.support.contentdirectory;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.SortCriterion;

/**
 * Runs Browse or Search in process by reading the string inputs, calling browse or search, and
 * copying the BrowseResult into the Result, NumberReturned and TotalMatches outputs.
 */
public abstract class AbstractContentDirectoryService implements Service.Handler {

    public abstract BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter,
                                        long firstResult, long maxResults, SortCriterion[] orderby)
            throws ContentDirectoryException;

    /** Without a search of its own a content directory finds nothing. */
    public BrowseResult search(String containerId, String searchCriteria, String filter,
                               long firstResult, long maxResults, SortCriterion[] orderBy)
            throws ContentDirectoryException {
        return new BrowseResult(new DIDLParser().generate(new DIDLContent()), 0, 0);
    }

    public Action[] getActions() {
        return new Action[]{
                new Action("Browse", "ObjectID", "BrowseFlag", "Filter", "StartingIndex", "RequestedCount", "SortCriteria"),
                new Action("Search", "ContainerID", "SearchCriteria", "Filter", "StartingIndex", "RequestedCount", "SortCriteria")};
    }

    public void invoke(ActionInvocation inv) throws Exception {
        long first = number(inv.getInput("StartingIndex")), max = number(inv.getInput("RequestedCount"));
        SortCriterion[] sort = SortCriterion.valueOf(inv.getInput("SortCriteria"));
        BrowseResult r;
        if (inv.getAction().getName().equals("Browse")) {
            BrowseFlag flag = BrowseFlag.valueOrNullOf(inv.getInput("BrowseFlag"));
            // An unknown flag gives a plain IllegalArgumentException here, not a
            // ContentDirectoryException.
            if (flag == null) throw new IllegalArgumentException("Invalid BrowseFlag: " + inv.getInput("BrowseFlag"));
            r = browse(inv.getInput("ObjectID"), flag, inv.getInput("Filter"), first, max, sort);
        } else {
            r = search(inv.getInput("ContainerID"), inv.getInput("SearchCriteria"), inv.getInput("Filter"), first, max, sort);
        }
        inv.setOutput("Result", r.getResult());
        inv.setOutput("NumberReturned", r.getCount());
        inv.setOutput("TotalMatches", r.getTotalMatches());
        // UpdateID and the evented SystemUpdateID are fixed at 0, because this stub keeps no
        // update counter, unlike Cling's service, which tracks one.
        inv.setOutput("UpdateID", 0L);
    }

    private static long number(String s) {
        return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
    }

    public Map<String, Object> getCurrentValues() {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("SystemUpdateID", 0L);
        return m;
    }
}
