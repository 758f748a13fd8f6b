// Stand-in DLNA renderer (not part of Cling), written for this app's tests and start command: a MediaRenderer
// device whose AVTransport service runs in process, keeps URI, metadata, transport state and position, and
// records every action it is sent. Add it with registry.addDevice(renderer).
package org.teleal.cling.standin;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.SystemClock;

import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.support.model.TransportState;

/**
 * Acts as an AVTransport renderer in process. invoke logs each call and requires InstanceID 0,
 * then changes uri, metaData, state and position under the object lock. The position that
 * GetPositionInfo and getCurrentValues report grows with SystemClock only while PLAYING.
 */
public class StandInRenderer extends RemoteDevice implements Service.Handler {

    /** Every action sent to the AVTransport service, in order (toString: "Name{Arg=value, ...}"). */
    public final List<ActionInvocation> received = Collections.synchronizedList(new ArrayList<ActionInvocation>());

    private String uri = "", metaData = "", state = TransportState.NO_MEDIA_PRESENT.getValue();
    private long position, durationSeconds = 600, playingSince;

    /** udn like "uuid:standin-renderer-1"; the descriptor URL is the base of the icon "/icon.png". */
    public StandInRenderer(String udn, String friendlyName, String modelName, URL descriptorURL) {
        super(new DeviceIdentity(UDN.valueOf(udn)), descriptorURL, new UDADeviceType("MediaRenderer", 1), null,
                new Icon[]{new Icon(URI.create("/icon.png"))});
        setNames(friendlyName, modelName);
        setServices(new Service(new UDAServiceType("AVTransport"), this));
    }

    public StandInRenderer(String udn, String friendlyName, String modelName) throws MalformedURLException {
        this(udn, friendlyName, modelName, new URL("http://127.0.0.1:49152/description.xml"));
    }

    public void setNames(String friendlyName, String modelName) {
        details = new DeviceDetails(friendlyName, new ManufacturerDetails("Stand-in"), new ModelDetails(modelName, "DLNA renderer", "1"));
    }

    /** The length the renderer reports for any track (default 600 s). */
    public synchronized void setDurationSeconds(long seconds) {
        durationSeconds = seconds;
    }

    public synchronized String getURI() {
        return uri;
    }

    public synchronized String getMetaData() {
        return metaData;
    }

    public synchronized String getState() {
        return state;
    }

    /** Advances while PLAYING (android.os.SystemClock, so Robolectric's clock), up to the duration. */
    public synchronized long getPositionSeconds() {
        // The position is capped at durationSeconds, but the state stays PLAYING at that point,
        // and nothing here ends the track or moves to STOPPED.
        if (state.equals("PLAYING"))
            return Math.min(durationSeconds, position + (SystemClock.elapsedRealtime() - playingSince) / 1000);
        return position;
    }

    public Action[] getActions() {
        return new Action[]{
                new Action("SetAVTransportURI", "InstanceID", "CurrentURI", "CurrentURIMetaData"),
                new Action("Play", "InstanceID", "Speed"),
                new Action("Pause", "InstanceID"),
                new Action("Stop", "InstanceID"),
                new Action("Seek", "InstanceID", "Unit", "Target"),
                new Action("GetTransportInfo", "InstanceID"),
                new Action("GetPositionInfo", "InstanceID")};
    }

    public synchronized void invoke(ActionInvocation inv) throws Exception {
        received.add(inv);
        if (!"0".equals(inv.getInput("InstanceID"))) throw new Exception("718 Invalid InstanceID");
        String name = inv.getAction().getName();
        boolean noMedia = state.equals("NO_MEDIA_PRESENT");
        if (name.equals("SetAVTransportURI")) {
            if (inv.getInput("CurrentURI") == null) throw new Exception("402 Invalid Args");
            uri = inv.getInput("CurrentURI");
            metaData = inv.getInput("CurrentURIMetaData") == null ? "" : inv.getInput("CurrentURIMetaData");
            setState("STOPPED", 0);
        } else if (name.equals("GetTransportInfo")) {
            inv.setOutput("CurrentTransportState", state);
            inv.setOutput("CurrentTransportStatus", "OK");
            inv.setOutput("CurrentSpeed", "1");
        } else if (name.equals("GetPositionInfo")) {
            inv.setOutput("Track", noMedia ? 0L : 1L);
            inv.setOutput("TrackDuration", ModelUtil.toTimeString(noMedia ? 0 : durationSeconds));
            inv.setOutput("TrackMetaData", metaData);
            inv.setOutput("TrackURI", uri);
            inv.setOutput("RelTime", ModelUtil.toTimeString(getPositionSeconds()));
            inv.setOutput("AbsTime", ModelUtil.toTimeString(getPositionSeconds()));
        } else if (noMedia) {
            if (!name.equals("Stop")) throw new Exception("701 Transition not available");
        } else if (name.equals("Play")) {
            // Speed is never read, so playback always advances one second per elapsed second.
            setState("PLAYING", getPositionSeconds());
        } else if (name.equals("Pause")) {
            if (!state.equals("PLAYING")) throw new Exception("701 Transition not available");
            setState("PAUSED_PLAYBACK", getPositionSeconds());
        } else if (name.equals("Stop")) {
            setState("STOPPED", 0);
        } else if (name.equals("Seek")) {
            if (!"REL_TIME".equals(inv.getInput("Unit")) && !"ABS_TIME".equals(inv.getInput("Unit")))
                throw new Exception("710 Seek mode not supported");
            long target = ModelUtil.fromTimeString(inv.getInput("Target"));
            if (target > durationSeconds) throw new Exception("711 Illegal seek target");
            setState(state, target);
        }
    }

    private void setState(String newState, long newPosition) {
        state = newState;
        position = newPosition;
        playingSince = SystemClock.elapsedRealtime();
    }

    public synchronized Map<String, Object> getCurrentValues() {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("TransportState", state);
        m.put("AVTransportURI", uri);
        m.put("AVTransportURIMetaData", metaData);
        m.put("RelativeTimePosition", ModelUtil.toTimeString(getPositionSeconds()));
        m.put("CurrentTrackDuration", ModelUtil.toTimeString(durationSeconds));
        return m;
    }
}
