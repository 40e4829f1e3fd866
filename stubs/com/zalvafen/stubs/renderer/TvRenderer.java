/*
 * Serves a UPnP MediaRenderer over loopback HTTP: handle routes GET requests for the device and
 * service descriptions and POST requests carrying SOAP actions by path. control picks the action
 * name and arguments out of the request with regular expressions, not an XML parser, logs them,
 * then passes them to the AVTransport, RenderingControl or ConnectionManager branch. No timer
 * moves the position: advance adds the wall-clock time since the last look, under the instance
 * lock, on each position or state read and before each action. start must run before stop, which
 * removes its location from AppConfig.dlnaSearchLocations.
 */
package com.zalvafen.stubs.renderer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvafen.video.vr.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the TV, a DLNA media renderer that can't be had here: a plain HTTP server on
 * loopback that serves a device description and the service descriptions of AVTransport,
 * RenderingControl and ConnectionManager, and answers their SOAP actions. It keeps the transport
 * state, the URI, the position (from the wall clock while playing; the duration is the URI's
 * "duration" query parameter in seconds, else 120) and the volume. It decodes nothing. start()
 * adds its description URL to AppConfig.dlnaSearchLocations, where discovery looks.
 */
public class TvRenderer {

	private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
	private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
	private static final String RC = "urn:schemas-upnp-org:service:RenderingControl:1";
	private static final String CM = "urn:schemas-upnp-org:service:ConnectionManager:1";
	private static final long DEFAULT_DURATION_MS = 120000L;

	private HttpServer server;
	private String location;
	private final String name;

	// state, guarded by this
	private String transportState = "NO_MEDIA_PRESENT";
	private String uri = "";
	private String metadata = "";
	private long durationMs;
	private long positionMs;
	private long playingSince;
	private int volume = 50;
	/** When true every action fails with UPnP error 501, as a broken TV would. */
	public volatile boolean failActions;
	/** The actions received, newest last ("Name key=value ..."), for the tests. */
	public final java.util.List<String> log = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

	private TvRenderer(String name) {
		this.name = name;
	}

	/** Starts on a free loopback port; the description is reached through "localhost". */
	public static TvRenderer start(String name) throws IOException {
		TvRenderer renderer = new TvRenderer(name);
		renderer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		renderer.server.createContext("/", renderer::handle);
		renderer.server.start();
		renderer.location = "http://localhost:" + renderer.server.getAddress().getPort() + "/description.xml";
		// A real renderer announces itself by SSDP multicast, but this stub is found only through
		// this list of description URLs.
		String locations = AppConfig.dlnaSearchLocations;
		AppConfig.dlnaSearchLocations = locations == null || locations.length() == 0 ? renderer.location
				: locations + "," + renderer.location;
		return renderer;
	}

	public void stop() {
		server.stop(0);
		AppConfig.dlnaSearchLocations = AppConfig.dlnaSearchLocations.replace("," + location, "")
				.replace(location, "");
	}

	public synchronized String getTransportState() {
		advance();
		return transportState;
	}

	public synchronized String getUri() {
		return uri;
	}

	public synchronized String getMetadata() {
		return metadata;
	}

	public synchronized long getPositionMs() {
		advance();
		return positionMs;
	}

	public synchronized int getVolume() {
		return volume;
	}

	/** Moves the position on by the time played since the last look; the end stops playback. */
	private void advance() {
		if ("PLAYING".equals(transportState)) {
			long now = System.currentTimeMillis();
			positionMs += now - playingSince;
			playingSince = now;
			if (positionMs >= durationMs) {
				positionMs = durationMs;
				transportState = "STOPPED";
			}
		}
	}

	private void handle(HttpExchange http) throws IOException {
		String path = http.getRequestURI().getPath();
		int status = 200;
		String body;
		if ("GET".equals(http.getRequestMethod()) && path.equals("/description.xml")) {
			body = description();
		} else if ("GET".equals(http.getRequestMethod()) && path.endsWith("/scpd.xml")) {
			body = scpd(path.substring(1, path.indexOf('/', 1)));
		} else if ("POST".equals(http.getRequestMethod()) && path.endsWith("/control")) {
			String request = new String(readAll(http.getRequestBody()), StandardCharsets.UTF_8);
			String service = path.substring(1, path.indexOf('/', 1));
			try {
				Map<String, String> out = control(service, request);
				Matcher action = Pattern.compile("<u:(\\w+)[ >]").matcher(request);
				body = soapResponse(service, action.find() ? action.group(1) : "", out);
			} catch (UpnpError error) {
				status = 500;
				body = soapFault(error);
			}
		} else {
			status = 404;
			body = "";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		http.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
		http.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = http.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static class UpnpError extends Exception {
		final int code;

		UpnpError(int code, String description) {
			super(description);
			this.code = code;
		}
	}

	/** Runs one action; returns its output arguments. */
	private synchronized Map<String, String> control(String service, String request) throws UpnpError {
		Matcher action = Pattern.compile("<u:(\\w+)[ >]").matcher(request);
		if (!action.find()) {
			throw new UpnpError(401, "Invalid Action");
		}
		String name = action.group(1);
		Map<String, String> in = new LinkedHashMap<String, String>();
		Matcher argument = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(request);
		while (argument.find()) {
			in.put(argument.group(1), unescape(argument.group(2)));
		}
		log.add(name + " " + in);
		if (failActions) {
			throw new UpnpError(501, "Action Failed");
		}
		if (in.containsKey("InstanceID") && !"0".equals(in.get("InstanceID"))) {
			throw new UpnpError(718, "Invalid InstanceID");
		}
		advance();
		Map<String, String> out = new LinkedHashMap<String, String>();
		if ("AVTransport".equals(service)) {
			transport(name, in, out);
		} else if ("RenderingControl".equals(service)) {
			rendering(name, in, out);
		} else if ("ConnectionManager".equals(service)) {
			connection(name, out);
		} else {
			throw new UpnpError(401, "Invalid Action");
		}
		return out;
	}

	private void transport(String name, Map<String, String> in, Map<String, String> out) throws UpnpError {
		if ("SetAVTransportURI".equals(name)) {
			uri = in.get("CurrentURI") == null ? "" : in.get("CurrentURI");
			metadata = in.get("CurrentURIMetaData") == null ? "" : in.get("CurrentURIMetaData");
			durationMs = durationOf(uri);
			positionMs = 0;
			transportState = uri.length() == 0 ? "NO_MEDIA_PRESENT" : "STOPPED";
		} else if ("Play".equals(name)) {
			if (uri.length() == 0) {
				throw new UpnpError(701, "Transition not available");
			}
			if (positionMs >= durationMs) {
				positionMs = 0;
			}
			// The Speed argument is ignored in this stub, so playback always runs at normal rate.
			transportState = "PLAYING";
			playingSince = System.currentTimeMillis();
		} else if ("Pause".equals(name)) {
			if (!"PLAYING".equals(transportState)) {
				throw new UpnpError(701, "Transition not available");
			}
			transportState = "PAUSED_PLAYBACK";
		} else if ("Stop".equals(name)) {
			transportState = uri.length() == 0 ? "NO_MEDIA_PRESENT" : "STOPPED";
			positionMs = 0;
		} else if ("Seek".equals(name)) {
			String unit = in.get("Unit");
			if (!"REL_TIME".equals(unit) && !"ABS_TIME".equals(unit)) {
				throw new UpnpError(710, "Seek mode not supported");
			}
			Matcher target = Pattern.compile("(\\d+):(\\d{2}):(\\d{2})").matcher(String.valueOf(in.get("Target")));
			if (!target.matches()) {
				throw new UpnpError(711, "Illegal seek target");
			}
			long ms = (Long.parseLong(target.group(1)) * 3600 + Long.parseLong(target.group(2)) * 60
					+ Long.parseLong(target.group(3))) * 1000;
			if (ms > durationMs) {
				throw new UpnpError(711, "Illegal seek target");
			}
			positionMs = ms;
			playingSince = System.currentTimeMillis();
		} else if ("GetPositionInfo".equals(name)) {
			// Only TrackDuration, TrackMetaData and RelTime are returned here, while the standard
			// AVTransport GetPositionInfo also answers Track, TrackURI, AbsTime, RelCount and
			// AbsCount.
			out.put("TrackDuration", time(durationMs));
			out.put("TrackMetaData", metadata);
			out.put("RelTime", time(positionMs));
		} else if ("GetTransportInfo".equals(name)) {
			// The standard GetTransportInfo also answers CurrentTransportStatus and CurrentSpeed,
			// which this stub leaves out.
			out.put("CurrentTransportState", transportState);
		} else if ("GetMediaInfo".equals(name)) {
			// The standard GetMediaInfo also answers CurrentURI, NrTracks, MediaDuration and the
			// next-URI fields, which this stub leaves out.
			out.put("CurrentURIMetaData", metadata);
		} else {
			throw new UpnpError(401, "Invalid Action");
		}
	}

	private void rendering(String name, Map<String, String> in, Map<String, String> out) throws UpnpError {
		if ("GetVolume".equals(name)) {
			out.put("CurrentVolume", String.valueOf(volume));
		} else if ("SetVolume".equals(name)) {
			try {
				volume = Math.max(0, Math.min(100, Integer.parseInt(in.get("DesiredVolume").trim())));
			} catch (Exception e) {
				throw new UpnpError(402, "Invalid Args");
			}
		} else {
			throw new UpnpError(401, "Invalid Action");
		}
	}

	private void connection(String name, Map<String, String> out) throws UpnpError {
		if ("GetCurrentConnectionIDs".equals(name)) {
			out.put("ConnectionIDs", "0");
		} else {
			throw new UpnpError(401, "Invalid Action");
		}
	}

	static long durationOf(String uri) {
		try {
			String query = URI.create(uri).getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("duration=")) {
					return Long.parseLong(pair.substring(9)) * 1000L;
				}
			}
		} catch (Exception e) {
			// not a URI with a duration
		}
		return DEFAULT_DURATION_MS;
	}

	static String time(long ms) {
		long seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	private String description() {
		StringBuilder services = new StringBuilder();
		for (String[] service : new String[][] { { AVT, "AVTransport" }, { RC, "RenderingControl" },
				{ CM, "ConnectionManager" } }) {
			// An eventSubURL is advertised, but handle answers only GET and POST, so a GENA
			// SUBSCRIBE to it gets 404 and no events are sent.
			services.append("<service><serviceType>").append(service[0]).append("</serviceType>")
					.append("<serviceId>urn:upnp-org:serviceId:").append(service[1]).append("</serviceId>")
					.append("<SCPDURL>/").append(service[1]).append("/scpd.xml</SCPDURL>")
					.append("<controlURL>/").append(service[1]).append("/control</controlURL>")
					.append("<eventSubURL>/").append(service[1]).append("/event</eventSubURL></service>");
		}
		return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
				+ "<deviceType>" + DEVICE_TYPE + "</deviceType><friendlyName>" + escape(name) + "</friendlyName>"
				+ "<manufacturer>stand-in</manufacturer><modelName>TvRenderer</modelName>"
				+ "<UDN>uuid:tv-" + server.getAddress().getPort() + "</UDN>"
				+ "<serviceList>" + services + "</serviceList></device></root>";
	}

	private static final String[][] AVT_ACTIONS = { { "SetAVTransportURI", "InstanceID", "CurrentURI",
			"CurrentURIMetaData" }, { "Play", "InstanceID", "Speed" }, { "Pause", "InstanceID" },
			{ "Stop", "InstanceID" }, { "Seek", "InstanceID", "Unit", "Target" },
			{ "GetPositionInfo", "InstanceID" }, { "GetTransportInfo", "InstanceID" },
			{ "GetMediaInfo", "InstanceID" } };
	private static final String[][] RC_ACTIONS = { { "GetVolume", "InstanceID", "Channel" },
			{ "SetVolume", "InstanceID", "Channel", "DesiredVolume" } };
	private static final String[][] CM_ACTIONS = { { "GetCurrentConnectionIDs" } };

	/** The service description: its actions with their input arguments. */
	private static String scpd(String service) {
		String[][] actions = "AVTransport".equals(service) ? AVT_ACTIONS
				: "RenderingControl".equals(service) ? RC_ACTIONS : CM_ACTIONS;
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
		for (String[] action : actions) {
			out.append("<action><name>").append(action[0]).append("</name><argumentList>");
			for (int index = 1; index < action.length; index++) {
				// Only input arguments are listed, and there is no serviceStateTable, unlike a
				// standard UPnP service description, which also declares output arguments and
				// state variables.
				out.append("<argument><name>").append(action[index]).append("</name><direction>in</direction></argument>");
			}
			out.append("</argumentList></action>");
		}
		return out.append("</actionList></scpd>").toString();
	}

	private static String soapResponse(String service, String action, Map<String, String> out) {
		String type = "AVTransport".equals(service) ? AVT : "RenderingControl".equals(service) ? RC : CM;
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : out.entrySet()) {
			body.append('<').append(entry.getKey()).append('>').append(escape(entry.getValue())).append("</")
					.append(entry.getKey()).append('>');
		}
		return envelope("<u:" + action + "Response xmlns:u=\"" + type + "\">" + body + "</u:" + action + "Response>");
	}

	private static String soapFault(UpnpError error) {
		return envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
				+ "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + error.code
				+ "</errorCode><errorDescription>" + error.getMessage() + "</errorDescription></UPnPError>"
				+ "</detail></s:Fault>");
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body
				+ "</s:Body></s:Envelope>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int count; (count = in.read(buffer)) > 0;) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}
