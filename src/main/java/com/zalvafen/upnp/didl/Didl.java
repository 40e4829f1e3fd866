package com.zalvafen.upnp.didl;

import java.util.ArrayList;
import java.util.List;

/**
 * The DIDL-Lite object of one item node: the metadata wraps the item, the resources are its "res"
 * children, and the instance id is its "InstanceID" child ("0" when it has none).
 */
public class Didl extends DidlObject {

	private final org.a.f.c item;
	private final List<Resource> resources = new ArrayList<Resource>();

	public Didl(org.a.f.c item) {
		this.item = item;
		for (int index = 0; index < item.g(); index++) {
			if ("res".equals(item.c(index).getName())) {
				resources.add(new Resource(item.c(index).d()));
			}
		}
	}

	@Override
	public StringBuilder getMetadata() {
		return new StringBuilder(DIDL_LITE_OPEN).append(item.toString());
	}

	@Override
	public boolean hasPrimaryResource() {
		return resources.size() > 0;
	}

	@Override
	public Resource getPrimaryResource() {
		return resources.get(0);
	}

	@Override
	public boolean hasSecondaryResource() {
		return resources.size() > 1;
	}

	@Override
	public Resource getSecondaryResource() {
		return resources.get(1);
	}

	@Override
	public String getInstanceId() {
		org.a.f.c instance = item.getNode("InstanceID");
		return instance == null ? "0" : instance.d();
	}
}
