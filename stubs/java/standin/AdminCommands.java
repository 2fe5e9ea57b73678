/*
 * Stand-in for the signing server (stubs/): administration, key management, the PFX store and
 * application-user grants, kept in memory while the stand-in runs.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * The admin commands (a login against the configured administrators first, then result = true),
 * genRsaKeyPair/genSm2KeyPair, PFXSave/Search/Delete and AppuserauthSave/Delete. Tables:
 * applications, their key grants, named roots (the stand-in CA is root 1, "standin"), PFX
 * entries and application-user grants; users, symmetric keys and key pairs live in Keys.
 */
public final class AdminCommands {

	/** The name of the stand-in CA in the root table. */
	public static final String STANDIN_ROOT = "standin";
	/** The symmetric key that ExportKeyByKeyName encrypts under. */
	public static final String EXPORT_KEY = "exportkey";

	/** A trusted root under a name, with its number. */
	private static final class Root {
		final int id;
		final String name;
		final X509Certificate cert;

		Root(int id, String name, X509Certificate cert) {
			this.id = id;
			this.name = name;
			this.cert = cert;
		}
	}

	private final Keys keys;
	private final AtomicInteger ids = new AtomicInteger(1);
	/** application name → IP */
	private final Map<String, String> applications = new ConcurrentHashMap<String, String>();
	/** "application\nkey" */
	private final Set<String> grants = ConcurrentHashMap.newKeySet();
	private final Map<String, Root> roots = new ConcurrentHashMap<String, Root>();
	/** PFX container name → {id, root id} */
	private final Map<String, int[]> pfx = new ConcurrentHashMap<String, int[]>();
	/** "IP\nkey" */
	private final Set<String> appUserGrants = ConcurrentHashMap.newKeySet();

	private AdminCommands(Keys keys) {
		this.keys = keys;
		roots.put(STANDIN_ROOT, new Root(ids.getAndIncrement(), STANDIN_ROOT, keys.caCert));
	}

	public static void register(Map<String, Command> c, Keys keys) {
		AdminCommands a = new AdminCommands(keys);
		a.admin(c, "AddApplication", req -> a.added(a.applications.putIfAbsent(req.require("appName"), req.get("appIp", "")) == null));
		a.admin(c, "DeleteApplication", req -> {
			String app = req.require("appName");
			a.found(a.applications.remove(app) != null);
			a.grants.removeIf(g -> g.startsWith(app + "\n"));
		});
		a.admin(c, "AddApplicationAuth", req -> {
			a.found(a.applications.containsKey(req.require("appName")) && a.keyExists(keyName(req)));
			a.added(a.grants.add(req.get("appName") + "\n" + keyName(req)));
		});
		a.admin(c, "DeleteApplicationAuth", req -> a.found(a.grants.remove(req.require("appName") + "\n" + keyName(req))));
		a.admin(c, "AddUser", req -> a.added(keys.admins.putIfAbsent(req.require("addUserName"), "") == null));
		a.admin(c, "DeleteUser", req -> a.found(keys.admins.remove(req.require("deleteUserName")) != null));
		a.admin(c, "addSymmetryKey", req -> {
			String cipher = Crypto.cipherName(req.require("symmetryAlgName"));
			String alg = req.get("symmetryAlgName").trim().toUpperCase(Locale.ROOT);
			int len = cipher.equals("DESede") ? 24 : cipher.equals("DES") ? 8
					: cipher.equals("AES") && alg.length() > 3 ? Integer.parseInt(alg.substring(3)) / 8 : 16;
			if (len != 16 && len != 24 && len != 32 && len != 8) {
				throw new StandInException(StandInException.BAD_PARAMETER, "unknown key length in " + alg);
			}
			Keys.SymKey k = new Keys.SymKey(cipher, Crypto.randomBytes(len));
			a.added(keys.symKeys.putIfAbsent(req.require("symmetryKeyName"), k) == null);
		});
		a.admin(c, "deleteSymmetryKey", req -> a.found(keys.symKeys.remove(req.require("symmetryKeyName")) != null));
		a.admin(c, "importRootCert", req -> {
			X509Certificate cert = certificate(req.require("rootCert"));
			a.added(a.roots.putIfAbsent(req.require("rootCertName"), new Root(a.ids.getAndIncrement(), req.get("rootCertName"), cert)) == null);
			if (!keys.roots.contains(cert)) {
				keys.roots.add(cert);
			}
		});
		a.admin(c, "bindingCertByKeyname", req -> {
			Keys.Container old = keys.container(req.get("SignKeyName"));
			X509Certificate cert = certificate(req.require("userCert"));
			if (!cert.getPublicKey().equals(old.sign.getPublic())) {
				throw new StandInException(StandInException.BAD_PARAMETER, "the certificate is not of this key");
			}
			a.issuedBy(cert, req.get("rootCertName"));
			boolean oneKey = old.enc == old.sign;
			keys.putContainer(new Keys.Container(old.name, old.sign, cert, oneKey ? null : old.enc, oneKey ? null : old.encCert, old.password));
		});
		a.admin(c, "deleteKeyByKeyname", req -> {
			keys.container(req.get("SignKeyName"));
			keys.removeContainer(req.get("SignKeyName"));
			a.pfx.remove(req.get("SignKeyName"));
		});
		c.put("genP10", (req, reply) -> a.genP10(req, reply));
		c.put("searchKeyByKeyname", (req, reply) -> {
			a.login(req);
			Keys.Container k = keys.container(req.get("SignKeyName"));
			String text = "keyName=" + k.name + ";alg=" + Crypto.algName(k.sign.getPublic()) + ";subject="
					+ k.signCert.getSubjectX500Principal().getName() + ";serialNumber=" + k.signCert.getSerialNumber().toString(16);
			reply.putBytes("result", text.getBytes(StandardCharsets.UTF_8));
		});
		c.put("ExportKeyByKeyName", (req, reply) -> {
			a.login(req);
			reply.putBytes("result", a.export(keys.container(req.get("SignKeyName"))));
		});
		c.put("ImportKey", (req, reply) -> {
			a.login(req);
			a.importKey(req.bytes("data"));
			reply.put("verifyResult", "true");
		});
		c.put("genRsaKeyPair", (req, reply) -> reply.put("result", pair(Crypto.generate("RSA", req.integer("len", 2048)))));
		c.put("genSm2KeyPair", (req, reply) -> reply.put("result", pair(Crypto.generate("SM2", 256))));
		c.put("PFXSave", (req, reply) -> a.pfxSave(req));
		c.put("PFXSearch", (req, reply) -> reply.put("result", a.pfxSearch(req.get("SignKeyName"), req.get("attrName"))));
		c.put("PFXDelete", (req, reply) -> {
			a.found(a.pfx.remove(req.require("data")) != null);
			keys.removeContainer(req.get("data"));
		});
		c.put("AppuserauthSave", (req, reply) -> {
			a.found(a.keyExists(req.require("EncryptKeyName")));
			a.added(a.appUserGrants.add(req.require("SignKeyName") + "\n" + req.get("EncryptKeyName")));
		});
		c.put("AppuserauthDelete", (req, reply) -> a.found(a.appUserGrants.remove(req.require("SignKeyName") + "\n" + req.require("EncryptKeyName"))));
	}

	/** The body of an admin command, run after the login. */
	private interface AdminStep {
		void run(Request req) throws Exception;
	}

	private void admin(Map<String, Command> c, String name, AdminStep step) {
		c.put(name, (req, reply) -> {
			login(req);
			step.run(req);
			reply.put("result", "true");
		});
	}

	/** loginUserName with loginPassword (plain methods) or loginUserPassword (manager methods); -16 otherwise. */
	private void login(Request req) throws StandInException {
		String password = req.has("loginPassword") ? req.get("loginPassword") : req.get("loginUserPassword", "");
		String known = req.has("loginUserName") ? keys.admins.get(req.get("loginUserName")) : null;
		if (known == null || !known.equals(password)) {
			throw new StandInException(StandInException.ADMIN_LOGIN, "administrator login refused");
		}
	}

	/** keyName (plain methods) or SignKeyName (manager methods). */
	private static String keyName(Request req) throws StandInException {
		return req.has("keyName") ? req.get("keyName") : req.require("SignKeyName");
	}

	private boolean keyExists(String name) {
		return keys.containers.containsKey(name) || keys.symKeys.containsKey(name);
	}

	private void found(boolean found) throws StandInException {
		if (!found) {
			throw new StandInException(StandInException.NOT_FOUND, "no such entry");
		}
	}

	private void added(boolean added) throws StandInException {
		if (!added) {
			throw new StandInException(StandInException.EXISTS, "the entry exists");
		}
	}

	/** A certificate sent as Base64 of DER or PEM, or as PEM text. */
	private static X509Certificate certificate(String text) throws StandInException {
		return Crypto.certificate(text.contains("-----BEGIN") ? text.getBytes(StandardCharsets.US_ASCII) : Crypto.unb64(text));
	}

	/** The named root must have signed the certificate (-10 for an unknown root, -13 otherwise). */
	private Root issuedBy(X509Certificate cert, String rootName) throws StandInException {
		Root root = rootName == null ? null : roots.get(rootName);
		found(root != null);
		try {
			cert.verify(root.cert.getPublicKey(), Crypto.BC);
		} catch (Exception e) {
			throw new StandInException(StandInException.UNTRUSTED, "the certificate is not issued by root " + rootName);
		}
		return root;
	}

	private static String pair(KeyPair kp) {
		return Crypto.b64(kp.getPrivate().getEncoded()) + "," + Crypto.b64(kp.getPublic().getEncoded());
	}

	/** A new key pair under the name (with a stand-in CA certificate until one is bound) and its PEM PKCS#10 request. */
	private void genP10(Request req, Reply reply) throws Exception {
		login(req);
		String name = req.require("SignKeyName");
		added(!keys.containers.containsKey(name));
		String sigAlg = req.require("signAlgName");
		boolean sm2 = sigAlg.toUpperCase(Locale.ROOT).contains("SM2");
		KeyPair kp = Crypto.generate(sm2 ? "SM2" : "RSA", sm2 ? 256 : req.integer("keysize", 2048));
		JcaPKCS10CertificationRequestBuilder b = new JcaPKCS10CertificationRequestBuilder(new X500Name(req.require("subject")), kp.getPublic());
		StringWriter pem = new StringWriter();
		try (JcaPEMWriter w = new JcaPEMWriter(pem)) {
			w.writeObject(b.build(new JcaContentSignerBuilder(sigAlg).setProvider(Crypto.BC).build(kp.getPrivate())));
		}
		keys.putContainer(new Keys.Container(name, kp, keys.issue(Keys.subject(name), kp.getPublic(), false), null, null, null));
		reply.putBytes("result", pem.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** SM4-ECB under the export key of name, PKCS#8, certificate, password, encryption PKCS#8 and certificate, each length-prefixed. */
	private byte[] export(Keys.Container k) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		for (byte[] field : new byte[][] { k.name.getBytes(StandardCharsets.UTF_8), k.sign.getPrivate().getEncoded(),
				k.signCert.getEncoded(), (k.password == null ? "" : k.password).getBytes(StandardCharsets.UTF_8),
				k.enc.getPrivate().getEncoded(), k.encCert.getEncoded() }) {
			out.writeInt(field.length);
			out.write(field);
		}
		return Crypto.symmetric(true, "SM4", keys.symKey(EXPORT_KEY).key, false, null, true, bout.toByteArray());
	}

	/** Recreates the container an export blob holds, in place of one of that name. */
	private void importKey(byte[] blob) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(
				Crypto.symmetric(false, "SM4", keys.symKey(EXPORT_KEY).key, false, null, true, blob)));
		byte[][] fields = new byte[6][];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new byte[in.readInt()];
			in.readFully(fields[i]);
		}
		X509Certificate cert = Crypto.certificate(fields[2]);
		X509Certificate encCert = Crypto.certificate(fields[5]);
		KeyPair enc = encCert.equals(cert) ? null : new KeyPair(encCert.getPublicKey(), privateKey(encCert, fields[4]));
		String password = new String(fields[3], StandardCharsets.UTF_8);
		keys.putContainer(new Keys.Container(new String(fields[0], StandardCharsets.UTF_8), new KeyPair(cert.getPublicKey(), privateKey(cert, fields[1])), cert,
				enc, enc == null ? null : encCert, password.isEmpty() ? null : password));
	}

	private static PrivateKey privateKey(X509Certificate cert, byte[] pkcs8) throws Exception {
		return KeyFactory.getInstance(Crypto.isSm2(cert.getPublicKey()) ? "EC" : "RSA", Crypto.BC).generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
	}

	/** Imports the PFX's key and certificate, which the named root must have issued, as a new container. */
	private void pfxSave(Request req) throws Exception {
		String name = req.require("SignKeyName");
		added(!keys.containers.containsKey(name));
		char[] password = req.get("password", "").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12", Crypto.BC);
		try {
			ks.load(new ByteArrayInputStream(req.bytes("data")), password);
		} catch (IOException e) {
			throw new StandInException(StandInException.WRONG_PASSWORD, "the PFX does not open with this password");
		}
		for (Enumeration<String> e = ks.aliases(); e.hasMoreElements();) {
			String alias = e.nextElement();
			if (ks.isKeyEntry(alias)) {
				X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
				Root root = issuedBy(cert, req.get("issuerName"));
				PrivateKey key = (PrivateKey) ks.getKey(alias, password);
				keys.putContainer(new Keys.Container(name, new KeyPair(cert.getPublicKey(), key), cert, null, null, null));
				pfx.put(name, new int[] { ids.getAndIncrement(), root.id });
				return;
			}
		}
		throw new StandInException(StandInException.BAD_PARAMETER, "no key in the PFX");
	}

	/** Records id#keyName#serialNumber#dn#signature#rootCertId#rootCertName#alogName; of the PFX entries that match. */
	private String pfxSearch(String keyName, String subject) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, int[]> e : pfx.entrySet()) {
			Keys.Container k = keys.containers.get(e.getKey());
			if (k == null || keyName != null && !keyName.isEmpty() && !keyName.equals(k.name)) {
				continue;
			}
			String dn = k.signCert.getSubjectX500Principal().getName();
			if (subject != null && !dn.toLowerCase(Locale.ROOT).contains(subject.trim().toLowerCase(Locale.ROOT))) {
				continue;
			}
			String rootName = roots.values().stream().filter(r -> r.id == e.getValue()[1]).map(r -> r.name).findFirst().orElse("");
			sb.append(e.getValue()[0]).append('#').append(k.name).append('#').append(k.signCert.getSerialNumber().toString(16))
					.append('#').append(dn).append('#').append(Crypto.b64(k.signCert.getSignature())).append('#')
					.append(e.getValue()[1]).append('#').append(rootName).append('#').append(Crypto.algName(k.sign.getPublic()))
					.append(';');
		}
		return sb.toString();
	}
}
