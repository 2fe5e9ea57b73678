/*
 * Parses XML text into dom4j Documents and reads the text of the first descendant element that
 * matches a name. Parsing uses a SAXReader with an IgnoreDTDEntityResolver set as its entity
 * resolver. Lookups build the XPath .//name, optionally bound to a prefix-to-URI map.
 */
package com.torbenia.xml;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class DocumentUtil {
	public static Document createDocument(InputStream stream)
			throws DocumentException {
		SAXReader saxr = new SAXReader();
		saxr.setEntityResolver(new IgnoreDTDEntityResolver());
		Document document = saxr.read(stream);
		return document;
	}

	/**
	 * Returns null when the text cannot be parsed, after printing the stack trace.
	 */
	public static Document loadXml(String xmlString) {
		InputStream inputStream = null;
		Document document = null;
		try {
			byte[] bytes = xmlString.getBytes("UTF-8");
			inputStream = new ByteArrayInputStream(bytes);
			document = createDocument(inputStream);
		} catch (DocumentException ex) {
			ex.printStackTrace();
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		return document;
	}

	/**
	 * Returns "" when no element matches. Otherwise it returns getStringValue, which joins the
	 * text of all descendants. A prefixed eleName such as "ds:Sig" needs nsMap to bind "ds".
	 */
	public static String GetElementText(Document doc, String eleName,
			Map<String, String> nsMap) {
		String elementText = "";
		if (nsMap == null) {
			Element ele = (Element) doc.selectSingleNode(String.format(
					".//%s", eleName));
			if (ele != null) {
				elementText = ele.getStringValue();
			}
		} else {
			XPath xPath = doc.createXPath(String.format(".//%s", eleName));
			xPath.setNamespaceURIs(nsMap);
			Element ele = (Element) xPath.selectSingleNode(doc);
			if(ele!=null){
				elementText = ele.getStringValue();
			} 
		}
		return elementText;
	}

	public static String GetElementText(Document doc, String eleName) {
		return GetElementText(doc, eleName, null);
	}
}
