/*
 * Logs a Cling GENA subscription to standard output: the subscription id once it is established,
 * and the id with the current state values on each received event. The ended, failed and
 * missed-event callbacks are accepted and do nothing.
 */
package com.zendenex;

import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

class LoggingSubscriptionCallback extends SubscriptionCallback {

    /**
     * Passes the service and the requested subscription duration, in seconds, unchanged to
     * SubscriptionCallback.
     */
    protected LoggingSubscriptionCallback(Service service, int requestedDurationSeconds) {
        super(service, requestedDurationSeconds);
    }

    @Override
    protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse response) {
    }

    @Override
    protected void established(GENASubscription subscription) {
        System.out.println("Established: " + subscription.getSubscriptionId());
    }

    @Override
    protected void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg) {

    }

    @Override
    protected void eventReceived(GENASubscription subscription) {
        System.out.println("Eventreceived: " + subscription.getSubscriptionId() + ", values: " + subscription.getCurrentValues());

    }

    @Override
    protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents) {

    }
}
