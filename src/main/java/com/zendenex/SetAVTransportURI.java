package com.zendenex;

import android.text.TextUtils;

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
     * Escapes instanceID and uri for their attributes, and the InstanceID element for the outer
     * val attribute, so the metadata is well-formed XML.
     */
    private String metaData(String instanceID, String uri) {
        return "<AVTransportURIMetaData val=\"" + TextUtils.htmlEncode(
               "<InstanceID val=\"" + TextUtils.htmlEncode(instanceID) + "\">" +
               "     <AVTransportURI val=\""+ TextUtils.htmlEncode(uri) +"\"/>" +
               "   </InstanceID>") + "\"/>";
    }
}
