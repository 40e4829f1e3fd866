/*
 * Checked exception built from an action name and a server name, both placed into its fixed
 * message text.
 */
package com.zalvafen.upnp.exception;

public class ActionPostException extends Exception {

	private static final long serialVersionUID = -7169093674825642409L;

	public ActionPostException(String actionName, String serverName) {
		super("ActionPostException : action " + actionName + " in server " + serverName + " post error Exception ");
	}

}
