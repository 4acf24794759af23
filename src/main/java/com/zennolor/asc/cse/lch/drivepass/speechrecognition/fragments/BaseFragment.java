/*
 * Supplies a transition animator when the framework gives none, and runs each transition with the
 * fragment's view on a hardware layer that is dropped once the animation ends.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator a = super.onCreateAnimator(transit, enter, nextAnim);
        // The inherited call can yield null, so a non-zero resource id is inflated here; zero
        // means no animation, and null is returned.
        if (a == null && nextAnim != 0) {
            a = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
        }
        if (a != null) {
            // Use a hardware layer while the transition animation runs
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            a.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Checked again because the view can be destroyed before the animation
                    // finishes.
                    if (getView() != null) {
                        getView().setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
            });
        }
        return a;
    }

    public void onPrepareAnimation() {
    }
}
