// Stand-in for Cling's SubscriptionCallback: a small replacement written from this app's callers.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

/**
 * Unlike Cling's SubscriptionCallback, this stub is not Runnable and never subscribes, so its
 * callbacks fire only when other code calls them.
 */
public abstract class SubscriptionCallback {
    protected final Service service;
    protected final int requestedDurationSeconds;

    protected SubscriptionCallback(Service service, int requestedDurationSeconds) {
        this.service = service;
        this.requestedDurationSeconds = requestedDurationSeconds;
    }

    public Service getService() {
        return service;
    }

    protected abstract void established(GENASubscription subscription);

    protected abstract void ended(GENASubscription subscription, CancelReason reason, UpnpResponse response);

    protected abstract void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg);

    protected abstract void eventReceived(GENASubscription subscription);

    protected abstract void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);
}
