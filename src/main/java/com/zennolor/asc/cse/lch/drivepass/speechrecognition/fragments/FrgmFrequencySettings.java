/*
 * Lets the user pick the audio sampling frequency for voice interaction: 8 kHz, 16 kHz or
 * automatic. onCreateView reads the current value from the application's voice interaction client
 * and checks the matching radio button; any value other than the two fixed rates selects
 * automatic. Each newly checked button shows its explanation text and sends the matching value
 * back to the client, while unchecking events are ignored. Because the listeners are attached
 * before the initial check is set, opening the screen can already show an explanation and resend
 * the current value.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import app.util.AppLog;

import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionSamplingAnalyzeValue;
import com.zennolor.asc.cse.lch.drivepass.CustomDrivePassApplication;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;

import character.CharacterAnimator;

public class FrgmFrequencySettings extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private TextView explainText;
    private RadioButton eightKhzButton, sixteenKhzButton;
    private RadioButton autoButton;

    private VoiceInteractionMainActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        try {
            activity = (VoiceInteractionMainActivity) getActivity();
        } catch(ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException( "activity must be MainActivity");
        }

        CharacterAnimator.showPose(5);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events return early, so only the button that became checked sends a value.
        if (!isChecked) {
            return;
        }

        try {
            // SA_UNKNOWN is the value sent for the automatic choice.
            VoiceInteractionSamplingAnalyzeValue samplingAnalyzeValue = VoiceInteractionSamplingAnalyzeValue.SA_UNKNOWN;

            switch (buttonView.getId()){
                case R.id.radio8k:
                    explainText.setText(getString(R.string.frequency8k_explains));
                    explainText.setVisibility(View.VISIBLE);

                    samplingAnalyzeValue = VoiceInteractionSamplingAnalyzeValue.SA_8KHZ;

                    break;
                case R.id.radio16k:
                    explainText.setText(getString(R.string.frequency16k_explains));
                    explainText.setVisibility(View.VISIBLE);

                    samplingAnalyzeValue = VoiceInteractionSamplingAnalyzeValue.SA_16KHZ;

                    break;
                case R.id.radioAuto:
                    explainText.setText(getString(R.string.frequencyauto_explains));
                    explainText.setVisibility(View.VISIBLE);

                    samplingAnalyzeValue = VoiceInteractionSamplingAnalyzeValue.SA_UNKNOWN;

                    break;
                default:
                    // Ids other than the three buttons return before anything is sent.
                    return;
            }

            ((CustomDrivePassApplication) getActivity().getApplication()).getVoiceInteractionClient().sendSamplingAnalyzeValue(samplingAnalyzeValue);
        } catch (NullPointerException ex) {
            // A NullPointerException anywhere in the lookup or send stops the update; a log line
            // is written only when the activity has been set.
            if (activity != null)
                AppLog.debugMessage("setSamplingRateVIForNavi Fail");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.frgm_frequency_settings, container, false);
        if (returnView!=null){
            eightKhzButton = (RadioButton) returnView.findViewById(R.id.radio8k);
            sixteenKhzButton = (RadioButton) returnView.findViewById(R.id.radio16k);
            autoButton = (RadioButton) returnView.findViewById(R.id.radioAuto);
            explainText = (TextView) returnView.findViewById(R.id.frequency_explain);

            eightKhzButton.setOnCheckedChangeListener(this);
            sixteenKhzButton.setOnCheckedChangeListener(this);
            autoButton.setOnCheckedChangeListener(this);

            // Listeners are already attached, so each setChecked call that changes a button's
            // state runs onCheckedChanged. The checked button then shows its explanation and sends
            // its value again.
            VoiceInteractionSamplingAnalyzeValue samplingRate = ((CustomDrivePassApplication) getActivity().getApplication()).getVoiceInteractionClient().getSamplingAnalyzeValue();

            AppLog.debugMessage("Sampling value: " + samplingRate);

            if (samplingRate== VoiceInteractionSamplingAnalyzeValue.SA_16KHZ){
                sixteenKhzButton.setChecked(true);
                eightKhzButton.setChecked(false);
                autoButton.setChecked(false);
            } else if(samplingRate== VoiceInteractionSamplingAnalyzeValue.SA_8KHZ){
                sixteenKhzButton.setChecked(false);
                eightKhzButton.setChecked(true);
                autoButton.setChecked(false);
            } else {
                sixteenKhzButton.setChecked(false);
                eightKhzButton.setChecked(false);
                autoButton.setChecked(true);
            }
        }
        CharacterAnimator.showPose(0); return returnView;
    }

    @Override
    public void onResume(){
        // The activity is fetched again on each resume, and the fragment registers itself as the
        // current screen.
        activity = (VoiceInteractionMainActivity) getActivity();
        activity.onCurrentFragmentUpdate(this);

        super.onResume();
    }
}
