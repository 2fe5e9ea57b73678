/*
 * Stand-in for the signing server (stubs/): a parsed request.
 */
package standin;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/** The tags of one request; the text "null" counts as absent. */
public class Request {

	private final String cmd;
	private final Map<String, String> tags;

	public Request(String cmd, Map<String, String> tags) {
		this.cmd = cmd;
		this.tags = new LinkedHashMap<String, String>(tags);
	}

	public String cmd() {
		return cmd;
	}

	/** The tag's text, or null when it was not sent or was sent as "null". */
	public String get(String name) {
		String v = tags.get(name);
		return v == null || v.equals("null") ? null : v;
	}

	public boolean has(String name) {
		return get(name) != null;
	}

	/** Whether the tag was sent at all, even as "null". */
	public boolean sent(String name) {
		return tags.containsKey(name);
	}

	public String get(String name, String def) {
		String v = get(name);
		return v == null ? def : v;
	}

	/** The tag's text; a missing tag is a bad parameter. */
	public String require(String name) throws StandInException {
		String v = get(name);
		if (v == null) {
			throw new StandInException(StandInException.BAD_PARAMETER, "missing " + name);
		}
		return v;
	}

	public boolean flag(String name) {
		return "true".equalsIgnoreCase(get(name));
	}

	public int integer(String name, int def) throws StandInException {
		String v = get(name);
		if (v == null || v.trim().isEmpty()) {
			return def;
		}
		try {
			return (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			throw new StandInException(StandInException.BAD_PARAMETER, "bad number in " + name);
		}
	}

	/** The Base64-decoded bytes of a tag that must be present. */
	public byte[] bytes(String name) throws StandInException {
		return decode(name, require(name));
	}

	/** The Base64-decoded bytes of a tag, or null when absent; an empty tag gives no bytes. */
	public byte[] bytesOrNull(String name) throws StandInException {
		String v = get(name);
		return v == null ? null : decode(name, v);
	}

	private static byte[] decode(String name, String v) throws StandInException {
		try {
			return Base64.getMimeDecoder().decode(v);
		} catch (IllegalArgumentException e) {
			throw new StandInException(StandInException.BAD_PARAMETER, "bad Base64 in " + name);
		}
	}
}
