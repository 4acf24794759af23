/*
 * Terms-of-use screen that inflates its layout and turns web addresses, email addresses, phone
 * numbers and map addresses in the policy text into links. On each resume it detaches the
 * character animation and reports itself to the main activity as the current fragment. The
 * animation is reset when the view is destroyed.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;

import character.CharacterAnimator;

public class FrgmAgreement extends BaseFragment {
	private VoiceInteractionMainActivity mainActivity;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frgm_term_of_use, container, false);
		if (rootView != null) {
			View userPolicyView = rootView.findViewById(R.id.tv_user_policy);
			// instanceof is false for a missing view, so a layout without the policy text skips
			// linking.
			if (userPolicyView instanceof TextView) {
				TextView curTextView = (TextView) userPolicyView;
				Linkify.addLinks(curTextView, Linkify.ALL);
			}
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
		
		try {
		this.mainActivity = (VoiceInteractionMainActivity) getActivity();
		this.mainActivity.onCurrentFragmentUpdate(this);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	
}
