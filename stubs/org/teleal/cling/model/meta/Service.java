// Stand-in for Cling's Service: a small replacement written from this app's callers. Its actions run in
// process on its Handler (the device's implementation) when a ControlPoint executes them.
package org.teleal.cling.model.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.types.ServiceType;

public class Service {

    /** What implements a service: its actions, how it runs one (setting outputs), its evented values. */
    public interface Handler {
        Action[] getActions();

        void invoke(ActionInvocation invocation) throws Exception;

        Map<String, Object> getCurrentValues();
    }

    private final ServiceType serviceType;
    private final Handler handler;
    private final Map<String, Action> actions = new LinkedHashMap<String, Action>();
    Device device;

    public Service(ServiceType serviceType, Handler handler) {
        this.serviceType = serviceType;
        this.handler = handler;
        for (Action a : handler.getActions()) {
            a.service = this;
            actions.put(a.getName(), a);
        }
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public Action getAction(String name) {
        return actions.get(name);
    }

    public Device getDevice() {
        return device;
    }

    public Handler getHandler() {
        return handler;
    }
}
