/*
 * Stand-in for the signing server (stubs/): RFC 3161 time stamps from the stand-in's TSA key and
 * certificate (issued by the stand-in CA), their checks and their fields.
 */
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.tsp.Accuracy;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.tsp.TimeStampTokenInfo;

/** TSAGenTimeStampToken, TSAVerifyTimeStampToken, TSAQueryTimeStampTokenInfo. */
final class TsaCommands {

	/** The policy of a token whose request names none (an OID under the example arc 2.999). */
	static final String DEFAULT_POLICY = "2.999.1";

	private TsaCommands() {
	}

	static void register(Map<String, Command> c, Keys keys) throws Exception {
		KeyPair tsaKeys = Crypto.generate("RSA", 2048);
		X509Certificate tsaCert = tsaCertificate(keys, tsaKeys);
		SignerInfoGenerator signer = new JcaSimpleSignerInfoGeneratorBuilder().setProvider(Crypto.BC).build("SHA256withRSA",
				tsaKeys.getPrivate(), tsaCert);
		DigestCalculator certIdDigest = new JcaDigestCalculatorProviderBuilder().setProvider(Crypto.BC).build()
				.get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256));

		c.put("TSAGenTimeStampToken", (req, reply) -> {
			String hashAlg = req.get("hashAlg");
			byte[] imprint = req.bytes("imprint");
			byte[] hash = req.flag("isData") ? Crypto.hash(hashAlg, imprint) : imprint;
			if (hash.length != Crypto.messageDigest(hashAlg).getDigestLength()) {
				throw new StandInException(StandInException.BAD_PARAMETER, "imprint is not a " + Crypto.hashName(hashAlg) + " hash");
			}
			String policy = req.get("policy", "").trim();
			TimeStampRequestGenerator rg = new TimeStampRequestGenerator();
			rg.setCertReq(req.flag("certReq"));
			byte[] nonce = req.bytesOrNull("nonce");
			TimeStampRequest tsq = nonce == null || nonce.length == 0 ? rg.generate(Crypto.hashOid(hashAlg), hash)
					: rg.generate(Crypto.hashOid(hashAlg), hash, new BigInteger(1, nonce));
			TimeStampTokenGenerator g = new TimeStampTokenGenerator(signer, certIdDigest,
					new ASN1ObjectIdentifier(policy.isEmpty() ? DEFAULT_POLICY : policy));
			g.addCertificates(new JcaCertStore(Collections.singletonList(tsaCert)));
			g.setAccuracySeconds(1);
			g.setTSA(new GeneralName(X500Name.getInstance(tsaCert.getSubjectX500Principal().getEncoded())));
			reply.putBytes("result", g.generate(tsq, new BigInteger(63, Crypto.RANDOM), new Date()).getEncoded());
		});

		c.put("TSAVerifyTimeStampToken", (req, reply) -> {
			TimeStampToken token = token(req.bytes("signedData"));
			X509Certificate cert = signerCert(token, tsaCert);
			if (cert == null) {
				throw new StandInException(StandInException.UNTRUSTED, "unknown time stamping certificate");
			}
			try {
				token.validate(new JcaSimpleSignerInfoVerifierBuilder().setProvider(Crypto.BC).build(cert));
			} catch (TSPException e) {
				throw new StandInException(StandInException.BAD_SIGNATURE, "time stamp token does not verify: " + e.getMessage());
			}
			if (req.flag("isVerifyCert")) {
				keys.checkTrusted(cert);
			}
			byte[] data = req.bytesOrNull("data");
			TimeStampTokenInfo info = token.getTimeStampInfo();
			if (data != null && !Arrays.equals(info.getMessageImprintDigest(),
					Crypto.hash(Crypto.hashNameOf(info.getMessageImprintAlgOID()), data))) {
				throw new StandInException(StandInException.DIGEST_MISMATCH, "the token's imprint is not the hash of the data");
			}
		});

		c.put("TSAQueryTimeStampTokenInfo", (req, reply) -> {
			TimeStampToken token = token(req.bytes("data"));
			TimeStampTokenInfo info = token.getTimeStampInfo();
			X509Certificate cert = signerCert(token, tsaCert);
			X500Name subject = cert == null ? new X500Name(new org.bouncycastle.asn1.x500.RDN[0])
					: X500Name.getInstance(cert.getSubjectX500Principal().getEncoded());
			String certB64 = cert == null ? "" : Crypto.b64(cert.getEncoded());
			String chain = cert == null ? "" : cert.equals(tsaCert) ? certB64 + "," + Crypto.b64(keys.caCert.getEncoded()) : certB64;
			Accuracy a = info.getAccuracy();
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("STF_TIME_OF_STAMP", CertCommands.time(info.getGenTime()));
			m.put("STF_CN_OF_TSSIGNER", CertCommands.rdn(subject, BCStyle.CN));
			m.put("STF_ORINGINAL_DATA", Crypto.b64(info.getMessageImprintDigest()));
			m.put("STF_CERT_OF_TSSERVER", certB64);
			m.put("STF_CERTCHAIN_OF_TSSERVER", chain);
			m.put("STF_SOURCE_OF_TIME", info.getTsa() == null ? "" : X500Name.getInstance(info.getTsa().getName()).toString());
			m.put("STF_TIME_PRECISION", a == null ? "" : String.format("%d.%03d%03ds", number(a.getSeconds()), number(a.getMillis()),
					number(a.getMicros())));
			m.put("STF_RESPONSE_TYPE", token.getCertificates().getMatches(null).isEmpty() ? "token without certificate"
					: "token with TSA certificate");
			m.put("STF_SUBJECT_COUNTRY_OF_TSSIGNER", CertCommands.rdn(subject, BCStyle.C));
			m.put("STF_SUBJECT_ORGANIZATION_OF_TSSIGNER", CertCommands.rdn(subject, BCStyle.O));
			m.put("STF_SUBJECT_CITY_OF_TSSIGNER", CertCommands.rdn(subject, BCStyle.L));
			m.put("STF_SUBJECT_EMAIL_OF_TSSIGNER", CertCommands.rdn(subject, BCStyle.E));
			m.put("BASE64CERT", certB64);
			m.replaceAll((k, v) -> Crypto.b64(v.getBytes(StandardCharsets.UTF_8)));
			reply.certInfo(req.get("certType"), m);
		});
	}

	/** The TSA certificate: from the stand-in CA, with the critical timeStamping extended key usage. */
	private static X509Certificate tsaCertificate(Keys keys, KeyPair tsaKeys) throws Exception {
		long now = System.currentTimeMillis();
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(
				X500Name.getInstance(keys.caCert.getSubjectX500Principal().getEncoded()), new BigInteger(63, Crypto.RANDOM),
				new Date(now - 86400000L), new Date(now + 3650L * 86400000L),
				new X500Name("CN=Stand-in TSA,E=tsa@standin.invalid,L=Beijing,O=StandIn,C=CN"), tsaKeys.getPublic());
		b.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		return new JcaX509CertificateConverter().setProvider(Crypto.BC).getCertificate(
				b.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(Crypto.BC).build(keys.caKeys.getPrivate())));
	}

	private static TimeStampToken token(byte[] der) throws StandInException {
		try {
			return new TimeStampToken(ContentInfo.getInstance(der));
		} catch (Exception e) {
			throw new StandInException(StandInException.BAD_PARAMETER, "not a time stamp token: " + e.getMessage());
		}
	}

	/** The certificate that signed the token: one it carries, else the stand-in's TSA certificate when it matches; or null. */
	@SuppressWarnings("unchecked")
	private static X509Certificate signerCert(TimeStampToken token, X509Certificate tsaCert) throws Exception {
		Collection<X509CertificateHolder> carried = token.getCertificates().getMatches(token.getSID());
		for (X509CertificateHolder h : carried) {
			return Crypto.certificate(h.getEncoded());
		}
		return token.getSID().match(new X509CertificateHolder(tsaCert.getEncoded())) ? tsaCert : null;
	}

	private static long number(org.bouncycastle.asn1.ASN1Integer i) {
		return i == null ? 0 : i.longValueExact();
	}
}
