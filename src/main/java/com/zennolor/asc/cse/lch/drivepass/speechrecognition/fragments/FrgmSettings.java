/*
 * Shows the settings menu, whose history, network transmission and sampling frequency buttons each
 * ask the activity to switch to the matching screen.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import character.CharacterAnimator;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;

public class FrgmSettings extends BaseFragment implements View.OnClickListener {

	private VoiceInteractionMainActivity activity;

	private Button historyButton, networkButton, samplingButton;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// A host of another type fails with a ClassCastException carrying a message; once the cast
		// succeeds, the character is given its pose.
		try {
			activity = (VoiceInteractionMainActivity) this.getActivity();
		} catch (ClassCastException e) {
			e.printStackTrace();
			throw new ClassCastException("activity must be MainActivity");
		}

		CharacterAnimator.showPose(5);

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before the activity is stored are ignored.
		if (activity == null)
			return;
		// Any other view id does nothing.
		switch (v.getId()) {
		case R.id.settingsHistory:
			activity.showScreen(R.id.frgm_history_list);
			break;
		case R.id.settingsNetworkTransimission:
			activity.showScreen(R.id.frgm_network_settings);
			break;
		case R.id.settingsSamplingFrequency:
			activity.showScreen(R.id.frgm_frequency_settings);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frgm_settings, container, false);
		if (root != null) {
			historyButton = (Button) root.findViewById(R.id.settingsHistory);
			networkButton = (Button) root.findViewById(R.id.settingsNetworkTransimission);
			samplingButton = (Button) root.findViewById(R.id.settingsSamplingFrequency);
			historyButton.setOnClickListener(this);
			networkButton.setOnClickListener(this);
			samplingButton.setOnClickListener(this);
		}
		return root;
	}

	@Override
	public void onResume() {
		// Fetches the activity again on each resume and reports this fragment as the current one.
		this.activity = (VoiceInteractionMainActivity) getActivity();
		this.activity.onCurrentFragmentUpdate(this);
		super.onResume();
	}
}
