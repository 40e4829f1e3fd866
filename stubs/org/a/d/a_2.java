package org.a.d;

import org.a.f.a.b;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in for the obfuscated UPnP library's action: it holds the input arguments, posts the SOAP
 * request to the service's control URL, and reads the output arguments or the UPnP error.
 */
public class a_2 {

	private final n service;
	private final String name;
	private final List<String> inputNames;
	private final g inputs = new g();
	private final g outputs = new g();
	private s status = new s("");

	a_2(n service, String name, List<String> inputNames) {
		this.service = service;
		this.name = name;
		this.inputNames = inputNames;
	}

	/** Sets an input argument; one the service doesn't declare is not sent. */
	public void a(String argument, String value) {
		if (inputNames.contains(argument)) {
			inputs.add(new c(argument, value == null ? "" : value));
		}
	}

	public void a(String argument, int value) {
		a(argument, String.valueOf(value));
	}

	/** Posts the action; true when the service answered it, false with m() set otherwise. */
	public boolean k() {
		outputs.clear();
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
				.append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
				.append("<u:").append(name).append(" xmlns:u=\"").append(service.getServiceType()).append("\">");
		for (String input : inputNames) {
			c argument = inputs.a(input);
			body.append('<').append(input).append('>')
					.append(org.a.f.c.escape(argument == null ? "" : argument.k()))
					.append("</").append(input).append('>');
		}
		body.append("</u:").append(name).append("></s:Body></s:Envelope>");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(service.k()).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
			connection.setRequestProperty("SOAPACTION", "\"" + service.getServiceType() + "#" + name + "\"");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			int code = connection.getResponseCode();
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			String answer = in == null ? "" : read(in);
			org.a.f.c envelope = answer.length() == 0 ? null : new b().a(answer);
			org.a.f.c soapBody = envelope == null ? null : envelope.getNode("Body");
			if (code == 200 && soapBody != null && soapBody.g() > 0) {
				org.a.f.c response = soapBody.c(0);
				for (int index = 0; index < response.g(); index++) {
					outputs.add(new c(response.c(index).getName(), response.c(index).d()));
				}
				status = new s("");
				return true;
			}
			org.a.f.c fault = soapBody == null ? null : soapBody.getNode("Fault");
			org.a.f.c error = fault == null ? null : fault.getNode("detail");
			error = error == null ? null : error.getNode("UPnPError");
			if (error != null) {
				status = new s(error.getNodeValue("errorCode") + " " + error.getNodeValue("errorDescription"));
			} else {
				status = new s("HTTP " + code);
			}
		} catch (Exception e) {
			status = new s(String.valueOf(e.getMessage()));
		}
		return false;
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int count; (count = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, count);
		}
		in.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The status of the last post. */
	public s m() {
		return status;
	}

	/** The value of an output argument of the last post, or null. */
	public String c(String argument) {
		c output = outputs.a(argument);
		return output == null ? null : output.k();
	}

	/** The input and output arguments. */
	public g f() {
		g all = new g();
		all.addAll(inputs);
		all.addAll(outputs);
		return all;
	}

	/** An output argument of the last post, or null. */
	public c b(String argument) {
		return outputs.a(argument);
	}
}
