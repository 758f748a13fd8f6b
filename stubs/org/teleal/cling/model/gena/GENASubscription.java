// Stand-in for Cling's GENASubscription: a small replacement written from this app's callers (an in-process
// subscription holding the service's values when it was established).
package org.teleal.cling.model.gena;

import java.util.Map;

public class GENASubscription {
    private final String subscriptionId;
    private final Map<String, Object> currentValues;

    public GENASubscription(String subscriptionId, Map<String, Object> currentValues) {
        this.subscriptionId = subscriptionId;
        this.currentValues = currentValues;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * Plain values here, not Cling's StateVariableValue objects.
     */
    public Map<String, Object> getCurrentValues() {
        return currentValues;
    }
}
