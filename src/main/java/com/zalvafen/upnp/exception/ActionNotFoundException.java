/*
 * Checked exception whose message names a missing action and the service that was searched for it.
 */
package com.zalvafen.upnp.exception;

public class ActionNotFoundException extends Exception {

	private static final long serialVersionUID = -7577319121145917590L;
	
	public ActionNotFoundException(String actionName, String serviceName) {
		super("ActionNotFoundException : Do not found action " + actionName + " in " + serviceName);
	}

}
