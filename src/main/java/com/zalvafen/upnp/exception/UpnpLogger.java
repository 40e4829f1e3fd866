package com.zalvafen.upnp.exception;

/** The name some UPnP classes use for UpnpLog. */
public class UpnpLogger extends UpnpLog {
}
