/*
 * Prepares an invocation of the service's Stop action, always aimed at transport instance 0.
 */
package com.zendenex;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

class Stop extends ActionInvocation {

    public Stop(Service service) {
        super(service.getAction("Stop"));
        try {
	        // If setting the input throws, the error is only printed and the object is still
	        // constructed.
	        setInput("InstanceID", new UnsignedIntegerFourBytes(0L));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
