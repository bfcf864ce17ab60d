/*
 * Pre-draw hook for a fragment transition that acts once. On the first pre-draw it unregisters
 * itself. If a transition object exists, it passes the shared-element list to
 * FragmentTransitionCompat21.a, clears the list, and gets an ArrayMap from BackStackRecord.a. It
 * then passes that map, with the list and state.nonExistentView, to a second
 * FragmentTransitionCompat21.a call. Finally it passes the map to two further BackStackRecord.a
 * overloads.
 */
package unnamed;

import android.support.v4.app.BackStackRecord;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransitionCompat21;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public class TransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final BackStackRecord record;
	final View sharedView;
	final Object transition;
	final ArrayList sharedElements;
	final BackStackRecord.TransitionState state;
	final boolean isPop;
	final Fragment inFragment;
	final Fragment outFragment;

	public TransitionPreDrawListener(BackStackRecord record, View sharedView, Object transition,
									 ArrayList sharedElements, BackStackRecord.TransitionState state, boolean isPop,
									 Fragment inFragment, Fragment outFragment) {
		this.record = record;
		this.sharedView = sharedView;
		this.transition = transition;
		this.sharedElements = sharedElements;
		this.state = state;
		this.isPop = isPop;
		this.inFragment = inFragment;
		this.outFragment = outFragment;
	}

	@Override
	public boolean onPreDraw() {
		// Removed before anything else, so that the listener fires once. If it stayed registered,
		// it would run again before every frame.
		this.sharedView.getViewTreeObserver().removeOnPreDrawListener(this);
		if (this.transition != null) {
			FragmentTransitionCompat21.a(this.transition, this.sharedElements);

			this.sharedElements.clear();

			// Obtained once and shared by the three calls that follow, so it must come before
			// them.
			ArrayMap namedViews = BackStackRecord.a(this.record, this.state, this.isPop,
					this.inFragment);

			FragmentTransitionCompat21.a(this.transition, this.state.nonExistentView,
					namedViews, this.sharedElements);
			BackStackRecord.a(this.record, namedViews, this.state);
			BackStackRecord
					.a(this.record, this.state, this.inFragment, this.outFragment, this.isPop,
							namedViews);
		}
		// Returning true lets the current draw go ahead.
		return true;
	}
}
