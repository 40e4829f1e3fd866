package com.zalvafen.upnp.didl;

/** One child (item or container) of a parsed DIDL-Lite document. */
public class DidlItem {

	private final org.a.f.c node;

	public DidlItem(org.a.f.c node) {
		this.node = node;
	}
}
