/*
 * Stand-in for the in-app billing service interface (the AIDL IInAppBillingService of Play billing v3), which
 * is not served as a library. Only the members that the app calls. The service behind it is the Play Store's,
 * which stands in as stubs/servers/stubs/UnpaidBilling (unpaid).
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The billing calls that SettingsActivity's tasks make. */
public interface IInAppBillingService extends IInterface {

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	/** Turns the binder of a connected service into the interface. */
	final class Stub {

		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		/** Only a binder of this process that carries the interface gives one: there is no remote proxy. */
		public static IInAppBillingService asInterface(final IBinder obj) {
			return obj == null ? null : (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
		}
	}
}
