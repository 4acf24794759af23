/*
 * Full-screen, untitled dialog with a transparent window that explains how to add a device and
 * offers two buttons. The positive button opens the system Bluetooth settings screen and then
 * removes the dialog; the negative button only removes it. bindListeners attaches the shared click
 * listener and the inherited touch listener to the views from onCreateView, and releaseResources
 * detaches the same set.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepassbase.DrivePassBaseDialogFragment;

public class DialogAddDeviceDescription extends DrivePassBaseDialogFragment {

	private Dialog dialog = null;
	private View rootView;
	private Button positiveButton;
	private Button negativeButton;

	@Override
	protected void releaseResources() {
		if (rootView != null) {
			rootView.setOnTouchListener(null);
		}
		if (positiveButton != null) {
			positiveButton.setOnClickListener(null);
			positiveButton.setOnTouchListener(null);
		}
		if (negativeButton != null) {
			negativeButton.setOnClickListener(null);
			negativeButton.setOnTouchListener(null);
		}
	}

	protected void bindListeners() {
		if (rootView != null) {
			rootView.setOnTouchListener(touchListener);
		}
		if (positiveButton != null) {
			positiveButton.setOnClickListener(clickListener);
			positiveButton.setOnTouchListener(touchListener);
		}
		if (negativeButton != null) {
			negativeButton.setOnClickListener(clickListener);
			negativeButton.setOnTouchListener(touchListener);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_description_add_device);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialog_description_add_device, container, false);
		positiveButton = (Button) rootView.findViewById(R.id.dialogPositiveBtn);
		negativeButton = (Button) rootView.findViewById(R.id.dialogNegativeBtn);
		// The clickListener field is set by its initializer when the fragment is constructed, so
		// it is already non-null here even though it is declared further down.
		bindListeners();
		return rootView;
	}

	/**
	 * click listener
	 */
	public OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Trace for the positive button: its case opens Bluetooth settings, falls into the
			// negative case, removes this fragment and breaks; any other id does nothing.
			switch (id) {
			case R.id.dialogPositiveBtn: {
				final Intent settingIntent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				// Request code 0 goes with the settings intent, and the dialog removes itself
				// right after without waiting for a result.
				startActivityForResult(settingIntent, 0);
			}
			// Falls through: the dialog is also removed after opening the settings
			case R.id.dialogNegativeBtn: {
				// Removal goes through a fragment transaction on this fragment's manager rather
				// than through dismiss().
				getFragmentManager().beginTransaction().remove(DialogAddDeviceDescription.this).commit();
				break;
			}
			default:
				break;
			}
		}
	};

}
