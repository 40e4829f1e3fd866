package org.a.d;

import org.a.d.b.e;
import org.a.f.a.b;
import org.a.f.c;
import org.a.f.f;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the obfuscated UPnP library's device: parsed from a device description, with its
 * friendly name and its services (those of embedded devices included).
 */
public class i {

	private final String deviceType;
	private final String friendlyName;
	private final String udn;
	private final List<n> services = new ArrayList<n>();

	public i(InputStream description) throws e {
		c root;
		try {
			root = new b().parse(description);
		} catch (f ex) {
			throw new e(ex.getMessage());
		}
		c device = root.getNode("device");
		if (device == null) {
			throw new e("no device in the description");
		}
		deviceType = device.getNodeValue("deviceType");
		friendlyName = device.getNodeValue("friendlyName");
		udn = device.getNodeValue("UDN");
		addServices(device);
	}

	private void addServices(c device) {
		c list = device.getNode("serviceList");
		for (int index = 0; list != null && index < list.g(); index++) {
			c service = list.c(index);
			services.add(new n(service.getNodeValue("serviceType"), service.getNodeValue("controlURL"),
					service.getNodeValue("eventSubURL"), service.getNodeValue("SCPDURL")));
		}
		c embedded = device.getNode("deviceList");
		for (int index = 0; embedded != null && index < embedded.g(); index++) {
			addServices(embedded.c(index));
		}
	}

	/** The service of that type, or null. */
	public n t(String serviceType) {
		for (n service : services) {
			if (service.getServiceType().equals(serviceType)) {
				return service;
			}
		}
		return null;
	}

	public n getService(String serviceType) {
		return t(serviceType);
	}

	/** The friendly name. */
	public String z() {
		return friendlyName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getUdn() {
		return udn;
	}
}
