/*
 * Creates the one DppManager in onCreate and hands it this application. Exposes the application
 * context statically and keeps a video-output flag that every activity can read.
 */
package com.zennolor.asc.cse.lch.drivepassbase;

import android.app.Application;
import android.content.Context;

import com.zennolor.asc.cse.lch.welleza.DppManager;
import com.zennolor.asc.cse.lch.welleza.IDppApplication;

public class DrivePassApplication extends Application implements IDppApplication {

    /**
     * Stays null until onCreate runs, so callers made earlier get null.
     */
    private static Context appContext = null;

    /**
     * Shared across activities: the base activity sets it from video state and reads it to pick
     * screen orientation.
     */
    private boolean videoOutputting;

    public static Context getAppContext() {
        return appContext;
    }

    public boolean isVideoOutputting() {
        return videoOutputting;
    }

    public void setVideoOutputting(boolean videoOutputting) {
        this.videoOutputting = videoOutputting;
    }

    @Override
    public DppManager getDppManager() {
        return dppManager;
    }

    private DppManager dppManager;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this.getApplicationContext();

        // DppManager生成
        dppManager = new DppManager();
        dppManager.initApplication(this);
    }

}
