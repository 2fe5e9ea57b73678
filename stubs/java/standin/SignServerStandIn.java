/*
 * Stand-in for the signing server that the client library talks to (POST /TASignService). The
 * real server can't be had here; this one answers every command the client sends with an answer
 * computed from the request (BouncyCastle, zxing, PDFBox), under the keys named in
 * stubs/standin.properties. It is a test and demo aid, not a product.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Serves POST /TASignService over HTTP and HTTPS on 127.0.0.1. Settings (system properties):
 * standin.httpPort (9080), standin.httpsPort (9443), standin.config (stubs/standin.properties),
 * standin.truststore (target/standin-truststore.jks: the trust store holding the stand-in root CA,
 * written at start, for -Djavax.net.ssl.trustStore).
 */
public class SignServerStandIn {

	public static final String VERSION = "sign-server stand-in 1.0";

	public final Keys keys;
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService pool;

	public SignServerStandIn(Path config) throws Exception {
		keys = new Keys();
		keys.load(config);
		RawCommands.register(commands, keys);
		Pkcs7Commands.register(commands, keys);
		CipherCommands.register(commands, keys);
		CertCommands.register(commands, keys);
		BarcodePdfCommands.register(commands, keys);
		AdminCommands.register(commands, keys);
		DeviceCommands.register(commands, keys);
	}

	public static void main(String[] args) throws Exception {
		SignServerStandIn s = new SignServerStandIn(Paths.get(System.getProperty("standin.config", "stubs/standin.properties")));
		Path trust = Paths.get(System.getProperty("standin.truststore", "target/standin-truststore.jks"));
		s.start(Integer.getInteger("standin.httpPort", 9080), Integer.getInteger("standin.httpsPort", 9443), trust);
		System.out.println("Signing server stand-in: http://127.0.0.1:" + s.httpPort() + "/TASignService, https://127.0.0.1:"
				+ s.httpsPort() + "/TASignService; trust store " + trust.toAbsolutePath());
	}

	/** Starts both listeners (port 0 picks a free one) and writes the trust store. */
	public void start(int httpPort, int httpsPort, Path trustStore) throws Exception {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		pool = Executors.newFixedThreadPool(8);
		http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
		http.createContext("/TASignService", this::exchange);
		http.setExecutor(pool);
		https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls(trustStore)));
		https.createContext("/TASignService", this::exchange);
		https.setExecutor(pool);
		http.start();
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		pool.shutdownNow();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int httpsPort() {
		return https.getAddress().getPort();
	}

	/** A TLS key and certificate for localhost and 127.0.0.1 from the stand-in CA; the CA goes to the trust store. */
	private SSLContext tls(Path trustStore) throws Exception {
		KeyPair kp = Crypto.generate("RSA", 2048);
		long now = System.currentTimeMillis();
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(keys.caCert, java.math.BigInteger.valueOf(now),
				new java.util.Date(now - 86400000L), new java.util.Date(now + 3650L * 86400000L),
				new javax.security.auth.x500.X500Principal("CN=localhost,O=StandIn,C=CN"), kp.getPublic());
		b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
				new GeneralName(GeneralName.dNSName, "localhost"), new GeneralName(GeneralName.iPAddress, "127.0.0.1") }));
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
				b.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.caKeys.getPrivate())));
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("tls", kp.getPrivate(), pw, new Certificate[] { cert, keys.caCert });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		KeyStore ts = KeyStore.getInstance("JKS");
		ts.load(null, null);
		ts.setCertificateEntry("standin-root-ca", keys.caCert);
		if (trustStore.toAbsolutePath().getParent() != null) {
			Files.createDirectories(trustStore.toAbsolutePath().getParent());
		}
		try (OutputStream out = new FileOutputStream(trustStore.toFile())) {
			ts.store(out, pw);
		}
		return ctx;
	}

	private void exchange(HttpExchange ex) {
		try {
			byte[] body = readAll(ex.getRequestBody());
			String answer = answer(body, ex.getRequestHeaders().getFirst("appName"), ex.getRequestHeaders().getFirst("hmac"));
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			bout.write(buf, 0, n);
		}
		return bout.toByteArray();
	}

	/** The XML answer to one request body; application errors are answered too. */
	public String answer(byte[] body, String appName, String hmac) {
		Reply reply = new Reply();
		try {
			if (appName != null) {
				checkHmac(appName, hmac, body);
			}
			Request req = parse(new String(body, StandardCharsets.UTF_8));
			Command cmd = commands.get(req.cmd());
			if (cmd == null) {
				throw new StandInException(StandInException.UNKNOWN_COMMAND, "unknown command " + req.cmd());
			}
			checkPassword(req);
			cmd.run(req, reply);
		} catch (StandInException e) {
			reply.fail(e.code(), e.getMessage());
		} catch (IllegalArgumentException | java.io.IOException | java.security.GeneralSecurityException
				| org.bouncycastle.cms.CMSException | org.bouncycastle.util.encoders.DecoderException e) {
			reply.fail(StandInException.BAD_PARAMETER, "bad input: " + e);
		} catch (Exception e) {
			reply.fail(StandInException.INTERNAL, "internal error: " + e);
		}
		return reply.toXml();
	}

	private void checkHmac(String appName, String hmac, byte[] body) throws Exception {
		String secret = keys.apps.get(appName);
		if (secret == null || hmac == null) {
			throw new StandInException(StandInException.AKSK_REJECTED, "unknown application or no hmac");
		}
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(Crypto.unb64(secret), "HmacSHA256"));
		if (!MessageDigest.isEqual(Crypto.b64(mac.doFinal(body)).getBytes(StandardCharsets.US_ASCII),
				hmac.trim().getBytes(StandardCharsets.US_ASCII))) {
			throw new StandInException(StandInException.AKSK_REJECTED, "hmac does not match");
		}
	}

	/** The XML request, or channel mode 4's line "SignKeyName;hashAlg;data" as RawSignData. */
	static Request parse(String text) throws Exception {
		String t = text.trim();
		Map<String, String> tags = new LinkedHashMap<String, String>();
		if (!t.startsWith("<")) {
			String[] parts = t.split(";", 3);
			if (parts.length != 3) {
				throw new StandInException(StandInException.BAD_PARAMETER, "bad plain request");
			}
			tags.put("SignKeyName", parts[0]);
			tags.put("hashAlg", parts[1]);
			tags.put("data", parts[2]);
			return new Request("RawSignData", tags);
		}
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		f.setExpandEntityReferences(false);
		Document doc;
		try {
			doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(t.getBytes(StandardCharsets.UTF_8)));
		} catch (org.xml.sax.SAXException e) {
			throw new StandInException(StandInException.BAD_PARAMETER, "bad XML request");
		}
		String cmd = null;
		for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			if (n.getNodeName().equals("cmd")) {
				cmd = n.getTextContent().trim();
			} else if (n.getNodeName().equals("content")) {
				for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
					if (c instanceof Element) {
						tags.put(c.getNodeName(), c.getTextContent());
					}
				}
			}
		}
		if (cmd == null) {
			throw new StandInException(StandInException.BAD_PARAMETER, "no cmd");
		}
		return new Request(cmd, tags);
	}

	/**
	 * msgSign = Base64(SHA1(password ‖ K ‖ D)), K the first present of SignKeyName, EncryptKeyName,
	 * attrName and D the text of the first present of data, envelopedData, hashData; an empty or
	 * null one only for a key without a password.
	 */
	private void checkPassword(Request req) throws Exception {
		if (!req.sent("msgSign")) {
			return;
		}
		String k = req.has("SignKeyName") ? req.get("SignKeyName") : req.has("EncryptKeyName") ? req.get("EncryptKeyName") : req.get("attrName");
		Keys.Container c = k == null ? null : keys.containers.get(k);
		if (c == null && k != null && keys.labels.containsKey(k)) {
			c = keys.labels.get(k).container;
		}
		if (c == null) {
			return;
		}
		String msgSign = req.get("msgSign", "").trim();
		String password = c.password == null ? "" : c.password;
		if (msgSign.isEmpty()) {
			if (password.isEmpty()) {
				return;
			}
			throw new StandInException(StandInException.WRONG_PASSWORD, "password required for key " + k);
		}
		String d = req.has("data") ? req.get("data") : req.has("envelopedData") ? req.get("envelopedData") : req.get("hashData", "");
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		sha1.update(password.getBytes(StandardCharsets.UTF_8));
		sha1.update(k.getBytes(StandardCharsets.UTF_8));
		sha1.update(d.getBytes(StandardCharsets.UTF_8));
		if (!Crypto.b64(sha1.digest()).equals(msgSign)) {
			throw new StandInException(StandInException.WRONG_PASSWORD, "wrong password for key " + k);
		}
	}
}
