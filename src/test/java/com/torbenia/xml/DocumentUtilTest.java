/*
 * Checks that DocumentUtil.loadXml parses a document whose DOCTYPE names a DTD at a loopback
 * address on port 1. It also checks that GetElementText reads plain and prefixed elements and
 * gives "" for an absent element.
 */
package com.torbenia.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;

import org.dom4j.Document;
import org.junit.jupiter.api.Test;

class DocumentUtilTest {

	@Test
	void loadsXmlWhoseDtdIsAbsentAndReadsTextWithAndWithoutNamespaces() {
		Document doc = DocumentUtil.loadXml("<!DOCTYPE response SYSTEM \"http://127.0.0.1:1/absent.dtd\">"
				+ "<response xmlns:s=\"urn:sign\"><errCode>0</errCode><s:result>abc</s:result></response>");
		assertNotNull(doc);
		assertEquals("0", DocumentUtil.GetElementText(doc, "errCode"));
		// The prefix resolves through the given map, which binds s to the URI that the document
		// declares.
		assertEquals("abc", DocumentUtil.GetElementText(doc, "s:result", Collections.singletonMap("s", "urn:sign")));
		assertEquals("", DocumentUtil.GetElementText(doc, "missing"));
	}
}
