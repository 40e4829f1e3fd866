/*
 * Parses a DIDL text fragment into DidlItem objects, one for each index from 0 to doc.g() - 1
 * after an XML declaration is prepended. Each construction also overwrites the static items list
 * that getItem reads, so getItem reflects only the parser built last.
 */
package com.zalvafen.upnp.didl;

import java.util.ArrayList;
import java.util.List;

import org.a.f.a.b;
import org.a.f.c;
import org.a.f.f;

import com.zalvafen.upnp.exception.UpnpLogger;

public class DidlParser {

	private static List<DidlItem> items;
	private final String tag = DidlParser.class.getSimpleName();
	private final List<DidlItem> parsedItems;
	
	public DidlParser(String didlItems) {
		parsedItems = new ArrayList<DidlItem>();
		
		b builder = new b();
		c doc;
		try {
			doc = builder.a("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n" + didlItems);
			for (int i = 0; i <= (doc.g() - 1); i++) {
				c node = doc.c(i);
				DidlItem item = new DidlItem(node);	
				parsedItems.add(item);
            }
			
		} catch (f e) {
			// On f the error is logged and the list keeps whatever was added before it, possibly
			// nothing.
			UpnpLogger.error(tag, e.getMessage());
		}
		items = parsedItems;
	}	
	
	public List<DidlItem> getItems() {
		return parsedItems;
	}
	
	public static DidlItem getItem(int index) {
		return items.get(index);
	}
}
