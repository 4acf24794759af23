/*
 * Returns the full physical display size for an activity. It calls Display.getRealSize through
 * reflection and falls back to getWidth and getHeight when that method is missing or the call
 * fails.
 */
package prefs;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DisplayUtils {
    public static Point getRealDisplaySize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Method getRealSize;
        try {
            // If the lookup fails, the code goes straight to the fallback size without trying the
            // invoke.
            getRealSize = Display.class.getMethod("getRealSize", Point.class);
        } catch (NoSuchMethodException e) {
            return new Point(display.getWidth(), display.getHeight());
        }

        Point size = new Point();
        try {
            getRealSize.invoke(display, size);
            return size;
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        }
        return new Point(display.getWidth(), display.getHeight());
    }
}
