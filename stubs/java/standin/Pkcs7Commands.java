/*
 * Stand-in for the signing server (stubs/): PKCS#7 signatures, XML signatures, digital envelopes, the bank envelope and the Alipay key commands.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public final class Pkcs7Commands {

	private Pkcs7Commands() {
	}

	public static void register(Map<String, Command> c, Keys keys) {
		c.put("PKCS7AttachedSign", (req, reply) -> sign(keys, req, reply, true));
		c.put("PKCS7DetachedSign", (req, reply) -> sign(keys, req, reply, false));
		c.put("PKCS7DetachedSignHash", (req, reply) -> {
			Keys.Container k = keys.container(req.get("SignKeyName"));
			SignerInfo si = CmsSupport.signerInfo(req, k.sign, k.signCert, null, req.bytes("hashData"));
			reply.putBytes("result", CmsSupport.signedData(si, req.flag("isIncludeCert") ? k.signCert : null, null));
		});
		c.put("PKCS7VerifyAttachedSign", (req, reply) -> {
			SignedData sd = CmsSupport.parseSignedData(req.bytes("signedData"));
			byte[] content = CmsSupport.encapsulated(sd);
			CmsSupport.signer(reply, CmsSupport.verify(keys, req, sd.getSignerInfos(), sd.getCertificates(), content, null, null, null));
			reply.putBytes("data", content);
		});
		c.put("PKCS7VerifyDetachedSign", (req, reply) -> verifyDetached(keys, req, reply, req.bytes("data"), null, null));
		c.put("ZFVerifyDetachedSignEx", (req, reply) -> verifyDetached(keys, req, reply, req.bytes("data"), null, keys.label(req.get("attrName")).cert));
		c.put("PKCS7VerifyDetachedSignHash", (req, reply) -> verifyDetached(keys, req, reply, null, req.bytes("hashData"), null));
		c.put("PKCS7GetAttribute", (req, reply) -> {
			Attribute a = CmsSupport.attribute(CmsSupport.parseSignedData(req.bytes("signedData")), req.flag("authenticated"),
					new ASN1ObjectIdentifier(req.require("attrOID")));
			if (a == null) {
				throw new StandInException(StandInException.NOT_FOUND, "no attribute " + req.get("attrOID"));
			}
			reply.putBytes("result", a.getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded(ASN1Encoding.DER));
		});

		c.put("XMLSignData", (req, reply) -> {
			Keys.Container k = keys.container(req.get("SignKeyName"));
			reply.putBytes("result", XmlSignatures.sign(req.bytes("data"), k.sign, k.signCert, req.get("hashAlg")));
		});
		c.put("VerifyXMLSignData", (req, reply) -> XmlSignatures.verify(keys, req, req.bytes("signedData")));

		c.put("PKCS7EncryptEvelopData", (req, reply) -> envelope(req, reply, keys.container(req.get("EncryptKeyName")).encCert));
		c.put("PKCS7EncryptEvelopDataByCert", (req, reply) -> envelope(req, reply, Crypto.certificate(req.bytes("publicKey"))));
		c.put("PKCS7EncryptEvelopDataByName", (req, reply) -> envelope(req, reply, recipientByName(keys, req)));
		c.put("PKCS7DecryptEvelopData", (req, reply) -> {
			byte[] plain = CmsSupport.openEnveloped(req.bytes("envelopedData"), held(keys.container(req.get("EncryptKeyName"))));
			reply.putBytes("data", plain);
			reply.putBytes("result", plain);
		});

		c.put("PKCS7CreateSignedAndEnvelop", (req, reply) -> signAndEnvelop(keys, req, reply, false, false));
		c.put("PKCS7CreateAttachedSignAndEnvelop", (req, reply) -> signAndEnvelop(keys, req, reply, true, false));
		c.put("PKCS7CreateSignedAndEnvelopByName", (req, reply) -> signAndEnvelop(keys, req, reply, false, true));
		c.put("PKCS7CreateAttachedSignAndEnvelopByName", (req, reply) -> signAndEnvelop(keys, req, reply, true, true));
		c.put("PKCS7VerifySignedAndEnvelop", (req, reply) -> reply.putBytes("data", CmsSupport.openSignedAndEnveloped(keys, req, reply,
				req.bytes("envelopedData"), held(keys.container(req.get("EncryptKeyName"))))));
		c.put("PKCS7VerifyAttachedSignAndEnvelop", (req, reply) -> {
			byte[] inner = CmsSupport.openEnveloped(req.bytes("envelopedData"), held(keys.container(req.get("EncryptKeyName"))));
			reply.putBytes("data", verifyAttached(keys, req, reply, inner, null));
		});

		c.put("PKCS7CreateBankSignedAndEnvelop", (req, reply) -> {
			Keys.Container k = keys.container(req.get("SignKeyName"));
			X509Certificate to = keys.find(null, req.get("attrName"), 4, 1);
			StringBuilder t = new StringBuilder();
			for (String name : new String[] { "data", "shareInfo", "shareInfo2", "serverInfo", "organizationCode" }) {
				t.append(t.length() == 0 ? "" : " ").append(name).append(':').append(Crypto.b64(Crypto.unb64(req.get(name, ""))));
			}
			byte[] text = t.toString().getBytes(StandardCharsets.UTF_8);
			byte[] signed = CmsSupport.signedData(CmsSupport.signerInfo(req, k.sign, k.signCert, text, null), k.signCert, text);
			reply.putBytes("result", CmsSupport.enveloped(new CmsSupport.Cek(req.get("encAlgName")), to, signed));
			reply.putBytes("EC", to.getEncoded());
		});
		c.put("PKCS7VerifyBankSignedAndEnvelop", (req, reply) -> {
			X509Certificate signer = keys.label(req.get("attrName")).cert;
			Map<X509Certificate, KeyPair> all = new LinkedHashMap<X509Certificate, KeyPair>();
			for (Keys.Container k : keys.containers.values()) {
				all.putAll(held(k));
			}
			byte[] inner = CmsSupport.openEnveloped(req.bytes("envelopedData"), all);
			reply.put("data", new String(verifyAttached(keys, req, reply, inner, signer), StandardCharsets.UTF_8));
		});

		c.put("AlipayExportSecretKeyByPFX", (req, reply) -> {
			KeyStore ks = KeyStore.getInstance("PKCS12", Crypto.BC);
			char[] password = req.get("password", "").toCharArray();
			try {
				ks.load(new ByteArrayInputStream(req.bytes("data")), password);
			} catch (IOException e) {
				throw new StandInException(StandInException.WRONG_PASSWORD, "cannot open the PFX: " + e.getMessage());
			}
			for (String alias : Collections.list(ks.aliases())) {
				if (ks.isKeyEntry(alias)) {
					reply.putBytes("result", wrap(keys, req, ks.getKey(alias, password).getEncoded()));
					reply.putBytes("VC", ks.getCertificate(alias).getEncoded());
					return;
				}
			}
			throw new StandInException(StandInException.NOT_FOUND, "no private key in the PFX");
		});
		c.put("AlipayExportSecretKeyByCSR", (req, reply) -> {
			String alg = req.get("encAlgName", "");
			if (!alg.equalsIgnoreCase("RSA") && !alg.equalsIgnoreCase("SM2")) {
				throw new StandInException(StandInException.BAD_PARAMETER, "key algorithm must be RSA or SM2");
			}
			KeyPair kp = Crypto.generate(alg, req.integer("data", 2048));
			byte[] csr = new JcaPKCS10CertificationRequestBuilder(new X500Name(req.require("attrName")), kp.getPublic())
					.build(new JcaContentSignerBuilder(Crypto.isSm2(kp.getPublic()) ? "SM3withSM2" : "SHA256withRSA").setProvider(Crypto.BC)
							.build(kp.getPrivate())).getEncoded();
			reply.putBytes("result", wrap(keys, req, kp.getPrivate().getEncoded()));
			reply.putBytes("VC", csr);
		});
		c.put("AlipayPKCS7DetachedSign", (req, reply) -> alipaySign(keys, req, reply, req.bytes("data"), null));
		c.put("AlipayPKCS7DetachedSignHash", (req, reply) -> alipaySign(keys, req, reply, null, req.bytes("hashData")));
	}

	private static void sign(Keys keys, Request req, Reply reply, boolean attached) throws Exception {
		Keys.Container k = keys.container(req.get("SignKeyName"));
		byte[] data = req.bytes("data");
		SignerInfo si = CmsSupport.signerInfo(req, k.sign, k.signCert, data, null);
		reply.putBytes("result", CmsSupport.signedData(si, req.flag("isIncludeCert") ? k.signCert : null, attached ? data : null));
	}

	private static void verifyDetached(Keys keys, Request req, Reply reply, byte[] data, byte[] digest, X509Certificate given) throws Exception {
		SignedData sd = CmsSupport.parseSignedData(req.bytes("signedData"));
		CmsSupport.signer(reply, CmsSupport.verify(keys, req, sd.getSignerInfos(), sd.getCertificates(), data, digest, given, null));
	}

	/** Checks an attached signature (DER ContentInfo) and returns its content. */
	private static byte[] verifyAttached(Keys keys, Request req, Reply reply, byte[] der, X509Certificate given) throws Exception {
		SignedData sd = CmsSupport.parseSignedData(der);
		byte[] content = CmsSupport.encapsulated(sd);
		CmsSupport.signer(reply, CmsSupport.verify(keys, req, sd.getSignerInfos(), sd.getCertificates(), content, null, given, null));
		return content;
	}

	private static X509Certificate recipientByName(Keys keys, Request req) throws StandInException {
		return keys.find(req.get("issuerName"), req.get("attrName"), req.integer("attrType", 0), 1);
	}

	private static void envelope(Request req, Reply reply, X509Certificate to) throws Exception {
		reply.putBytes("result", CmsSupport.enveloped(new CmsSupport.Cek(req.get("encAlgName")), to, req.bytes("data")));
		reply.putBytes("EC", to.getEncoded());
	}

	/** A container's certificates and their key pairs, the encryption one first. */
	private static Map<X509Certificate, KeyPair> held(Keys.Container k) {
		Map<X509Certificate, KeyPair> m = new LinkedHashMap<X509Certificate, KeyPair>();
		m.put(k.encCert, k.enc);
		m.put(k.signCert, k.sign);
		return m;
	}

	/** PKCS7CreateSignedAndEnvelop and its Attached / ByName forms. */
	private static void signAndEnvelop(Keys keys, Request req, Reply reply, boolean attached, boolean byName) throws Exception {
		X509Certificate to = byName ? recipientByName(keys, req) : keys.container(req.get("EncryptKeyName")).encCert;
		Keys.Container k = keys.container(req.get("SignKeyName"));
		byte[] data = req.bytes("data");
		CmsSupport.Cek cek = new CmsSupport.Cek(req.get("encAlgName"));
		SignerInfo si = CmsSupport.signerInfo(req, k.sign, k.signCert, data, null);
		X509Certificate included = req.flag("isIncludeCert") ? k.signCert : null;
		reply.putBytes("result", attached ? CmsSupport.enveloped(cek, to, CmsSupport.signedData(si, included, data))
				: CmsSupport.signedAndEnveloped(cek, to, si, included, data));
		reply.putBytes("EC", to.getEncoded());
	}

	// ---------------------------------------------------------------- Alipay

	/** The Alipay key blob: ECB + PKCS#7 encryption of the PKCS#8 key under the symmetric key EncryptKeyName. */
	private static byte[] wrap(Keys keys, Request req, byte[] pkcs8) throws Exception {
		Keys.SymKey sk = keys.symKey(req.get("EncryptKeyName"));
		return Crypto.symmetric(true, sk.alg, sk.key, false, null, true, pkcs8);
	}

	/** AlipayPKCS7DetachedSign(Hash): the key from the blob, the signer certificate from publicKey (none when empty). */
	private static void alipaySign(Keys keys, Request req, Reply reply, byte[] data, byte[] digest) throws Exception {
		Keys.SymKey sk = keys.symKey(req.get("EncryptKeyName"));
		PrivateKey key = BouncyCastleProvider.getPrivateKey(PrivateKeyInfo.getInstance(
				Crypto.symmetric(false, sk.alg, sk.key, false, null, true, req.bytes("privateKey"))));
		byte[] certBytes = req.bytesOrNull("publicKey");
		X509Certificate cert = certBytes == null || certBytes.length == 0 ? null : Crypto.certificate(certBytes);
		PublicKey pub;
		if (cert != null) {
			pub = cert.getPublicKey();
		} else if (key instanceof ECPrivateKey) {
			pub = KeyFactory.getInstance("EC", Crypto.BC).generatePublic(new ECPublicKeySpec(
					Crypto.SM2.getG().multiply(((ECPrivateKey) key).getS()).normalize(), ECNamedCurveTable.getParameterSpec("sm2p256v1")));
		} else {
			RSAPrivateCrtKey rsa = (RSAPrivateCrtKey) key;
			pub = KeyFactory.getInstance("RSA", Crypto.BC).generatePublic(new RSAPublicKeySpec(rsa.getModulus(), rsa.getPublicExponent()));
		}
		SignerInfo si = CmsSupport.signerInfo(req, new KeyPair(pub, key), cert, data, digest);
		reply.putBytes("result", CmsSupport.signedData(si, req.flag("isIncludeCert") ? cert : null, null));
	}
}
