package com.zalvafen.upnp.didl;

import java.util.ArrayList;
import java.util.List;

/** One child (item or container) of a parsed DIDL-Lite document. */
public class DidlItem {

	private final org.a.f.c node;

	public DidlItem(org.a.f.c node) {
		this.node = node;
	}

	public boolean isContainer() {
		return "container".equals(node.getName());
	}

	public String getId() {
		return node.g("id");
	}

	public String getParentId() {
		return node.g("parentID");
	}

	public String getTitle() {
		return node.getNodeValue("title");
	}

	public String getUpnpClass() {
		return node.getNodeValue("class");
	}

	/** The item's "res" elements. */
	public List<MediaResource> getResources() {
		List<MediaResource> resources = new ArrayList<MediaResource>();
		for (int index = 0; index < node.g(); index++) {
			if ("res".equals(node.c(index).getName())) {
				resources.add(new MediaResource(node.c(index)));
			}
		}
		return resources;
	}
}
