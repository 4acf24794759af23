/*
 * Creates the app's alert dialogs and handles their button clicks, both of which open store pages,
 * the system app-details screen, or finish an Activity. The create methods store the calling
 * Activity in a shared static field before building, and every click handler later reads that
 * field, so the dialog shown last decides which Activity a click acts on. buildDialog turns a mode
 * number into either a standard title, message and buttons dialog or an inflated layout with three
 * buttons. styleDialogButtons is separate and only changes button layout once a dialog is shown.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zennolor.asc.cse.lch.welleza.WelleZaConstants;
import com.zennolor.asc.cse.lch.welleza.R;

/**
 * Builds and styles the app's alert dialogs. Every click handler acts on the Activity held in the
 * static field, which the create methods set.
 */
public class DialogStyler {

	private static final String TAG = "DialogStyler";
	/**
	 * Set by createDialog and createInstallDialog. Clicks act on whichever Activity called last, and
	 * handlers that check for null do nothing while it is unset.
	 */
	private static Activity activity = null;
	/**
	 * Package id appended after the store query prefix when onUpdateClick builds its link.
	 */
	private static String pendingPackage;
	/**
	 * Opens the store page for pendingPackage, then finishes the Activity whether or not a store
	 * app could handle the link.
	 */
	private static DialogInterface.OnClickListener onUpdateClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			if (activity != null) {
				StringBuilder sb = new StringBuilder();
					sb.append("market://details?id=");
					sb.append(pendingPackage);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Without this check startActivity would throw ActivityNotFoundException on a
					// device with no app that handles market: links.
					if (intent.resolveActivity(activity.getPackageManager()) != null) {
						activity.startActivity(intent);
					}
				activity.finish();
			}
		}
	};
	private static DialogInterface.OnClickListener onInstallClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			// Dispatches on the button: positive opens the store page of the hard-coded service
			// package, negative finishes the Activity, neutral opens the system details screen for
			// that same package.
			switch (which) {
				case AlertDialog.BUTTON_POSITIVE:
					if (activity != null) {

						StringBuilder sb = new StringBuilder();
						sb.append("market://details?id=");
						sb.append("com.zennolor.asc.cse.lch.dppservice");
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (intent.resolveActivity(activity.getPackageManager()) != null) {
							activity.startActivity(intent);
						}
					}
					break;
				case AlertDialog.BUTTON_NEGATIVE:
					// Relies on createDialog having stored the Activity before this dialog was
					// shown.
					activity.finish();
					break;
				case AlertDialog.BUTTON_NEUTRAL:
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.parse("package:com.zennolor.asc.cse.lch.dppservice"));
					if (intent.resolveActivity(activity.getPackageManager()) != null) {
						activity.startActivity(intent);
					}
					break;
			}
		}
	};

	/**
	 * A zero resource id skips that part of the dialog, and cancelable is applied in every mode.
	 * For example, createDialog(a, 1) gets mode 1: no title, the version-up message, an install
	 * positive button and no negative button.
	 */
	public static AlertDialog buildDialog(Context context, DialogInterface.OnClickListener onClickListener, int title, int message, int positiveButton, boolean cancelable, int mode) {
		final DialogBuilder builder = new DialogBuilder(context);

			// Mode 3 ignores title, message, positiveButton and onClickListener; its three buttons
			// come from the inflated layout and are routed to buttonClickListener.
			if (mode == 3) {

				inflateConfirmView(context, builder, buttonClickListener);

			} else {
				if (title != 0) {
					builder.setTitle(title);
				}

				if (message != 0) builder.setMessage(message);

				if (positiveButton != 0) builder.setPositiveButton(positiveButton, onClickListener);

			// Only mode 2 adds the finish button, and it shares the positive button's listener, so
			// that listener must tell the two apart by the button argument.
			if (mode == 2) builder.setNegativeButton(R.string.finish_app, onClickListener);
		}

			builder.setCancelable(cancelable);
			return builder.create();
		}

	public static AlertDialog createServiceInstallDialog(Activity activity) {
		return createDialog(activity, 1);
	}

	/**
	 * Stores the Activity before building so the click handlers can reach it. Mode 1 uses the
	 * install wording; any other mode uses the update-or-uninstall wording with an update button.
	 */
	public static AlertDialog createDialog(Activity activity, int mode) {
		AlertDialog dialog;
		DialogStyler.activity = activity;
		if (mode == 1) {
			dialog = buildDialog(activity, onInstallClick, 0, R.string.servise_version_up_message, R.string.install, false, mode);
		} else {
			dialog = buildDialog(activity, onInstallClick, 0, R.string.servise_version_up_or_uninstall_message, R.string.update, false, mode);
		}
		return dialog;
	}

	public enum InstallTarget {
		DRIVEPASS,
		DRIVETALKER,
		DRIVEPASS_SERVICE,
	}

	/**
	 * Stores the Activity because openTargetMarket reads the shared field. DRIVETALKER matches no
	 * case, so its dialog gets no message. The negative listener is empty because an AlertDialog
	 * button already dismisses the dialog, and setCancelable(false) leaves the two buttons as the
	 * only way out.
	 */
	public static AlertDialog createInstallDialog(Activity activity, final InstallTarget target) {
		DialogStyler.activity = activity;
		final DialogBuilder dialogBuilder = new DialogBuilder(activity);
		switch (target) {
			case DRIVEPASS:
				dialogBuilder.setMessage(R.string.install_drivepass_message);
				break;
			case DRIVEPASS_SERVICE:
				dialogBuilder.setMessage(R.string.install_service_message);
				break;
		}

		dialogBuilder.setPositiveButton(R.string.install_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openTargetMarket(target);
			}
		});
		dialogBuilder.setNegativeButton(R.string.install_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		dialogBuilder.setCancelable(false);
		return dialogBuilder.create();
	}

		/**
		 * Buttons inside a custom view do not dismiss the dialog on their own, so each action only
		 * starts a screen or finishes the Activity. UNKNOWN falls through the switch without
		 * acting, and the log call produces no output.
		 */
		private static View.OnClickListener buttonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonAction action = ButtonAction.fromViewId(v.getId());

				switch (action) {
					case UPDATE:
						openUpdateMarket();
						break;
					case UNINSTALL:
						openUninstallSettings();
						break;
					case FINISH:
						finishActivity();
				}

				AppLog.warnTagged(TAG, "Button clicked : " + action);
			}
					};

	/**
	 * Inflates with no parent because the builder attaches the view. All three button ids must
	 * exist in the layout, or findViewById returns null and setting the listener throws.
	 */
	private static AlertDialog.Builder inflateConfirmView(Context context, AlertDialog.Builder builder, View.OnClickListener callback) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_confirm_versionup, null);
		Button updateButton = (Button) view.findViewById(R.id.btnUpdate);
		updateButton.setOnClickListener(callback);
		Button uninstallButton = (Button) view.findViewById(R.id.btnUninstall);
		uninstallButton.setOnClickListener(callback);
		Button finishButton = (Button) view.findViewById(R.id.btnFinish);
		finishButton.setOnClickListener(callback);
		builder.setView(view);
		return builder;
	}

	/**
	 * Buttons exist only once the dialog is shown, so the work is done in an OnShowListener. Call
	 * this before show(); setting the listener replaces any earlier one. The single params object
	 * gives each visible button a weight of 1, so they share the row equally.
	 */
	public static void styleDialogButtons(Dialog dialog) {
//Constraints horizontally the buttons.
		final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				AlertDialog alertDialog = (AlertDialog) dialogInterface;
				Button buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				if (buttonPositive != null) {
					buttonPositive.setLayoutParams(llp);
					buttonPositive.setSingleLine();
					((LinearLayout) buttonPositive.getParent()).setGravity(Gravity.CENTER);
				}
				Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				if (buttonNegative != null) {
					buttonNegative.setLayoutParams(llp);
					buttonNegative.setSingleLine();
					((LinearLayout) buttonNegative.getParent()).setGravity(Gravity.CENTER);
				}
				Button buttonNeutral = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
				if (buttonNeutral != null) {
					buttonNeutral.setLayoutParams(llp);
					buttonNeutral.setSingleLine();
					((LinearLayout) buttonNeutral.getParent()).setGravity(Gravity.CENTER);
				}
			}
		});
	}

	private static void finishActivity() {
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Opens the system app-details screen of the hard-coded service package, from which the user
	 * can uninstall it.
	 */
	private static void openUninstallSettings() {
		if (activity != null) {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:com.zennolor.asc.cse.lch.dppservice"));
			activity.startActivity(intent);
		}
	}

	/**
	 * Opens the same store page as the positive button of onInstallClick.
	 */
	private static void openUpdateMarket() {
		if (activity != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("market://details?id=");
			sb.append("com.zennolor.asc.cse.lch.dppservice");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent);
			}
		}
	}

	private enum ButtonAction {
		UNKNOWN,
		UPDATE,
		UNINSTALL,
		FINISH;

		/**
		 * Any id that is not one of the three layout buttons maps to UNKNOWN.
		 */
		static ButtonAction fromViewId(int id) {
			ButtonAction action = ButtonAction.UNKNOWN;
			if (id == R.id.btnUpdate)
				action = ButtonAction.UPDATE;
			else if (id == R.id.btnUninstall)
				action = ButtonAction.UNINSTALL;
			else if (id == R.id.btnFinish)
				action = ButtonAction.FINISH;
			return action;
		}
	}

	/**
	 * Does nothing until a create method has stored an Activity, and nothing for DRIVETALKER,
	 * which has no case.
	 */
	public static void openTargetMarket(InstallTarget target) {
		if (activity != null) {
			switch (target) {
				case DRIVEPASS: {
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("market://details?id=");
					stringBuilder.append("com.zennolor.asc.cse.lch.drivepass");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString()));
					if (intent.resolveActivity(activity.getPackageManager()) != null) {
						activity.startActivity(intent);
					}
					break;
				}
				case DRIVEPASS_SERVICE: {
					final String dppServicePackageName;
					// The build-wide TARGET_APP setting picks which package's store page opens for
					// the service target.
					if (WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.DRIVE_TALKER) {
						dppServicePackageName = "com.zennolor.jp.drivetalker";
					} else {
						dppServicePackageName = "com.zennolor.asc.cse.lch.dppservice";
					}

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + dppServicePackageName));
					if (intent.resolveActivity(activity.getPackageManager()) != null) {
						activity.startActivity(intent);
					}
					break;
				}
			}
		}
	}
}
