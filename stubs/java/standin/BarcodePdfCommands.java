/*
 * Stand-in for the signing server (stubs/): barcodes, QR-coded signatures, PDF signing, images, verification and stamps.
 */
package standin;

import java.util.Map;

public final class BarcodePdfCommands {

	private BarcodePdfCommands() {
	}

	public static void register(Map<String, Command> c, Keys keys) {
	}
}
