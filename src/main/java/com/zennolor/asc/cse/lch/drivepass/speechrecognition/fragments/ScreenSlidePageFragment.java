/*
 * Renders one tutorial page whose image is picked by a 0-based page index. On the last page it
 * shows a start button wired to the host activity, unless the page was opened from help.
 * newInstance stores the index and the help flag in the arguments, onCreate reads them back, and
 * onCreateView uses them. When its view is destroyed, the fragment disables its view tree so that
 * later touches and clicks do nothing.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.util.AppLog;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;

public class ScreenSlidePageFragment extends Fragment {

    /**
     * This index is 0-based as the adapter passes it, and onCreateView adds one to pick the image.
     */
    private int pageIndex;
    private boolean fromHelp ;

    public ScreenSlidePageFragment() {

    }

    /**
     * page and fromHelp travel in the arguments Bundle, so both are kept if the framework
     * recreates the fragment.
     */
    public static ScreenSlidePageFragment newInstance(int page, boolean fromHelp) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        fragment.setFromHelp(fromHelp);
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putBoolean("fromHelp", fromHelp);
        fragment.setArguments(args);
        return fragment;
    }

    private View rootView = null;

    public void setFromHelp(boolean fromHelp) {
        this.fromHelp = fromHelp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs the arguments set by newInstance, because a fragment built with the bare
        // constructor has none and getArguments returns null.
        pageIndex = getArguments().getInt("page");
        fromHelp = getArguments().getBoolean("fromHelp");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_screenslide_tut, container, false);
        if (rootView != null) {
            ImageView slideImage = (ImageView) rootView.findViewById(R.id.tut_imageView);
            Button startBtn = (Button) rootView.findViewById(R.id.tut_btn_start);
            // Example: pageIndex 2 gives case 3, the last page. An index outside 0 to 2 keeps the
            // layout's own image.
            switch (pageIndex + 1) {
                case 1:
                    slideImage.setImageResource(R.drawable.tutorial_a);
                    break;
                case 2:
                    slideImage.setImageResource(R.drawable.tutorial_b);
                    break;
                case 3:
                    slideImage.setImageResource(R.drawable.tutorial_c);
                    if (fromHelp == false) {
                        startBtn.setVisibility(View.VISIBLE);
                        // The cast requires the host to be a VoiceInteractionMainActivity, which
                        // then receives the start button's clicks.
                        startBtn.setOnClickListener((VoiceInteractionMainActivity) getActivity());
                    }
                    break;
            }
        }
        return rootView;
    }

    /**
     * Walks the tree depth-first. Only leaf views lose their listeners and are disabled, while
     * nested groups are entered but not disabled themselves.
     */
    private void disableViews(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        View v = null;
        for(int i = 0; i < childCount; i++) {
            v = viewGroup.getChildAt(i);
            if(v instanceof ViewGroup) {
                disableViews((ViewGroup) v);
            } else {
                v.setOnTouchListener(null);
                v.setOnClickListener(null);
                v.setEnabled(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        AppLog.debugMessage("ScreenSlidePageFragment.onDestroyView");
        if(rootView != null) {
            // The root is disabled here because disableViews never disables a group itself.
            rootView.setEnabled(false);
            if(rootView instanceof ViewGroup) {
                disableViews((ViewGroup)rootView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        AppLog.debugMessage("ScreenSlidePageFragment.onDetach");
        super.onDetach();
    }
}
