package org.a.f.a;

import org.a.f.c;
import org.a.f.f;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/** Stand-in for the obfuscated XML library's parser: XML text or a stream to a tree of org.a.f.c nodes. */
public class b {

	/** Parses XML text to its root node. */
	public c a(String xml) throws f {
		return parse(new InputSource(new StringReader(xml.trim())));
	}

	public c parse(InputStream in) throws f {
		return parse(new InputSource(in));
	}

	private c parse(InputSource source) throws f {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			return convert(builder.parse(source).getDocumentElement());
		} catch (Exception e) {
			throw new f("cannot parse XML: " + e.getMessage(), e);
		}
	}

	private static c convert(Element element) {
		c node = new c(element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			node.b(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				node.b(convert((Element) child));
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		node.c(text.toString().trim());
		return node;
	}
}
