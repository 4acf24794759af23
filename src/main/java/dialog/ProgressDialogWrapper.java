/*
 * A ProgressDialog that first passes every key and touch event to its BaseActivity's
 * screen-brightness handlers and then runs the normal dialog dispatch, returning the dialog's own
 * result.
 */
package dialog;

import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zennolor.asc.cse.lch.drivepass.common.activity.BaseActivity;

/**
 * プログレスダイアログラッパー
 */
public class ProgressDialogWrapper extends ProgressDialog {
    BaseActivity activity;

    /**
     * ProgressDialogWrapperを構築します。
     * @param activity コンテキストとなるActivity
     */
    public ProgressDialogWrapper(BaseActivity activity) {
        super(activity);
        // Kept so both dispatch overrides can reach the brightness handlers; a null activity would
        // make every dispatch throw.
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        activity.onKeyEventScreenBrightnessControl(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        activity.onTouchScreenBrightnessControl(ev);
        return super.dispatchTouchEvent(ev);
    }
}
