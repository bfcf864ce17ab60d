/*
 * Checked exception that pairs a message with an integer error code, which getErrorCode returns
 * unchanged.
 */
package unnamed;

import com.google.android.gms.internal.zzgk;

@zzgk
public final class ErrorCodeException extends Exception {
	private final int errorCode;

	public ErrorCodeException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
