/*
 * Test activity whose onCreate opens a spinner-style ProgressDialogWrapper with a fixed message
 * and passes false to setCancelable. Its BaseActivity hooks are empty or return null, and no code
 * here dismisses the dialog.
 */
package com.zennolor.asc.cse.lch.drivepass.devel;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.drivepass.common.activity.BaseActivity;

import dialog.ProgressDialogWrapper;

/**
 * Shows a configured ProgressDialogWrapper as soon as the screen is created.
 */
public class DevelProgressDialogExActivity extends BaseActivity {
	
	ProgressDialogWrapper progressDialog;

	@Override
	public DppAppInfo getDppAppInfo() {
		return null;
	}
	@Override
	public void onReceiveLauncherStartupReq() {
	}
	@Override
	protected void returnToSingleMode () {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// The activity is the dialog's Context, and the field keeps the dialog reachable after
		// onCreate returns.
		progressDialog = new ProgressDialogWrapper(this);
		
		progressDialog.setMessage("Test : ProgressDialogEx");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
