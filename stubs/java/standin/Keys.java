/*
 * Stand-in for the signing server (stubs/): its named keys, certificates and applications, read
 * from one plain config file (stubs/standin.properties) at start.
 */
package standin;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Key containers (name → key pair, signing certificate, optional encryption key and certificate,
 * optional password), certificate labels, symmetric keys, trusted roots and the issuing CA.
 */
public class Keys {

	/** A key container. A container without its own encryption key uses the signing one for both. */
	public static class Container {
		public final String name;
		public final KeyPair sign;
		public final X509Certificate signCert;
		public final KeyPair enc;
		public final X509Certificate encCert;
		public final String password;

		public Container(String name, KeyPair sign, X509Certificate signCert, KeyPair enc, X509Certificate encCert, String password) {
			this.name = name;
			this.sign = sign;
			this.signCert = signCert;
			this.enc = enc == null ? sign : enc;
			this.encCert = encCert == null ? signCert : encCert;
			this.password = password;
		}

		/** certType 1 = encryption, anything else = signing. */
		public X509Certificate cert(int certType) {
			return certType == 1 ? encCert : signCert;
		}

		public KeyPair keyPair(int certType) {
			return certType == 1 ? enc : sign;
		}

		/** The key pair whose certificate this is, or null. */
		public KeyPair keyPairOf(X509Certificate cert) {
			if (cert.equals(signCert)) {
				return sign;
			}
			return cert.equals(encCert) ? enc : null;
		}
	}

	/** A certificate under a label, with the container when its private key is held. */
	public static class Label {
		public final X509Certificate cert;
		public final Container container;

		public Label(X509Certificate cert, Container container) {
			this.cert = cert;
			this.container = container;
		}
	}

	/** A named symmetric key. */
	public static class SymKey {
		public final String alg;
		public final byte[] key;

		public SymKey(String alg, byte[] key) {
			this.alg = alg;
			this.key = key;
		}
	}

	public final Map<String, Container> containers = new ConcurrentHashMap<String, Container>();
	public final Map<String, Label> labels = new ConcurrentHashMap<String, Label>();
	public final Map<String, SymKey> symKeys = new ConcurrentHashMap<String, SymKey>();
	/** AK/SK applications: name → Base64 secret. */
	public final Map<String, String> apps = new ConcurrentHashMap<String, String>();
	/** Administrator users: name → password. */
	public final Map<String, String> admins = new ConcurrentHashMap<String, String>();
	public final List<X509Certificate> roots = new CopyOnWriteArrayList<X509Certificate>();
	/** Container names in the order the config gives them. */
	public final List<String> order = new CopyOnWriteArrayList<String>();

	public final KeyPair caKeys;
	public final X509Certificate caCert;

	public Keys() throws GeneralSecurityException {
		caKeys = Crypto.generate("RSA", 2048);
		X500Name caName = new X500Name("CN=Stand-in Root CA,O=StandIn,C=CN");
		caCert = issue(caName, caKeys.getPublic(), caName, caKeys, 3650, true, null);
		roots.add(caCert);
	}

	/**
	 * Reads the config: container.NAME = RSA|SM2 [bits=N] [password=P] [enc=true];
	 * label.LABEL = CONTAINER; symkey.NAME = DESede|SM4|AES|DES [hex]; app.NAME = Base64 secret;
	 * admin.NAME = password.
	 */
	public void load(Path config) throws IOException, GeneralSecurityException, StandInException {
		for (String raw : Files.readAllLines(config, StandardCharsets.UTF_8)) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			int eq = line.indexOf('=');
			String key = line.substring(0, eq).trim();
			String value = line.substring(eq + 1).trim();
			String kind = key.substring(0, key.indexOf('.'));
			String name = key.substring(key.indexOf('.') + 1);
			String[] words = value.split("\\s+");
			if (kind.equals("container")) {
				int bits = 2048;
				String password = null;
				boolean enc = false;
				for (int i = 1; i < words.length; i++) {
					if (words[i].startsWith("bits=")) {
						bits = Integer.parseInt(words[i].substring(5));
					} else if (words[i].startsWith("password=")) {
						password = words[i].substring(9);
					} else if (words[i].equals("enc=true")) {
						enc = true;
					}
				}
				addContainer(name, words[0], bits, password, enc);
			} else if (kind.equals("label")) {
				Container c = containers.get(value);
				labels.put(name, new Label(c.signCert, c));
			} else if (kind.equals("symkey")) {
				String alg = Crypto.cipherName(words[0]);
				byte[] k = words.length > 1 ? Crypto.unhex(words[1]) : Crypto.randomBytes(alg.equals("DESede") ? 24 : alg.equals("DES") ? 8 : 16);
				symKeys.put(name, new SymKey(alg, k));
			} else if (kind.equals("app")) {
				apps.put(name, value);
			} else if (kind.equals("admin")) {
				admins.put(name, value);
			}
		}
	}

	/** Makes a container with a certificate from the stand-in CA, labelled with its name. */
	public Container addContainer(String name, String alg, int bits, String password, boolean separateEnc) throws GeneralSecurityException {
		KeyPair sign = Crypto.generate(alg, bits);
		X509Certificate signCert = issue(subject(name), sign.getPublic(), false);
		KeyPair enc = null;
		X509Certificate encCert = null;
		if (separateEnc) {
			enc = Crypto.generate(alg, bits);
			encCert = issue(subject(name + " enc"), enc.getPublic(), false);
		}
		Container c = new Container(name, sign, signCert, enc, encCert, password);
		putContainer(c);
		return c;
	}

	/** Puts a container under its name, labelled with it, in place of one of that name; the old one's labels name the new one. */
	public void putContainer(Container c) {
		Container old = containers.put(c.name, c);
		if (old != null) {
			labels.replaceAll((n, l) -> l.container != old ? l : new Label(l.cert.equals(old.signCert) ? c.signCert : c.encCert, c));
		}
		labels.put(c.name, new Label(c.signCert, c));
		if (!order.contains(c.name)) {
			order.add(c.name);
		}
	}

	/** Removes a container and the labels of its certificates. */
	public void removeContainer(String name) {
		Container old = containers.remove(name);
		order.remove(name);
		if (old != null) {
			labels.values().removeIf(l -> l.container == old);
		}
	}

	public static X500Name subject(String name) {
		return new X500Name("CN=" + name.replace(",", "\\,").replace("=", "\\=") + ",O=StandIn,C=CN");
	}

	/** A certificate from the stand-in CA, valid for ten years from yesterday. */
	public X509Certificate issue(X500Name subject, PublicKey key, boolean ca) throws GeneralSecurityException {
		return issue(subject, key, X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded()), caKeys, 3650, ca, null);
	}

	/** A certificate signed by issuerKeys (RSA: SHA256withRSA, SM2: SM3withSM2); keyUsage null for the defaults. */
	public static X509Certificate issue(X500Name subject, PublicKey key, X500Name issuer, KeyPair issuerKeys, int days, boolean ca,
			KeyUsage keyUsage) throws GeneralSecurityException {
		try {
			long now = System.currentTimeMillis();
			X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(issuer, new BigInteger(63, Crypto.RANDOM).add(BigInteger.ONE),
					new Date(now - 86400000L), new Date(now + days * 86400000L), subject, key);
			JcaX509ExtensionUtils ext = new JcaX509ExtensionUtils();
			b.addExtension(Extension.subjectKeyIdentifier, false, ext.createSubjectKeyIdentifier(key));
			b.addExtension(Extension.authorityKeyIdentifier, false, ext.createAuthorityKeyIdentifier(issuerKeys.getPublic()));
			b.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
			KeyUsage usage = keyUsage != null ? keyUsage
					: ca ? new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign)
							: new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation | KeyUsage.keyEncipherment
									| KeyUsage.dataEncipherment | KeyUsage.keyAgreement);
			b.addExtension(Extension.keyUsage, true, usage);
			String sigAlg = Crypto.isSm2(issuerKeys.getPublic()) ? "SM3withSM2" : "SHA256withRSA";
			ContentSigner signer = new JcaContentSignerBuilder(sigAlg).setProvider(Crypto.BC).build(issuerKeys.getPrivate());
			return new JcaX509CertificateConverter().setProvider(Crypto.BC).getCertificate(b.build(signer));
		} catch (GeneralSecurityException e) {
			throw e;
		} catch (Exception e) {
			throw new GeneralSecurityException(e);
		}
	}

	// ---------------------------------------------------------------- lookups

	public Container container(String name) throws StandInException {
		Container c = name == null ? null : containers.get(name);
		if (c == null) {
			throw new StandInException(StandInException.NOT_FOUND, "no key " + name);
		}
		return c;
	}

	/** A container by its name or by one of its certificate labels. */
	public Container containerOrLabel(String name) throws StandInException {
		Container c = name == null ? null : containers.get(name);
		if (c == null && name != null && labels.containsKey(name)) {
			c = labels.get(name).container;
		}
		if (c == null) {
			throw new StandInException(StandInException.NOT_FOUND, "no key " + name);
		}
		return c;
	}

	public Label label(String name) throws StandInException {
		Label l = name == null ? null : labels.get(name);
		if (l == null) {
			throw new StandInException(StandInException.NOT_FOUND, "no certificate labelled " + name);
		}
		return l;
	}

	public SymKey symKey(String name) throws StandInException {
		SymKey k = name == null ? null : symKeys.get(name);
		if (k == null) {
			throw new StandInException(StandInException.NOT_FOUND, "no symmetric key " + name);
		}
		return k;
	}

	/**
	 * The certificate an attribute names (attrType 0 container, 1 signature value B64, 2 subject DN,
	 * 3 serial in hex, 4 label), of certType (1 encryption, 2 signing) where a container is found;
	 * an empty or absent issuer matches any.
	 */
	public X509Certificate find(String issuerName, String attrName, int attrType, int certType) throws StandInException {
		if (attrName == null) {
			throw new StandInException(StandInException.BAD_PARAMETER, "missing attrName");
		}
		List<X509Certificate> candidates = new ArrayList<X509Certificate>();
		if (attrType == 0) {
			Container c = containers.get(attrName);
			if (c != null) {
				candidates.add(c.cert(certType));
			}
		} else if (attrType == 4) {
			Label l = labels.get(attrName);
			if (l != null) {
				candidates.add(certType == 1 && l.container != null && l.cert.equals(l.container.signCert) ? l.container.encCert : l.cert);
			}
		} else {
			for (String name : order) {
				Container c = containers.get(name);
				if (c != null) {
					candidates.add(c.cert(certType));
					candidates.add(c.cert(certType == 1 ? 2 : 1));
				}
			}
			for (Label l : labels.values()) {
				candidates.add(l.cert);
			}
		}
		for (X509Certificate cert : candidates) {
			if (issuerMatches(issuerName, cert) && attrMatches(cert, attrName, attrType)) {
				return cert;
			}
		}
		throw new StandInException(StandInException.NOT_FOUND, "no certificate for " + attrName);
	}

	private static boolean attrMatches(X509Certificate cert, String attrName, int attrType) {
		switch (attrType) {
		case 0:
		case 4:
			return true;
		case 1:
			return Base64.getEncoder().encodeToString(cert.getSignature()).equals(attrName.replaceAll("\\s", ""));
		case 2:
			return dnEquals(attrName, cert.getSubjectX500Principal());
		case 3:
			try {
				return new BigInteger(attrName.trim(), 16).equals(cert.getSerialNumber());
			} catch (NumberFormatException e) {
				return false;
			}
		default:
			return false;
		}
	}

	private static boolean issuerMatches(String issuerName, X509Certificate cert) {
		return issuerName == null || issuerName.trim().isEmpty() || dnEquals(issuerName, cert.getIssuerX500Principal())
				|| cert.getIssuerX500Principal().getName().toLowerCase(Locale.ROOT).contains(issuerName.trim().toLowerCase(Locale.ROOT));
	}

	private static boolean dnEquals(String dn, X500Principal p) {
		try {
			return X500Name.getInstance(p.getEncoded()).equals(new X500Name(dn.trim()));
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** The held key pair of a certificate, or null. */
	public KeyPair keyPairOf(X509Certificate cert) {
		for (Container c : containers.values()) {
			KeyPair kp = c.keyPairOf(cert);
			if (kp != null) {
				return kp;
			}
		}
		return null;
	}

	/** Checks a certificate against the trusted roots: issuer signature and validity period (-13 otherwise). */
	public void checkTrusted(X509Certificate cert) throws StandInException {
		try {
			cert.checkValidity();
		} catch (Exception e) {
			throw new StandInException(StandInException.UNTRUSTED, "certificate not valid now");
		}
		for (X509Certificate root : roots) {
			if (root.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
				try {
					cert.verify(root.getPublicKey(), Crypto.BC);
					root.checkValidity();
					return;
				} catch (Exception e) {
					// try the next root of that name
				}
			}
		}
		throw new StandInException(StandInException.UNTRUSTED, "certificate not issued by a trusted root");
	}
}
