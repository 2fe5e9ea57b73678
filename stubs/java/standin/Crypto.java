/*
 * Stand-in for the signing server (stubs/): the cryptographic primitives its commands share,
 * handed to BouncyCastle and the JDK.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

/** Digests, RSA and SM2 signatures over data or a given digest, SM2 Z, public-key and symmetric ciphers. */
public final class Crypto {

	public static final String BC = BouncyCastleProvider.PROVIDER_NAME;
	public static final SecureRandom RANDOM = new SecureRandom();
	public static final byte[] DEFAULT_SM2_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

	private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
	public static final ECDomainParameters SM2 = new ECDomainParameters(SM2_CURVE.getCurve(), SM2_CURVE.getG(),
			SM2_CURVE.getN(), SM2_CURVE.getH());

	private static final Map<String, ASN1ObjectIdentifier> DIGEST_OIDS = new HashMap<String, ASN1ObjectIdentifier>();
	private static final Map<String, String> JCA_DIGESTS = new HashMap<String, String>();

	static {
		if (Security.getProvider(BC) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		digest("SHA1", OIWObjectIdentifiers.idSHA1, "SHA-1");
		digest("MD5", PKCSObjectIdentifiers.md5, "MD5");
		digest("SHA224", NISTObjectIdentifiers.id_sha224, "SHA-224");
		digest("SHA256", NISTObjectIdentifiers.id_sha256, "SHA-256");
		digest("SHA384", NISTObjectIdentifiers.id_sha384, "SHA-384");
		digest("SHA512", NISTObjectIdentifiers.id_sha512, "SHA-512");
		digest("SM3", GMObjectIdentifiers.sm3, "SM3");
	}

	private static void digest(String name, ASN1ObjectIdentifier oid, String jca) {
		DIGEST_OIDS.put(name, oid);
		JCA_DIGESTS.put(name, jca);
	}

	private Crypto() {
	}

	// ---------------------------------------------------------------- digests

	/** The protocol's digest name (SHA1 … SM3, any case, dashes ignored); absent or empty is SHA1. */
	public static String hashName(String hashAlg) throws StandInException {
		if (hashAlg == null || hashAlg.trim().isEmpty()) {
			return "SHA1";
		}
		String name = hashAlg.trim().toUpperCase(Locale.ROOT).replace("-", "");
		if (!DIGEST_OIDS.containsKey(name)) {
			throw new StandInException(StandInException.BAD_PARAMETER, "unknown hash algorithm " + hashAlg);
		}
		return name;
	}

	/** The protocol name of a digest OID, or null. */
	public static String hashNameOf(ASN1ObjectIdentifier oid) {
		for (Map.Entry<String, ASN1ObjectIdentifier> e : DIGEST_OIDS.entrySet()) {
			if (e.getValue().equals(oid)) {
				return e.getKey();
			}
		}
		return null;
	}

	public static ASN1ObjectIdentifier hashOid(String hashAlg) throws StandInException {
		return DIGEST_OIDS.get(hashName(hashAlg));
	}

	public static MessageDigest messageDigest(String hashAlg) throws StandInException, GeneralSecurityException {
		return MessageDigest.getInstance(JCA_DIGESTS.get(hashName(hashAlg)), BC);
	}

	public static byte[] hash(String hashAlg, byte[]... parts) throws StandInException, GeneralSecurityException {
		MessageDigest md = messageDigest(hashAlg);
		for (byte[] p : parts) {
			md.update(p);
		}
		return md.digest();
	}

	// ---------------------------------------------------------------- keys and certificates

	public static KeyPair generate(String alg, int bits) throws GeneralSecurityException {
		if ("SM2".equalsIgnoreCase(alg)) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
			g.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
			return g.generateKeyPair();
		}
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", BC);
		g.initialize(bits > 0 ? bits : 2048, RANDOM);
		return g.generateKeyPair();
	}

	public static boolean isSm2(PublicKey key) {
		return key instanceof ECPublicKey;
	}

	public static String algName(PublicKey key) {
		return isSm2(key) ? "SM2" : "RSA";
	}

	public static X509Certificate certificate(byte[] der) throws StandInException {
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509", BC)
					.generateCertificate(new ByteArrayInputStream(der));
		} catch (Exception e) {
			throw new StandInException(StandInException.BAD_PARAMETER, "not a certificate");
		}
	}

	public static String b64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] unb64(String text) throws StandInException {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new StandInException(StandInException.BAD_PARAMETER, "bad Base64");
		}
	}

	public static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public static byte[] unhex(String text) throws StandInException {
		String t = text.trim();
		if (t.length() % 2 != 0 || !t.matches("[0-9a-fA-F]*")) {
			throw new StandInException(StandInException.BAD_PARAMETER, "bad hex");
		}
		byte[] out = new byte[t.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(t.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	// ---------------------------------------------------------------- signatures

	/** SM2 Z = SM3(ENTL ‖ ID ‖ a ‖ b ‖ xG ‖ yG ‖ xA ‖ yA) with the default ID. */
	public static byte[] sm2Z(PublicKey key) throws StandInException {
		if (!isSm2(key)) {
			throw new StandInException(StandInException.BAD_PARAMETER, "not an SM2 key");
		}
		ECPublicKey pub = (ECPublicKey) key;
		org.bouncycastle.crypto.digests.SM3Digest d = new org.bouncycastle.crypto.digests.SM3Digest();
		int entl = DEFAULT_SM2_ID.length * 8;
		d.update((byte) (entl >> 8));
		d.update((byte) entl);
		d.update(DEFAULT_SM2_ID, 0, DEFAULT_SM2_ID.length);
		for (BigInteger v : new BigInteger[] { SM2.getCurve().getA().toBigInteger(), SM2.getCurve().getB().toBigInteger(),
				SM2.getG().getAffineXCoord().toBigInteger(), SM2.getG().getAffineYCoord().toBigInteger(),
				pub.getW().getAffineX(), pub.getW().getAffineY() }) {
			byte[] b = BigIntegers.asUnsignedByteArray(32, v);
			d.update(b, 0, b.length);
		}
		byte[] z = new byte[32];
		d.doFinal(z, 0);
		return z;
	}

	/** The digest a signature over data covers: SM3(Z ‖ data) for SM2 under SM3, else H(data). */
	public static byte[] dataHash(PublicKey key, String hashAlg, byte[] data) throws StandInException, GeneralSecurityException {
		if (isSm2(key) && hashName(hashAlg).equals("SM3")) {
			return hash("SM3", sm2Z(key), data);
		}
		return hash(hashAlg, data);
	}

	/** Signs data: RSA PKCS#1 v1.5 with DigestInfo(hashAlg), SM2 DER r,s over dataHash. */
	public static byte[] signData(KeyPair kp, String hashAlg, byte[] data) throws StandInException, GeneralSecurityException {
		return signHash(kp.getPrivate(), hashAlg, dataHash(kp.getPublic(), hashAlg, data));
	}

	/** Signs a given digest: RSA DigestInfo(hashAlg, digest), SM2 e = digest. */
	public static byte[] signHash(PrivateKey key, String hashAlg, byte[] digest) throws StandInException, GeneralSecurityException {
		if (key instanceof ECPrivateKey) {
			return sm2SignE(((ECPrivateKey) key).getS(), digest);
		}
		Signature s = Signature.getInstance("NONEwithRSA", BC);
		s.initSign(key);
		s.update(digestInfo(hashAlg, digest));
		return s.sign();
	}

	public static boolean verifyData(PublicKey key, String hashAlg, byte[] data, byte[] sig) throws StandInException, GeneralSecurityException {
		return verifyHash(key, hashAlg, dataHash(key, hashAlg, data), sig);
	}

	public static boolean verifyHash(PublicKey key, String hashAlg, byte[] digest, byte[] sig) throws StandInException, GeneralSecurityException {
		if (isSm2(key)) {
			return sm2VerifyE((ECPublicKey) key, digest, sig);
		}
		byte[] info = rsaRecover(key, sig);
		return info != null && Arrays.equals(info, digestInfo(hashAlg, digest));
	}

	public static byte[] digestInfo(String hashAlg, byte[] digest) throws StandInException {
		try {
			return new DigestInfo(new AlgorithmIdentifier(hashOid(hashAlg), DERNull.INSTANCE), digest).getEncoded(ASN1Encoding.DER);
		} catch (java.io.IOException e) {
			throw new StandInException(StandInException.INTERNAL, e.getMessage());
		}
	}

	/** The DigestInfo inside an RSA PKCS#1 v1.5 signature, or null when it does not open. */
	public static byte[] rsaRecover(PublicKey key, byte[] sig) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", BC);
			c.init(Cipher.DECRYPT_MODE, key);
			return c.doFinal(sig);
		} catch (GeneralSecurityException | RuntimeException e) {
			// BouncyCastle rejects a value above the modulus with a runtime exception
			return null;
		}
	}

	/** SM2 signature over the given e, as DER SEQUENCE{r, s}. */
	public static byte[] sm2SignE(BigInteger d, byte[] e) throws StandInException {
		BigInteger n = SM2.getN();
		BigInteger ev = new BigInteger(1, e);
		while (true) {
			BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
			ECPoint p = SM2.getG().multiply(k).normalize();
			BigInteger r = ev.add(p.getAffineXCoord().toBigInteger()).mod(n);
			if (r.signum() == 0 || r.add(k).equals(n)) {
				continue;
			}
			BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
			if (s.signum() == 0) {
				continue;
			}
			try {
				return new DERSequence(new ASN1Encodable[] { new ASN1Integer(r), new ASN1Integer(s) }).getEncoded(ASN1Encoding.DER);
			} catch (java.io.IOException ex) {
				throw new StandInException(StandInException.INTERNAL, ex.getMessage());
			}
		}
	}

	public static boolean sm2VerifyE(ECPublicKey key, byte[] e, byte[] sig) {
		BigInteger[] rs = sm2RS(sig);
		if (rs == null) {
			return false;
		}
		BigInteger n = SM2.getN();
		BigInteger r = rs[0], s = rs[1];
		if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0) {
			return false;
		}
		BigInteger t = r.add(s).mod(n);
		if (t.signum() == 0) {
			return false;
		}
		ECPoint q = SM2.getCurve().createPoint(key.getW().getAffineX(), key.getW().getAffineY());
		ECPoint p = SM2.getG().multiply(s).add(q.multiply(t)).normalize();
		if (p.isInfinity()) {
			return false;
		}
		return new BigInteger(1, e).add(p.getAffineXCoord().toBigInteger()).mod(n).equals(r);
	}

	/** r and s of an SM2 signature: DER SEQUENCE{r, s} (non-minimal integers allowed) or raw r ‖ s. */
	public static BigInteger[] sm2RS(byte[] sig) {
		if (sig.length == 64) {
			return new BigInteger[] { new BigInteger(1, Arrays.copyOfRange(sig, 0, 32)),
					new BigInteger(1, Arrays.copyOfRange(sig, 32, 64)) };
		}
		try {
			int[] pos = { 0 };
			if (sig[pos[0]++] != 0x30) {
				return null;
			}
			int seqLen = derLength(sig, pos);
			if (pos[0] + seqLen != sig.length) {
				return null;
			}
			BigInteger[] rs = new BigInteger[2];
			for (int i = 0; i < 2; i++) {
				if (sig[pos[0]++] != 0x02) {
					return null;
				}
				int len = derLength(sig, pos);
				rs[i] = new BigInteger(1, Arrays.copyOfRange(sig, pos[0], pos[0] + len));
				pos[0] += len;
			}
			return pos[0] == sig.length ? rs : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int derLength(byte[] b, int[] pos) {
		int first = b[pos[0]++] & 0xFF;
		if (first < 0x80) {
			return first;
		}
		int len = 0;
		for (int i = 0; i < (first & 0x7F); i++) {
			len = (len << 8) | (b[pos[0]++] & 0xFF);
		}
		return len;
	}

	// ---------------------------------------------------------------- public-key encryption

	/** RSA PKCS#1 v1.5, or SM2 in C1C3C2 order with an uncompressed C1. */
	public static byte[] encrypt(PublicKey key, byte[] data) throws GeneralSecurityException {
		if (isSm2(key)) {
			ECPublicKey pub = (ECPublicKey) key;
			ECPoint q = SM2.getCurve().createPoint(pub.getW().getAffineX(), pub.getW().getAffineY());
			SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
			engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(q, SM2), RANDOM));
			try {
				return engine.processBlock(data, 0, data.length);
			} catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
				throw new GeneralSecurityException(e);
			}
		}
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", BC);
		c.init(Cipher.ENCRYPT_MODE, key, RANDOM);
		return c.doFinal(data);
	}

	public static byte[] decrypt(PrivateKey key, byte[] data) throws GeneralSecurityException {
		if (key instanceof ECPrivateKey) {
			SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
			engine.init(false, new ECPrivateKeyParameters(((ECPrivateKey) key).getS(), SM2));
			try {
				return engine.processBlock(data, 0, data.length);
			} catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
				throw new GeneralSecurityException(e);
			}
		}
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", BC);
		c.init(Cipher.DECRYPT_MODE, key);
		return c.doFinal(data);
	}

	// ---------------------------------------------------------------- symmetric ciphers

	/** The JCA name of a symmetric algorithm: DESede (3DES, DES3), SM4, AES, DES. */
	public static String cipherName(String alg) throws StandInException {
		String a = alg == null ? "" : alg.trim().toUpperCase(Locale.ROOT);
		if (a.equals("DESEDE") || a.equals("3DES") || a.equals("DES3")) {
			return "DESede";
		}
		if (a.equals("SM4") || a.equals("AES") || a.equals("DES")) {
			return a;
		}
		if (a.startsWith("AES")) {
			return "AES";
		}
		throw new StandInException(StandInException.BAD_PARAMETER, "unknown cipher " + alg);
	}

	public static int blockSize(String alg) throws StandInException {
		String n = cipherName(alg);
		return n.equals("DESede") || n.equals("DES") ? 8 : 16;
	}

	/**
	 * Encrypts or decrypts with a symmetric key: ECB or CBC (IV zero when null), PKCS#7 padding or
	 * none.
	 */
	public static byte[] symmetric(boolean encrypt, String alg, byte[] key, boolean cbc, byte[] iv, boolean pad, byte[] data)
			throws StandInException, GeneralSecurityException {
		String name = cipherName(alg);
		Cipher c = Cipher.getInstance(name + (cbc ? "/CBC/" : "/ECB/") + (pad ? "PKCS5Padding" : "NoPadding"), BC);
		SecretKeySpec k = new SecretKeySpec(key, name);
		int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
		if (cbc) {
			byte[] v = iv == null ? new byte[blockSize(alg)] : iv;
			if (v.length != blockSize(alg)) {
				throw new StandInException(StandInException.BAD_PARAMETER, "IV length must be " + blockSize(alg));
			}
			c.init(mode, k, new IvParameterSpec(v));
		} else {
			c.init(mode, k);
		}
		return c.doFinal(data);
	}

	public static byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		RANDOM.nextBytes(b);
		return b;
	}
}
