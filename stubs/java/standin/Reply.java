/*
 * Stand-in for the signing server (stubs/): the XML answer to one request.
 */
package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A reply: errCode always, errMsg, the named fields, then nested blocks; certInfo last, its first
 * child the echoed certType.
 */
public class Reply {

	private int errCode = 0;
	private String errMsg = "";
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final List<Object[]> blocks = new ArrayList<Object[]>();
	private Object[] certInfo;

	public Reply put(String name, String value) {
		fields.put(name, value);
		return this;
	}

	/** A field holding Base64 of the bytes. */
	public Reply putBytes(String name, byte[] value) {
		return put(name, Base64.getEncoder().encodeToString(value));
	}

	/** A nested element whose children are written in the map's order. */
	public Reply block(String name, Map<String, String> children) {
		blocks.add(new Object[] { name, children });
		return this;
	}

	/** The certInfo block: the certType echo first, then each entry. */
	public Reply certInfo(String certType, Map<String, String> entries) {
		Map<String, String> children = new LinkedHashMap<String, String>();
		children.put("certType", certType == null ? "" : certType);
		children.putAll(entries);
		certInfo = new Object[] { "certInfo", children };
		return this;
	}

	public void fail(int code, String message) {
		errCode = code;
		errMsg = message == null ? "" : message;
		fields.clear();
		blocks.clear();
		certInfo = null;
	}

	/** Keeps the fields (such as verifyResult) and sets a non-zero code. */
	public void code(int code, String message) {
		errCode = code;
		errMsg = message == null ? "" : message;
	}

	public int errCode() {
		return errCode;
	}

	public String toXml() {
		StringBuilder sb = new StringBuilder("<response>");
		element(sb, "errCode", String.valueOf(errCode));
		element(sb, "errMsg", errMsg);
		for (Map.Entry<String, String> f : fields.entrySet()) {
			element(sb, f.getKey(), f.getValue());
		}
		for (Object[] b : blocks) {
			block(sb, b);
		}
		if (certInfo != null) {
			block(sb, certInfo);
		}
		return sb.append("</response>").toString();
	}

	@SuppressWarnings("unchecked")
	private static void block(StringBuilder sb, Object[] b) {
		sb.append('<').append(b[0]).append('>');
		for (Map.Entry<String, String> c : ((Map<String, String>) b[1]).entrySet()) {
			element(sb, c.getKey(), c.getValue());
		}
		sb.append("</").append(b[0]).append('>');
	}

	private static void element(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>');
		String v = value == null ? "" : value;
		sb.append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		sb.append("</").append(name).append('>');
	}
}
