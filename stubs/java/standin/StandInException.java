/*
 * Stand-in for the signing server (stubs/): a failure answered as a non-zero errCode.
 */
package standin;

/** A failure the stand-in answers with a non-zero errCode and an errMsg. */
public class StandInException extends Exception {

	public static final int BAD_SIGNATURE = -1;
	public static final int DIGEST_MISMATCH = -2;
	public static final int CONTENT_MISMATCH = -4;
	public static final int INTERNAL = -8;
	public static final int NOT_FOUND = -10;
	public static final int WRONG_PASSWORD = -11;
	public static final int BAD_PARAMETER = -12;
	public static final int UNTRUSTED = -13;
	public static final int UNKNOWN_COMMAND = -14;
	public static final int AKSK_REJECTED = -15;
	public static final int ADMIN_LOGIN = -16;
	public static final int EXISTS = -17;

	private final int code;

	public StandInException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int code() {
		return code;
	}
}
