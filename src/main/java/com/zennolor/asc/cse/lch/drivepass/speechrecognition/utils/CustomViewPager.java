/*
 * View pager that can be told to swallow all touch input, and that turns any exception from its
 * own touch handling into a consumed event. The willDetach flag, set through setWillDetach, is
 * checked first in both the intercept path and the touch path.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.utils;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.util.AppLog;

public class CustomViewPager extends ViewPager {
    private boolean willDetach = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        AppLog.debugMessage("CustomViewPager onInterceptTouchEvent hasDetach: "  + willDetach);
        if(willDetach) {
            // Returning true intercepts the gesture, so no page receives it, and onTouchEvent then
            // consumes it as well.
            return true;
        }

        try {
            return super.onInterceptTouchEvent(ev);
        } catch(IllegalStateException ise) {
            AppLog.debugMessage("CustomViewPager meet error: " + ise);
            ise.printStackTrace();
            // After logging, a failure is reported as an intercepted event rather than being
            // passed to the pages.
            return true;
        } catch(Exception ex) {
            AppLog.debugMessage("CustomViewPager meet error: " + ex);
            ex.printStackTrace();
            return true;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        AppLog.debugMessage("CustomViewPager onTouchEvent mHasdetach " + willDetach);
        if(willDetach) {
            return true;
        }

        try {
            return super.onTouchEvent(ev);
        } catch(IllegalStateException ise) {
            AppLog.debugMessage("CustomViewPager onTouchEvent meet error: " + ise);
            ise.printStackTrace();
            return true;
        } catch(Exception ex) {
            AppLog.debugMessage("CustomViewPager onTouchEvent meet error: " + ex);
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Once this is true, every later touch is consumed until the flag is set back to false.
     */
    public synchronized void setWillDetach(boolean willDetach) {
        this.willDetach = willDetach;
    }
}
