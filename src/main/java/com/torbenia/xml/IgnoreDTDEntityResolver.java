/*
 * Answers every external entity or DTD lookup with an empty stream, so the parser reads nothing
 * from outside the document.
 */
package com.torbenia.xml;

import java.io.ByteArrayInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 忽略外部DTD：所有外部实体均以空内容应答
 */
public class IgnoreDTDEntityResolver implements EntityResolver {

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new ByteArrayInputStream(new byte[0]));
	}
}
