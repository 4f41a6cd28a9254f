/*
 * Parses an XML document from a stream or a file once, in the constructor, and then answers
 * lookups against the held DOM tree. Both constructors share a factory that turns off external
 * entities and external DTD loading where the parser allows it. Every value getter goes through
 * getNodeValueAsString, which reads the text of the first matching descendant element. The bool
 * and int variants then convert that string, falling back to false or 0 when it is missing or
 * blank.
 */
package com.lanleria.common.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed._u6e8u6e6u6e4;

public class XmlDocument {
	
	// --------------------------------------------------------------------------
	private Document document;
	
	// --------------------------------------------------------------------------
	public XmlDocument(InputStream ins)
		throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory builderFactory;
		DocumentBuilder 	   builder;
		
		builderFactory = createBuilderFactory();
		builder = builderFactory.newDocumentBuilder();
		document = builder.parse(ins);
	}
	
	public XmlDocument(File file)
		throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory builderFactory;
		DocumentBuilder 	   builder;
		
		builderFactory = createBuilderFactory();
		builder = builderFactory.newDocumentBuilder();
		document = builder.parse(file);
	}
	
	// --------------------------------------------------------------------------
	/**
	 * Creates a factory that does not resolve external entities or DTDs,
	 * as far as the platform parser supports these features.
	 */
	private static DocumentBuilderFactory createBuilderFactory() {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		trySetFeature(builderFactory, "http://xml.org/sax/features/external-general-entities", false);
		trySetFeature(builderFactory, "http://xml.org/sax/features/external-parameter-entities", false);
		trySetFeature(builderFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builderFactory;
	}
	
	/**
	 * A parser that rejects a feature throws ParserConfigurationException, and swallowing it lets
	 * parsing go on with that feature left at its default.
	 */
	private static void trySetFeature(DocumentBuilderFactory builderFactory, String feature, boolean value) {
		try {
			builderFactory.setFeature(feature, value);
		} catch(ParserConfigurationException e) {
			// feature not supported by this parser
		}
	}
	
	// --------------------------------------------------------------------------
	public Element getDocumentElement() {
		return document.getDocumentElement();
	}
	
	public boolean getNodeValueAsBool(Element element, String name) {
		String s = getNodeValueAsString(element, name);
		if(s != null && s.trim().length() > 0)
			return (_u6e8u6e6u6e4._۟ۦۥ(2150).equalsIgnoreCase(s) || _u6e8u6e6u6e4._۟ۦۥ(1986).equals(s));
		return false;
	}
	
	public int getNodeValueAsInt(Element element, String name) {
		String s = getNodeValueAsString(element, name);		
		// Surrounding whitespace is trimmed first, but Integer.parseInt still throws
		// NumberFormatException for non-numeric text such as "1.5".
		if(s != null && s.trim().length() > 0)
			return Integer.parseInt(s.trim());
		return 0;
	}
	
	public String getNodeValueAsString(Element element, String name) {
		NodeList  list;
		Node 	  node;
		
		// getElementsByTagName searches all descendants, not only direct children, and returns
		// them in document order.
		list = element.getElementsByTagName(name);
		if(list.getLength() > 0) {
			node = list.item(0);
			if(node.hasChildNodes()) {
				// Only the first child is read, so text split by a comment or CDATA boundary gives
				// partial text. An element whose first child is another element gives null.
				return node.getFirstChild().getNodeValue();
			}
		}
		return null;
	}
	
	// --------------------------------------------------------------------------
}
