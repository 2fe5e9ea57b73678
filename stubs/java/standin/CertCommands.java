/*
 * Stand-in for the signing server (stubs/): time stamps, certificate checks and queries, certificate info, PFX generation, the certificate store and key containers.
 */
package standin;

import java.util.Map;

public final class CertCommands {

	private CertCommands() {
	}

	public static void register(Map<String, Command> c, Keys keys) {
	}
}
