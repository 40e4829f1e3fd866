/*
 * Wraps the UPnP RenderingControl:1 service of one device to set the master-channel volume and to
 * read it and its range. The constructor looks the service up through the UrlDescriptor and
 * rewrites its three URL values against the device base URL. The action methods rely on that
 * configuration having succeeded. Each one fetches its action by name, throws
 * ActionNotFoundException when none is returned, and throws ActionPostException when the action's
 * k() returns false.
 */
package com.zalvafen.upnp.control;

import com.zalvafen.upnp.description.UrlDescriptor;
import com.zalvafen.upnp.exception.ActionNotFoundException;
import com.zalvafen.upnp.exception.ActionPostException;
import com.zalvafen.upnp.exception.ServiceUnavailableException;
import com.zalvafen.upnp.exception.UpnpLogger;

import java.util.HashMap;
import java.util.Map;

import org.a.d.a_2;
import org.a.d.n;

public class RenderingControl {
	private n service;
	private String tag = RenderingControl.class.getSimpleName();
	private UrlDescriptor device;
	
	public RenderingControl(UrlDescriptor dev) throws ServiceUnavailableException {
		device = dev;
		configureService();
	}
	
	public n getService() {
		return service;
	}
	
	// Looks up the RenderingControl service and turns its relative URLs into absolute ones
	private Boolean configureService() throws ServiceUnavailableException {
		try {
			service = device.getService("urn:schemas-upnp-org:service:RenderingControl:1");
			String baseUrl = device.getBaseUrl();
			String controlUrl = service.k();
			String eventSUb = service.l();
			String scpd = service.j();

            if(!controlUrl.startsWith("http://")) {
                if (controlUrl.charAt(0) != '/')
                    controlUrl = baseUrl + "/" + controlUrl;
                else
                    controlUrl = baseUrl + controlUrl;
            }

            if(!eventSUb.startsWith("http://")) {
                 if (eventSUb.charAt(0) != '/')
                    eventSUb = baseUrl + "/" + eventSUb;
                else
                    eventSUb = baseUrl + eventSUb;
            }
             if(!scpd.startsWith("http://")){
                 if (scpd.charAt(0) != '/')
                    scpd = baseUrl + "/" + scpd;
                else
                    scpd = baseUrl + scpd;
             }
			service.e(controlUrl);
			service.g(eventSUb);
			service.c(scpd);
        } 
		catch (Exception ex) {
			UpnpLogger.error(tag, "AVTransport setService-->" + ex.getMessage());
            throw new ServiceUnavailableException ("RenderingControl", ex.getMessage());
        }
        return true;
	}
	
	/**
     * Set volume
     */
	public boolean setVolume(int desiredVolume, String instanceID) throws ActionNotFoundException, ActionPostException {
		// Returns true or throws, with no false path. instanceID is passed through unchanged
		// alongside the fixed "Master" channel.
		a_2 action = service.k("SetVolume");
		if(action == null)
			throw new ActionNotFoundException("SetVolume", "RenderingControl");
			
		action.a("InstanceID", instanceID);
		action.a("Channel", "Master");
		action.a("DesiredVolume", desiredVolume);
		action.a("CurrentPosition", desiredVolume);
		
		if(!action.k()) {
			UpnpLogger.error(tag, "setVolume-->" + action.m().b());
			throw new ActionPostException("SetVolume", "RenderingControl");
	 	}
		
		return true;
	}
	
	/**
     * Get volume
     */
	public int getVolume(String instanceID) throws ActionNotFoundException, ActionPostException {
		a_2 action = service.k("GetVolume");
		
		if(action == null)
			throw new ActionNotFoundException("GetVolume", "RenderingControl");
		
		action.a("InstanceID", instanceID);
		action.a("Channel", "Master");
		
		if(!action.k()) {
			UpnpLogger.error(tag, "getVolume-->" + action.m().b());
			throw new ActionPostException("GetVolume", "RenderingControl");
		}
		
        // Returns the int read back under the name CurrentVolume.
        return action.b("CurrentVolume").l();
	}
	
	/**
     * Get range volume
     */
	public Map<String, Integer> getVolumeRange() throws ActionNotFoundException, ActionPostException {
		a_2 action = service.k("GetVolumeDBRange");
		
		if(action == null)
			throw new ActionNotFoundException("GetVolumeDBRange", "RenderingControl");
		
		// Unlike setVolume and getVolume, the instance is fixed at "0" rather than taken from a
		// parameter.
		action.a("InstanceID", "0");
		action.a("Channel", "Master");
		if(!action.k()) {
			UpnpLogger.error(tag, "getVolumeRange -->" + action.m().b());
			throw new ActionPostException("GetVolumeDBRange", "RenderingControl");
		}
		
		int minVolume = action.b("MinValue").l();
		int maxVolume = action.b("MaxValue").l();
		
		// A fresh map is built on each call, keyed by the same names as the outputs it was read
		// from.
		Map<String, Integer> volumeMap = new HashMap<String, Integer>();
		volumeMap.put("MinValue", minVolume);
		volumeMap.put("MaxValue", maxVolume);
		
		UpnpLogger.info("RenderingControl", "VolumeRange : " + minVolume + "~" + maxVolume);
		return volumeMap;
	}
	
	
}
