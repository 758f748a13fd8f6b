// Stand-in for Cling's GetTransportInfo callback: a small replacement written from this app's callers.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;

/**
 * Unlike Cling's, its TransportInfo carries only the transport state, and CurrentTransportStatus
 * and CurrentSpeed are ignored.
 */
public abstract class GetTransportInfo extends ActionCallback {

    public GetTransportInfo(Service service) {
        super(new ActionInvocation(service.getAction("GetTransportInfo")));
        actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0));
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new TransportInfo(new TransportState((String) invocation.getOutput("CurrentTransportState"))));
    }

    public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);
}
