/*
 * Lets the user turn background network connection on or off with a checkbox, next to notice texts
 * built from HTML string resources. The checkbox mirrors a flag held by the host activity's DPP
 * manager. onResume copies the flag into the checkbox, and every change of the checkbox writes it
 * back. The fragment is itself the checkbox listener, so the activity field must be set before any
 * change arrives.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import character.CharacterAnimator;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;

/**
 * This fragment explain the user to settings the network or not.
 */
public class FrgmNeworkSettings extends BaseFragment implements CompoundButton.OnCheckedChangeListener{

	private VoiceInteractionMainActivity activity;
	private CheckBox networkCheckBox;
	private TextView networkNoticeText3;
	private TextView networkNoticeText6;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
		// Inflate the layout for this fragment
		rootView = aInflater.inflate(R.layout.frgm_network_settings, aContainer, false);
		if (rootView != null) {
			networkCheckBox = (CheckBox)rootView.findViewById(R.id.networkSettingCheckbox);
			// The listener is registered before onResume sets the checked state, so that call also
			// reaches onCheckedChanged whenever the value differs.
			networkCheckBox.setOnCheckedChangeListener(this);
			networkNoticeText3 = (TextView)rootView.findViewById(R.id.textViewNetworkSettings3);
			Spanned third_content = Html.fromHtml(getString(R.string.network_settings_msg3));
			networkNoticeText3.setText(third_content);
			// Lets links in this notice respond to taps; the sixth notice gets no movement method.
			networkNoticeText3.setMovementMethod(LinkMovementMethod.getInstance());
			networkNoticeText6 = (TextView)rootView.findViewById(R.id.textViewNetworkSettings6);
			Spanned sixth_content = Html.fromHtml(getString(R.string.network_settings_msg6));
			networkNoticeText6.setText(sixth_content);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		CharacterAnimator.reset();
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		CharacterAnimator.detach();
	    // If the host is of another type, only the trace is printed, and the activity assignment
	    // and checkbox update are skipped.
	    try{
		activity = (VoiceInteractionMainActivity)getActivity();
		activity.onCurrentFragmentUpdate(this);
		// If this changes the state, onCheckedChanged fires and writes the same value back to the
		// manager.
		networkCheckBox.setChecked(activity.getDppManager().getEnableBackgroundConnection());
		}catch(ClassCastException e){
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onCheckedChanged(CompoundButton aButtonView, boolean aIsChecked) {
		switch(aButtonView.getId()){
		// Only the network checkbox is handled; any other id is ignored.
		case R.id.networkSettingCheckbox:
			activity.getDppManager().setEnableBackgroundConnection(aIsChecked);
			break;
		}
	}
}
