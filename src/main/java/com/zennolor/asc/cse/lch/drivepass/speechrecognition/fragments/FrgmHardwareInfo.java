/*
 * Shows a fixed web page in a WebView with caching turned off, loading it as soon as the view is
 * created. Links followed inside the page load in the same WebView, and on resume the fragment
 * registers itself with the host activity as the current screen.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;

import character.CharacterAnimator;

public class FrgmHardwareInfo extends BaseFragment {

    private WebView webView;
    private VoiceInteractionMainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.frgm_hardware_info, container, false);

        if (returnView != null) {
            // initializing views
            View testView = returnView.findViewById(R.id.hardwareinfo_webview);
            // The found view is used only if it really is a WebView; otherwise webView stays unset
            // and nothing is loaded.
            if (testView instanceof WebView) {
                webView = (WebView) testView;
            }
        }


        if (webView!=null){
            // LOAD_NO_CACHE makes the page come from the network rather than from cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.loadUrl("https://vendor.example/car/voice_recognition/android/comparable_model/");
        }

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                return false;
            }
        });

        return returnView;
    }

    @Override
    public void onDestroyView() {
        CharacterAnimator.reset();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        CharacterAnimator.detach();

        // The host is cast to the main activity so it can be told this fragment is now current.
        activity = (VoiceInteractionMainActivity) getActivity();
        activity.onCurrentFragmentUpdate(this);

        super.onResume();
    }
}
