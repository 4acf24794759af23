/*
 * Starts the activity described by the intent from the given activity.
 */
package launcher;

import android.app.Activity;
import android.content.Intent;

/**
 * アプリ起動クラス。
 */
public class AppLauncher {

    public void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

}
