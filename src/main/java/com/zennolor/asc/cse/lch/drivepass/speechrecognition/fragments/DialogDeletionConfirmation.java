/*
 * Full-screen confirmation dialog that shows a caller-supplied message with OK and Cancel buttons,
 * both of which report to one caller-supplied click listener. The two-argument constructor stores
 * the listener and message; the no-arg constructor leaves both null, and onCreate then closes the
 * dialog at once. onCreateView inflates the layout, fills in the message and hands the buttons to
 * bindListeners, and releaseResources undoes exactly what bindListeners set.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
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

/**
 * The lint warning is suppressed because of the argument constructor; after recreation the no-arg
 * constructor leaves the listener and message null, and onCreate then closes the dialog.
 */
@SuppressLint("ValidFragment")
public class DialogDeletionConfirmation extends DrivePassBaseDialogFragment {

    /**
     * Shared by both buttons, so the caller tells OK from Cancel by the id of the clicked view.
     */
    private OnClickListener clickListener;
    private String message;
    private Dialog dialog;
    private View rootView;
    private Button okButton;
    private Button cancelButton;

    /**
     * Mirrors bindListeners view for view, so a view bound there must also be cleared here.
     */
    @Override
    protected void releaseResources() {
        if (rootView != null) {
            rootView.setOnTouchListener(null);
        }
        if (okButton != null) {
            okButton.setOnClickListener(null);
            okButton.setOnTouchListener(null);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(null);
            cancelButton.setOnTouchListener(null);
        }
    }

    protected void bindListeners() {
        if (rootView != null) {
            rootView.setOnTouchListener(touchListener);
        }
        if (okButton != null) {
            okButton.setOnClickListener(clickListener);
            okButton.setOnTouchListener(touchListener);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(clickListener);
            cancelButton.setOnTouchListener(touchListener);
        }
    }

    public DialogDeletionConfirmation() {

    }

    public DialogDeletionConfirmation(OnClickListener listener, String message) {
        this.clickListener = listener;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without its caller's listener OK and Cancel could do nothing, so it is not kept open.
        if (clickListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_confirm_deletion);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is shown here, inside its own creation, before the fragment's start shows it.
        dialog.show();
        // The key listener returns false for every key, so no key is consumed and Back and other
        // keys keep their default dialog handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_confirm_deletion, container, false);
        TextView messageText = (TextView) rootView.findViewById(R.id.dialogConfirmMsg);
        // message is null after the no-arg constructor, and TextView shows null as empty text.
        messageText.setText(message);
        okButton = (Button) rootView.findViewById(R.id.dialogConfirmOkBtn);
        cancelButton = (Button) rootView.findViewById(R.id.dialogConfirmCancelBtn);
        // Runs after both buttons are looked up; a layout missing either id leaves that button
        // null, and bindListeners skips it.
        bindListeners();
        return rootView;
    }

}
