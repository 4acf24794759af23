/*
 * Help menu with five buttons: one opens the tutorial screen with a flag marking help as its
 * origin. The other four each open a fixed help page with an ACTION_VIEW intent, started only when
 * some installed app can handle it. The host activity is cached in onActivityCreated and again in
 * onResume, and clicks are ignored until it is set.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;

import character.CharacterAnimator;

/**
 * The four page addresses below are constants sent with ACTION_VIEW, one for each help button.
 */
public class FrgmHelp extends BaseFragment implements View.OnClickListener {
    private Button useButton;

    // urls
    private final String URL_CONNECT = "https://vendor.example/car/voice_recognition/android/connect/";
    private final String URL_LOOK = "https://vendor.example/car/voice_recognition/android/display/";
    private final String URL_TALK = "https://vendor.example/car/voice_recognition/android/talk/";
    private final String URL_ATTENTION = "https://vendor.example/car/voice_recognition/android/attention/";

    private VoiceInteractionMainActivity activity;
    private Button connectButton, lookButton, talkButton, attentionButton;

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
    public void onClick(View v) {
        // Clicks that arrive before the activity is cached are ignored.
        if (activity == null) return;

        Intent intent = null;

        switch (v.getId()){
            case R.id.helpUse:
                Bundle b = new Bundle();
                // The tutorial screen gets a flag saying it was opened from help.
                b.putBoolean("START_FROM_HELP_SCR", true);
                activity.showScreen(R.id.frgm_tutorial, b);
                break;

            case R.id.helpConnect:
                // Each page button builds its own view intent and starts it only if
                // resolveActivity finds an app to handle it; otherwise the click does nothing.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(URL_CONNECT));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    // start implicit intent if available
                    startActivity(intent);
                }
                break;

            case R.id.helpLook:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(URL_LOOK));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    // start implicit intent if available
                    startActivity(intent);
                }
                break;

            case R.id.helpTalk:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(URL_TALK));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    // start implicit intent if available
                    startActivity(intent);
                }
                break;

            case R.id.helpAttention:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(URL_ATTENTION));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    // start implicit intent if available
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.frgm_help, container, false);
        if (returnView!=null){
            // All five buttons share this fragment as their listener, and onClick tells them apart
            // by id.
            useButton = (Button) returnView.findViewById(R.id.helpUse);
            connectButton = (Button) returnView.findViewById(R.id.helpConnect);
            lookButton = (Button) returnView.findViewById(R.id.helpLook);
            talkButton = (Button) returnView.findViewById(R.id.helpTalk);
            attentionButton = (Button) returnView.findViewById(R.id.helpAttention);

            useButton.setOnClickListener(this);
            connectButton.setOnClickListener(this);
            lookButton.setOnClickListener(this);
            talkButton.setOnClickListener(this);
            attentionButton.setOnClickListener(this);
        }

        return returnView;
    }

    @Override
    public void onResume(){
        // Re-fetches the activity on each resume and registers this fragment as the current
        // screen.
        activity = (VoiceInteractionMainActivity) getActivity();
        activity.onCurrentFragmentUpdate(this);

        super.onResume();
    }
}
