/*
 * Stand-in for the signing server (stubs/): the CMS / PKCS#7 pieces of its PKCS#7, envelope, bank
 * envelope and Alipay commands, built on BouncyCastle's ASN.1 CMS types so that RSA and SM2 keys,
 * given digests and SM4 ciphers all go the same way.
 */
package standin;

import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cms.SignerId;

/** SignedData and SignerInfo building and checking, EnvelopedData and PKCS#7 SignedAndEnvelopedData. */
final class CmsSupport {

	/** A content cipher of the protocol's encAlgName. */
	static final class ContentCipher {
		final ASN1ObjectIdentifier oid;
		final String alg;
		final int keyLength;
		final boolean cbc;

		ContentCipher(ASN1ObjectIdentifier oid, String alg, int keyLength, boolean cbc) {
			this.oid = oid;
			this.alg = alg;
			this.keyLength = keyLength;
			this.cbc = cbc;
		}
	}

	private static final Map<String, ContentCipher> CIPHERS = new LinkedHashMap<String, ContentCipher>();

	static {
		CIPHERS.put("DES3_CBC", new ContentCipher(PKCSObjectIdentifiers.des_EDE3_CBC, "DESede", 24, true));
		CIPHERS.put("GBSMS4_CBC", new ContentCipher(GMObjectIdentifiers.sms4_cbc, "SM4", 16, true));
		CIPHERS.put("GBSMS4_ECB", new ContentCipher(GMObjectIdentifiers.sms4_ecb, "SM4", 16, false));
		CIPHERS.put("AES128_CBC", new ContentCipher(NISTObjectIdentifiers.id_aes128_CBC, "AES", 16, true));
		CIPHERS.put("AES192_CBC", new ContentCipher(NISTObjectIdentifiers.id_aes192_CBC, "AES", 24, true));
		CIPHERS.put("AES256_CBC", new ContentCipher(NISTObjectIdentifiers.id_aes256_CBC, "AES", 32, true));
	}

	/** A content-encryption key with its cipher and IV. */
	static final class Cek {
		final ContentCipher cipher;
		final byte[] key;
		final byte[] iv;

		/** A fresh random key for encAlgName (absent or empty: DES3_CBC). */
		Cek(String encAlgName) throws StandInException {
			String name = encAlgName == null || encAlgName.trim().isEmpty() ? "DES3_CBC" : encAlgName.trim().toUpperCase();
			cipher = CIPHERS.get(name);
			if (cipher == null) {
				throw new StandInException(StandInException.BAD_PARAMETER, "unknown encAlgName " + encAlgName);
			}
			key = Crypto.randomBytes(cipher.keyLength);
			iv = cipher.cbc ? Crypto.randomBytes(Crypto.blockSize(cipher.alg)) : null;
		}

		/** The key a recipient info carried, for the content algorithm an EncryptedContentInfo names. */
		Cek(byte[] key, AlgorithmIdentifier alg) throws StandInException {
			ContentCipher found = null;
			for (ContentCipher c : CIPHERS.values()) {
				found = c.oid.equals(alg.getAlgorithm()) ? c : found;
			}
			if (found == null) {
				throw new StandInException(StandInException.BAD_PARAMETER, "unknown content cipher " + alg.getAlgorithm());
			}
			cipher = found;
			this.key = key;
			iv = cipher.cbc ? ASN1OctetString.getInstance(alg.getParameters()).getOctets() : null;
		}

		byte[] apply(boolean encrypt, byte[] data) throws Exception {
			return Crypto.symmetric(encrypt, cipher.alg, key, cipher.cbc, iv, true, data);
		}

		EncryptedContentInfo seal(byte[] data) throws Exception {
			AlgorithmIdentifier alg = cipher.cbc ? new AlgorithmIdentifier(cipher.oid, new DEROctetString(iv)) : new AlgorithmIdentifier(cipher.oid);
			return new EncryptedContentInfo(CMSObjectIdentifiers.data, alg, new DEROctetString(apply(true, data)));
		}

		/** KeyTransRecipientInfo for the certificate: RSA PKCS#1 v1.5 or SM2 (C1C3C2) encryption of the key. */
		DERSet recipient(X509Certificate to) throws Exception {
			PublicKey pub = to.getPublicKey();
			AlgorithmIdentifier alg = Crypto.isSm2(pub) ? new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt)
					: new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
			return new DERSet(new RecipientInfo(new KeyTransRecipientInfo(new RecipientIdentifier(issuerAndSerial(to)), alg,
					new DEROctetString(Crypto.encrypt(pub, key)))));
		}

		/** Opens the content, giving it back as plain bytes. */
		byte[] open(EncryptedContentInfo eci) throws Exception {
			return apply(false, eci.getEncryptedContent().getOctets());
		}
	}

	private CmsSupport() {
	}

	// ---------------------------------------------------------------- signatures

	/**
	 * One SignerInfo by the request's sign tags (hashAlg, isIncludeAuth, isIncludeSignTime +
	 * signTime, custom attributes) over content, or over a given digest when digest is not null.
	 * With signed attributes messageDigest is H(content) or the digest; without them the digest is
	 * signed as given. cert null: identified by subjectKeyIdentifier.
	 */
	static SignerInfo signerInfo(Request req, KeyPair kp, X509Certificate cert, byte[] content, byte[] digest) throws Exception {
		String hashAlg = Crypto.hashName(req.get("hashAlg"));
		ASN1EncodableVector signed = new ASN1EncodableVector();
		ASN1EncodableVector unsigned = new ASN1EncodableVector();
		int n = req.integer("p7customAttributesCount", 0);
		for (int i = 0; i < n; i++) {
			Attribute a = new Attribute(new ASN1ObjectIdentifier(req.require("oid" + i)),
					new DERSet(ASN1Primitive.fromByteArray(req.bytes("attrVal" + i))));
			(req.flag("isAuth" + i) ? signed : unsigned).add(a);
		}
		ASN1Set signedSet = null;
		byte[] sig;
		if (req.flag("isIncludeAuth") || req.flag("isIncludeSignTime") || signed.size() > 0) {
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new Attribute(CMSAttributes.contentType, new DERSet(CMSObjectIdentifiers.data)));
			v.add(new Attribute(CMSAttributes.messageDigest,
					new DERSet(new DEROctetString(digest != null ? digest : Crypto.hash(hashAlg, content)))));
			if (req.flag("isIncludeSignTime")) {
				v.add(new Attribute(CMSAttributes.signingTime, new DERSet(new Time(signTime(req.get("signTime"))))));
			}
			for (int i = 0; i < signed.size(); i++) {
				v.add(signed.get(i));
			}
			signedSet = new DERSet(v);
			sig = Crypto.signData(kp, hashAlg, signedSet.getEncoded(ASN1Encoding.DER));
		} else {
			sig = digest != null ? Crypto.signHash(kp.getPrivate(), hashAlg, digest) : Crypto.signData(kp, hashAlg, content);
		}
		SignerIdentifier sid = cert != null ? new SignerIdentifier(issuerAndSerial(cert))
				: new SignerIdentifier(new DEROctetString(new JcaX509ExtensionUtils().createSubjectKeyIdentifier(kp.getPublic()).getKeyIdentifier()));
		AlgorithmIdentifier sigAlg = !Crypto.isSm2(kp.getPublic()) ? new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE)
				: new AlgorithmIdentifier(hashAlg.equals("SM3") ? GMObjectIdentifiers.sm2sign_with_sm3 : GMObjectIdentifiers.sm2sign);
		return new SignerInfo(sid, new AlgorithmIdentifier(Crypto.hashOid(hashAlg)), signedSet, sigAlg, new DEROctetString(sig),
				unsigned.size() == 0 ? null : new DERSet(unsigned));
	}

	/** signTime: yyyyMMddHHmmss or yyyy-MM-dd HH:mm:ss; absent or empty is now. */
	private static Date signTime(String text) throws StandInException {
		if (text == null || text.trim().isEmpty()) {
			return new Date();
		}
		String t = text.trim();
		try {
			return new SimpleDateFormat(t.contains("-") ? "yyyy-MM-dd HH:mm:ss" : "yyyyMMddHHmmss").parse(t);
		} catch (ParseException e) {
			throw new StandInException(StandInException.BAD_PARAMETER, "bad signTime " + text);
		}
	}

	/**
	 * DER ContentInfo(SignedData) with one signer; cert null gives an empty certificate set (the
	 * client looks the signer up by serial number then), content null a detached signature.
	 */
	static byte[] signedData(SignerInfo si, X509Certificate cert, byte[] content) throws Exception {
		ASN1Set certs = cert == null ? new DERSet() : new DERSet(Certificate.getInstance(cert.getEncoded()));
		SignedData sd = new SignedData(new DERSet(si.getDigestAlgorithm()),
				new ContentInfo(CMSObjectIdentifiers.data, content == null ? null : new DEROctetString(content)), certs, null, new DERSet(si));
		return new ContentInfo(CMSObjectIdentifiers.signedData, sd).getEncoded(ASN1Encoding.DER);
	}

	/** The content of a ContentInfo of the given type (-12 for another type). */
	static ASN1Encodable content(byte[] der, ASN1ObjectIdentifier type) throws Exception {
		ContentInfo ci = ContentInfo.getInstance(ASN1Primitive.fromByteArray(der));
		if (!ci.getContentType().equals(type)) {
			throw new StandInException(StandInException.BAD_PARAMETER, "not a " + type + " content info");
		}
		return ci.getContent();
	}

	static SignedData parseSignedData(byte[] der) throws Exception {
		return SignedData.getInstance(content(der, CMSObjectIdentifiers.signedData));
	}

	/** The encapsulated content of an attached signature (-12 when detached). */
	static byte[] encapsulated(SignedData sd) throws StandInException {
		ASN1Encodable c = sd.getEncapContentInfo().getContent();
		if (c == null) {
			throw new StandInException(StandInException.BAD_PARAMETER, "the signature holds no content");
		}
		return ASN1OctetString.getInstance(c).getOctets();
	}

	/** The first signer's signed (authenticated) or unsigned attribute of that OID, or null. */
	static Attribute attribute(SignedData sd, boolean authenticated, ASN1ObjectIdentifier oid) {
		SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
		ASN1Set attrs = authenticated ? si.getAuthenticatedAttributes() : si.getUnauthenticatedAttributes();
		return attrs == null ? null : new AttributeTable(attrs).get(oid);
	}

	/**
	 * Checks every signer over content (or the given digest) and answers -12 (no signer), -10 (no
	 * certificate), -2, -1 or -13; given, when not null, is the certificate to verify with. Returns
	 * the last signer's certificate. unwrap, when not null, opens each signature value first.
	 */
	static X509Certificate verify(Keys keys, Request req, ASN1Set signerInfos, ASN1Set certs, byte[] content, byte[] digest,
			X509Certificate given, Cek unwrap) throws Exception {
		if (signerInfos.size() == 0) {
			throw new StandInException(StandInException.BAD_PARAMETER, "no signer");
		}
		X509Certificate cert = null;
		for (ASN1Encodable e : signerInfos) {
			SignerInfo si = SignerInfo.getInstance(e);
			cert = given != null ? given : signerCert(keys, si.getSID(), certs);
			byte[] sig = si.getEncryptedDigest().getOctets();
			sig = unwrap == null ? sig : unwrap.apply(false, sig);
			RawCommands.check(keys, req, cert, valid(si, cert.getPublicKey(), content, digest, sig));
		}
		return cert;
	}

	private static boolean valid(SignerInfo si, PublicKey pub, byte[] content, byte[] digest, byte[] sig) throws Exception {
		String hashAlg = Crypto.hashNameOf(si.getDigestAlgorithm().getAlgorithm());
		if (hashAlg == null) {
			throw new StandInException(StandInException.BAD_PARAMETER, "unknown digest " + si.getDigestAlgorithm().getAlgorithm());
		}
		ASN1Set attrs = si.getAuthenticatedAttributes();
		if (attrs == null) {
			return digest != null ? Crypto.verifyHash(pub, hashAlg, digest, sig) : Crypto.verifyData(pub, hashAlg, content, sig);
		}
		Attribute md = new AttributeTable(attrs).get(CMSAttributes.messageDigest);
		byte[] expected = digest != null ? digest : Crypto.hash(hashAlg, content);
		if (md == null || !Arrays.equals(ASN1OctetString.getInstance(md.getAttrValues().getObjectAt(0)).getOctets(), expected)) {
			throw new StandInException(StandInException.DIGEST_MISMATCH, "messageDigest does not match the content");
		}
		return Crypto.verifyData(pub, hashAlg, attrs.getEncoded(ASN1Encoding.DER), sig);
	}

	/** The signer's certificate: embedded, else one the stand-in holds (-10 when neither). */
	private static X509Certificate signerCert(Keys keys, SignerIdentifier sid, ASN1Set certs) throws Exception {
		SignerId id;
		if (sid.isTagged()) {
			id = new SignerId(ASN1OctetString.getInstance(sid.getId()).getOctets());
		} else {
			IssuerAndSerialNumber ias = IssuerAndSerialNumber.getInstance(sid.getId());
			id = new SignerId(ias.getName(), ias.getSerialNumber().getValue());
		}
		if (certs != null) {
			for (ASN1Encodable e : certs) {
				X509Certificate c = Crypto.certificate(Certificate.getInstance(e).getEncoded());
				if (id.match(new JcaX509CertificateHolder(c))) {
					return c;
				}
			}
		}
		for (Keys.Container c : keys.containers.values()) {
			for (X509Certificate held : new X509Certificate[] { c.signCert, c.encCert }) {
				if (id.match(new JcaX509CertificateHolder(held))) {
					return held;
				}
			}
		}
		for (Keys.Label l : keys.labels.values()) {
			if (id.match(new JcaX509CertificateHolder(l.cert))) {
				return l.cert;
			}
		}
		throw new StandInException(StandInException.NOT_FOUND, "signer certificate not found");
	}

	static IssuerAndSerialNumber issuerAndSerial(X509Certificate cert) throws Exception {
		return new IssuerAndSerialNumber(Certificate.getInstance(cert.getEncoded()));
	}

	// ---------------------------------------------------------------- envelopes

	/** DER ContentInfo(EnvelopedData) of data to the certificate. */
	static byte[] enveloped(Cek cek, X509Certificate to, byte[] data) throws Exception {
		EnvelopedData ed = new EnvelopedData(null, cek.recipient(to), cek.seal(data), (ASN1Set) null);
		return new ContentInfo(CMSObjectIdentifiers.envelopedData, ed).getEncoded(ASN1Encoding.DER);
	}

	/**
	 * The content-encryption key of the first recipient info whose certificate is one of the held
	 * ones (cert → key pair), decrypted with that key; -10 when none of them is a recipient.
	 */
	static Cek open(ASN1Set recipientInfos, EncryptedContentInfo eci, Map<X509Certificate, KeyPair> held) throws Exception {
		for (ASN1Encodable e : recipientInfos) {
			ASN1Encodable info = RecipientInfo.getInstance(e).getInfo();
			if (!(info instanceof KeyTransRecipientInfo) || ((KeyTransRecipientInfo) info).getRecipientIdentifier().isTagged()) {
				continue;
			}
			KeyTransRecipientInfo ktri = (KeyTransRecipientInfo) info;
			IssuerAndSerialNumber ias = IssuerAndSerialNumber.getInstance(ktri.getRecipientIdentifier().getId());
			for (Map.Entry<X509Certificate, KeyPair> h : held.entrySet()) {
				if (issuerAndSerial(h.getKey()).equals(ias)) {
					return new Cek(Crypto.decrypt(h.getValue().getPrivate(), ktri.getEncryptedKey().getOctets()),
							eci.getContentEncryptionAlgorithm());
				}
			}
		}
		throw new StandInException(StandInException.NOT_FOUND, "the envelope is not for this key");
	}

	/** The plaintext of a ContentInfo(EnvelopedData). */
	static byte[] openEnveloped(byte[] der, Map<X509Certificate, KeyPair> held) throws Exception {
		EnvelopedData ed = EnvelopedData.getInstance(content(der, CMSObjectIdentifiers.envelopedData));
		return open(ed.getRecipientInfos(), ed.getEncryptedContentInfo(), held).open(ed.getEncryptedContentInfo());
	}

	/**
	 * DER ContentInfo of PKCS#7 SignedAndEnvelopedData (RFC 2315 §11): the content and the
	 * signer's signature value encrypted under one content-encryption key.
	 */
	static byte[] signedAndEnveloped(Cek cek, X509Certificate to, SignerInfo si, X509Certificate cert, byte[] data) throws Exception {
		SignerInfo sealed = new SignerInfo(si.getSID(), si.getDigestAlgorithm(), si.getAuthenticatedAttributes(),
				si.getDigestEncryptionAlgorithm(), new DEROctetString(cek.apply(true, si.getEncryptedDigest().getOctets())),
				si.getUnauthenticatedAttributes());
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(1));
		v.add(cek.recipient(to));
		v.add(new DERSet(si.getDigestAlgorithm()));
		v.add(cek.seal(data));
		if (cert != null) {
			v.add(new DERTaggedObject(false, 0, new DERSet(Certificate.getInstance(cert.getEncoded()))));
		}
		v.add(new DERSet(sealed));
		return new ContentInfo(PKCSObjectIdentifiers.signedAndEnvelopedData, new DERSequence(v)).getEncoded(ASN1Encoding.DER);
	}

	/** Opens and checks a SignedAndEnvelopedData as verify does; returns the plaintext, the signer certificate goes to the reply. */
	static byte[] openSignedAndEnveloped(Keys keys, Request req, Reply reply, byte[] der, Map<X509Certificate, KeyPair> held)
			throws Exception {
		ASN1Sequence s = ASN1Sequence.getInstance(content(der, PKCSObjectIdentifiers.signedAndEnvelopedData));
		EncryptedContentInfo eci = EncryptedContentInfo.getInstance(s.getObjectAt(3));
		Cek cek = open(ASN1Set.getInstance(s.getObjectAt(1)), eci, held);
		byte[] plain = cek.open(eci);
		ASN1Set certs = null;
		for (int i = 4; i < s.size() - 1; i++) {
			ASN1TaggedObject t = ASN1TaggedObject.getInstance(s.getObjectAt(i));
			certs = t.getTagNo() == 0 ? ASN1Set.getInstance(t, false) : certs;
		}
		signer(reply, verify(keys, req, ASN1Set.getInstance(s.getObjectAt(s.size() - 1)), certs, plain, null, null, cek));
		return plain;
	}

	/** A verify reply names the signer's certificate as SC and VC. */
	static void signer(Reply reply, X509Certificate cert) throws Exception {
		reply.putBytes("SC", cert.getEncoded());
		reply.putBytes("VC", cert.getEncoded());
	}
}
