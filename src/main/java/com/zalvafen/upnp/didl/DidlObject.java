package com.zalvafen.upnp.didl;

/**
 * A DIDL-Lite object to hand to a renderer: its metadata (the DIDL-Lite text without the closing
 * tag), its resources and the transport instance it is meant for.
 */
public abstract class DidlObject {

	public static final String DIDL_LITE_OPEN = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
			+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
			+ " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">";

	/** A resource of the object: the URI of its media. */
	public static class Resource {
		private final String uri;

		public Resource(String uri) {
			this.uri = uri;
		}

		public String getUri() {
			return uri;
		}
	}

	public abstract StringBuilder getMetadata();

	public abstract boolean hasPrimaryResource();

	public abstract Resource getPrimaryResource();

	public abstract boolean hasSecondaryResource();

	public abstract Resource getSecondaryResource();

	public abstract String getInstanceId();
}
