/*
 * Content provider that accepts writes only from callers passing a SignatureRegistry check: insert
 * stores the given values as a point-history entry, and update on the call-pass URI posts a
 * notification and sets a preference flag. Both first resolve the calling package with
 * getCallingPackageName, then check it against a registry built lazily and kept in a static field
 * shared by every instance. Reads and deletes do nothing: query and getType return null and delete
 * returns 0.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.database;

import app.pointhistory.PointDatabase;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;

import com.zennolor.asc.cse.lch.drivepass.R;

import java.util.List;

import app.util.AppLog;
import util.BuildMode;
import app.util.SignatureRegistry;

import prefs.PreferencesStore;

/**
 * Content provider のクラスです。
 */
public class DataContentProvider extends ContentProvider {

    /**
     * 住所登録時のUri
     */
    public static final Uri saveAddressesUri = Uri.parse("content://" +
            "com.zennolor.asc.cse.lch.drivepass.speechrecognition.database.datacontentprovider/save_addresses");

    /**
     * コール経由時のUri
     */
    public static final Uri callPassNotificationUri = Uri.parse("content://" +
            "com.zennolor.asc.cse.lch.drivepass.speechrecognition.database.datacontentprovider/call_pass_notification");

    private Context context;
    /**
     * Created on the first authorization check and reused for the life of the process, not set up
     * in onCreate.
     */
    private static SignatureRegistry serviceClient = null;

    /**
     * Registers one client package with a value chosen by whether BuildMode reports a debug build,
     * so debug and release builds register different values.
     */
    private static void initServiceClient(Context context) {
        final boolean isDebug = BuildMode.isDebug(context);

        serviceClient = new SignatureRegistry();
        serviceClient.register("com.zennolor.asc.cse.lch.dppservice",
        isDebug ?
                "2E9B51A1 F4541DE8 E81AE37E 1C8D4BB8 "
                + "7A0ECD44 38C9D45D D490C93A 822E59E8"
                        :
                "1BA852DB B5CD2500 7DC280EA 60C5DED1 "
                + "5EF6EEE2 C588D5B5 8DB7068E F93A58C4");
    }

    /**
     * Returns the registry's isSignedBy result for pkg; pkg is null when the caller cannot be
     * identified.
     */
    private static boolean isCallerAuthorized(Context context, String pkg) {
        if (serviceClient == null) {
            initServiceClient(context);
        }
        return serviceClient.isSignedBy(context, pkg);
    }

    @Override
    public boolean onCreate() {
        // Caches the context for insert and update; returning true tells the system the provider
        // loaded.
        context = getContext();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Unauthorized callers get null without any write; authorized ones also get null, so the
        // return value does not show whether the entry was stored.
        if (!isCallerAuthorized(getContext(), getCallingPackageName(getContext()))) {
            AppLog.debugMessage("利用元アプリがホワイトリストにありません");
            return null;
        }
        PointDatabase.getInstance(context).addHistoryEntry(values);
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns -1 for unauthorized callers, for any URI other than callPassNotificationUri, and
        // on SDK 29 or lower, doing nothing in those cases.
        if (!isCallerAuthorized(getContext(), getCallingPackageName(getContext()))) {
            AppLog.debugMessage("利用元アプリがホワイトリストにありません");
            return -1;
        }
        // SDK_INT above 29 also guarantees API 26, which NotificationChannel and the channel-based
        // Notification.Builder require.
        if (callPassNotificationUri.equals(uri) && Build.VERSION.SDK_INT > 29) {
            String channelName = context.getString(R.string.notification_channel_title);
            String contentTitle = context.getString(R.string.content_title_unable_start);

            // NotificationManager
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // NotificationChannelの作成
            NotificationChannel channel = new NotificationChannel(
                    "default",channelName, NotificationManager.IMPORTANCE_DEFAULT);
            // If the manager is missing, no notification is posted, but the preference flag below
            // is still set and 0 returned.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
                // 利用策アプリの起動Intend
                PackageManager packageManager = context.getPackageManager();
                String packageName = "com.zennolor.asc.cse.lch.drivepass";
                Intent startApp = packageManager.getLaunchIntentForPackage(packageName);
                // PendingIntent
                PendingIntent intend = PendingIntent.getActivity(
                        context,
                        0,
                        startApp,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                // Notification
                Notification notification = new Notification.Builder(
                        context, "default")
                        .setContentTitle(contentTitle)
                        .setSmallIcon(R.drawable.baseline_phonelink_ring_black_18dp)
                        .setStyle(new Notification.BigTextStyle()
                                .bigText(context.getString(R.string.content_body_unable_start)))
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(intend)
                        .setOngoing(true)
                        .setAutoCancel(true)
                        .build();

                // Uses fixed id 2, so a repeated call replaces the earlier notification rather
                // than adding another.
                notificationManager.notify(2, notification);
            }
            // 連携実行エラーパスを通知
            PreferencesStore pref = new PreferencesStore(context.getSharedPreferences(
                            "MY_PREFERENCES", Context.MODE_PRIVATE));
            // Records in the shared preferences file that a dialog should be shown, for whichever
            // code reads that flag.
            pref.setNeedShowDialog(true);
            return 0;
        }
        return -1;
    }

    private String getCallingPackageName(Context context) {
        String callerMID = null;
        // From KitKat the framework reports the caller directly; earlier versions match the Binder
        // calling PID against running processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            callerMID = super.getCallingPackage();
        } else {
            ActivityManager m = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> cdpInfoList = m.getRunningAppProcesses();
            int callerPid = Binder.getCallingPid(); // ContentProviderクライアントのPID
            if (cdpInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo appPrInfo : cdpInfoList) {
                    if (appPrInfo.pid == callerPid) {
                        // Takes the last package listed for the matching process; null is returned
                        // if no process matches or the process list is unavailable.
                        callerMID = appPrInfo.pkgList[appPrInfo.pkgList.length - 1];
                        break;
                    }
                }
            }
        }
        return callerMID;
    }
}
