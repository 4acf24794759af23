/*
 * Animates a three-layer character by swapping drawables and fading layers. init must run first:
 * it stores the resources, the body, main and head views and a Handler in static fields. It also
 * schedules the listener one second later. showPose then sets images and visibility for a pose
 * number, and most poses pass a two-entry TypedArray to playFrames. playFrames steps alpha
 * percentages on the Handler every 50 ms, one animation at a time.
 */
package character;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.view.Surface;
import android.view.View;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.utils.AspectRatioImageView;

import callback.CharacterInitListener;

public class CharacterAnimator {

    // アニメーションフレーム間隔
    private static final int ANIM_FRAME_SPACING_MILLISEC = 50;

    private static Resources resources;
    private static AspectRatioImageView bodyView;
    private static AspectRatioImageView mainView;
    private static AspectRatioImageView headView;

    private static Handler handler;
    private static Runnable frameRunnable;

    public static void release(){}

    public static void attach(Surface surface,
                              AssetManager assetManager,
                              CharacterInitListener listener){}

    public static void detach(){}

    public static void reset(){}

    /**
     * Show specified pose of character.
     *
     * @param pose pose which you want to show.
     */
    public static void showPose(int pose) {
        // 画像が取れていなければ返却
        if (headView == null) {
            // headView is set only by init, so until init has stored a non-null head view every
            // pose request is ignored.
            return;
        }

        // Pose numbers not listed fall through and leave the views unchanged; 0, 2 and 31 show a
        // static image, and the rest start an animation.
        switch (pose) {
            case 0:
            case 2:
            case 31:
                // Cancels any pending frame so a running animation cannot later overwrite the
                // static alpha values set below.
                handler.removeCallbacks(frameRunnable);
                mainView.setImageResource(R.drawable.character_main);
                bodyView.setVisibility(View.INVISIBLE);
                mainView.setAlpha(1f);
                headView.setAlpha(0f);
                break;

            case 30:
                bodyView.setImageResource(R.drawable.character_body);
                mainView.setImageResource(R.drawable.character_main);
                headView.setImageResource(R.drawable.character_main_raise);

                bodyView.setVisibility(View.VISIBLE);
                mainView.setAlpha(1f);
                headView.setAlpha(0f);
                // The TypedArray from obtainTypedArray is passed on; playFrames recycles it.
                playFrames(resources.obtainTypedArray(R.array.character_anim00));
                break;
            case 12:
                bodyView.setImageResource(R.drawable.character_hearing_body);
                mainView.setImageResource(R.drawable.character_hearing);
                headView.setImageResource(R.drawable.character_main);

                bodyView.setVisibility(View.VISIBLE);
                mainView.setAlpha(1f);
                headView.setAlpha(0f);
                playFrames(resources.obtainTypedArray(R.array.character_anim00));
                break;
            case 10:
                bodyView.setImageResource(R.drawable.character_hearing_body);
                mainView.setImageResource(R.drawable.character_main);
                headView.setImageResource(R.drawable.character_hearing);

                bodyView.setVisibility(View.VISIBLE);
                mainView.setAlpha(1f);
                headView.setAlpha(0f);
                playFrames(resources.obtainTypedArray(R.array.character_anim00));
                break;
            case 3:
                mainView.setImageResource(R.drawable.character_main);
                headView.setImageResource(R.drawable.character_bowing);

                bodyView.setVisibility(View.INVISIBLE);
                mainView.setAlpha(1f);
                headView.setAlpha(0f);

                playFrames(resources.obtainTypedArray(R.array.character_anim01));
                break;
            case 5:
                bodyView.setImageResource(R.drawable.character_settings_body);
                mainView.setImageResource(R.drawable.character_settings_main);
                headView.setImageResource(R.drawable.character_settings_raise);

                bodyView.setVisibility(View.VISIBLE);
                mainView.setAlpha(1f);
                headView.setAlpha(0f);
                playFrames(resources.obtainTypedArray(R.array.character_anim00));
                break;
        }
    }

    @SuppressLint("ResourceType")
    private static void playFrames(TypedArray data) {
        // Entries 0 and 1 of the TypedArray hold IDs of integer arrays; each integer is one
        // frame's alpha in percent, so 100 gives 1.0 and 25 gives 0.25.
        final int[] mainViewValues = resources.getIntArray(data.getResourceId(0, 0));
        final int[] headViewValues = resources.getIntArray(data.getResourceId(1, 0));
        data.recycle();

        // The old runnable is removed before its reference is replaced, so two animations never
        // post frames side by side.
        handler.removeCallbacks(frameRunnable);
        frameRunnable = new Runnable() {

            // Each new runnable starts its own counter at zero, so a restarted animation begins at
            // the first frame.
            int mFrame = 0;

            @Override
            public void run() {
                mainView.setAlpha(mainViewValues[mFrame]/100f);
                headView.setAlpha(headViewValues[mFrame]/100f);

                mFrame++;
                // The main array's length sets the frame count, so the head array needs at least
                // as many entries. With 10 entries, frames run from 0 to 450 ms and the body is
                // hidden after the last one.
                if (mFrame >= mainViewValues.length) {
                    bodyView.setVisibility(View.INVISIBLE);
                } else {
                    handler.postDelayed(this, ANIM_FRAME_SPACING_MILLISEC);
                }
            }

        };
        // The first frame runs without the 50 ms delay.
        handler.post(frameRunnable);
    }


    public static void init(CharacterInitListener listener, Resources resources, AspectRatioImageView bodyView, AspectRatioImageView mainView, AspectRatioImageView headView) {
        // The callback fires one second after init on the looper of the thread that calls init,
        // independent of the view setup below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onCharacterInitComplete();
            }
        }, 1000);
        CharacterAnimator.resources = resources;
        CharacterAnimator.bodyView = bodyView;
        CharacterAnimator.mainView = mainView;
        CharacterAnimator.headView = headView;
        // A Handler built without arguments uses the calling thread's looper, so every animation
        // frame runs on that thread.
        handler = new Handler();
    }
}
