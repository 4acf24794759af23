/*
 * Full-screen waiting dialog for setting a navigation destination: it opens with a looping loading
 * animation and later switches to a success or failure state when the caller invokes showSuccess
 * or showFailure. Each of those starts a short-lived thread that only posts the real work to a
 * Handler, so the view changes run on that handler's thread. Both states hide the loading image
 * and show the confirm button with a state-specific background and click action. On success, that
 * action dismisses the dialog and then notifies the listener. isAvailable stops either update once
 * the fragment is detached.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepassbase.DrivePassBaseDialogFragment;

import app.util.AppLog;

@SuppressLint("ValidFragment")
public class DialogDestination extends DrivePassBaseDialogFragment {

    private static final String TAG = "DialogDestination";
    private Dialog dialog;
    private ImageView loadingImage = null;
    private AnimationDrawable loadingAnimation;
    private View rootView = null;
    /**
     * Only the success button calls this listener; it is null when the no-arg constructor was
     * used, and onCreate then closes the dialog.
     */
    private DestinationListener listener;
    private ImageView naviIcon = null;
    private Button confirmButton = null;
    private TextView messageView = null;

    public DialogDestination() {

    }

    public DialogDestination(DestinationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a listener, as when recreated by the framework, no result ever reaches this
        // dialog and its confirm button could not report one, so it is not kept open.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AppLog.debugTagged(TAG, "dismiss()");
    }

    @Override
    protected void releaseResources() {
        if (rootView != null) {
            rootView.setOnTouchListener(null);
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(null);
            confirmButton.setOnTouchListener(null);
        }
    }

    /**
     * Callable from any thread, since the view work is posted to handler and runs on the thread of
     * its looper.
     */
    public void showFailure() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // getString and the view updates need an attached fragment, so a result
                        // that arrives after the dialog has gone is only logged.
                        if (!isAvailable()) {
                            AppLog.infoTagged(TAG, "onFailed() : DialogDestination is not available");
                            return;
                        }
                        messageView.setText(getString(R.string.str_set_dest_fail));
                        loadingImage.clearAnimation();
                        loadingImage.setVisibility(View.GONE);
                        confirmButton.setBackgroundResource(R.drawable.btn_poidetails_return);
                        confirmButton.setVisibility(View.VISIBLE);
                        // This replaces any click action set earlier on the same button, so the
                        // last result shown decides what the button does.
                        confirmButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });

                    } // run

                });// handler.post
            }// run

        }).start(); // new Thread
    }

    public void showSuccess() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (!isAvailable()) {
                            AppLog.infoTagged(TAG, "onSuccess() : DialogDestination is not available");
                            return;
                        }
                        messageView.setText(getString(R.string.str_set_dest_success));
                        naviIcon.setImageResource(R.drawable.navi_icon_big_b);
                        loadingImage.clearAnimation();
                        loadingImage.setVisibility(View.GONE);
                        confirmButton.setBackgroundResource(R.drawable.btn_poidetails_confirm);
                        confirmButton.setVisibility(View.VISIBLE);
                        confirmButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismissal is requested before the listener runs; onCreate
                                // guarantees a listener exists by closing any dialog built without
                                // one.
                                dismiss();
                                listener.onDestinationConfirmed();
                            }
                        });

                    }// run

                });// handler.post
            }// run

        }).start();// new Thread
    }

    /**
     * No click listener is bound here; the confirm button gets one only from showSuccess or
     * showFailure.
     */
    protected void bindListeners() {
        if (rootView != null) {
            rootView.setOnTouchListener(touchListener);
        }
        if (confirmButton != null) {
            confirmButton.setOnTouchListener(touchListener);
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * posted result updates run there.
     */
    Handler handler = new Handler();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppLog.debugTagged(TAG, "onCreateDialog");
        dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_setdestination);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is shown at once inside onCreateDialog, ahead of the fragment's own start.
        dialog.show();

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.debugTagged(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.dialog_setdestination, container, false);

        messageView = (TextView) rootView.findViewById(R.id.dialogMessage);
        confirmButton = (Button) rootView.findViewById(R.id.dialogConfirmBtn);

        loadingImage = (ImageView) rootView.findViewById(R.id.dialogLoadingImv);
        // The cast requires the image's drawable in the layout to be an AnimationDrawable.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        // Starting is posted to the image's queue so the animation starts once the view is
        // attached; started directly during inflation it may not run.
        loadingImage.post(new Runnable() {
            @Override
            public void run() {
                loadingAnimation.start();
            }
        });
        naviIcon = (ImageView) rootView.findViewById(R.id.dialogNaviIcon);
        bindListeners();
        return rootView;
    }

    /**
     * True only while there is an activity and the fragment is added; both result handlers check
     * it before touching views or resources.
     */
    private boolean isAvailable() {
        return (getActivity() != null && this.isAdded());
    }

    /**
     * Implemented by the caller and passed to the one-argument constructor.
     */
    public interface DestinationListener {
        void onDestinationConfirmed();

        void onDestinationDialogDismissed();
    }

}
