/*
 * Stand-in for the signing server (stubs/): symmetric and asymmetric ciphers, MAC, PIN blocks, Sinopec, CUP, NUC, Cla and JLHT commands.
 */
package standin;

import java.util.Map;

public final class CipherCommands {

	private CipherCommands() {
	}

	public static void register(Map<String, Command> c, Keys keys) {
	}
}
