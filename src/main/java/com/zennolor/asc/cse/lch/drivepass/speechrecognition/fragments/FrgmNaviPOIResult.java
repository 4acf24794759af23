/*
 * Displays the detail page of the selected point of interest in a WebView, taking the page address
 * from the host activity's selected search result. onCreateView builds the WebView first, so
 * onActivityCreated can load the page into it. onResume reports the fragment to the activity as
 * the current one and stores the activity for the link handler. Mail and phone links are passed to
 * an external app, other links stay in the WebView, and the host can step back through the
 * WebView's own history.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import character.CharacterAnimator;

import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;

/**
 * A Fragment which shows the details page of the selected POI in a WebView.
 */
public class FrgmNaviPOIResult extends BaseFragment {
    
    /**
     * Set in onCreateView and null before then, which both back-navigation methods check for.
     */
    private WebView webView;
    
    /**
     * Assigned only in onResume; the link handler uses it to reach the package manager.
     */
    private VoiceInteractionMainActivity activity;

    public void navigateBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Gives false rather than failing when called before onCreateView has created the view.
     */
    public boolean canNavigateBack() {
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle aSavedInstanceState) {
        // This local shadows the field, so onActivityCreated leaves the field unset.
        VoiceInteractionMainActivity activity = (VoiceInteractionMainActivity) getActivity();
        if (activity != null) {
            DppPOIDataPointModelForVoiceInteraction poipointData = activity.getSelectedSearchResultPointData();
            webView.loadUrl(poipointData.getDetail());
        }
        super.onActivityCreated(aSavedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        View frgmNaviPOIResultView = aInflater.inflate(R.layout.frgm_navi_poiresult, aContainer, false);
        if (frgmNaviPOIResultView != null) {
            webView = (WebView) frgmNaviPOIResultView.findViewById(R.id.webviewPOIDetails);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Example: "tel:123" takes the else branch, while an https link is loaded in
                    // this same view.
                    if (!url.startsWith("mailto:") && !url.startsWith("tel:")) {
                        view.loadUrl(url);
                    } else {
                        // Hand mail and phone links over to an external app
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The intent starts only if some app can handle it, and true is returned
                        // either way, so the WebView never loads the link itself.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            startActivity(intent);
                        }
                        return true;
                    }
                    return false;
                }
            });
            webView.getSettings().setJavaScriptEnabled(true);
        }
        return frgmNaviPOIResultView;
    }
    
    @Override
    public void onDestroyView() {
        CharacterAnimator.reset();
        super.onDestroyView();
    }
    
    @Override
    public void onResume() {
        CharacterAnimator.detach();
        activity = (VoiceInteractionMainActivity)getActivity();
        activity.onCurrentFragmentUpdate(this);
        super.onResume();
    }
}
