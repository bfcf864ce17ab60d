/*
 * Checked exception that carries only a message and is marked with the zzgk annotation.
 */
package unnamed;

import com.google.android.gms.internal.zzgk;

@zzgk
public final class AdRequestException extends Exception {
	public AdRequestException(String message) {
		super(message);
	}
}
