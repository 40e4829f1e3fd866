/*
 * Drives the AVTransport service of a device described by UrlDescriptor. The constructor obtains
 * the service and rewrites its relative URLs against the device's base URL, or fails with
 * ServiceUnavailableException. Each action method follows one pattern: pass the action name to
 * service.k, and throw ActionNotFoundException on null. Then set the inputs and call k() on the
 * action, logging and throwing ActionPostException when it returns false. Successful calls return
 * true or the action's outputs.
 */
package com.zalvafen.upnp.control;

import com.zalvafen.upnp.description.UrlDescriptor;
import com.zalvafen.upnp.didl.DidlObject;
import com.zalvafen.upnp.exception.ActionNotFoundException;
import com.zalvafen.upnp.exception.ActionPostException;
import com.zalvafen.upnp.exception.ServiceUnavailableException;
import com.zalvafen.upnp.exception.UpnpLog;
import com.zalvafen.upnp.info.PositionInfo;

import org.a.d.a_2;
import org.a.d.g;
import org.a.d.n;

public class AvTransportService {

    private String tag = AvTransportService.class.getSimpleName();
    /**
     * Set once in initService from the device; every action method reads it.
     */
    private n service;
    private UrlDescriptor device;

    public AvTransportService(UrlDescriptor device) throws ServiceUnavailableException {

        this.device = device;
        initService();
    }

    public n getService() {
        return service;
    }

    private Boolean initService() throws ServiceUnavailableException {

        try {
            service = device.t("urn:schemas-upnp-org:service:AVTransport:1");
            String baseUrl = device.getBaseUrl();
            String controlUrl = service.k();
            String subUrl = service.l();
            String scpdUrl = service.j();
            if (!controlUrl.startsWith("http://")) {
                if (controlUrl.charAt(0) != '/') {
                    controlUrl = baseUrl + "/" + controlUrl;
                } else {
                    controlUrl = baseUrl + controlUrl;
                }
            }

            if (!subUrl.startsWith("http://")) {
                if (subUrl.charAt(0) != '/') {
                    subUrl = baseUrl + "/" + subUrl;
                } else {
                    subUrl = baseUrl + subUrl;
                }
            }

            if (!scpdUrl.startsWith("http://")) {
                if (scpdUrl.charAt(0) != '/') {
                    scpdUrl = baseUrl + "/" + scpdUrl;
                } else {
                    scpdUrl = baseUrl + scpdUrl;
                }
            }
            service.e(controlUrl);
            service.g(subUrl);
            service.c(scpdUrl);
        } catch (Exception e) {
            UpnpLog.error(tag, "AVTransport setService-->" + e.getMessage());
            throw new ServiceUnavailableException("AVTranport", e.getMessage());
        }
        return true;
    }

    public Boolean setAvTransportUri(DidlObject avTransport) throws ActionNotFoundException, ActionPostException {

        a_2 setAvTransportUri = service.k("SetAVTransportURI");
        if (setAvTransportUri == null) {
            // throwNoSuchAction always throws, so the argument calls below never run on a null
            // action.
            throwNoSuchAction("SetAVTransportURI");
        }

        // The closing </DIDL-Lite> tag is appended, so the getMetadata() text is expected to open
        // the element without closing it.
        String currentUrMetaData = avTransport.getMetadata().toString() + "</DIDL-Lite>";
        String playUrl = null;
        // The primary resource's URI wins over the secondary one; with neither, CurrentURI is sent
        // as null.
        if (avTransport.hasPrimaryResource()) {
            playUrl = avTransport.getPrimaryResource().getUri();
        } else if (avTransport.hasSecondaryResource()) {
            playUrl = avTransport.getSecondaryResource().getUri();
        }
        UpnpLog.error("AVTransport", "playurl : " + playUrl);
        setAvTransportUri.a("InstanceID", avTransport.getInstanceId());
        setAvTransportUri.a("CurrentURI", playUrl);
        setAvTransportUri.a("CurrentURIMetaData", currentUrMetaData);

        if (!setAvTransportUri.k()) {
            UpnpLog.error(tag, "AVTransport setAVTransportURI-->" + setAvTransportUri.m().b());
            throwActionFailed("SetAVTransportURI");
        }
        return true;
    }

    public boolean playDefault() throws ActionNotFoundException, ActionPostException {

        // Instance 0 is the default AVTransport instance in UPnP.
        return play("0");
    }

    public boolean play(String instanceId) throws ActionNotFoundException, ActionPostException {

        a_2 play = service.k("Play");
        if (play == null) {
            throwNoSuchAction("Play");
        }

        play.a("InstanceID", instanceId);
        // Speed 1 requests the normal playback rate.
        play.a("Speed", "1");
        if (!play.k()) {
            UpnpLog.error(tag, "play-->" + play.m().b());
            throwActionFailed("Play");
        }
        return true;
    }

    public boolean stop(String instanceId) throws ActionNotFoundException, ActionPostException {

        a_2 stop = service.k("Stop");
        if (stop == null) {
            throwNoSuchAction("Stop");
        }

        stop.a("InstanceID", instanceId);
        if (!stop.k()) {
            UpnpLog.error(tag, "stop-->" + stop.m().b());
            throwActionFailed("Stop");
        }
        return true;
    }

    public boolean pause(String instanceId) throws ActionNotFoundException, ActionPostException {

        a_2 pause = service.k("Pause");
        if (pause == null) {
            throwNoSuchAction("Pause");
        }
        pause.a("InstanceID", instanceId);
        if (!pause.k()) {
            UpnpLog.error(tag, "pause-->" + pause.m().b());
            throwActionFailed("Pause");
        }
        return true;
    }

    /**
     * position is a non-negative count of seconds, sent as an HH:MM:SS relative time. For 3725,
     * hour is 1, minute is (3725 - 3600) / 60 = 2 and second is 3725 % 60 = 5, so Target is
     * 01:02:05. Hours above 99 print with three or more digits.
     */
    public boolean seek(int position, String instanceId) throws ActionNotFoundException, ActionPostException {

        a_2 seek = service.k("Seek");
        if (seek == null) {
            throwNoSuchAction("Seek");
        }
        seek.a("InstanceID", instanceId);
        seek.a("Unit", "REL_TIME");
        int hour = position / 3600;
        int minute = (position - hour * 3600) / 60;
        int second = position % 60;

        // Locale.US keeps the digits ASCII whatever the device locale is.
        seek.a("Target", String.format(java.util.Locale.US, "%02d:%02d:%02d", hour, minute, second));
        if (!seek.k()) {
            UpnpLog.error(tag, "seek-->" + seek.m().b());
            throwActionFailed("Seek");
        }
        return true;
    }

    public PositionInfo getPositionInfo(String instanceId) throws ActionNotFoundException, ActionPostException {


        a_2 getVideo = service.k("GetPositionInfo");
        if (getVideo == null) {
            throwNoSuchAction("GetPositionInfo");
        }
        getVideo.a("InstanceID", instanceId);
        if (!getVideo.k()) {
            UpnpLog.error(tag, "getCurrentVideoBean-->" + getVideo.m().b());
            throwActionFailed("GetPositionInfo");
        }
        // Copies the outputs into a new PositionInfo; position is left unset.
        PositionInfo video = new PositionInfo();
        video.setDuration(getVideo.c("TrackDuration"));
        video.setUri(getVideo.c(""));
        video.setMetadata(getVideo.c("TrackMetaData"));
        video.setCurrentUri(getVideo.c(""));
        return video;
    }

    /**
     * Same request as getPositionInfo, but returns f() of the action so the caller reads the
     * outputs itself.
     */
    public g getPositionArguments(String instanceId) throws ActionNotFoundException, ActionPostException {

        a_2 getVideo = service.k("GetPositionInfo");
        if (getVideo == null) {
            throwNoSuchAction("GetPositionInfo");
        }
        getVideo.a("InstanceID", instanceId);
        if (!getVideo.k()) {
            UpnpLog.error(tag, "getVideoArgumentList-->" + getVideo.m().b());
            throwActionFailed("GetPositionInfo");
        }
        return getVideo.f();
    }

    /**
     * GetMediaInfo here and GetTransportInfo below follow the same request-and-return pattern with
     * a different action name.
     */
    public g getMediaArguments(String instanceId) throws ActionNotFoundException, ActionPostException {

        a_2 getVideo = service.k("GetMediaInfo");
        if (getVideo == null) {
            throwNoSuchAction("GetMediaInfo");
        }
        getVideo.a("InstanceID", instanceId);
        if (!getVideo.k()) {
            UpnpLog.error(tag, "getVideoArgumentList-->" + getVideo.m().b());
            throwActionFailed("GetMediaInfo");
        }
        return getVideo.f();
    }

    public g getTransportArguments(String instanceId) throws ActionNotFoundException, ActionPostException {

        a_2 getVideo = service.k("GetTransportInfo");
        if (getVideo == null) {
            throwNoSuchAction("GetTransportInfo");
        }
        getVideo.a("InstanceID", instanceId);
        if (!getVideo.k()) {
            UpnpLog.error(tag, "getVideoArgumentList-->" + getVideo.m().b());
            throwActionFailed("GetTransportInfo");
        }
        return getVideo.f();
    }

    /**
     * Both helpers always throw, and their void return type is why the code after each call still
     * counts as reachable.
     */
    private void throwNoSuchAction(String action) throws ActionNotFoundException {

        throw new ActionNotFoundException(action, "AVTransport");
    }

    private void throwActionFailed(String action) throws ActionPostException {

        throw new ActionPostException(action, "AVTranport");
    }

}
