/*
 * Stand-in for the signing server (stubs/): enveloped XML signatures. RSA keys go through the
 * JDK's XML-DSig API; it has no SM2 or SM3, so SM2 keys get the same structure built here, with
 * the JDK's exclusive canonicalization and stand-in algorithm URIs (urn:standin:xmldsig:…).
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** XMLSignData and VerifyXMLSignData. */
final class XmlSignatures {

	private static final String NS = XMLSignature.XMLNS;
	private static final String SM2_URN = "urn:standin:xmldsig:";
	private static final XMLSignatureFactory FACTORY = XMLSignatureFactory.getInstance("DOM");
	/** hash name → {DigestMethod URI, RSA SignatureMethod URI}. */
	private static final Map<String, String[]> RSA = new HashMap<String, String[]>();

	static {
		RSA.put("SHA1", new String[] { DigestMethod.SHA1, SignatureMethod.RSA_SHA1 });
		RSA.put("SHA224", new String[] { DigestMethod.SHA224, SignatureMethod.RSA_SHA224 });
		RSA.put("SHA256", new String[] { DigestMethod.SHA256, SignatureMethod.RSA_SHA256 });
		RSA.put("SHA384", new String[] { DigestMethod.SHA384, SignatureMethod.RSA_SHA384 });
		RSA.put("SHA512", new String[] { DigestMethod.SHA512, SignatureMethod.RSA_SHA512 });
	}

	private XmlSignatures() {
	}

	/** The document with an enveloped signature (KeyInfo holding the certificate), in the input's encoding. */
	static byte[] sign(byte[] xml, KeyPair kp, X509Certificate cert, String hashAlg) throws Exception {
		String hash = Crypto.hashName(hashAlg);
		Document doc = parse(xml);
		if (Crypto.isSm2(kp.getPublic())) {
			signSm2(doc, kp, cert, hash);
		} else {
			String[] uris = RSA.get(hash);
			if (uris == null) {
				throw new StandInException(StandInException.BAD_PARAMETER, "no XML signature method for RSA with " + hash);
			}
			Reference ref = FACTORY.newReference("", FACTORY.newDigestMethod(uris[0], null),
					Collections.singletonList(FACTORY.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
			SignedInfo si = FACTORY.newSignedInfo(
					FACTORY.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
					FACTORY.newSignatureMethod(uris[1], null), Collections.singletonList(ref));
			KeyInfoFactory kif = FACTORY.getKeyInfoFactory();
			FACTORY.newXMLSignature(si, kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(cert)))))
					.sign(new DOMSignContext(kp.getPrivate(), doc.getDocumentElement()));
		}
		return serialize(doc, doc.getXmlEncoding() == null, doc.getXmlEncoding() == null ? "UTF-8" : doc.getXmlEncoding());
	}

	private static void signSm2(Document doc, KeyPair kp, X509Certificate cert, String hash) throws Exception {
		String h = hash.toLowerCase(Locale.ROOT);
		byte[] digest = Crypto.hash(hash, c14n(doc));
		Element sig = element(doc.getDocumentElement(), "Signature", null);
		Element si = element(sig, "SignedInfo", null);
		element(si, "CanonicalizationMethod", CanonicalizationMethod.EXCLUSIVE);
		element(si, "SignatureMethod", SM2_URN + "sm2-" + h);
		Element ref = element(si, "Reference", null);
		ref.setAttribute("URI", "");
		Element transforms = element(ref, "Transforms", null);
		element(transforms, "Transform", Transform.ENVELOPED);
		element(transforms, "Transform", CanonicalizationMethod.EXCLUSIVE);
		element(ref, "DigestMethod", SM2_URN + h);
		element(ref, "DigestValue", null).setTextContent(Crypto.b64(digest));
		element(sig, "SignatureValue", null).setTextContent(Crypto.b64(Crypto.signData(kp, hash, c14n(si))));
		element(element(element(sig, "KeyInfo", null), "X509Data", null), "X509Certificate", null).setTextContent(Crypto.b64(cert.getEncoded()));
	}

	/** Checks the first signature: -1 signature value, -2 reference digest, -13 untrusted certificate (isVerifyCert). */
	static void verify(Keys keys, Request req, byte[] xml) throws Exception {
		Document doc = parse(xml);
		Element sig = first(doc, "Signature");
		X509Certificate cert = Crypto.certificate(Crypto.unb64(first(sig, "X509Certificate").getTextContent()));
		String method = first(sig, "SignatureMethod").getAttribute("Algorithm");
		if (method.startsWith(SM2_URN + "sm2-")) {
			String hash = Crypto.hashName(method.substring(SM2_URN.length() + 4));
			if (!Crypto.verifyData(cert.getPublicKey(), hash, c14n(first(sig, "SignedInfo")), Crypto.unb64(first(sig, "SignatureValue").getTextContent()))) {
				RawCommands.check(keys, req, cert, false);
			}
			byte[] digest = Crypto.unb64(first(sig, "DigestValue").getTextContent());
			sig.getParentNode().removeChild(sig);
			if (!Arrays.equals(digest, Crypto.hash(hash, c14n(doc)))) {
				throw new StandInException(StandInException.DIGEST_MISMATCH, "reference digest does not match");
			}
		} else {
			DOMValidateContext ctx = new DOMValidateContext(cert.getPublicKey(), sig);
			ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
			XMLSignature s = FACTORY.unmarshalXMLSignature(ctx);
			if (!s.getSignatureValue().validate(ctx)) {
				RawCommands.check(keys, req, cert, false);
			}
			for (Object r : s.getSignedInfo().getReferences()) {
				if (!((Reference) r).validate(ctx)) {
					throw new StandInException(StandInException.DIGEST_MISMATCH, "reference digest does not match");
				}
			}
		}
		RawCommands.check(keys, req, cert, true);
	}

	private static Element element(Element parent, String name, String algorithm) {
		Element e = parent.getOwnerDocument().createElementNS(NS, "ds:" + name);
		if (algorithm != null) {
			e.setAttribute("Algorithm", algorithm);
		}
		parent.appendChild(e);
		return e;
	}

	private static Element first(Node in, String name) throws StandInException {
		org.w3c.dom.NodeList l = in instanceof Document ? ((Document) in).getElementsByTagNameNS(NS, name)
				: ((Element) in).getElementsByTagNameNS(NS, name);
		if (l.getLength() == 0) {
			throw new StandInException(StandInException.BAD_PARAMETER, "no " + name + " in the XML signature");
		}
		return (Element) l.item(0);
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		try {
			return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		} catch (org.xml.sax.SAXException e) {
			throw new StandInException(StandInException.BAD_PARAMETER, "not well-formed XML");
		}
	}

	private static byte[] serialize(Node node, boolean omitDeclaration, String encoding) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
		t.setOutputProperty(OutputKeys.ENCODING, encoding);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		t.transform(new DOMSource(node), new StreamResult(out));
		return out.toByteArray();
	}

	/** Exclusive canonical form of a node (a document or a subtree). */
	private static byte[] c14n(Node node) throws Exception {
		OctetStreamData in = new OctetStreamData(new ByteArrayInputStream(serialize(node, true, "UTF-8")));
		CanonicalizationMethod c = FACTORY.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null);
		return ((OctetStreamData) c.transform(in, null)).getOctetStream().readAllBytes();
	}
}
