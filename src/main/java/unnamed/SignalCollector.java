/*
 * Wraps a zzaj that is created through zzam.zza, possibly on another thread, and buffers input
 * that arrives before it exists. Once the object is set, the zza methods forward events to it.
 * Before that, they queue the events. The zzb methods block on the latch and replay the queue,
 * then return the delegate's string. They return "" if interrupted or if creation left nothing
 * set.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.gms.ads.internal.client.zzk;
import com.google.android.gms.ads.internal.util.client.zzb;
import com.google.android.gms.ads.internal.zzq;
import com.google.android.gms.internal.zzaj;
import com.google.android.gms.internal.zzam;
import com.google.android.gms.internal.zzby;
import com.google.android.gms.internal.zzgk;
import com.google.android.gms.internal.zzht;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

@zzgk
public class SignalCollector implements zzaj, Runnable {

	/**
	 * A one-element array holds a MotionEvent, and a three-element array holds pressure, width and
	 * height. Vector.add locks the same monitor that flushPendingEvents holds, so adds wait during
	 * a replay.
	 */
	private final List<Object[]> pendingEvents = new Vector();
	/**
	 * Null until run sets it, and also if creation throws. Every caller reads it afresh.
	 */
	private final AtomicReference<zzaj> signals = new AtomicReference();
	/**
	 * Counted down once, in run's finally block, which releases every waiting zzb call.
	 */
	CountDownLatch latch = new CountDownLatch(1);
	/**
	 * Nulled after the first run, so run can only succeed once.
	 */
	private zzq request;

	public SignalCollector(zzq request) {
		this.request = request;

		// If zzgI() is false, creation runs inline, and the latch is already open when the
		// constructor returns.
		if (zzk.zzcE().zzgI()) {
			zzht.zza(this);
		} else {
			run();
		}
	}

	/**
	 * With zzby.zzuh on, returns the application context, falling back to the given context when
	 * it is null.
	 */
	private Context toAppContext(Context context) {
		if (zzby.zzuh.get().booleanValue()) {
			Context appContext = context.getApplicationContext();
			if (appContext != null) {
				return appContext;
			}
		}
		return context;
	}

	private void flushPendingEvents() {
		synchronized (pendingEvents) {
		if (!pendingEvents.isEmpty()) {
			// Replays in arrival order, skipping arrays whose length is neither 1 nor 3. Callers
			// call this only after seeing signals non-null.
			for (Object[] arr : pendingEvents) {
				if (arr.length == 1) {
					signals.get().zza((MotionEvent) arr[0]);
					continue;
				}
				if (arr.length != 3) {
					continue;
				}

				signals.get().zza(((Integer) arr[0]).intValue(),
						((Integer) arr[1]).intValue(),
						((Integer) arr[2]).intValue());
			}

			pendingEvents.clear();
		}
		}
	}

	protected zzaj createSignals(String adRequestInfo, Context context,
								 boolean requireApplicationContext) {
		return zzam.zza(adRequestInfo, context, requireApplicationContext);
	}

	protected void setSignals(zzaj signals) {
		this.signals.set(signals);
	}

	/**
	 * Returns false only when interrupted while waiting, and logs the interrupt.
	 */
	protected boolean awaitLatch() {
		boolean success = false;
		try {
			latch.await();
			success = true;
		} catch (InterruptedException e) {
			zzb.zzd("Interrupted during GADSignals creation.", e);
		}
		return success;
	}

	@Override
	public void run() {
		try {
			// True when zzby.zzut is off or zzqb.zzIZ is set. For example, zzut on and zzIC false
			// gives false.
			boolean requireApplicationContext = !zzby.zzut.get().booleanValue()
					|| this.request.zzqb.zzIC;
			setSignals(
					createSignals(this.request.zzqb.zzIz,
							toAppContext(this.request.context),
							requireApplicationContext)
			);
		} finally {
			// Releases waiters even when creation throws, so zzb calls then see null and return
			// "".
			this.latch.countDown();
			this.request = null;
		}
	}

	@Override
	public void zza(int pressure, int width, int height) {
		zzaj signals = this.signals.get();
		if (signals != null) {
			// Queued events go first, so the delegate receives them in the order they arrived.
			flushPendingEvents();
			signals.zza(pressure, width, height);
		} else {
			pendingEvents.add(new Object[] {Integer.valueOf(pressure),
					Integer.valueOf(width), Integer.valueOf(height)});
		}
	}

	@Override
	public void zza(MotionEvent motionEvent) {
		zzaj signals = this.signals.get();
		if (signals != null) {
			flushPendingEvents();
			signals.zza(motionEvent);
		} else {
			pendingEvents.add(new Object[] {motionEvent});
		}
	}

	@Override
	public String zzb(Context context) {
		if (!awaitLatch()) {
			return "";
		}

		zzaj signals = this.signals.get();
		if (signals != null) {
			flushPendingEvents();
			return signals.zzb(toAppContext(context));
		}
		return "";
	}

	@Override
	public String zzb(Context context, String str) {
		if (!awaitLatch()) {
			return "";
		}

		zzaj signals = this.signals.get();
		if (signals != null) {
			flushPendingEvents();
			return signals.zzb(toAppContext(context), str);
		}

		return "";
	}
}
