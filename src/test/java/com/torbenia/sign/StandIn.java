package com.torbenia.sign;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.crypto.digests.SM3Digest;

import standin.SignServerStandIn;

/** Starts the signing server's stand-in in this JVM (one per test JVM) on free ports. */
final class StandIn {

	private static SignServerStandIn server;

	private StandIn() {
	}

	static synchronized SignServerStandIn server() throws Exception {
		if (server == null) {
			Path trust = Files.createTempFile("standin-trust", ".jks");
			server = new SignServerStandIn(Paths.get("stubs/standin.properties"));
			server.start(0, 0, trust);
			System.setProperty("javax.net.ssl.trustStore", trust.toString());
		}
		return server;
	}

	/** host:port of the HTTP listener. */
	static String http() throws Exception {
		return "127.0.0.1:" + server().httpPort();
	}

	/** host:port of the HTTPS listener. */
	static String https() throws Exception {
		return "127.0.0.1:" + server().httpsPort();
	}

	/** A host:port where nothing listens. */
	static String dead() throws Exception {
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			return "127.0.0.1:" + s.getLocalPort();
		}
	}

	/** A client of the stand-in over HTTP with that sign method. */
	static TassSignService tss(String signMethod) throws Exception {
		TassSignService tss = new TassSignService(http());
		tss.setSignMethod(signMethod);
		return tss;
	}

	/** The signing certificate of a stand-in key container. */
	static X509Certificate cert(String container) throws Exception {
		return server().keys.container(container).signCert;
	}

	static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	static byte[] unb64(String s) {
		return Base64.getDecoder().decode(s);
	}

	/** A digest by JCA name, or SM3 from BouncyCastle. */
	static byte[] digest(String alg, byte[]... parts) throws Exception {
		if (alg.equals("SM3")) {
			SM3Digest d = new SM3Digest();
			for (byte[] p : parts) {
				d.update(p, 0, p.length);
			}
			byte[] out = new byte[32];
			d.doFinal(out, 0);
			return out;
		}
		MessageDigest md = MessageDigest.getInstance(alg);
		for (byte[] p : parts) {
			md.update(p);
		}
		return md.digest();
	}
}
