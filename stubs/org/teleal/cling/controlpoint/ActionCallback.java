// Stand-in for Cling's ActionCallback: a small replacement written from this app's callers.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

public abstract class ActionCallback {
    protected final ActionInvocation actionInvocation;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public abstract void success(ActionInvocation invocation);

    /** operation is null when no response came (device not reachable). */
    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
