package com.zendenex;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/**as per upnp doc**/
class SetAVTransportURI extends ActionInvocation {

    /**
     * Builds a SetAVTransportURI invocation for the given service. Any exception while setting
     * inputs is printed and swallowed, so the object may be left with inputs unset.
     */
    public SetAVTransportURI(Service service, String instanceID, String uri) {
        super(service.getAction("SetAVTransportURI"));
        try {
        	setInput("InstanceID", new UnsignedIntegerFourBytes(instanceID));
	        setInput("CurrentURI", uri);
	        setInput("CurrentURIMetaData", metaData(instanceID, uri));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inlines instanceID and uri into the metadata string as they are, without escaping.
     */
    private String metaData(String instanceID, String uri) {
        return "<AVTransportURIMetaData val=\"" +
               "<InstanceID val=\"" + instanceID + "\">" +
               "     <AVTransportURI val=\""+ uri +"\"/>" +
               "   </InstanceID>\"/>";
    }
}
