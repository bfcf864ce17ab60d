/*
 * Writes a byte array to a stream as a length-prefixed frame. An IOException is logged and passed
 * to zzp.zzbA().zzc with true. The stream is handed to zzlr.zzb after every attempt.
 */
package unnamed;

import com.google.android.gms.ads.internal.request.LargeParcelTeleporter;
import com.google.android.gms.ads.internal.util.client.zzb;
import com.google.android.gms.ads.internal.zzp;
import com.google.android.gms.internal.zzlr;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ResponseStreamWriter implements Runnable {
	final LargeParcelTeleporter teleporter;
	final OutputStream stream;
	final byte[] data;

	public ResponseStreamWriter(LargeParcelTeleporter teleporter, OutputStream stream, byte[] data) {
		this.teleporter = teleporter;
		this.stream = stream;
		this.data = data;
	}

	@Override
	public void run() {
		DataOutputStream dataOutputStream = new DataOutputStream(this.stream);
		try {
			// DataOutputStream writes the length as a 4-byte big-endian int. For example, a
			// 10-byte array produces 00 00 00 0A followed by the 10 bytes, 14 bytes in all.
			dataOutputStream.writeInt(this.data.length);
			dataOutputStream.write(this.data);
		} catch (IOException ex) {
			zzb.zzb("Error transporting the ad response", ex);
			zzp.zzbA().zzc(ex, true);
		} finally {
			// Runs on both success and failure. It receives the wrapper, which wraps the given
			// stream.
			zzlr.zzb(dataOutputStream);
		}
	}
}
