/*
 * ViewRetriever for FragmentTransitionCompat21. It asks the stored fragment for its view on each
 * getView call, so it returns whatever the fragment holds at that moment, which may be null.
 */
package unnamed;

import android.support.v4.app.BackStackRecord;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransitionCompat21;
import android.view.View;

public class FragmentViewRetriever implements FragmentTransitionCompat21.ViewRetriever {
	final BackStackRecord record;
	final Fragment fragment;

	public FragmentViewRetriever(BackStackRecord record, Fragment fragment) {
		this.record = record;
		this.fragment = fragment;
	}

	@Override
	public View getView() {
		return fragment.getView();
	}
}
