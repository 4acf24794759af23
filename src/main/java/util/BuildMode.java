package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * ビルドモード判定
 */
public class BuildMode {

    /**
     * デバッグビルドか判定する.
     *
     * @param context コンテキスト
     * @return true: デバッグビルド(debuggable)
     */
    public static boolean isDebug(Context context) {
        // True when the debuggable flag of the installed app is set, as in a usual debug build.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
