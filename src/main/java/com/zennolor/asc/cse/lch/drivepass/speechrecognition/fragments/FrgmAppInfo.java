/*
 * Once its activity is created, the fragment keeps a reference to it as the main activity and
 * shows a character pose. Clicks on the three buttons are forwarded to that activity as screen
 * ids. Each resume reports this fragment as current and rebuilds the version line from the
 * installed package info.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;

import app.util.AppLog;

import character.CharacterAnimator;

/**
 * App information screen: shows the version and opens the help, hardware-info or terms-of-use
 * screens.
 */
public class FrgmAppInfo extends BaseFragment implements OnClickListener {
	
    private static final String TAG = "FrgmAppInfo";
	
    private VoiceInteractionMainActivity mainActivity;
    
    private View rootView;
	
	private Button hardwareInfoButton;
	
	private Button helpButton;
	
	private TextView versionView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        try {
			this.mainActivity = (VoiceInteractionMainActivity) getActivity();
		} catch (ClassCastException e) {
			e.printStackTrace();
			// The rethrow replaces the cast error with a message naming the required activity.
			throw new ClassCastException("activity must be MainActivity");
		}
        if (mainActivity != null) {
            CharacterAnimator.showPose(5);
        } else {
        	AppLog.infoTagged(TAG,  "mMainActivity == null");
        }
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * ボタンをクリックしたイベント処理
	 */
	@Override
	public void onClick(View v) {
        // Clicks that arrive before onActivityCreated has stored the activity are ignored.
        if (null == mainActivity) {
        	return;
        }
		int id = v.getId();
		switch (id) {
		case R.id.appinfoHelp:
            mainActivity.showScreen(R.id.frgm_help);
			break;
		case R.id.appinfoHardwareInfo:
            mainActivity.showScreen(R.id.frgm_hardware_info);
			break;
		case R.id.appinfoTermOfUse:
            mainActivity.showScreen(R.id.frgm_term_of_use);
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frgm_appinfo, container, false);
		if (null != rootView) {
			versionView = (TextView) rootView.findViewById(R.id.appinfoVersion);
			hardwareInfoButton = (Button) rootView.findViewById(R.id.appinfoHardwareInfo);
			helpButton = (Button) rootView.findViewById(R.id.appinfoHelp);
			hardwareInfoButton.setOnClickListener(this);
			helpButton.setOnClickListener(this);
			// The terms-of-use button gets the listener without being kept in a field.
			rootView.findViewById(R.id.appinfoTermOfUse).setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public void onResume() {		
		this.mainActivity = (VoiceInteractionMainActivity) getActivity();
		this.mainActivity.onCurrentFragmentUpdate(this);
		// Display the app version
		try {
			// Reads versionName for this app's own package; flags of 0 ask for no extra package
			// details.
			String version = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionName;
			// Example: if str_version is "Ver. " and versionName is "2.1", the view shows "Ver.
			// 2.1".
			String verInfo = getString(R.string.str_version) + version;
			versionView.setText(verInfo);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the stack trace is printed and the version text stays
			// unchanged.
			e.printStackTrace();
		}
		super.onResume();
	}
}
