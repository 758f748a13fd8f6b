/*
 * Sends a UPnP AVTransport Seek action to the given service for the given target position and, if
 * the action fails, writes an error entry to the Android log.
 */
package com.zendenex.mediaserver;

import android.util.Log;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.avtransport.callback.Seek;

public class SeekCallback extends Seek{
	
	public SeekCallback(Service service, String position)
    {
        super(service, position);
    }

	@Override
	public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
		Log.e("Cast2TV-Seek","Seek Failed");
	}

}
