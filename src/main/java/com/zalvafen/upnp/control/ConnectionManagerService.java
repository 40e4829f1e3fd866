/*
 * Drives a device's ConnectionManager service. The constructor resolves the service URLs as
 * AvTransportService does and throws ServiceUnavailableException on any failure. Both methods pass
 * an action name to service.k and throw ActionNotFoundException on a null lookup, or
 * ActionPostException when k() on the action returns false.
 */
package com.zalvafen.upnp.control;

import com.zalvafen.upnp.description.UrlDescriptor;
import com.zalvafen.upnp.exception.ActionNotFoundException;
import com.zalvafen.upnp.exception.ActionPostException;
import com.zalvafen.upnp.exception.ServiceUnavailableException;
import com.zalvafen.upnp.exception.UpnpLog;

import org.a.d.a_2;
import org.a.d.g;
import org.a.d.n;

public class ConnectionManagerService {

    private String tag = ConnectionManagerService.class.getSimpleName();
    /**
     * Set once in initService; both action methods read it.
     */
    private n service;
    private UrlDescriptor device;

    public ConnectionManagerService(UrlDescriptor device) throws ServiceUnavailableException {

        this.device = device;
        initService();
    }

    public n getService() {
        return service;
    }

    private Boolean initService() throws ServiceUnavailableException {

        try {
            service = device.t("urn:schemas-upnp-org:service:ConnectionManager:1");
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
            UpnpLog.error(tag, "ConnectionManager setService-->" + e.getMessage());
            throw new ServiceUnavailableException("ConnectionManager", e.getMessage());
        }

        return true;
    }

    public String getCurrentConnectionIds() throws ActionNotFoundException, ActionPostException {

        // This action takes no input arguments, so none are set before k().
        a_2 cids = service.k("GetCurrentConnectionIDs");
        if (cids == null) {
            throw new ActionNotFoundException(
                    "GetCurrentConnectionIDs", "ConnerctionManager");
        }

        if (!cids.k()) {
            UpnpLog.error(tag, "stop-->" + cids.m().b());
            throw new ActionPostException(
                    "GetCurrentConnectionIDs", "ConnerctionManager");
        }
        // In UPnP, ConnectionIDs is a comma-separated list; it is returned as one unsplit string.
        String connectionIds = cids.c("ConnectionIDs");
        return connectionIds;
    }

    public g getConnectionInfo(String instanceId) throws ActionNotFoundException, ActionPostException {

        a_2 getInfo = service.k("GetCurrentConnectionInfo");
        if (getInfo == null) {
            throw new ActionNotFoundException(
                    "GetCurrentConnectionInfo", "ConnerctionManager");
        }

        // The parameter named instanceId is sent as the ConnectionID argument.
        getInfo.a("ConnectionID", instanceId);
        if (!getInfo.k()) {
            UpnpLog.error(tag, "getVideoArgumentList-->" + getInfo.m().b());
            throw new ActionPostException(
                    "GetCurrentConnectionInfo", "ConnerctionManager");
        }

        // Returns f() of the action so the caller reads the outputs itself.
        return getInfo.f();
    }
}
