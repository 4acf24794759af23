/*
 * Full-screen dialog that shows a caller-supplied registration message with one confirm button
 * wired to a caller-supplied click listener. The no-arg constructor leaves the listener and
 * message null, and onCreate then closes the dialog at once. The listener is attached both to the
 * button in the dialog's own content and, through bindListeners, to the button in the view from
 * onCreateView; releaseResources clears only the latter.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.TextView;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepassbase.DrivePassBaseDialogFragment;

@SuppressLint("ValidFragment")
public class DialogRegistrationConfirmation extends DrivePassBaseDialogFragment {

	/**
	 * This is the dialog's only action, and closing the dialog is left to it, since no click
	 * handler in this class dismisses.
	 */
	private OnClickListener clickListener;
	private String message;
	private Dialog dialog;
	private View rootView;
	private Button confirmButton;
	
	@Override
	protected void releaseResources() {
		if (rootView != null) {
			rootView.setOnTouchListener(null);
		}
		if(confirmButton != null) {
			confirmButton.setOnClickListener(null);
			confirmButton.setOnTouchListener(null);
		}	
	}

	protected void bindListeners() {
		if (rootView != null) {
			rootView.setOnTouchListener(touchListener);
		}
		if(confirmButton != null) {
			confirmButton.setOnClickListener(clickListener);
			confirmButton.setOnTouchListener(touchListener);
		}
	}
	
	public DialogRegistrationConfirmation() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the framework it has no listener or message, and its button could not close
		// it, so it is not kept open.
		if (clickListener == null) {
			dismissAllowingStateLoss();
		}
	}

	public DialogRegistrationConfirmation(OnClickListener listener, String message) {
		this.clickListener = listener;
		this.message = message;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_confirm_registration);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// Looked up in the dialog's content only after setContentView, so the button from
		// dialog_confirm_registration exists to receive the listener.
		dialog.findViewById(R.id.btnConfirmRegistration).setOnClickListener(clickListener);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialog_confirm_registration, container, false);
		TextView messageText = (TextView) rootView.findViewById(R.id.tvConfirmRegistrationMsg);
		// After the no-arg constructor, message is null and the text shows empty.
		messageText.setText(message);
		confirmButton = (Button) rootView.findViewById(R.id.btnConfirmRegistration);
		// Called after the button is looked up; bindListeners skips a null button.
		bindListeners();
		return rootView;
	}

}
