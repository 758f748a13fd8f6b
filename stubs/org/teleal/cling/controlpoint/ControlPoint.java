// Stand-in for Cling's ControlPoint: a small replacement written from this app's callers. Instead of the network
// it runs each action on its service's device in this process (callbacks are called before execute returns).
package org.teleal.cling.controlpoint;

import java.util.UUID;

import android.util.Log;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.registry.Registry;

public class ControlPoint {
    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    private boolean reachable(Service service) {
        return service != null && registry.getDevices().contains(service.getDevice());
    }

    /**
     * Runs synchronously and returns nothing, while Cling's execute returns a Future.
     */
    public void execute(ActionCallback callback) {
        ActionInvocation invocation = callback.getActionInvocation();
        Service service = invocation.getAction().getService();
        try {
            if (!reachable(service)) {
                callback.failure(invocation, null, "Error: device not reachable");
                return;
            }
            try {
                service.getHandler().invoke(invocation);
            } catch (Exception e) {
                callback.failure(invocation, new UpnpResponse(500, "Internal Server Error"), "Error: " + e.getMessage());
                return;
            }
            callback.success(invocation);
        } catch (RuntimeException e) {
            // As on a control point thread: a failing callback does not reach the caller.
            Log.w("ControlPoint", "callback of " + invocation + " failed", e);
        }
    }

    public void execute(SubscriptionCallback callback) {
        Service service = callback.getService();
        if (!reachable(service)) {
            callback.failed(null, null, null, "Error: device not reachable");
            return;
        }
        GENASubscription subscription = new GENASubscription("uuid:" + UUID.randomUUID(), service.getHandler().getCurrentValues());
        // Both run at once and ended is never called, while Cling delivers events as the device
        // sends them.
        callback.established(subscription);
        callback.eventReceived(subscription);
    }
}
