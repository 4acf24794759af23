/*
 * Takes the host activity as touch listener when it implements one. Calls the subclass's
 * releaseResources before the fragment detaches.
 */
package com.zennolor.asc.cse.lch.drivepassbase;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;

public abstract class DrivePassBaseDialogFragment extends DialogFragment {
	protected abstract void releaseResources();

	protected View.OnTouchListener touchListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof View.OnTouchListener) {
			// Stays null when the activity is not a touch listener.
			touchListener = (View.OnTouchListener) activity;
		}
	}

	@Override
	public void onDetach() {
		releaseResources();
		super.onDetach();
	}
}
