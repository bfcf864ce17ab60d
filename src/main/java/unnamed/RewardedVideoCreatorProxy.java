/*
 * Binder client proxy for the IRewardedVideoAdCreator interface. zza writes its arguments into a
 * Parcel, sends the Parcel to the remote IBinder as transaction code 1, and returns the binder
 * read from the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.reward.client.zzc;
import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.internal.zzeh;

public class RewardedVideoCreatorProxy implements zzc {
	private IBinder remote;

	public RewardedVideoCreatorProxy(IBinder iBinder) {
		this.remote = iBinder;
	}

	public IBinder asBinder() {
		return this.remote;
	}

	@Override
	public IBinder zza(zzd wrappedContext, zzeh adapterCreator, int i) throws RemoteException {
		IBinder iBinder = null;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdCreator");

			// A null argument is written as a null binder, so the argument order in the Parcel
			// stays the same: token, context binder, adapter-creator binder, int.
			data.writeStrongBinder(wrappedContext != null ? wrappedContext.asBinder() : null);

			if (adapterCreator != null) {
				iBinder = adapterCreator.asBinder();
			}
			data.writeStrongBinder(iBinder);
			data.writeInt(i);

			// A flags value of 0 is not oneway, so transact blocks until the remote side has
			// written the reply.
			this.remote.transact(1, data, reply, 0);

			// Rethrows any exception the remote side wrote, so the binder is read only after a
			// normal reply.
			reply.readException();

			iBinder = reply.readStrongBinder();
			return iBinder;
		} finally {
			// Both parcels go back to the pool even when transact or readException throws.
			reply.recycle();
			data.recycle();
		}
	}
}
