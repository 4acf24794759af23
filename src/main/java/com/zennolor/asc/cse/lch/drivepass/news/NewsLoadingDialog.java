package com.zennolor.asc.cse.lch.drivepass.news;

import android.app.ProgressDialog;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.BaseActivity;

import dialog.ProgressDialogWrapper;

import news.NewsCategory;
import news.NewsItem;

import java.util.List;
import java.util.Map;

/**
 * The type News loading dialog.
 * Inherit the ProgressDialogWrapper class
 */
public class NewsLoadingDialog extends ProgressDialogWrapper {

    /**
     * Shows a non-cancelable spinner while a NewsLoadingTask runs and forwards its result.
     */
    private BaseActivity activity;
    private ResultListener resultListener;
    private DialogLoadListener loadListener = null;

    /**
     * The interface Result listener.
     * Used to notify the result of loading process to outside class.
     */
    public interface ResultListener {
        /**
         * On result.
         *
         * @param status
         *      news loading status.
         * @param newsList
         *      the news list
         */
        void onResult(NewsLoadingTask.LoadStatus status, Map<NewsCategory, List<NewsItem>> newsList);
    }


    /**
     *  Override load listener.
     */
    private class DialogLoadListener implements NewsLoadingTask.LoadListener{

        @Override
        public void onStart() {
            // Not use.
        }

        @Override
        public void onResult(NewsLoadingTask.LoadStatus status, Map<NewsCategory, List<NewsItem>> newsList) {
            // Only deliver the result while the dialog is showing and the activity is alive.
            if (!NewsLoadingDialog.this.isShowing() || activity.isFinishing()) {
                return;
            }
            resultListener.onResult(status, newsList);
            // The dialog is dismissed only after the result has been delivered.
            NewsLoadingDialog.this.dismiss();
        }
    }



    /**
     * Start news loading.
     */
    public void startLoading() {
        // onPostExecute runs later on the main thread, so show() below always runs before the
        // result arrives.
        new NewsLoadingTask(activity, loadListener).execute();
        setMessage(activity.getResources().getString(R.string.dialog_nws102_message));
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so only a delivered result closes the dialog.
        setCancelable(false);
        show();
    }

    /**
     * Instantiates a new News loading dialog.
     *
     * @param activity
     *      the activity
     * @param resultListener
     *      the result listener
     */
    public NewsLoadingDialog(BaseActivity activity, ResultListener resultListener) {
        super(activity);
        this.activity = activity;
        this.resultListener = resultListener;
        this.loadListener = new DialogLoadListener();
    }
}
