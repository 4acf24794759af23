/*
 * Shows a three-page tutorial in a CustomViewPager whose pages come from ScreenSlidePageFragment.
 * Three indicator images and the host activity's header label follow the selected page.
 * onCreateView builds the views and the adapter, and reads the help flag from the arguments.
 * onResume caches the host activity, which updateIndicators needs. Page changes go from the
 * pager's listener into currentPage and then into updateIndicators, while detachPager and
 * onDestroyView shut the pager down.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.AppLog;
import character.CharacterAnimator;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.utils.CustomViewPager;

public class FrgmTutorial extends BaseFragment {
    private View rootView = null;
    private PagerAdapter adapter = null;
    private CustomViewPager pager = null;
    private VoiceInteractionMainActivity activity;
    /**
     * This is the pager position plus one, so position 0 maps to 1 and matches the case labels in
     * updateIndicators.
     */
    private int currentPage = 1;
    private boolean startFromHelp = false;


    /**
     * getItem reads startFromHelp when each page is created, not when the adapter is built, so
     * pages see the value that onCreateView reads from the arguments.
     */
    private class TutorialPagerAdapter extends FragmentPagerAdapter {

        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ScreenSlidePageFragment.newInstance(position, startFromHelp);
        }

        @Override
        public int getCount() {
            // This must match the three indicator images and the three cases in updateIndicators.
            return 3;
        }
    }

    private ImageView slideImage1 = null;

    private ImageView slideImage2 = null;

    private ImageView slideImage3 = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgm_tutorial, container, false);
        if (rootView != null) {
            slideImage1 = (ImageView) rootView.findViewById(R.id.tut_imv_tut1);
            slideImage2 = (ImageView) rootView.findViewById(R.id.tut_imv_tut2);
            slideImage3 = (ImageView) rootView.findViewById(R.id.tut_imv_tut3);

            pager = (CustomViewPager) rootView.findViewById(R.id.tut_pager);
            adapter = new TutorialPagerAdapter(getFragmentManager());
            pager.setAdapter(adapter);
            pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    try {
                        // Example: selecting the second page gives position 1, so currentPage
                        // becomes 2 and the second indicator turns white.
                        currentPage = position + 1;
                        updateIndicators();
                    } catch (IllegalStateException ex) {
                        AppLog.debugMessage("meet exception onPageSelected: " + ex);
                    }
                }
            });
            Bundle bundle = getArguments();
            if (bundle != null) {
                startFromHelp = bundle.getBoolean("START_FROM_HELP_SCR");
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        AppLog.debugMessage("FrgmTutorial.onDestroyView");
        if (pager != null) {
            pager.setOnTouchListener(null);
            pager.setEnabled(false);
        }
        CharacterAnimator.reset();
        super.onDestroyView();
    }

    // Makes the pager swallow all further touch events before it goes away.
    public void detachPager() {
        if(pager != null) {
            pager.setWillDetach(true);
        }
    }

    /**
     * Paints the current page's indicator white and the other two black, and sets the matching
     * header label on the activity cached in onResume. A currentPage outside 1 to 3 changes
     * nothing.
     */
    private void updateIndicators() {
        switch (currentPage) {
            case 1:
                slideImage1.setImageResource(R.drawable.slide_white);
                slideImage2.setImageResource(R.drawable.slide_black);
                slideImage3.setImageResource(R.drawable.slide_black);
                activity.setHeaderImageLabel(R.drawable.tuto_text_a);
                break;
            case 2:
                slideImage1.setImageResource(R.drawable.slide_black);
                slideImage2.setImageResource(R.drawable.slide_white);
                slideImage3.setImageResource(R.drawable.slide_black);
                activity.setHeaderImageLabel(R.drawable.tuto_text_b);
                break;
            case 3:
                slideImage1.setImageResource(R.drawable.slide_black);
                slideImage2.setImageResource(R.drawable.slide_black);
                slideImage3.setImageResource(R.drawable.slide_white);
                activity.setHeaderImageLabel(R.drawable.tuto_text_c);
                break;
        }
    }

    @Override
    public void onResume() {
        CharacterAnimator.detach();
        // The cast throws ClassCastException unless the host is a VoiceInteractionMainActivity.
        activity = (VoiceInteractionMainActivity)getActivity();
        activity.onCurrentFragmentUpdate(this);
        super.onResume();
    }
}
