package org.a.f;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the obfuscated XML library's node (the UPnP library can't be had here): a name, a
 * text value, attributes and child nodes; toString() writes it as XML.
 */
public class c {

	private final String name;
	private String value = "";
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<c> children = new ArrayList<c>();

	public c(String name) {
		this.name = name;
	}

	/** Sets an attribute. */
	public void b(String attribute, String value) {
		attributes.put(attribute, value == null ? "" : value);
	}

	/** Adds a child node. */
	public void b(c child) {
		children.add(child);
	}

	/** Sets the text value. */
	public void c(String value) {
		this.value = value == null ? "" : value;
	}

	/** The number of children. */
	public int g() {
		return children.size();
	}

	/** The child at index. */
	public c c(int index) {
		return children.get(index);
	}

	/** The attribute's value, "" when absent. */
	public String g(String attribute) {
		String v = attributes.get(attribute);
		return v == null ? "" : v;
	}

	/** The text value. */
	public String d() {
		return value;
	}

	public String getName() {
		return name;
	}

	/** The first child of that name (with or without a namespace prefix), or null. */
	public c getNode(String childName) {
		for (c child : children) {
			if (child.name.equals(childName) || child.name.endsWith(":" + childName)) {
				return child;
			}
		}
		return null;
	}

	/** The text of the first child of that name, "" when absent. */
	public String getNodeValue(String childName) {
		c child = getNode(childName);
		return child == null ? "" : child.value;
	}

	public static String escape(String text) {
		StringBuilder out = new StringBuilder();
		for (char ch : text.toCharArray()) {
			switch (ch) {
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '&':
				out.append("&amp;");
				break;
			case '"':
				out.append("&quot;");
				break;
			default:
				out.append(ch);
			}
		}
		return out.toString();
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("<").append(name);
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			out.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
		}
		out.append('>').append(escape(value));
		for (c child : children) {
			out.append(child.toString());
		}
		return out.append("</").append(name).append('>').toString();
	}
}
