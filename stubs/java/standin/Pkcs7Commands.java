/*
 * Stand-in for the signing server (stubs/): PKCS#7 signatures, XML signatures, digital envelopes, the bank envelope and the Alipay key commands.
 */
package standin;

import java.util.Map;

public final class Pkcs7Commands {

	private Pkcs7Commands() {
	}

	public static void register(Map<String, Command> c, Keys keys) {
	}
}
