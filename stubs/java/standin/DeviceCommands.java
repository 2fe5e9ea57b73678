/*
 * Stand-in for the signing server (stubs/): monitoring, UAES/PBOC/ETC device authentication and
 * the draft and SZSE commands. These protocols have no published definition: each answer is the
 * plainest self-consistent operation on the request under a named stand-in key.
 */
package standin;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Monitoring figures come from /proc (the JVM where there is none). K_dev(deviceNo) =
 * SM4-ECB(devicemaster, first 16 bytes of SM3(deviceNo)); MAC = ISO/IEC 9797-1 MAC algorithm 1
 * under SM4; joined fields are separated by '|'. Draft keys name a symmetric key (encrypt,
 * decrypt) or a key container (sign, verify).
 */
public final class DeviceCommands {

	/** The symmetric key the device keys are derived from. */
	public static final String DEVICE_MASTER = "devicemaster";
	private static final String[] DRAFT_FIELDS = { "TransactType", "YwType", "Date", "SerialNo", "Amount", "SendNode", "RecvNode",
			"OtherInfo" };

	private DeviceCommands() {
	}

	public static void register(Map<String, Command> c, Keys keys) {
		c.put("GetMonitorData", (req, reply) -> {
			String[] m = monitor();
			reply.put("result", m[0] + ";" + m[1] + ";" + m[2]);
		});
		c.put("MonitorCpu", (req, reply) -> reply.put("result", monitor()[0]));
		c.put("MonitorMemory", (req, reply) -> reply.put("result", monitor()[1]));
		c.put("MonitorEthernet", (req, reply) -> reply.put("result", monitor()[2]));
		c.put("MonitorFileSystem", (req, reply) -> reply.put("result", fileSystems()));

		c.put("PBOC_Auth1", (req, reply) -> reply.put("result", deviceMac(keys, req, "deviceNo", "random", "algType", "validity")));
		c.put("ETC_Auth", (req, reply) -> reply.put("result", deviceMac(keys, req, "deviceNo", "random", "algType", "validity")));
		c.put("PBOC_Auth2", (req, reply) -> {
			PublicKey key = Crypto.certificate(req.bytes("userCert")).getPublicKey();
			if (!Crypto.verifyData(key, CipherCommands.claHash(key), req.require("encryptedData").getBytes(StandardCharsets.UTF_8),
					req.bytes("signedData"))) {
				throw new StandInException(StandInException.BAD_SIGNATURE, "S1 is not the certificate's signature over E1");
			}
			reply.put("result", deviceMac(keys, req, "deviceNo", "encryptedData"));
		});
		c.put("PBOC_Auth3", (req, reply) -> reply.put("result", deviceMac(keys, req, "deviceNo", "data")));
		c.put("UAES_Syn", (req, reply) -> reply.put("result",
				Crypto.hex(CipherCommands.mac("SM4", keys.symKey(DEVICE_MASTER).key, null, req.require("data").getBytes(StandardCharsets.UTF_8)))));
		c.put("UAES_Encrypt", (req, reply) -> reply.putBytes("result",
				Crypto.symmetric(true, "SM4", deviceKey(keys, req), false, null, true, req.bytes("data"))));
		c.put("UAES_Decrypt", (req, reply) -> reply.putBytes("result",
				Crypto.symmetric(false, "SM4", deviceKey(keys, req), false, null, true, req.bytes("encryptedData"))));
		c.put("UAES_GenMac", (req, reply) -> reply.putBytes("result", CipherCommands.mac("SM4", deviceKey(keys, req), null, req.bytes("data"))));

		c.put("DraftEncryptProcessor", (req, reply) -> {
			Keys.SymKey k = keys.symKey(req.get("EncryptKeyName"));
			reply.putBytes("result", Crypto.symmetric(true, k.alg, k.key, false, null, true, draft(req)));
		});
		c.put("DraftDecryptProcessor", (req, reply) -> {
			Keys.SymKey k = keys.symKey(req.get("EncryptKeyName"));
			byte[] plain;
			try {
				plain = Crypto.symmetric(false, k.alg, k.key, false, null, true, req.bytes("CipherValue"));
			} catch (GeneralSecurityException e) {
				plain = null;
			}
			if (plain == null || !MessageDigest.isEqual(plain, draft(req))) {
				throw new StandInException(StandInException.CONTENT_MISMATCH, "CipherValue does not hold these draft fields");
			}
		});
		c.put("DraftSignDataProcessor", (req, reply) -> {
			Keys.Container k = keys.container(req.get("EncryptKeyName"));
			byte[] sig = Crypto.signData(k.sign, CipherCommands.claHash(k.sign.getPublic()), draft(req));
			reply.putBytes("result", BarcodePdfCommands.qr(req, Crypto.b64(sig)));
		});
		c.put("DraftVerifySignDataProcessor", (req, reply) -> {
			Keys.Container k = keys.container(req.get("EncryptKeyName"));
			RawCommands.check(keys, req, k.signCert,
					Crypto.verifyData(k.sign.getPublic(), CipherCommands.claHash(k.sign.getPublic()), draft(req), req.bytes("CipherValue")));
		});
		c.put("SZSEDraftEncryptProcessor", (req, reply) -> {
			Keys.SymKey k = keys.symKey(req.get("EncryptKeyName"));
			reply.putBytes("result", Crypto.symmetric(true, k.alg, k.key, false, null, true, req.bytes("data")));
		});
	}

	// ---------------------------------------------------------------- device keys

	private static byte[] deviceKey(Keys keys, Request req) throws Exception {
		byte[] id = Crypto.hash("SM3", req.require("deviceNo").getBytes(StandardCharsets.UTF_8));
		return Crypto.symmetric(true, "SM4", keys.symKey(DEVICE_MASTER).key, false, null, false, Arrays.copyOf(id, 16));
	}

	/** HEX(MAC under K_dev of the tags' values joined by '|'). */
	private static String deviceMac(Keys keys, Request req, String... tags) throws Exception {
		return Crypto.hex(CipherCommands.mac("SM4", deviceKey(keys, req), null, join(req, tags)));
	}

	private static byte[] join(Request req, String... tags) {
		List<String> values = new ArrayList<String>();
		for (String t : tags) {
			values.add(req.get(t, ""));
		}
		return String.join("|", values).getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] draft(Request req) {
		return join(req, DRAFT_FIELDS);
	}

	// ---------------------------------------------------------------- monitoring

	/** CPU use %, memory use % and "if,rxBytesPerSecond,txBytesPerSecond#…", measured over 200 ms. */
	private static String[] monitor() throws Exception {
		long[] cpu0 = cpuTimes();
		Map<String, long[]> net0 = netBytes();
		Thread.sleep(200);
		long[] cpu1 = cpuTimes();
		Map<String, long[]> net1 = netBytes();
		com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		double cpu = cpu0 == null || cpu1 == null || cpu1[0] == cpu0[0] ? Math.max(0, os.getSystemCpuLoad()) * 100
				: 100.0 * (1 - (double) (cpu1[1] - cpu0[1]) / (cpu1[0] - cpu0[0]));
		long[] mem = memory();
		double memory = mem == null ? 100.0 * (1 - (double) os.getFreePhysicalMemorySize() / os.getTotalPhysicalMemorySize())
				: 100.0 * (mem[0] - mem[1]) / mem[0];
		StringBuilder net = new StringBuilder();
		for (Map.Entry<String, long[]> e : net1.entrySet()) {
			long[] before = net0.getOrDefault(e.getKey(), e.getValue());
			net.append(net.length() > 0 ? "#" : "").append(e.getKey()).append(',').append((e.getValue()[0] - before[0]) * 5).append(',')
					.append((e.getValue()[1] - before[1]) * 5);
		}
		return new String[] { String.format(Locale.ROOT, "%.1f", cpu), String.format(Locale.ROOT, "%.1f", memory),
				net.length() > 0 ? net.toString() : "lo,0,0" };
	}

	/** Total and idle (with iowait) jiffies from /proc/stat, or null. */
	private static long[] cpuTimes() throws Exception {
		List<String> lines = lines("/proc/stat");
		if (lines.isEmpty()) {
			return null;
		}
		String[] f = lines.get(0).trim().split("\\s+");
		long total = 0;
		for (int i = 1; i < f.length && i <= 8; i++) {
			total += Long.parseLong(f[i]);
		}
		return new long[] { total, Long.parseLong(f[4]) + Long.parseLong(f[5]) };
	}

	/** MemTotal and MemAvailable from /proc/meminfo, or null. */
	private static long[] memory() throws Exception {
		long[] m = new long[2];
		for (String line : lines("/proc/meminfo")) {
			String[] f = line.split("[:\\s]+");
			if (f[0].equals("MemTotal") || f[0].equals("MemAvailable")) {
				m[f[0].equals("MemTotal") ? 0 : 1] = Long.parseLong(f[1]);
			}
		}
		return m[0] > 0 ? m : null;
	}

	/** Received and sent bytes per interface from /proc/net/dev. */
	private static Map<String, long[]> netBytes() throws Exception {
		Map<String, long[]> out = new LinkedHashMap<String, long[]>();
		for (String line : lines("/proc/net/dev")) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				String[] f = line.substring(colon + 1).trim().split("\\s+");
				out.put(line.substring(0, colon).trim(), new long[] { Long.parseLong(f[0]), Long.parseLong(f[8]) });
			}
		}
		return out;
	}

	/** "mount,totalBytes,usedBytes#…" of the mounted file systems with a size (the roots where there is no /proc/mounts). */
	private static String fileSystems() throws Exception {
		Set<String> mounts = new LinkedHashSet<String>();
		for (String line : lines("/proc/mounts")) {
			mounts.add(line.split("\\s+")[1].replace("\\040", " "));
		}
		if (mounts.isEmpty()) {
			for (File root : File.listRoots()) {
				mounts.add(root.getPath());
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String mount : mounts) {
			try {
				FileStore fs = Files.getFileStore(Paths.get(mount));
				if (fs.getTotalSpace() > 0 && !mount.matches(".*[,#;].*")) {
					sb.append(sb.length() > 0 ? "#" : "").append(mount).append(',').append(fs.getTotalSpace()).append(',')
							.append(fs.getTotalSpace() - fs.getUnallocatedSpace());
				}
			} catch (Exception e) {
				// a mount this process may not read
			}
		}
		return sb.toString();
	}

	private static List<String> lines(String file) throws Exception {
		Path p = Paths.get(file);
		return Files.isReadable(p) ? Files.readAllLines(p, StandardCharsets.UTF_8) : new ArrayList<String>();
	}
}
