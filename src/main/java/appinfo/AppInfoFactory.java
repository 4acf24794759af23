/*
 * Builds a DppAppInfo describing this Android app, with the real display size forced to landscape.
 * The three public factories differ only in which string resource gives the app name, and each
 * delegates to createAppInfo. Every other field is filled the same way: fixed values, the OS
 * release string as label, the activity's package name and an empty argument list.
 */
package appinfo;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;

import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.drivepass.R;

import java.util.ArrayList;

import app.device.Platform;
import app.device.ServiceStatus;

import prefs.DisplayUtils;

public class AppInfoFactory {
    /**
     * resId must name a string resource, since getString resolves it directly.
     */
    protected static DppAppInfo createAppInfo(Activity activity, int resId) {
        Resources res = activity.getResources();
        String appName = res.getString(resId);
        Point displaySize = DisplayUtils.getRealDisplaySize(activity);
        // 幅が高さより小さい場合は縦横を入れ替えて横長にする
        if (displaySize.x < displaySize.y) {
            // Swaps through a temporary so width ends up the larger side; for example, a 1080 by
            // 1920 result becomes width 1920, height 1080, while a square or already landscape
            // size is left as it is.
            int x = displaySize.y; 
            displaySize.y = displaySize.x;
            displaySize.x = x;
        }

        DppAppInfo appInfo = new DppAppInfo();
        appInfo.setAppId((byte) 0);
        appInfo.setAppName(appName);
        appInfo.setIconPath("");
        appInfo.setCategory(ServiceStatus.AVAILABLE);
        appInfo.setPlatform(Platform.ANDROID);
        // The label holds the device's Android release string, not a version of this app.
        appInfo.setLabel(Build.VERSION.RELEASE);
        appInfo.setWidth(displaySize.x);
        appInfo.setHeight(displaySize.y);
        appInfo.setPackageName(activity.getPackageName());
        // A fresh mutable list is used, so each returned info has its own arguments list.
        appInfo.setArguments(new ArrayList<>());
        appInfo.setDuration(65536);
        appInfo.setSize(65536);
        return appInfo;
    }

    public static DppAppInfo createLauncherAppInfo(Activity activity) {
        return createAppInfo(activity, R.string.app_info_name_launcher);
    }

    public static DppAppInfo createNewsAppInfo(Activity activity) {
        return createAppInfo(activity, R.string.app_info_name_news);
    }
    
    public static DppAppInfo createTitleFinderAppInfo(Activity activity) {
        return createAppInfo(activity, R.string.app_info_name_titlefinder);
    }

}
