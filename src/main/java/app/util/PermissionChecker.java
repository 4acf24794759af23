/*
 * Helpers for runtime permissions: predefined permission groups, checks that every permission in a
 * group is granted, and ways to ask for them. A caller checks a group with hasRuntimePermissions
 * or hasPermissions, then either requests it directly from an Activity or starts
 * RequestPermissionActivity with the group passed as the "permissions" extra. If access is
 * refused, the error dialogs hand the click to the caller's listener, which can then call
 * openAppSettings.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.zennolor.asc.cse.lch.welleza.R;
import com.zennolor.asc.cse.lch.welleza.ui.RequestPermissionActivity;

/**
 * AndroidのPermissionチェック関連のヘルパクラス
 */
public class PermissionChecker {

	public final static String[] AUDIO_PERMISSIONS = new String[]{
			Manifest.permission.RECORD_AUDIO
	};
	/**
	 * The three Bluetooth permissions exist from API 31 and POST_NOTIFICATIONS from API 33, so
	 * groups containing them suit those levels and above.
	 */
	public final static String[] BLUETOOTH_AUDIO_PERMISSIONS = new String[]{
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.BLUETOOTH_SCAN,
			Manifest.permission.BLUETOOTH_ADVERTISE,
			Manifest.permission.BLUETOOTH_CONNECT
	};
	public final static String[] BLUETOOTH_AUDIO_NOTIFY_PERMISSIONS = new String[]{
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.BLUETOOTH_SCAN,
			Manifest.permission.BLUETOOTH_ADVERTISE,
			Manifest.permission.BLUETOOTH_CONNECT,
			Manifest.permission.POST_NOTIFICATIONS
	};

	/**
	 * Holds the same entries as PHONE_STATE_LOCATION_AUDIO_PERMISSIONS.
	 */
	public final static String[] PHONE_LOCATION_AUDIO_PERMISSIONS = new String[]{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};

	public final static String[] PHONE_LOCATION_AUDIO_NOTIFY_PERMISSIONS = new String[]{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.POST_NOTIFICATIONS
	};

	/**
	 * Holds the same entries as LEGACY_STORAGE_PERMISSIONS.
	 */
	public final static String[] STORAGE_PERMISSIONS = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * READ_MEDIA_AUDIO and READ_MEDIA_VIDEO exist from API 33.
	 */
	public final static String[] MEDIA_AUDIO_NOTIFY_PERMISSIONS = new String[]{
			Manifest.permission.READ_MEDIA_AUDIO,
			Manifest.permission.POST_NOTIFICATIONS
	};

	public final static String[] LEGACY_STORAGE_PERMISSIONS = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	public final static String[] MEDIA_VIDEO_NOTIFY_PERMISSIONS = new String[]{
			Manifest.permission.READ_MEDIA_VIDEO,
			Manifest.permission.POST_NOTIFICATIONS
	};

	public final static String[] ACCOUNT_PERMISSIONS = new String[]{
			Manifest.permission.GET_ACCOUNTS,
	};

	public final static String[] STORAGE_LOCATION_PERMISSIONS = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};

	public final static String[] STORAGE_MEDIA_LOCATION_PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_MEDIA_LOCATION
	};

	public final static String[] PHONE_STATE_LOCATION_AUDIO_PERMISSIONS = new String[]{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};

	public final static String[] PHONE_STATE_LOCATION_BLUETOOTH_PERMISSIONS = new String[]{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.BLUETOOTH_SCAN,
			Manifest.permission.BLUETOOTH_ADVERTISE,
			Manifest.permission.BLUETOOTH_CONNECT
	};

	/**
	 * The phone, audio and location group plus the Bluetooth and notification permissions.
	 */
	public final static String[] ALL_RUNTIME_PERMISSIONS = new String[]{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.BLUETOOTH_SCAN,
			Manifest.permission.BLUETOOTH_ADVERTISE,
			Manifest.permission.BLUETOOTH_CONNECT,
			Manifest.permission.POST_NOTIFICATIONS
	};

	public final static String[] BLUETOOTH_PERMISSIONS = new String[]{
			Manifest.permission.BLUETOOTH_SCAN,
			Manifest.permission.BLUETOOTH_ADVERTISE,
			Manifest.permission.BLUETOOTH_CONNECT
	};

	/**
	 * 全てのパーミッションOKか
	 */
	public static boolean hasPermissions(Context context, String[] permissions, String packageName) {
		// Checks grants for any named package, not only this app. An empty array returns true, and
		// the loop stops at the first permission that is not granted.
		PackageManager pm = context.getPackageManager();
		for (final String permission : permissions) {
			int permissionResult = pm.checkPermission(permission, packageName);
			if (permissionResult != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static boolean hasRuntimePermissions(final Context context, final String[] permissions) {
		// Below API 23 permissions are granted at install time, so the check is skipped and true
		// is returned. An empty array also gives true.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		for (final String permission : permissions) {
			int permissionResult = context.checkSelfPermission(permission);
			if (permissionResult != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}

		return true;
	}

	/**
	 * パーミッションのリクエストActivityを呼び出す
	 */
	public static void startPermissionRequestForClass(
			Context context, String[] permissions, String packageName, String targetClassName) {
		final Intent intent = new Intent(context, RequestPermissionActivity.class);
		// setClassName replaces the component set by the constructor, so the Activity started is
		// targetClassName in packageName, not RequestPermissionActivity.
		intent.setClassName(packageName, targetClassName);
		// NEW_TASK is needed because the context may not be an Activity, and EXCLUDE_FROM_RECENTS
		// keeps the request screen out of the recent-apps list.
		intent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
		);
		intent.putExtra("permissions", permissions);
		// Sets the launcher-start flag under that literal key; the receiving Activity must read
		// the same string.
		intent.putExtra("com.zennolor.asc.cse.lch.welleza.WelleZaConstants.EXTRA_START_FROM_LAUNCHER", true);
		context.startActivity(intent);
	}

	public static void startPermissionRequest(Context context, String[] permissions) {
		final Intent intent = new Intent(context, RequestPermissionActivity.class);
		intent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
		);
		// The receiving Activity reads the group under the key "permissions".
		intent.putExtra("permissions", permissions);
		context.startActivity(intent);
	}

	/**
	 * Returns true only when a request was actually made; the result then arrives in the
	 * Activity's onRequestPermissionsResult with the same requestCode. It returns false when every
	 * permission is already granted.
	 */
	public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
		boolean isRequestPermissions = false;
		if (!hasRuntimePermissions(activity, permissions)) {
			activity.requestPermissions(permissions, requestCode);
			isRequestPermissions = true;
		}
		return isRequestPermissions;
	}

	/**
	 * Shown right away and returned so the caller can dismiss it. It cannot be cancelled, so the
	 * settings button, handled by the caller's listener, is the only way to close it.
	 */
	public static Dialog showPermissionErrorDialog(
			Activity activity, String packageName, DialogInterface.OnClickListener listener) {
		Dialog dialog = new DialogBuilder(activity)
				.setCancelable(false)
				.setTitle(R.string.permission_error_title)
				.setMessage(R.string.permission_error_msg)
				.setPositiveButton(R.string.setting, listener)
				.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Same as showPermissionErrorDialog, but with the location-specific title and message.
	 */
	public static Dialog showLocationErrorDialog(
			Activity activity, String packageName, DialogInterface.OnClickListener listener) {
		Dialog dialog = new DialogBuilder(activity)
				.setCancelable(false)
				.setTitle(R.string.permission_error_location_title)
				.setMessage(R.string.permission_error_location_msg)
				.setPositiveButton(R.string.setting, listener)
				.create();
		dialog.show();
		return dialog;
	}

	public static void openAppSettings(Context context, String packageName, String reason) {
		// Builds a package: URI, so packageName selects whose app-details settings screen opens.
		Intent settingsIntent = new Intent(
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + packageName));

		context.startActivity(settingsIntent);
	}
}
