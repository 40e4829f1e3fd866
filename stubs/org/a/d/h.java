package org.a.d;

import com.zalvafen.video.vr.config.AppConfig;

import org.a.d.b.l;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the obfuscated UPnP library's control point. Its search sends nothing onto the
 * network: it reads the device descriptions at the LOCATION URLs of the setting
 * AppConfig.dlnaSearchLocations (which points at this machine), and answers each search for a
 * device type with one search response per device of that type.
 */
public class h {

	private final List<l> searchListeners = new ArrayList<l>();
	private final List<org.a.d.b.i> notifyListeners = new ArrayList<org.a.d.b.i>();
	private boolean started;

	public h() {
	}

	public void a(l listener) {
		searchListeners.add(listener);
	}

	public void a(org.a.d.b.i listener) {
		notifyListeners.add(listener);
	}

	/** Starts the control point. */
	public boolean v() {
		started = true;
		return true;
	}

	/** Stops it; true when it was running. */
	public boolean w() {
		boolean wasStarted = started;
		started = false;
		return wasStarted;
	}

	/** Searches for devices of the type st ("ssdp:all" for any). */
	public void d(String st) {
		if (!started) {
			return;
		}
		String setting = AppConfig.dlnaSearchLocations;
		if (setting == null) {
			return;
		}
		for (String location : setting.split("[,\\s]+")) {
			if (location.length() == 0) {
				continue;
			}
			try {
				URL url = new URL(location);
				InputStream in = url.openStream();
				i device;
				try {
					device = new i(in);
				} finally {
					in.close();
				}
				if ("ssdp:all".equals(st) || device.getDeviceType().equalsIgnoreCase(st)) {
					org.a.d.d.g response = new org.a.d.d.g(url.getHost(), "127.0.0.1", device.getDeviceType(),
							device.getUdn() + "::" + device.getDeviceType(), location);
					for (l listener : new ArrayList<l>(searchListeners)) {
						listener.b(response);
					}
				}
			} catch (Exception e) {
				// no device answers at this location
			}
		}
	}
}
