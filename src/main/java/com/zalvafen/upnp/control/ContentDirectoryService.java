/*
 * Browses a device's ContentDirectory service. The constructor resolves the service URLs against
 * the UrlDescriptorLite base URL and turns any failure into ServiceUnavailableException, without
 * logging. browse lists the direct children of one object.
 */
package com.zalvafen.upnp.control;

import com.zalvafen.upnp.description.UrlDescriptorLite;
import com.zalvafen.upnp.exception.ActionNotFoundException;
import com.zalvafen.upnp.exception.ActionPostException;
import com.zalvafen.upnp.exception.ServiceUnavailableException;

import org.a.d.a_2;
import org.a.d.n;

public class ContentDirectoryService {

    private n service;
    private UrlDescriptorLite device;

    public ContentDirectoryService(UrlDescriptorLite device) throws ServiceUnavailableException {

        this.device = device;
        initService();
    }

    public n getService() {
        return service;
    }

    private void initService() throws ServiceUnavailableException {

        try {
            service = device.t("urn:schemas-upnp-org:service:ContentDirectory:1");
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
            throw new ServiceUnavailableException("ContentDirectory", e.getMessage());
        }
    }

    public String browse(String objectId) throws ActionNotFoundException, ActionPostException {

        a_2 browse = service.k("Browse");
        if (browse == null) {
            throw new ActionNotFoundException("Browse", "ContentDirectory");
        }

        // Filter * asks for all properties, and StartingIndex 0 with RequestedCount 0 asks for
        // every child from the first, as the UPnP Browse action defines.
        browse.a("ObjectID", objectId);
        browse.a("BrowseFlag", "BrowseDirectChildren");
        browse.a("Filter", "*");
        browse.a("StartingIndex", "0");
        browse.a("RequestedCount", "0");

        if (!browse.k()) {
            throw new ActionPostException("Browse", "ContentDirectory");
        }

        // Hands back the Result output, which UPnP defines as DIDL-Lite XML, without parsing it.
        return browse.b("Result").k();
    }
}
