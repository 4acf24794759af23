package com.zennolor.asc.cse.lch.drivepass.launcher.fragment;

import android.app.Fragment;

import com.zennolor.asc.cse.lch.drivepass.common.activity.BaseActivity;

import dialog.DialogHelper;

/**
 * Adds a method to get the current {@link BaseActivity}.
 */
public class BaseFragment extends Fragment implements DialogHelper.ActivityProvider {

    /*
     * (non-Javadoc)
     * @see dialog.DialogHelper.ActivityProvider#getBaseActivity()
     */
    @Override
    public BaseActivity getBaseActivity() {
        // The cast assumes the hosting activity is a BaseActivity; any other host throws
        // ClassCastException here.
        return (BaseActivity)getActivity();
    }

}
