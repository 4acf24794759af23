/*
 * Shows a blinking connecting indicator while navigation speech recognition runs, plus a panel
 * with the selected point of interest. showSearchResult reads the selected result from the host
 * activity and fills the panel with its title and provider logo. The logo comes from the
 * activity's memory cache or from an asynchronous download. A failed download ends the recognition
 * sequence with the NG result. onCreateView binds the views, and onActivityCreated then starts the
 * animation and redraws the result when the arguments mark a return from the result screen.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppLog;

import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;

import imageloader.ImageLoadTask;

public class FrgmNaviRecognize extends BaseFragment {

    /**
     * Set in onActivityCreated and again in each onResume; showSearchResult and the detail button
     * both use it.
     */
    private VoiceInteractionMainActivity activity;

    private ImageView connectingSuggestImage;

    private ImageView connectingMessageImage;

    private Animation blinkAnimation;

    private View detailLayout;

    private TextView poiNameView;

    private Button detailButton;

    private View cpidLogoLayout;
    private ImageView cpidLogoImage;

    /**
     * The label string serves as both the cache key and the download address. A cache hit is shown
     * at once. A miss starts an ImageLoadTask whose listener shows the bitmap, or, when no bitmap
     * arrives, hides the logo area and ends the sequence as NG. Null or empty input returns
     * without touching any view.
     */
    private void loadProviderIcon(String url){
        if(url == null || TextUtils.isEmpty(url)){
            return;
        }
        
        Bitmap bitmap = activity.getProviderIconFromMemCache(url);
        if (bitmap != null) {
            /**These flows for checking whether the icons has existed in Cache. */
            AppLog.debugMessage("The icon existed in cache: ");
            cpidLogoImage.setImageBitmap(bitmap);
        } else {
            new ImageLoadTask(new ImageLoadTask.Listener() {

                @Override
                public void onImageLoadStarted() {
                }

                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    // A null bitmap means nothing was loaded, so the failure branch runs.
                    if (cpidLogoImage != null && bitmap != null) {
                        cpidLogoImage.setImageBitmap(bitmap);
                    } else {
                        cpidLogoLayout.setVisibility(View.INVISIBLE);
                        // The task finishes asynchronously, so the fragment may be detached by
                        // then and getActivity may return null.
                        if (getActivity() != null) {
                            // Show the NG result
                            ((VoiceInteractionMainActivity) getActivity()).endVoiceRecognitionSequenceNgAppProcessing();
                        }
                    }
                }
            }).execute(url);
        }
    }
    
    public void hideDetailLayout(){
        if(detailLayout!=null){
            detailLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs activity to be set first. An empty detail URL hides the whole panel, because the
     * detail button opens a screen that loads that URL. Otherwise the title is shown, and the logo
     * only when the label is non-empty. Example: a detail URL with an empty label shows the panel
     * with its title and no logo.
     */
    public void showSearchResult(){
        DppPOIDataPointModelForVoiceInteraction poipointData = activity.getSelectedSearchResultPointData();
        if (poipointData != null) {
            String detailURL = poipointData.getDetail();
            String label = poipointData.getLabel();
            if(TextUtils.isEmpty(detailURL)){
                detailLayout.setVisibility(View.INVISIBLE);
            }else{
                detailLayout.setVisibility(View.VISIBLE);
                poiNameView.setText(poipointData.getTitle());
                if (TextUtils.isEmpty(label)) {
                    cpidLogoLayout.setVisibility(View.INVISIBLE);
                } else {
                    cpidLogoLayout.setVisibility(View.VISIBLE);
                    loadProviderIcon(label);
                }
            }
        }
    }
    
    @Override
    public void onActivityCreated(Bundle aSavedInstanceState) {
        // Assigned before the animation loads, because the activity is the context it loads from.
        activity = (VoiceInteractionMainActivity) getActivity();
        // Load blinking animation.
        blinkAnimation = AnimationUtils.loadAnimation(activity, R.anim.suggest_blink_anim);
        // Relies on onCreateView having bound these views; earlier they are null.
        connectingSuggestImage.setVisibility(View.VISIBLE);
        connectingSuggestImage.startAnimation(blinkAnimation);
        connectingMessageImage.setVisibility(View.VISIBLE);
        
        if(getArguments()!=null){
            // The previous selection is redrawn only when coming back from the result screen; a
            // fresh start keeps the panel as inflated.
            boolean isBackfromResult = getArguments().getBoolean(VoiceInteractionMainActivity.ARGUMENT_IS_BACK_FROM_RESULT);
                if (isBackfromResult) {
                    showSearchResult();
                }
            }
        
        super.onActivityCreated(aSavedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        // Inflate the layout for this fragment
        View recognize_navi_frgm = aInflater.inflate(R.layout.frgm_navi_recognize, aContainer, false);
        if (recognize_navi_frgm != null) {
            connectingSuggestImage = (ImageView) recognize_navi_frgm.findViewById(R.id.navi_recognize_connectingSuggestImv);
            connectingMessageImage = (ImageView) recognize_navi_frgm.findViewById(R.id.msg_connect_navi);
            detailLayout = recognize_navi_frgm.findViewById(R.id.detailLayout);
            poiNameView = (TextView)recognize_navi_frgm.findViewById(R.id.navi_recognize_poiName);
            detailButton = (Button)recognize_navi_frgm.findViewById(R.id.navi_recognize_detailBtn);
            detailButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Switches the host to the details screen, which loads the detail URL of the
                    // same selected result.
                    activity.showScreen(R.id.frgm_navi_poiresult);
                }
            });
            cpidLogoLayout = recognize_navi_frgm.findViewById(R.id.cpidLogoLayout);
            cpidLogoImage = (ImageView) recognize_navi_frgm.findViewById(R.id.details_cpidLogo);
        }
        return recognize_navi_frgm;
    }

    @Override
    public void onResume() {
        // Re-read on each resume so the host is told which fragment is current.
        activity = (VoiceInteractionMainActivity) getActivity();
        activity.onCurrentFragmentUpdate(this);
        super.onResume();
    }
}
