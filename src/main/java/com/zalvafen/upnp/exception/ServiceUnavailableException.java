/*
 * Checked exception whose message reports which service could not be obtained and the reason text
 * given.
 */
package com.zalvafen.upnp.exception;

public class ServiceUnavailableException extends Exception {
	
	private static final long serialVersionUID = -7506488876889957798L;
	
	public ServiceUnavailableException(String serviceName, String reason) {
		super("Failed to obtain " + serviceName + " service: " + reason);
	}

}
