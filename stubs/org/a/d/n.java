package org.a.d;

import org.a.f.a.b;
import org.a.f.c;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the obfuscated UPnP library's service: its type and URLs from the device
 * description, and its actions, read from the service description (SCPD) once its URL is set.
 */
public class n {

	private final String serviceType;
	private String controlUrl;
	private String eventSubUrl;
	private String scpdUrl;
	private Map<String, List<String>> actions;

	public n(String serviceType, String controlUrl, String eventSubUrl, String scpdUrl) {
		this.serviceType = serviceType;
		this.controlUrl = controlUrl;
		this.eventSubUrl = eventSubUrl;
		this.scpdUrl = scpdUrl;
	}

	public String getServiceType() {
		return serviceType;
	}

	/** The control URL. */
	public String k() {
		return controlUrl;
	}

	/** The event subscription URL. */
	public String l() {
		return eventSubUrl;
	}

	/** The SCPD URL. */
	public String j() {
		return scpdUrl;
	}

	public void e(String url) {
		controlUrl = url;
	}

	public void g(String url) {
		eventSubUrl = url;
	}

	public void c(String url) {
		scpdUrl = url;
		actions = null;
	}

	/** The action of that name, or null when the service doesn't offer it. */
	public synchronized a_2 k(String actionName) {
		if (actions == null) {
			actions = loadActions();
		}
		List<String> inputs = actions.get(actionName);
		return inputs == null ? null : new a_2(this, actionName, inputs);
	}

	/** Action name to its input argument names, from the SCPD; empty when it can't be read. */
	private Map<String, List<String>> loadActions() {
		Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(scpdUrl).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			try {
				c root = new b().parse(in);
				c list = root.getNode("actionList");
				for (int index = 0; list != null && index < list.g(); index++) {
					c action = list.c(index);
					List<String> inputs = new ArrayList<String>();
					c arguments = action.getNode("argumentList");
					for (int a = 0; arguments != null && a < arguments.g(); a++) {
						if ("in".equals(arguments.c(a).getNodeValue("direction"))) {
							inputs.add(arguments.c(a).getNodeValue("name"));
						}
					}
					result.put(action.getNodeValue("name"), inputs);
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// an unreadable SCPD offers no action
		}
		return result;
	}
}
