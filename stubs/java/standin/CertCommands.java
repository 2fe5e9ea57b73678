/*
 * Stand-in for the signing server (stubs/): time stamps, certificate checks and queries, certificate info, PFX generation, the certificate store and key containers.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

/**
 * VerifyUserCert*, VerifySM2UserCert, UnicomVerifyCert, GetDerPublicKey, QueryUserCert*, the PFX
 * generators, the ZF certificate store, the key container queries; the time stamp commands are in
 * TsaCommands.
 */
public final class CertCommands {

	/** QueryUserCertInfoByCert's field names by attrType code 0–14. */
	private static final String[] INFO = { "INFO_SUBJECT", "INFO_ISSUER", "INFO_SERIALNUM", "INFO_VERSION", "INFO_EMAIL",
			"INFO_NOTBEFORE", "INFO_NOTAFTER", "INFO_COMMONNAME", "INFO_STATE", "INFO_CITY", "INFO_ORGANIZATION",
			"INFO_ORGANIZATIONALUNIT", "INFO_COUNTRY", "INFO_SUBJECT_INSIDE", "INFO_ISSUER_INSIDE" };

	private CertCommands() {
	}

	public static void register(Map<String, Command> c, Keys keys) throws Exception {
		TsaCommands.register(c, keys);

		Command verifyUser = (req, reply) -> {
			try {
				chain(Crypto.certificate(req.bytes("data")), Collections.emptyList(), keys.roots, true);
				reply.put("result", "0");
			} catch (StandInException e) {
				reply.put("result", String.valueOf(e.code()));
				reply.code(e.code(), e.getMessage());
			}
		};
		c.put("VerifyUserCert", verifyUser);
		c.put("VerifyUserCertByCache", verifyUser);
		c.put("VerifySM2UserCert", verifyUser);
		c.put("VerifyUserCertEx", (req, reply) -> chain(Crypto.certificate(req.bytes("data")), Collections.emptyList(), keys.roots, true));
		c.put("VerifyUserCertByRootCert", (req, reply) -> {
			X509Certificate root = Crypto.certificate(req.bytes("rootCert"));
			try {
				chain(Crypto.certificate(req.bytes("userCert")), Collections.emptyList(), Collections.singletonList(root), true);
				reply.put("verifyResult", "true");
			} catch (StandInException e) {
				reply.put("verifyResult", "false");
				reply.code(e.code(), e.getMessage());
			}
		});
		c.put("UnicomVerifyCert", (req, reply) -> {
			List<X509Certificate> path = certs(req.require("Cert"));
			chain(path.get(0), path, certs(req.require("CaCert")), !"false".equalsIgnoreCase(req.get("isVerifyCert")));
		});
		c.put("GetDerPublicKey", (req, reply) -> reply.putBytes("result", Crypto.certificate(req.bytes("data")).getPublicKey().getEncoded()));

		c.put("QueryUserCertByName", (req, reply) -> reply.putBytes("result", RawCommands.byName(keys, req).getEncoded()));
		c.put("QueryUserCertInfoByCert", (req, reply) -> {
			if (req.get("data") == null) {
				throw new StandInException(StandInException.NOT_FOUND, "no certificate");
			}
			X509Certificate cert = Crypto.certificate(req.bytes("data"));
			Map<String, String> info = new LinkedHashMap<String, String>();
			for (String code : req.get("attrType", "").split(",")) {
				if (!code.trim().isEmpty()) {
					int i = Integer.parseInt(code.trim());
					if (i < 0 || i >= INFO.length) {
						throw new StandInException(StandInException.BAD_PARAMETER, "unknown certificate field " + i);
					}
					info.put(INFO[i], Crypto.b64(field(cert, i).getBytes(StandardCharsets.UTF_8)));
				}
			}
			reply.certInfo(req.get("certType"), info);
		});

		c.put("GeneratPFXProcessor", (req, reply) -> {
			String issuer = req.require("issuerName");
			if (isCa(keys, issuer)) {
				reply.put("result", delegatePfx(req, keys.caKeys, keys.caCert));
			} else {
				Keys.Container ic = keys.containerOrLabel(issuer);
				reply.put("result", delegatePfx(req, ic.sign, ic.signCert, keys.caCert));
			}
		});
		c.put("GeneratPFXByKeynameProcessor", (req, reply) -> {
			Keys.Container ic = keys.container(req.get("SignKeyName"));
			reply.put("result", delegatePfx(req, ic.sign, ic.signCert, keys.caCert));
		});
		c.put("GenPFXByPrikeyAndPubkey", (req, reply) -> {
			X509Certificate cert = Crypto.certificate(req.bytes("publicKey"));
			PrivateKey key = new JcaPEMKeyConverter().setProvider(Crypto.BC).getPrivateKey(PrivateKeyInfo.getInstance(req.bytes("privateKey")));
			byte[] probe = Crypto.randomBytes(32);
			if (!Crypto.verifyData(cert.getPublicKey(), "SHA256", probe, Crypto.signData(new KeyPair(cert.getPublicKey(), key), "SHA256", probe))) {
				throw new StandInException(StandInException.BAD_PARAMETER, "the private key does not belong to the certificate");
			}
			reply.put("result", pfx(key, req.get("password", ""), cert));
		});

		c.put("ZFUploadCert", (req, reply) -> {
			X509Certificate cert = Crypto.certificate(req.bytes("data"));
			if (keys.labels.putIfAbsent(req.require("attrName"), new Keys.Label(cert, holder(keys, cert))) != null) {
				throw new StandInException(StandInException.EXISTS, "label " + req.get("attrName") + " exists");
			}
		});
		c.put("ZFUpdateCert", (req, reply) -> {
			X509Certificate cert = Crypto.certificate(req.bytes("data"));
			if (keys.labels.replace(req.require("attrName"), new Keys.Label(cert, holder(keys, cert))) == null) {
				throw new StandInException(StandInException.NOT_FOUND, "no certificate labelled " + req.get("attrName"));
			}
		});
		c.put("ZFDownloadCert", (req, reply) -> reply.putBytes("result", keys.label(req.get("attrName")).cert.getEncoded()));
		c.put("ZFDeleteCertByCertLabel", (req, reply) -> {
			if (keys.labels.remove(req.require("attrName")) == null) {
				throw new StandInException(StandInException.NOT_FOUND, "no certificate labelled " + req.get("attrName"));
			}
		});

		c.put("GetCertByKeyName", (req, reply) -> reply.putBytes("result", keys.container(req.get("SignKeyName")).signCert.getEncoded()));
		c.put("getCertByKeynameOrCertMark", (req, reply) -> reply.putBytes("result", (req.flag("isCertMark")
				? keys.label(req.get("SignKeyName")).cert : keys.container(req.get("SignKeyName")).signCert).getEncoded()));
		c.put("getKeynameByAttrvalue", (req, reply) -> {
			Keys.Container h = holder(keys, keys.find(null, req.get("data"), req.integer("attrType", 0), 2));
			if (h == null) {
				throw new StandInException(StandInException.NOT_FOUND, "no key holds that certificate");
			}
			reply.put("result", h.name);
		});
		c.put("GetAllKeyContainerName", (req, reply) -> {
			List<String> names = new ArrayList<String>(keys.order);
			names.retainAll(keys.containers.keySet());
			reply.put("result", String.join(";", names));
		});
		c.put("ExiteKeyContainer", (req, reply) -> keys.container(req.get("data")));
	}

	/**
	 * Walks from cert through the issuers in pool (CA certificates only) to one of anchors,
	 * checking each signature and, with dates, each validity period; -13 when that fails.
	 */
	static void chain(X509Certificate cert, List<X509Certificate> pool, List<X509Certificate> anchors, boolean dates) throws StandInException {
		X509Certificate cur = cert;
		for (int depth = 0; depth < 10; depth++) {
			if (dates) {
				valid(cur);
			}
			if (anchors.contains(cur)) {
				return;
			}
			X509Certificate issuer = issuerOf(cur, anchors);
			if (issuer != null) {
				if (dates) {
					valid(issuer);
				}
				return;
			}
			issuer = issuerOf(cur, pool);
			if (issuer == null || issuer.equals(cur) || issuer.getBasicConstraints() < 0) {
				break;
			}
			cur = issuer;
		}
		throw new StandInException(StandInException.UNTRUSTED, "certificate does not chain to a trusted CA");
	}

	private static X509Certificate issuerOf(X509Certificate cert, List<X509Certificate> candidates) {
		for (X509Certificate c : candidates) {
			if (c.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
				try {
					cert.verify(c.getPublicKey(), Crypto.BC);
					return c;
				} catch (Exception e) {
					// another certificate of that name may have signed it
				}
			}
		}
		return null;
	}

	private static void valid(X509Certificate cert) throws StandInException {
		try {
			cert.checkValidity();
		} catch (Exception e) {
			throw new StandInException(StandInException.UNTRUSTED, "certificate " + cert.getSubjectX500Principal() + " not valid now");
		}
	}

	/** Base64 DER certificates joined by ",". */
	private static List<X509Certificate> certs(String list) throws StandInException {
		List<X509Certificate> out = new ArrayList<X509Certificate>();
		for (String part : list.split(",")) {
			if (!part.trim().isEmpty()) {
				out.add(Crypto.certificate(Crypto.unb64(part)));
			}
		}
		if (out.isEmpty()) {
			throw new StandInException(StandInException.BAD_PARAMETER, "no certificate");
		}
		return out;
	}

	/** The container whose key pair the certificate is for, or null. */
	private static Keys.Container holder(Keys keys, X509Certificate cert) {
		for (String name : keys.order) {
			Keys.Container c = keys.containers.get(name);
			if (c != null && c.keyPairOf(cert) != null) {
				return c;
			}
		}
		return null;
	}

	private static boolean isCa(Keys keys, String name) {
		X500Name ca = X500Name.getInstance(keys.caCert.getSubjectX500Principal().getEncoded());
		if (rdn(ca, BCStyle.CN).equalsIgnoreCase(name.trim())) {
			return true;
		}
		try {
			return ca.equals(new X500Name(name.trim()));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * A new key pair (SM2 under an SM2 issuer, else RSA of data bits) for the subject attrName, its
	 * certificate from the issuer (signTime years, attrType = key usage bits, 0 for the defaults),
	 * as Base64 PKCS#12 under password with the chain up to the stand-in CA.
	 */
	private static String delegatePfx(Request req, KeyPair issuerKeys, X509Certificate... issuerChain) throws Exception {
		int years = req.integer("signTime", 1);
		int usage = req.integer("attrType", 0);
		if (years <= 0) {
			throw new StandInException(StandInException.BAD_PARAMETER, "validity must be at least one year");
		}
		KeyPair kp = Crypto.isSm2(issuerKeys.getPublic()) ? Crypto.generate("SM2", 256) : Crypto.generate("RSA", req.integer("data", 2048));
		X509Certificate cert = Keys.issue(new X500Name(req.require("attrName")), kp.getPublic(),
				X500Name.getInstance(issuerChain[0].getSubjectX500Principal().getEncoded()), issuerKeys, years * 365, false,
				usage == 0 ? null : new KeyUsage(usage));
		List<X509Certificate> chain = new ArrayList<X509Certificate>();
		chain.add(cert);
		for (X509Certificate ic : issuerChain) {
			if (!chain.contains(ic)) {
				chain.add(ic);
			}
		}
		return pfx(kp.getPrivate(), req.get("password", ""), chain.toArray(new X509Certificate[0]));
	}

	private static String pfx(PrivateKey key, String password, X509Certificate... chain) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12-3DES-3DES", Crypto.BC);
		ks.load(null, null);
		ks.setKeyEntry(rdn(X500Name.getInstance(chain[0].getSubjectX500Principal().getEncoded()), BCStyle.CN), key,
				password.toCharArray(), chain);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ks.store(out, password.toCharArray());
		return Crypto.b64(out.toByteArray());
	}

	/** Field i (INFO_SUBJECT … INFO_ISSUER_INSIDE) of the certificate, as text; empty when absent. */
	private static String field(X509Certificate cert, int i) {
		X500Name subject = name(cert.getSubjectX500Principal());
		X500Name issuer = name(cert.getIssuerX500Principal());
		switch (i) {
		case 0:
			return reversed(subject);
		case 1:
			return reversed(issuer);
		case 2:
			return cert.getSerialNumber().toString(16).toUpperCase(java.util.Locale.ROOT);
		case 3:
			return String.valueOf(cert.getVersion());
		case 4:
			return rdn(subject, BCStyle.E);
		case 5:
			return time(cert.getNotBefore());
		case 6:
			return time(cert.getNotAfter());
		case 7:
			return rdn(subject, BCStyle.CN);
		case 8:
			return rdn(subject, BCStyle.ST);
		case 9:
			return rdn(subject, BCStyle.L);
		case 10:
			return rdn(subject, BCStyle.O);
		case 11:
			return rdn(subject, BCStyle.OU);
		case 12:
			return rdn(subject, BCStyle.C);
		case 13:
			return subject.toString();
		default:
			return issuer.toString();
		}
	}

	private static X500Name name(X500Principal p) {
		return X500Name.getInstance(p.getEncoded());
	}

	/** The DN in the string order of RFC 4514 (last RDN first). */
	private static String reversed(X500Name name) {
		RDN[] rdns = name.getRDNs();
		RDN[] rev = new RDN[rdns.length];
		for (int i = 0; i < rdns.length; i++) {
			rev[i] = rdns[rdns.length - 1 - i];
		}
		return new X500Name(BCStyle.INSTANCE, rev).toString();
	}

	/** The first value of that attribute in the name, or "". */
	static String rdn(X500Name name, ASN1ObjectIdentifier type) {
		RDN[] rdns = name.getRDNs(type);
		return rdns.length == 0 ? "" : IETFUtils.valueToString(rdns[0].getFirst().getValue());
	}

	static String time(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
