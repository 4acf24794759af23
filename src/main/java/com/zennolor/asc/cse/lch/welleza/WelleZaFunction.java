/*
 * Answers questions about other apps on the device through PackageManager and ActivityManager:
 * whether a package is installed, its version code or name, which related packages are present,
 * and whether a process is in the foreground. Most installation checks scan the full
 * installed-application list on each call. The version helpers call isInstalledApp before
 * getPackageInfo, so one version query costs a list scan plus a lookup. TARGET_APP decides which
 * service package isInstalledServiceApp looks for, and isServiceExported and isServiceVersion run
 * that check before their version tests.
 */
package com.zennolor.asc.cse.lch.welleza;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLog;

public class WelleZaFunction {

    private static final String TAG = WelleZaFunction.class.getSimpleName();

    // 関係あるパッケージ名を郡
    private static final String[] RELATED_PACKAGE_NAME_ARRAY = {
            WelleZaConstants.DRIVE_PASS_PACKAGE,
            WelleZaConstants.SERVICE_PACKAGE_NAME,
            WelleZaConstants.DRIVE_TALK_PACKAGE,
            WelleZaConstants.COCOICO_PACKAGE,
            WelleZaConstants.MUSIC_PLAYER_PACKAGE,
            WelleZaConstants.VIDEO_PLAYER_PACKAGE,
            WelleZaConstants.LETS_DOGA_PACKAGE,
            WelleZaConstants.CAR_AV_REMOTE_PACKAGE
    };

    /**
     * Returns -1 when either argument is null, when isInstalledApp finds no match, or when
     * getPackageInfo throws NameNotFoundException, which is caught and printed; callers comparing
     * against a threshold see -1 as below any real version.
     */
    public static int getInstalledAppVersionCode(PackageManager packageManager, String packageName){
        int versionCode = -1;
        if( packageManager != null && packageName != null && isInstalledApp(packageManager, packageName) ){
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                        PackageManager.GET_META_DATA);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * Same gating as getInstalledAppVersionCode, but the fallback is null rather than -1, so
     * callers must null-check the result.
     */
    public static String getInstalledAppVersionName(PackageManager packageManager, String packageName){
        String versionName = null;
        if( packageManager != null && packageName != null && isInstalledApp(packageManager, packageName) ){
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                        PackageManager.GET_META_DATA);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * The outer loop walks RELATED_PACKAGE_NAME_ARRAY, so results follow that array's order, not
     * PackageManager's; the break keeps at most one entry per name, missing names are skipped, and
     * the list is empty when none match. FB_CONNECT_PACKAGE and LISTEN_RADIO_PACKAGE are not in
     * the array and never appear.
     */
    public static ArrayList<PackageInfo> getInstalledApps(PackageManager packageManager){
        ArrayList<PackageInfo> installedApps = new ArrayList<>();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        for( String packageName: RELATED_PACKAGE_NAME_ARRAY ){
            for( PackageInfo packageInfo : packageInfoList ){
                if( packageInfo.packageName.equals( packageName ) ){
                    installedApps.add( packageInfo );
                    break;
                }
            }
        }
        return installedApps;
    }

    /**
     * A process must be named exactly as the package, so one with a suffix after the package name
     * is not matched; a match that is not IMPORTANCE_FOREGROUND does not stop the loop, and false
     * comes only after every process is checked.
     */
    public static boolean isAppForegroundByGetRunningAppProcesses(String packageName, ActivityManager am) {
        if( am == null ){
            return false;
        }

        if( packageName == null ){
            return false;
        }

        final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may give null or an empty list; both mean no foreground match.
        if (processes == null || processes.size() <= 0) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo info : processes) {
            AppLog.debugTagged("", "info.processName = " + info.processName);
            if (info.processName.equals(packageName)) {
                AppLog.debugTagged("", "info.importance = " + info.importance);
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    AppLog.debugTagged("", packageName + " is FOREGROUND");
                    return true;
                }
            }
        }

        AppLog.traceMessage(packageName + "is not FOREGROUND");
        return false;
    }

    /**
     * Without a break the whole list is scanned even after a match, but the result is true if any
     * entry matches; null arguments give false without scanning.
     */
    public static boolean isInstalledApp(PackageManager packageManager, String packageName){
        boolean isInstalledApp = false;
        if( packageManager != null && packageName != null ){
            for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(
                    PackageManager.GET_META_DATA)) {
                if (packageName.equals(applicationInfo.packageName)) {
                    isInstalledApp = true;
                }
            }
        }
        return isInstalledApp;
    }

    public static boolean isInstalledDrivePassApp(PackageManager packageManager) {
        boolean isInstalledDrivePass = false;
        for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(
                PackageManager.GET_META_DATA)) {
            if ( WelleZaConstants.DRIVE_PASS_PACKAGE.equals(applicationInfo.packageName)){
                isInstalledDrivePass = true;
            }
        }
        return isInstalledDrivePass;
    }

    /**
     * All seven scans run before the OR, so the log line always shows every flag; this set adds
     * FB_CONNECT_PACKAGE and LISTEN_RADIO_PACKAGE to the related list and leaves out the
     * DrivePass, service and DriveTalker packages.
     */
    public static boolean isInstalledDrivePassFamilyApp(PackageManager packageManager) {
        final boolean isInstalledCocoico = isInstalledApp(packageManager, WelleZaConstants.COCOICO_PACKAGE);
        final boolean isInstalledMusicPlayer = isInstalledApp(packageManager, WelleZaConstants.MUSIC_PLAYER_PACKAGE);
        final boolean isInstalledVideoPlayer = isInstalledApp(packageManager, WelleZaConstants.VIDEO_PLAYER_PACKAGE);
        final boolean isInstalledFbConnect = isInstalledApp(packageManager, WelleZaConstants.FB_CONNECT_PACKAGE);
        final boolean isInstalledLetsDoga = isInstalledApp(packageManager, WelleZaConstants.LETS_DOGA_PACKAGE);
        final boolean isInstalledCarAvRemote = isInstalledApp(packageManager, WelleZaConstants.CAR_AV_REMOTE_PACKAGE);
        final boolean isInstalledListenRadio = isInstalledApp(packageManager, WelleZaConstants.LISTEN_RADIO_PACKAGE);

        AppLog.debugMessage("isInstalledDrivePassFamilyApp() : isInstalledCocoico = " +
                isInstalledCocoico + ", isInstalledMusicPlayer = " + isInstalledMusicPlayer +
                ", isInstalledVideoPlayer = " + isInstalledVideoPlayer + ", isInstalledFbConnect = " +
                isInstalledFbConnect + ", isInstalledLetsDoga = " + isInstalledLetsDoga +
                ", isInstalledCarAvRemote = " + isInstalledCarAvRemote +
                ", isInstalledListenRadio = " + isInstalledListenRadio);

        return isInstalledCocoico || isInstalledMusicPlayer || isInstalledVideoPlayer ||
                isInstalledFbConnect || isInstalledLetsDoga || isInstalledCarAvRemote ||
                isInstalledListenRadio;
    }

    /**
     * サービスアプリがインストールされているかを返す.
     *
     * @param packageManager パッケージマネージャ
     * @return サービスアプリがインストールされているかどうか
     */
    public static boolean isInstalledServiceApp(PackageManager packageManager) {
        // With TARGET_APP set to DRIVE_PASS this stays SERVICE_PACKAGE_NAME; only a DRIVE_TALKER
        // build switches to DRIVETALK_SERVICE_PACKAGE_NAME.
        String serviceForcusPackage = WelleZaConstants.SERVICE_PACKAGE_NAME;
        if (WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.DRIVE_TALKER) {
            serviceForcusPackage = WelleZaConstants.DRIVETALK_SERVICE_PACKAGE_NAME;
        }
        boolean isInstalledServiceAppFlg = false;
        List<ApplicationInfo> applications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : applications) {
            if (serviceForcusPackage.equals(applicationInfo.packageName)) {
                isInstalledServiceAppFlg = true;
                break;
            }
        }
        AppLog.debugTagged(TAG, "isInstalledServiceApp() : isInstalledServiceAppFlg = " + isInstalledServiceAppFlg);
        return isInstalledServiceAppFlg;
    }

    public static boolean isServiceExported(Context context) {
        // パッケージが未インストールでfalse
        PackageManager packageManager = context.getPackageManager();
        if ( !isInstalledServiceApp( packageManager ) ){
            return false;
        }

        // 24よりも大きくなったらexportedでtrueにする
        int targetVersion = 24;
        // Strictly greater than 24: version code 25 gives true, 24 gives false, and the -1
        // fallback also gives false. The code is read from SERVICE_PACKAGE_NAME whatever
        // TARGET_APP is.
        if( targetVersion < getInstalledAppVersionCode( packageManager, WelleZaConstants.SERVICE_PACKAGE_NAME ) ){
            return true;
        } else {
            return false;
        }
    }

    public static boolean isServiceVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if ( !isInstalledServiceApp( packageManager ) ){
            return false;
        }

        // 17よりも大きくなったらtrueにする
        int targetVersion = 18;
        // Uses <= with 18, so 18 and above pass and 17 fails, matching the greater-than-17 wording
        // above; -1 from a failed lookup fails too.
        if( targetVersion <= getInstalledAppVersionCode( packageManager, WelleZaConstants.SERVICE_PACKAGE_NAME ) ){
            return true;
        } else {
            return false;
        }
    }
}
