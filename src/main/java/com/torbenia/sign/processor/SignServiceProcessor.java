/*
 * Turns a command and its parameter map into a request, sends it through an injected executor, and
 * parses the XML reply into a ResponseResult. init must run first to set the command, parameters
 * and executor, and one of the initExecutor forms sets the servers and channel mode. process then
 * calls BuildRequest, Execute and ParseResponse in that order. The parameter map is shared with
 * the caller and is changed in place when a msgSign entry is present. A static StAX factory is
 * shared by every instance for parsing replies.
 */
package com.torbenia.sign.processor;

import org.apache.commons.codec.binary.Base64;
import com.torbenia.sign.PDFVerifyResult;
import com.torbenia.sign.ResponseResult;
import com.torbenia.sign.TassSignService;
import com.torbenia.sign.exception.TA_ClientRequestConnectionException;
import com.torbenia.sign.executor.IRequestExecutor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class SignServiceProcessor implements ISignServiceProcessor {
	protected Map<String, String> paraMaps;
	protected IRequestExecutor excuteRequest;
	protected String strCmd = "";
	protected List<String> m_serverIpList = new ArrayList<String>();
	/**
	 * Channel mode is passed unchanged to the executor; BuildRequest also checks it for the value
	 * 4.
	 */
	protected int m_channelMode = 0;

	public void init(String cmd, Map<String, String> parameters,
			IRequestExecutor requestExecutor) {
		this.paraMaps = parameters;
		excuteRequest = requestExecutor;
		strCmd = cmd;
	}

	/**
	 * In mode 4 the request is three map values joined by semicolons, with no XML and no msgSign
	 * hashing. Otherwise each map entry becomes one element inside content, with its key used
	 * unescaped as the tag name.
	 */
	protected String BuildRequest() {
		if (m_channelMode == 4) {
			return this.paraMaps.get("SignKeyName") + ";"
					+ this.paraMaps.get("hashAlg") + ";"
					+ this.paraMaps.get("data");
		}
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("<request>\r\n<cmd>");
		sBuilder.append(this.strCmd);
		sBuilder.append("</cmd>\r\n<content>\r\n");

		String msgSign = this.paraMaps.get("msgSign");
		// The hash must be computed before the loop below, because getPasswordDataSign removes and
		// re-adds a map entry, and doing that while iterating the key set would throw
		// ConcurrentModificationException.
		if (msgSign != null && !msgSign.equalsIgnoreCase("")) {
			// 计算口令数据签名
			getPasswordDataSign();
		}

		for (Iterator<String> it = this.paraMaps.keySet().iterator(); it
				.hasNext();) {
			String key = it.next();
			String value = this.paraMaps.get(key);
			sBuilder.append("<");
			sBuilder.append(key);
			sBuilder.append(">");
			sBuilder.append(escapeXmlText(value));
			sBuilder.append("</");
			sBuilder.append(key);
			sBuilder.append(">\r\n");
		}
		sBuilder.append("</content>\r\n</request>\r\n");

		return sBuilder.toString();
	}

	/**
	 * Only the three characters that matter in element text are replaced, so "a<b&c" becomes
	 * "a&lt;b&amp;c". Quotes pass through unchanged.
	 */
	private static String escapeXmlText(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Walks the StAX event stream once, copying known element texts into the result. Any
	 * exception, including a null response, ends parsing, and whatever was filled so far is
	 * returned.
	 */
	protected ResponseResult ParseResponse(String strResponse) {
		ResponseResult responseResult = new ResponseResult();
		XMLStreamReader reader = null;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(strResponse
					.getBytes("utf-8"));
			// After getElementText the reader sits on that element's end tag, and the following
			// next() moves past it.
			reader = inputFactory.createXMLStreamReader(is);
			int event = reader.getEventType();
			boolean isCertInfo = false;
			boolean isPDFVerifyResult = false;
			String certType = null;
			PDFVerifyResult pdfVerifyResult = null;
			List<PDFVerifyResult> pdfVerifyResults = null;
			while (true) {
				switch (event) {
				case XMLStreamConstants.START_ELEMENT:
					// Within certInfo, the first start element's text is taken as the certificate
					// type. Each later element is stored under that type, keyed by its local name.
					if (isCertInfo) {
						if (certType == null) {
							certType = reader.getElementText();
						} else {
							responseResult.setCertInfo(certType, reader
									.getLocalName(), reader.getElementText());
						}
						break;
					}

					if (reader.getLocalName().equals("errMsg")) {
						responseResult.setErrorMessage(reader.getElementText());
					} else if (reader.getLocalName().equals("errCode")) {
						responseResult.setErrorCode(Integer.valueOf(reader
								.getElementText()));
					} else if (reader.getLocalName().equals("data")) {
						responseResult.setSrcData(reader.getElementText());
					} else if (reader.getLocalName().equals("result")) {
						responseResult.setResult(reader.getElementText());
					} else if (reader.getLocalName().equals("verifyResult")) {
						responseResult.setVerifyResult(Boolean.valueOf(reader
								.getElementText()));
					} else if (reader.getLocalName().equals("SC")) {
						responseResult.setCertificate("SC", reader
								.getElementText());
					} else if (reader.getLocalName().equals("VC")) {
						responseResult.setCertificate("VC", reader
								.getElementText());
					} else if (reader.getLocalName().equals("EC")) {
						responseResult.setCertificate("EC", reader
								.getElementText());
					} else if (reader.getLocalName().equals("DC")) {
						responseResult.setCertificate("DC", reader
								.getElementText());
					} else if (reader.getLocalName().equals("certInfo")) {
						isCertInfo = true;
					} else if (reader.getLocalName().equals("PDFVerifyResult")) {
						pdfVerifyResults = new ArrayList<PDFVerifyResult>();
						responseResult.setPDFVerifyResults(pdfVerifyResults);
						isPDFVerifyResult = true;
					} else if (isPDFVerifyResult) {
						if (reader.getLocalName().startsWith("pdfSignName")) {
							pdfVerifyResult = new PDFVerifyResult();
							pdfVerifyResults.add(pdfVerifyResult);
							pdfVerifyResult.setFieldName(reader
									.getElementText());
						} else if (reader.getLocalName().startsWith("errCode")) {
							pdfVerifyResult.setReturnCode(reader
									.getElementText());
						} else if (reader.getLocalName().startsWith("errMsg")) {
							pdfVerifyResult
									.setReturnMsg(reader.getElementText());
						} else if (reader.getLocalName().startsWith(
								"INFO_ISSUER")) {
							// The issuer, subject and serial number arrive Base64-encoded and are
							// decoded as UTF-8 text.
							pdfVerifyResult.setIssuerSubject(new String(Base64
									.decodeBase64(reader.getElementText()),
									"utf-8"));
						} else if (reader.getLocalName().startsWith(
								"INFO_SUBJECT")) {
							pdfVerifyResult.setSubject(new String(Base64
									.decodeBase64(reader.getElementText()),
									"utf-8"));
						} else if (reader.getLocalName().startsWith(
								"INFO_SERIALNUM")) {
							pdfVerifyResult.setSn(new String(Base64
									.decodeBase64(reader.getElementText()),
									"utf-8"));
						} else if (reader.getLocalName().startsWith(
								"INFO_NOTBEFORE")) {
							pdfVerifyResult.setNotBefore(reader
									.getElementText());
						} else if (reader.getLocalName().startsWith(
								"INFO_NOTAFTER")) {
							pdfVerifyResult
									.setNotAfter(reader.getElementText());
						} else if (reader.getLocalName()
								.startsWith("BASE64CERT")) {
							pdfVerifyResult.setBase64Cert(reader
									.getElementText());
						} else if (reader.getLocalName().startsWith(
								"RETURNPDF")) {
							pdfVerifyResult
									.setBase64Pdf(reader.getElementText());
						}
					}
					break;
				case XMLStreamConstants.END_ELEMENT:
					// The certInfo mode ends at a closing result tag, not at the closing certInfo
					// tag.
					if (reader.getLocalName().equals("result")) {
						isCertInfo = false;
					} else if (reader.getLocalName().equals("PDFVerifyResult")) {
						isPDFVerifyResult = false;
					}
					break;
				}
				if (reader.hasNext()) {
					event = reader.next();
				} else {
					break;
				}
			}
		} catch (Exception ex) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e2) {
				}
			}
		}
		return responseResult;
	}

	/**
	 * The factory is created once when the class initialises, which happens before any instance
	 * method runs.
	 */
	private static XMLInputFactory inputFactory = null;
	static {
		inputFactory = XMLInputFactory.newInstance();
		try {
			inputFactory.setProperty("reuse-instance", Boolean.FALSE);
			// Coalescing makes getElementText return adjacent text and CDATA as one string. If a
			// property is rejected, the exception skips the settings after it.
			inputFactory.setProperty( XMLInputFactory.IS_COALESCING, Boolean.TRUE); 
			// 禁止解析外部实体
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		} catch (IllegalArgumentException e1) {
		}
	}

	public ResponseResult process() throws TA_ClientRequestConnectionException {
		String strRequest = BuildRequest();
		String strResponse = null;
		// With no servers the response stays null, so ParseResponse returns an empty
		// ResponseResult.
		if (!m_serverIpList.isEmpty()) {
			strResponse = excuteRequest.Execute(m_serverIpList, m_channelMode,
					strRequest);
			if (TassSignService.testLogPath != null ) {

			}
		}
		ResponseResult retResponseResult = ParseResponse(strResponse);
		return retResponseResult;
	}

	/**
	 * 对签名使用口令数据进行sha1签名
	 */
	private void getPasswordDataSign() {
		String msgSignHash = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
			messageDigest.update(paraMaps.get("msgSign").getBytes());
			if (paraMaps.get("SignKeyName") != null) {
				messageDigest.update(paraMaps.get("SignKeyName").getBytes(
						"UTF-8"));
			} else if (paraMaps.get("EncryptKeyName") != null) {
				messageDigest.update(paraMaps.get("EncryptKeyName").getBytes(
						"UTF-8"));
			} else if (paraMaps.get("attrName") != null) {
				messageDigest.update(paraMaps.get("attrName").getBytes("UTF-8"));
			}

			if (paraMaps.get("data") != null) {
				messageDigest.update(paraMaps.get("data").getBytes());
			} else if (paraMaps.get("envelopedData") != null) {
				messageDigest.update(paraMaps.get("envelopedData").getBytes());
			} else {
				messageDigest.update(paraMaps.get("hashData").getBytes());
			}

			msgSignHash = Base64.encodeBase64String(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		paraMaps.remove("msgSign");
		paraMaps.put("msgSign", msgSignHash);
	}

	@Override
	public void initExecutor(String server, int channelMode) {
		// The list is cleared in place, so after the list form of initExecutor this also empties
		// the caller's list.
		this.m_serverIpList.clear();
		this.m_serverIpList.add(server);
		this.m_channelMode = channelMode;
	}

	@Override
	public void initExecutor(List<String> serverIpList, int channelMode) {
		// The caller's list is kept by reference, not copied.
		this.m_serverIpList = serverIpList;
		this.m_channelMode = channelMode;
	}

	/**
	 * Appends content, encoded in the platform charset, to fileName under a fixed directory, which
	 * is created first if it is missing.
	 */
	public void writeFile(String fileName, String content) {
		String path = "D://TEMP//";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		path += fileName;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(path), true);
			fos.write(content.getBytes());
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
