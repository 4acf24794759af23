/*
 * Hosts the voice interaction screens in one activity, swapping fragments into a single container
 * through showScreen and tracking the visible one in mCurrentFragment. Callbacks from the voice
 * interaction manager arrive in MyDppVoiceInteractionManagerListener, which records the phase and
 * mode and posts UI updates through mHandlerVoiceSequence so they run on the main thread against
 * whatever screen is showing when they run. Connection callbacks, phone call state and audio focus
 * loss can end a running sequence and reset the character screen. onResume, onNewIntent and
 * onPause together decide whether a pause caused by the screen being off or locked skips the
 * teardown in doOnPause. A countdown timer built from the system screen-off timeout dims the
 * screen, and a touch or a finished sequence restarts it.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.welleza.WelleZaConstants;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionErrorCode;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionState;
import com.zennolor.asc.cse.lch.welleza.data.FunctionVersion;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppDetailPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.PointModelType;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionErrorReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionFailureReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionModeType;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionPhase;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionSamplingAnalyzeResult;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionState;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionTerminationFactor;
import com.zennolor.asc.cse.lch.welleza.voiceinteraction.VoiceInteractionCallback;
import com.zennolor.asc.cse.lch.welleza.voiceinteraction.PointModelListener;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.UserPolicyActivity;
import com.zennolor.asc.cse.lch.drivepass.common.activity.BaseActivity;
import com.zennolor.asc.cse.lch.drivepass.launcher.ConnectionHelpActivity;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.BaseFragment;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.DialogRegistrationConfirmation;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmAgreement;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmAppInfo;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmCharacter;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmDestinationHistory;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmFrequencySettings;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmHardwareInfo;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmHelp;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmNaviPOIResult;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmNaviRecognize;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmNeworkSettings;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmPOIDetails;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmPOIList;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmSettings;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmTutorial;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.model.PointData;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.utils.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

import app.vehicle.RouteType;

import app.util.PermissionChecker;

import prefs.PreferencesStore;

import app.util.AppLog;

import prefs.VoiceInteractionManager;

import app.log.ReceiverManager;

import app.pointhistory.PointDatabase;

import app.screen.ScreenType;

import app.fragment.FragmentTransactions;

import character.CharacterAnimator;

import callback.CharacterInitListener;

/**
 * Receives the character engine's init callback, the clicks of the header and screen buttons, the
 * callbacks of the 3D drawing surface and touches used to restart the dimming timer.
 */
public class VoiceInteractionMainActivity extends BaseActivity implements CharacterInitListener, View.OnClickListener,
    SurfaceHolder.Callback, View.OnTouchListener {

    public static final String ARGUMENT_ENABLE_MIC_BUTTON = "ARGUMENT_ENABLE_MIC_BUTTON";

    /**
     * Bundle key set to true when the POI result screen hands back to the navi recognize screen
     * because it has no earlier page of its own.
     */
    public static final String ARGUMENT_IS_BACK_FROM_RESULT = "IS_BACK_FROM_RESULT";

    /**
     * Key in the PREFS_NAME preferences that records that the tutorial start button was pressed;
     * onCreate reads it to open the character screen instead of the tutorial.
     */
    private static final String KEY_START_SECOND_TIME = "START_SECOND_TIME";

    /**
     * Delay in milliseconds used by voiceSequenceDelayRestartSequence when the caller passes no
     * delay.
     */
    private static final int DELAY_RESTART_VOICE_SEQUENCE = 500;

    /**
     * Longer restart delay used when the mic is pressed on the POI list or details screen, which
     * first switches back to the character screen.
     */
    private static final int DELAY_RESTART_VOICE_SEQUENCE_FROM_NOT_MAIN_SCR = 800;

    /**
     * voiceSequenceShowPOIListScreen posts the pose change at 300 ms and the switch to the list at
     * 900 ms, so the pose plays for 600 ms before the screen changes.
     */
    private static final int DELAY_START_ANIMATION_GUIDE_START = 300;

    private static final int DELAY_SWITCH_TO_POILIST_SCREEN = 900;

    public static final String KEY_IS_NEGOTIATION_FAILED = "KEY_IS_NEGOTIATION_FAILED";

    /**
     * Name of the private preferences file that holds KEY_START_SECOND_TIME.
     */
    public static final String PREFS_NAME = "SpeechRecognition4DP";

    private static final String TAG = "VoiceInteractionMainActivity";

    private AssetManager mAssetManager;

    private ImageButton mBtnConnectionHelp;

    private ImageButton mBtnReturn;
    /** The word shown over mBtnReturn; its visibility follows the button's. */
    private View mReturnButtonLabel;

    /**
     * Starts as DISCONNECTED, so isSppConnected is false until onConnectionStateChanged reports
     * CONNECTED.
     */
    private ConnectionState mConnectionState = ConnectionState.DISCONNECTED;

    private ImageView mConnectionImage;

    /**
     * The Runnable fields below each hold the last runnable posted by the matching voiceSequence
     * method; only mShowAnimRisingHandRunnable and mSwithToPOIListRunnable are ever removed from
     * the handler, by the return button on the character screen.
     */
    private Runnable mEnableMicRunnable;

    /**
     * The mHeader fields are staged by showScreen and applied to the title bar by
     * onCurrentFragmentUpdate once the new fragment reports itself.
     */
    private int mHeaderBtnReturnBgResource;

    private View.OnClickListener mHeaderBtnReturnClickListener;

    private int mHeaderBtnReturnVisibilityFlag;

    private int mHeaderConnectionImageVisibilityFlag;

    private int mHeaderSoundIconVisibilityFlag;

    private String mHeaderTitle;

    private int mHeaderTitleLableImageResource;

    private boolean mHeaderVisibilityFlag;

    private ImageView mImvSoundIcon;

    private ImageView mImvTitleLabel;

    /**
     * True once the tutorial has been completed; also overwritten by showScreen for the tutorial
     * from the START_FROM_HELP_SCR argument, which decides whether back on the tutorial finishes
     * the activity or returns to help.
     */
    private boolean mIsStartSecondTime;

    private View mLayoutLoading;

    private Runnable mResetMainScreenUIRunnable;

    /**
     * Null until clearSearchResultPointDatas or setSearchResultPointDatas runs;
     * onNotifySearchResult refills it for each result set.
     */
    private List<PointData> mSearchResultPointDatas;

    private PointData mSelectedSearchResultPointData;

    private Runnable mSetCharacterAniRunnable;

    /**
     * Tracks whether the sound icon shows the on image, as set by
     * onConnectionStateChangedForVoiceInteraction; startVoiceSequence refuses to start on the
     * character screen while this is false.
     */
    private boolean mIsImvSoundIconOn = false;
    
    /**
     * Cleared at the start of each showScreen call and set again when onCurrentFragmentUpdate
     * runs, except for the character screen, which showScreen sets at once; while null, clicks and
     * back presses are ignored.
     */
    private Fragment mCurrentFragment = null;

    /**
     * Id and arguments of a screen whose fragment commit threw; onResume replays it when no
     * fragment is current. An id of -1 means nothing is pending.
     */
    private int mSetFailFragmentId = -1;

    private Bundle mSetFailFragmentData = null;

    /**
     * Set by onCharacterInitComplete and cleared on finish and destroy; onCurrentFragmentUpdate
     * only touches the sound and connection icons while it is true.
     */
    private boolean mIsOgreInitialized = false;

    /**
     * Set when a restart has to end a running sequence, so the SCENARIO_END that follows keeps the
     * main screen buttons disabled for the new start; cleared again at SCENARIO_END and on a
     * forced reset.
     */
    private boolean mIsRestarting = false;

    /**
     * Last pose index posted on the character screen, or -1 after resetAnimState; index 30 blocks
     * the speech start and end poses and the POI list pose.
     */
    private int mCurrentAnimationIndex = -1;

    /**
     * Created with the no-argument Handler constructor during activity construction, so it binds
     * to the main looper and every posted voice sequence runnable touches views on the UI thread.
     */
    private Handler mHandlerVoiceSequence = new Handler();

    private Handler mOGREEventHandler = new Handler();

    /**
     * SCENARIO_END is the idle value: mic presses start a new sequence only in this phase, and
     * back on the character screen is ignored in any other phase.
     */
    private VoiceInteractionPhase mRecognitionPhase = VoiceInteractionPhase.SCENARIO_END;

    /**
     * Icons keyed by URL, sized in kilobytes so the budget set in onCreate and freeMemCache is in
     * the same unit.
     */
    private LruCache<String, Bitmap> mCPIIconCache = null;

    private Runnable mShowAnimRisingHandRunnable;

    private Runnable mShowFirstAskingMsgRunnable;

    private Runnable mShowHeardMsgRunnable;

    private Runnable mShowLoadingMsgRunnable;

    private Runnable mShowNaviScreenRunnable;

    private Runnable mShowPOIDetailOnNaviRunnable;

    private Runnable mShowTalkMsgRunnable;

    private Runnable mStartSequenceRunnable;

    private Surface mSurface;

    private SurfaceView mSurfaceView;

    private Runnable mSwithToPOIListRunnable;

    private View mTitleBar;

    private TextView mTvTitleLabel;

    private Runnable mUpdateMICLevelRunnable;

    private Runnable mUpdateMainScreenButtonRunnable;

    /**
     * Countdown that dims the screen when it finishes; null when the system timeout is zero or
     * after doOnPause or onResume dropped it.
     */
    private ScreenBrightnessTimer mVoiceScreenBrightnessTimer;

    private DialogFragment mVoiceSequenceErrorConfirmDialog;

    /**
     * True when the activity was opened by the DPP service extra; it skips the 3D surface setup
     * and makes leaving the navi screens finish the activity instead of returning to the character
     * screen.
     */
    private boolean mIsLaunchByDppService = false;

    private VoiceInteractionModeType mVoiceInteractionModeType = VoiceInteractionModeType.UNKNOWN;

    private RouteType mSearchTypeCode  = RouteType.NORMAL;

    /**
     * Set in onResume when the screen was off or the keyguard restricted input at that moment;
     * onPause then skips doOnPause once.
     */
    private boolean mISScreenOffOrInKeyguardRestrictedInputWhenOnResume = false;
    /**
     * Records whether the keyguard was down at the last onResume; onPause clears
     * FLAG_SHOW_WHEN_LOCKED only in that case.
     */
    private boolean mIsNoKeyguardWhenOnResume = true;

    /**
     * Set by a skipped onPause so the next onResume or onNewIntent does not record a new
     * screen-off or keyguard state; onResume clears it again.
     */
    private boolean mIsSkipOnPause = false;

    private boolean mISScreenOffOrInKeyguardRestrictedInputWhenOnNewIntent = false;

    /**
     * Taken from an extra in onNewIntent and cleared in onPause; at SCENARIO_END after a service
     * launch it chooses between showing the main screen and finishing.
     */
    private boolean mIsVoiceInteractionMainActivityForeground = false;

    public RouteType getSearchTypeCode() {
        return mSearchTypeCode;
    }

    public void setSearchTypeCode(RouteType searchTypeCode) {
        mSearchTypeCode = searchTypeCode;
    }

    /**
     * A negative index, an index past the list end, or a missing list clears the selection rather
     * than throwing.
     */
    public void setSelectedSearchResultPointData(final int position) {
        mSelectedSearchResultPointData = getSearchResultPointDatas() != null && position >= 0
            && position < getSearchResultPointDatas().size() ? getSearchResultPointDatas().get(position) : null;
    }

    public void setSelectedSearchResultPointData(final PointData pointData) {
        mSelectedSearchResultPointData = pointData;
    }

    /**
     * Called when a phone call becomes active. Each screen has its own mic control: the list and
     * details screens disable their button, while the character screen only swaps the mic image.
     * Other screens and a missing view are left alone.
     */
    private void disableMicBtn() {
        final View view = mCurrentFragment != null ? mCurrentFragment.getView() : null;
        if (view == null) {
            AppLog.traceTagged(TAG, "disableMicBtn, view is null");
            return;
        }
        if (mCurrentFragment instanceof FrgmPOIList) {
            ((ImageButton) view.findViewById(R.id.poilistMicBtn)).setEnabled(false);
        } else if (mCurrentFragment instanceof FrgmPOIDetails) {
            ((ImageButton) view.findViewById(R.id.poidetailsMicBtn)).setEnabled(false);
        } else if (mCurrentFragment instanceof FrgmCharacter) {
            ((ImageView) view.findViewById(R.id.micButton_normal)).setImageResource(R.drawable.mike_3_a);
        }
    }

    /**
     * An exception from dismiss is printed and the reference dropped, so the next show starts from
     * no dialog.
     */
    private void dismissVoiceErrorConfirmDialog() {
        if (mVoiceSequenceErrorConfirmDialog != null) {
            try {
                mVoiceSequenceErrorConfirmDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                mVoiceSequenceErrorConfirmDialog = null;
            }
        }
    }

    /**
     * Teardown run from onPause unless the pause was caused by the screen being off or locked. It
     * stops call state listening, ends the sequence, leaves the navi screens, resets the main
     * screen, gives up audio focus and cancels the dimming timer.
     */
    private void doOnPause() {

        AppLog.infoTagged(TAG, "doOnPause isUserPolicyDispSetting() = " + isUserPolicyDispSetting());

        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener,
            PhoneStateListener.LISTEN_NONE);
        // With the user policy setting on, the sequence ends as NG_APPLICATION_PROCESSING rather
        // than NG_APPLICATION_SUSPEND.
        if (isUserPolicyDispSetting()) {
            endVoiceRecognitionSequence(VoiceInteractionTerminationFactor.NG_APPLICATION_PROCESSING);
        } else {
            endVoiceRecognitionSequence(VoiceInteractionTerminationFactor.NG_APPLICATION_SUSPEND);
        }

        // exit navi scr
        if (mCurrentFragment instanceof FrgmNaviRecognize || mCurrentFragment instanceof FrgmNaviPOIResult) {
            if (!mIsLaunchByDppService) {
                showScreen(R.id.frgm_character);
            } else {
                finishThisActivity();
            }
        }
        // reset mic button
        forceResetScreenWhenEndVoiceSequence();

        // release audio focus
        VoiceInteractionManager.getInstance(getDrivePassApplication()).releaseAudioFocus();
        VoiceInteractionManager.getInstance(getDrivePassApplication()).abandonAudioFocus();
        // turn off brightness controller
        setScreenBrightness(-1.0F);
        // The timer is dropped, not just cancelled, so nothing restarts it until
        // resetScreenBrightnessControl builds a new one.
        if (mVoiceScreenBrightnessTimer != null) {
            mVoiceScreenBrightnessTimer.cancel();
            mVoiceScreenBrightnessTimer = null;
        }
    }

    private void enableMicBtn() {
        final View view = mCurrentFragment != null ? mCurrentFragment.getView() : null;
        if (view == null) {
            AppLog.traceTagged(TAG, "enableMicBtn, view is null");
            return;
        }
        if (mCurrentFragment instanceof FrgmPOIList) {
            ((ImageButton) view.findViewById(R.id.poilistMicBtn)).setEnabled(true);
        } else if (mCurrentFragment instanceof FrgmPOIDetails) {
            ((ImageButton) view.findViewById(R.id.poidetailsMicBtn)).setEnabled(true);
        } else if (mCurrentFragment instanceof FrgmCharacter) {
            ((ImageView) view.findViewById(R.id.micButton_normal)).setImageResource(R.drawable.mike_1_push);
        }
    }

    /**
     * Asks the manager to terminate and resets the character to pose 0 only when terminate returns
     * true and the current screen is not one of the listed settings, info, tutorial or navi
     * screens.
     */
    private void endVoiceRecognitionSequence(VoiceInteractionTerminationFactor terminationFactor) {
        AppLog.debugMessage("endVoicRecognitionSequence call");
        if (stopVoiceInteractionSequence(terminationFactor)) {
            if (mCurrentFragment instanceof FrgmAppInfo
                || mCurrentFragment instanceof FrgmTutorial
                || mCurrentFragment instanceof FrgmHelp
                || mCurrentFragment instanceof FrgmAgreement
                || mCurrentFragment instanceof FrgmHardwareInfo
                || mCurrentFragment instanceof FrgmSettings
                || mCurrentFragment instanceof FrgmNaviRecognize
                || mCurrentFragment instanceof FrgmFrequencySettings) {
            } else {
                CharacterAnimator.showPose(0);
            }
        }
    }

    /**
     * Dismisses the error dialog, unregisters all receivers and resets the character screen type
     * to MAIN_SCREEN before finish so a later launch starts clean.
     */
    private void finishThisActivity() {
        AppLog.debugTagged(TAG, "finishThisActivity()");
        dismissVoiceErrorConfirmDialog();

        ReceiverManager.getInstance(this).unregisterAll();

        FrgmCharacter.setCurrentScreen(ScreenType.MAIN_SCREEN);

        // clear animation stack, stop 3D drawing
        if (!mIsLaunchByDppService) {
            CharacterAnimator.release();
            mIsNativeOnStarted = false;
        }
        setOgreInitStatus(false);
        mCurrentFragment = null;

        finish();
        AppLog.debugMessage("end back to Drive Pass app");
    }

    /**
     * Puts the character screen back to its idle state with buttons enabled and the return button
     * hidden, leaves the navi recognize screen for a normal launch, and resets the phase, mode and
     * restart flag so the next mic press starts a fresh sequence.
     */
    private void forceResetScreenWhenEndVoiceSequence() {
        if (mCurrentFragment instanceof FrgmCharacter) {
            ((FrgmCharacter) mCurrentFragment).resetViewState();
            ((FrgmCharacter) mCurrentFragment).setButtonsEnabled(true);
            CharacterAnimator.showPose(0);
            mBtnReturn.setEnabled(true);
            mBtnReturn.setVisibility(View.INVISIBLE);
            mReturnButtonLabel.setVisibility(mBtnReturn.getVisibility());
        }
        if (!mIsLaunchByDppService && mCurrentFragment instanceof FrgmNaviRecognize) {
            showScreen(R.id.frgm_character);
            CharacterAnimator.showPose(0);
        }
        mIsRestarting = false;
        mVoiceInteractionModeType = VoiceInteractionModeType.UNKNOWN;
        mRecognitionPhase = VoiceInteractionPhase.SCENARIO_END;
    }

    private boolean isFastBootUpProcessing() {

        return false;
    }

    /**
     * True only when FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY is set, so a relaunch from recents
     * carrying the old navi extra is not treated as a new navi start. A null intent gives false.
     */
    private boolean isLaunchedFromHistory(Intent intent) {

        boolean isLaunchedFromHistory = false;
        if (intent != null) {
            final int flags = intent.getFlags();
            if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                AppLog.debugMessage("Flag activity launched from history");
                isLaunchedFromHistory = true;
            } else {
                AppLog.debugMessage("Flag activity launched NOT from history");
            }
        }
        return isLaunchedFromHistory;
    }

    private boolean isScreenOn() {
        return ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    /**
     * False for a null intent or a missing DPP service extra.
     */
    private boolean isStartByNavi(final Intent intent) {

        boolean isStartByNavi = false;

        if (intent != null) {
            isStartByNavi = intent.getBooleanExtra(
                WelleZaConstants.EXTRA_VOICE_INTERACTION_FROM_DPP_SERVICE, false);
        }

        AppLog.infoTagged(TAG, "isStartByNavi = " + isStartByNavi);

        return isStartByNavi;
    }

    /**
     * Builds a PreferencesStore over the MY_PREFERENCES file on every call, so each check reads
     * the stored value at that moment.
     */
    private boolean isUserPolicyDispSetting() {

        final PreferencesStore pref = new PreferencesStore(getSharedPreferences(
            "MY_PREFERENCES", Context.MODE_PRIVATE));

        return pref.isUserPolicyDispSetting();
    }

    /**
     * Any state other than idle, ringing as well as off-hook, counts as using the phone and blocks
     * the mic buttons.
     */
    private boolean isUsingPhone() {

        final int callState = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getCallState();

        final boolean isUsingPhone = callState != TelephonyManager.CALL_STATE_IDLE;

        AppLog.traceTagged(TAG, "isUsingPhone = " + isUsingPhone);

        return isUsingPhone;
    }

    /**
     * A running sequence is terminated with OK and flagged as restarting; the new start is then
     * scheduled whether or not anything was running. For example, the mic on the POI list calls
     * this with 800 ms, and the delayed runnable starts only if the phase is back at SCENARIO_END
     * by then.
     */
    private void restartVoiceSequence(final int... delayTime) {
        AppLog.debugMessage("restartVoiceSequence");
        if (mRecognitionPhase != VoiceInteractionPhase.SCENARIO_END) {
            mIsRestarting = true;
            endVoiceRecognitionSequence(VoiceInteractionTerminationFactor.OK);
        }
        voiceSequenceDelayRestartSequence(delayTime);
    }

    /**
     * Commits with state loss allowed. An IllegalStateException saves the screen id and first
     * bundle for onResume to replay; a successful commit clears the saved failure. A null fragment
     * returns false without touching the saved failure.
     */
    private boolean setFragment(final Fragment fragment, final int id, final Bundle... bundle) {
        final FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
        boolean isSucceeded = false;
        if (fragment != null) {
            try {
                ft.replace(R.id.fragmentsLayout, fragment).commitAllowingStateLoss();
                isSucceeded = true;
                mSetFailFragmentId = -1;
                mSetFailFragmentData = null;
            } catch (IllegalStateException e) {
                AppLog.traceMessage(e.getMessage());
                AppLog.debugMessage("setFragment meet error: " + e.getMessage());
                mSetFailFragmentId = id;
                if (bundle != null && bundle.length > 0) {
                    mSetFailFragmentData = bundle[0];
                }
            }
        }
        return isSucceeded;
    }

    private void setOgreInitStatus(boolean ogreInitStatus) {
        mIsOgreInitialized = ogreInitStatus;
    }

    /**
     * Visible only on the character screen while the link is not CONNECTED and the tutorial has
     * been completed; otherwise GONE.
     */
    private void setVisiblityConnectionHelpBtn(final Fragment fragment) {
        final boolean isVisible = fragment != null && fragment instanceof FrgmCharacter && !isSppConnected()
            && mIsStartSecondTime;
        mBtnConnectionHelp.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces any dialog already shown; setCancelable(false) means only the dialog's button
     * closes it.
     */
    private void showVoiceSequenceErrorConfirmDialog(final String message) {
        dismissVoiceErrorConfirmDialog();
        mVoiceSequenceErrorConfirmDialog = new DialogRegistrationConfirmation(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceSequenceErrorConfirmDialog.dismissAllowingStateLoss();
            }
        }, message);
        mVoiceSequenceErrorConfirmDialog.setCancelable(false);
        mVoiceSequenceErrorConfirmDialog.show(getFragmentManager(), null);
    }

    /**
     * On the character screen a missing link or sound icon shows the disconnect message and
     * returns; on other screens the start goes ahead. After requesting audio focus and starting,
     * the main screen buttons are disabled through a posted update.
     */
    private void startVoiceSequence() {
        AppLog.debugMessage("startVoiceSequenceFromUI called");
        if (!isSppConnected() || !mIsImvSoundIconOn) {
            if (mCurrentFragment instanceof FrgmCharacter) {
                ((FrgmCharacter) mCurrentFragment).setDisconnectVisible(true);
                AppLog.debugMessage("startVoiceSequenceFromUI called but the SPP is disconnect -> show Disconnect message!");
                return;
            }
        }
        try {
            requestAudioFocus();
            VoiceInteractionManager.getInstance(getDrivePassApplication()).getVoiceInteraction().startSequence();
            voiceSequenceUpdateMainScreenButton(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the manager's terminate result, which endVoiceRecognitionSequence uses to decide
     * whether to reset the pose.
     */
    private boolean stopVoiceInteractionSequence(VoiceInteractionTerminationFactor terminationFactor) {
        AppLog.infoTagged(TAG, "stopVoiceInteractionSequence : terminationFactor = " + terminationFactor);

        return VoiceInteractionManager.getInstance(getDrivePassApplication()).terminate(terminationFactor);
    }

    /**
     * Cancels the dimming timer but keeps the reference, so a running sequence is not dimmed until
     * resetScreenBrightnessControl builds a new timer at SCENARIO_END.
     */
    private void turnOffTimerForBrightnessControl() {
        AppLog.debugTagged(TAG, "turnOffTimerForBrightnessControl()");
        setScreenBrightness(-1.0F);
        if (mVoiceScreenBrightnessTimer != null) {
            mVoiceScreenBrightnessTimer.cancel();
        }
    }

    /**
     * Stores a bitmap only when the cache exists and holds nothing for that URL, so the first icon
     * stored for a URL is kept.
     */
    public void addProviderIconToMemCache(final String url, final Bitmap bitmap) {
        if (getProviderIconFromMemCache(url) == null && mCPIIconCache != null) {
            mCPIIconCache.put(url, bitmap);
        }
    }

    /**
     * Keeps the existing list instance when there is one, so any code holding that list sees it
     * emptied rather than replaced.
     */
    public void clearSearchResultPointDatas() {
        if (getSearchResultPointDatas() == null) {
            setSearchResultPointDatas(new ArrayList<PointData>());
        } else {
            getSearchResultPointDatas().clear();
        }
    }

    /**
     * Reads the system screen-off timeout in milliseconds, 0 when unset, and uses it as both
     * duration and tick interval. For example, 30000 gives a timer that calls onFinish and dims
     * after 30 s; a value of 0 or less gives null and no dimming.
     */
    protected ScreenBrightnessTimer createBrightnessControlTimer() {
        final long SYSTEM_SCREEN_TIMEOUT = Settings.System.getInt(getContentResolver(),
            Settings.System.SCREEN_OFF_TIMEOUT, 0);

        AppLog.traceTagged(TAG, "systemScreenTimeout = " + SYSTEM_SCREEN_TIMEOUT);

        ScreenBrightnessTimer timer = null;

        if (SYSTEM_SCREEN_TIMEOUT > 0) {
            timer = new ScreenBrightnessTimer(SYSTEM_SCREEN_TIMEOUT, SYSTEM_SCREEN_TIMEOUT);
        }

        return timer;
    }

    public void endVoiceRecognitionSequenceNgAppProcessing() {

        endVoiceRecognitionSequence(VoiceInteractionTerminationFactor.NG_APPLICATION_PROCESSING);
    }

    /**
     * Replaces the cache with a new empty one holding one eighth of the maximum heap in kilobytes.
     * For example, a 256 MB heap gives 262144 KB and a budget of 32768 KB, with each bitmap
     * counted as its byte count divided by 1024.
     */
    public void freeMemCache() {
        if (mCPIIconCache != null) {
            mCPIIconCache = null;
        }
        // Get the amount of memory allocated to this application
        // and use 1/8 for our icon cache.
        final int MEMORY_SIZE;
        final int memoryClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        MEMORY_SIZE = memoryClass / 8;
        mCPIIconCache = new LruCache<String, Bitmap>(MEMORY_SIZE) {
            @Override
            protected int sizeOf(final String key, final Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Override
    public DppAppInfo getDppAppInfo() {
        return null;
    }

    /**
     * Returns null when the cache is missing or has no entry for the URL.
     */
    public Bitmap getProviderIconFromMemCache(final String url) {
        Bitmap icon = null;
        if (mCPIIconCache != null) {
            icon = mCPIIconCache.get(url);
        }
        return icon;
    }

    public List<PointData> getSearchResultPointDatas() {
        return mSearchResultPointDatas;
    }

    public PointData getSelectedSearchResultPointData() {
        return mSelectedSearchResultPointData;
    }

    public boolean isOgreInitialized() {
        return mIsOgreInitialized;
    }

    public boolean isShowingMap() {
        return mIsShowingMap;
    }

    /**
     * Only CONNECTED counts; every other state reads as disconnected.
     */
    public boolean isSppConnected() {
        return mConnectionState == ConnectionState.CONNECTED;
    }

    /**
     * Non-null from surfaceCreated, which sets it only for a normal launch, until
     * surfaceDestroyed.
     */
    public boolean isSurfaceCreated() {
        return mSurface != null;
    }

    @Override
    protected void keepScreen(final boolean isKeepScreen) {
        if (isKeepScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Maps each screen to its parent: info and settings go to the character screen, the help and
     * info children go to app info, the settings children go to settings. The POI list also ends
     * the running sequence before leaving.
     */
    @Override
    public void onBackPressed() {
        AppLog.debugMessage("onBackPress");
        if (mCurrentFragment == null) {
            return;
        }
        if (mCurrentFragment instanceof FrgmAppInfo || mCurrentFragment instanceof FrgmSettings) {
            showScreen(R.id.frgm_character);
        } else if (mCurrentFragment instanceof FrgmPOIList) {
            endVoiceRecognitionSequence(VoiceInteractionTerminationFactor.OK);
            showScreen(R.id.frgm_character);
        } else if (mCurrentFragment instanceof FrgmPOIDetails) {
            ((FrgmPOIDetails) mCurrentFragment).returnToPreviousScreen();
        } else if (mCurrentFragment instanceof FrgmTutorial) {
            // Before the tutorial has been completed there is no main screen to return to, so back
            // finishes the activity; after that it returns to help.
            if (!mIsStartSecondTime) {
                finishThisActivity();
            } else {
                showScreen(R.id.frgm_help);
            }
        } else if (mCurrentFragment instanceof FrgmHelp
            || mCurrentFragment instanceof FrgmAgreement
            || mCurrentFragment instanceof FrgmHardwareInfo) {
            showScreen(R.id.frgm_appinfo);
        } else if (mCurrentFragment instanceof FrgmFrequencySettings
            || mCurrentFragment instanceof FrgmNeworkSettings) {
            showScreen(R.id.frgm_settings);
        } else if (mCurrentFragment instanceof FrgmDestinationHistory) {
            ((FrgmDestinationHistory) mCurrentFragment).handleBackPress();
        } else if (mCurrentFragment instanceof FrgmNaviRecognize) {
            // back is ignored on the navi screen
            return;
        } else if (mCurrentFragment instanceof FrgmNaviPOIResult) {
            // The result screen pages back on its own first and only hands control back to the
            // navi recognize screen when it has nothing earlier.
            FrgmNaviPOIResult frgm = (FrgmNaviPOIResult) mCurrentFragment;
            if (frgm.canNavigateBack()) {
                frgm.navigateBack();
            } else {
                // if user is in Navi screen, press back means return to navi screen
                // (not finish the app)
                Bundle args = new Bundle();
                args.putBoolean(ARGUMENT_IS_BACK_FROM_RESULT, true);
                showScreen(R.id.frgm_navi_recognize, args);
            }
        } else if (mCurrentFragment instanceof FrgmCharacter) {
            // On the character screen the fragment may consume back first; otherwise back is
            // ignored while a sequence is running and finishes the activity only when idle.
            if (((FrgmCharacter) mCurrentFragment).consumeBackPress()) {
                return;
            }
            if (mRecognitionPhase != VoiceInteractionPhase.SCENARIO_END) {
                return;
            }
            if (isFastBootUpProcessing()) {
                return;
            }
            finishThisActivity();
        } else {
            finishThisActivity();
        }
    }

    /**
     * Marks the engine ready, then posts with no delay so the work runs after the current message
     * on the main thread. The character screen shows its main view with pose 3; the tutorial is
     * left alone; any other screen gets its header icons shown.
     */
    @Override
    public void onCharacterInitComplete() {
        AppLog.debugMessage("onCharacterInitComplete--");
        setOgreInitStatus(true);
        mOGREEventHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmCharacter) {
                    ((FrgmCharacter) mCurrentFragment).showMainScreen();
                    CharacterAnimator.showPose(3);
                } else if (mCurrentFragment instanceof FrgmTutorial) {
                } else {
                    if (mConnectionImage != null) {
                        mConnectionImage.setVisibility(View.VISIBLE);
                    }
                    if (mImvSoundIcon != null) {
                        mImvSoundIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 0);
    }

    /**
     * Clicks are ignored while no fragment is current, which covers the gap between showScreen and
     * onCurrentFragmentUpdate.
     */
    @Override
    public void onClick(final View view) {
        if (mCurrentFragment == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnConnectHelp:
                ConnectionHelpActivity.start(this);
                break;
            case R.id.settingsBtn:
                showScreen(R.id.frgm_settings);
                break;
            case R.id.appInfoBtn:
                showScreen(R.id.frgm_appinfo);
                break;
            case R.id.drivePassBtn:
                finishThisActivity();
                break;
            // The tutorial start button opens the character screen and stores
            // KEY_START_SECOND_TIME with commit, which writes synchronously before the help button
            // visibility is recomputed.
            case R.id.tut_btn_start:
                showScreen(R.id.frgm_character);
                mIsStartSecondTime = true;
                final SharedPreferences.Editor preferencesEditor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                preferencesEditor.putBoolean(KEY_START_SECOND_TIME, true);
                preferencesEditor.commit();
                setVisiblityConnectionHelpBtn(mCurrentFragment);
                // start OGRE/Character
                if (isOgreInitialized()) {
                    if (!mIsStartSecondTime) {
                        CharacterAnimator.showPose(3);
                        ((FrgmCharacter) mCurrentFragment).startSession();
                    } else {
                        CharacterAnimator.showPose(0);
                    }
                }
                break;
            // The list and details mic buttons return to the character screen first, then restart
            // after 800 ms to give the new fragment time to appear; an active call blocks them.
            case R.id.poilistMicBtn:
            case R.id.poidetailsMicBtn:
                if (isUsingPhone()) {
                    AppLog.debugTagged(TAG, "poilistMicBtn is invalid, using phone");
                    break;
                }
                showScreen(R.id.frgm_character);
                restartVoiceSequence(DELAY_RESTART_VOICE_SEQUENCE_FROM_NOT_MAIN_SCR);
                break;
            case R.id.micButton_normal:
                AppLog.debugTagged(TAG, "micButton_normal pressed");
                AppLog.traceTagged(TAG, "mRecognitionPhase = " + mRecognitionPhase);

                if (isUsingPhone()) {
                    AppLog.debugTagged(TAG, "micButton_normal is invalid, using phone");
                    break;
                }
                // Presses are ignored once the POI search has finished; an idle phase starts a new
                // sequence, any other phase restarts the running one.
                if (mRecognitionPhase == VoiceInteractionPhase.POI_SEARCH_FINISHED) {
                    break;
                }
                if (mRecognitionPhase == VoiceInteractionPhase.SCENARIO_END) {
                    if (!isFastBootUpProcessing()) {
                        startVoiceSequence();
                    }
                } else {
                    restartVoiceSequence();
                }
                break;
            case R.id.micButton_mike:
                AppLog.debugTagged(TAG, "mic button mike pressed");

                if (isUsingPhone()) {
                    AppLog.debugTagged(TAG, "micButton_mike is invalid, using phone");
                    break;
                }
                // Here the disconnect message needs both the link down and the sound icon off;
                // otherwise a restart is scheduled and startVoiceSequence repeats its own check
                // when the delay ends.
                if (!isSppConnected() && !mIsImvSoundIconOn) {
                    if (mCurrentFragment instanceof FrgmCharacter) {
                        ((FrgmCharacter) mCurrentFragment).setDisconnectVisible(true);
                        break;
                    }
                }
                restartVoiceSequence();
                break;
            // On the character screen the pending pose change and list switch are removed before
            // ending the sequence, so a search result cannot switch to the list after the user
            // cancelled.
            case R.id.returnButton:
                if (mCurrentFragment instanceof FrgmCharacter) {
                    mHandlerVoiceSequence.removeCallbacks(mShowAnimRisingHandRunnable);
                    mHandlerVoiceSequence.removeCallbacks(mSwithToPOIListRunnable);
                    endVoiceRecognitionSequence(VoiceInteractionTerminationFactor.OK);
                } else if (mCurrentFragment instanceof FrgmDestinationHistory) {
                    showScreen(R.id.frgm_settings);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.btnSkip:
                try {
                    VoiceInteractionManager.getInstance(getDrivePassApplication()).getVoiceInteraction().skip();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Hides the loading overlay 100 ms after the render window is created, and only if the surface
     * still exists at that moment.
     */
    public void onCompletCreateRenderWindow() {
        AppLog.debugMessage("onCompleteCreateRenderWindow");
        mOGREEventHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLayoutLoading != null) {
                    AppLog.debugMessage("hide 3D image");
                    if (isSurfaceCreated()) {
                        mLayoutLoading.setVisibility(View.GONE);
                    }
                }
            }
        }, 100);
    }

    /**
     * Stores the new state first so isSppConnected and the help button visibility use it.
     * CONNECTED turns the icon on and hides the disconnect message once the engine is ready; any
     * other state also leaves the navi screens and resets the character screen.
     */
    @Override
    public void onConnectionStateChanged(ConnectionState state, ConnectionErrorCode errorCode) {
        AppLog.debugMessage("onConnectionStateChanged: " + state + ",errorcode:" + errorCode);
        mConnectionState = state;
        if (state == ConnectionState.CONNECTED) {
            mConnectionImage.setImageResource(R.drawable.head_connect_on_btn);
            if (mIsOgreInitialized) {
                if (mCurrentFragment instanceof FrgmCharacter) {
                    ((FrgmCharacter) mCurrentFragment).setDisconnectVisible(false);
                }
            }
        } else {
            // The destination dialog shows failure on any state other than CONNECTED, since
            // setPoint cannot reach the device.
            if (mCurrentFragment instanceof FrgmPOIDetails) {
                ((FrgmPOIDetails) mCurrentFragment).showDestinationFailure();
            }
            mConnectionImage.setImageResource(R.drawable.head_connect_off_btn);
            // The navi screens cannot stay up without a link: a service launch finishes the
            // activity, a normal launch goes back to the character screen with pose 0.
            if (mCurrentFragment instanceof FrgmNaviRecognize || mCurrentFragment instanceof FrgmNaviPOIResult) {
                if (mIsLaunchByDppService) {
                    finishThisActivity();
                } else {
                    showScreen(R.id.frgm_character);
                    CharacterAnimator.showPose(0);
                }
            }
            if (isOgreInitialized() && (mCurrentFragment instanceof FrgmCharacter)) {
                forceResetScreenWhenEndVoiceSequence();
            }
        }
        setVisiblityConnectionHelpBtn(mCurrentFragment);
        // The base class is called last, after this activity has updated its own state and
        // screens.
        super.onConnectionStateChanged(state, errorCode);
    }

    /**
     * The sound icon turns on only for CONNECTED with a data size of 0 or more, which also keeps
     * the screen on and restarts the dimming timer. Any other combination turns it off and lets
     * the screen sleep; a null version only turns the icon off.
     */
    @Override
    public void onConnectionStateChangedForVoiceInteraction(ConnectionState state, ConnectionErrorCode errorCode,
        FunctionVersion functionVersion) {
        super.onConnectionStateChangedForVoiceInteraction(state, errorCode, functionVersion);
        AppLog.debugTagged(TAG, "onConnectionStateChangedForVoiceInteraction\u3000:\u3000ConnectionState = " + state.toString());

        if (functionVersion != null) {
            if (state == ConnectionState.CONNECTED && functionVersion.getDataSize() >= 0) {
                mImvSoundIcon.setImageResource(R.drawable.icon_sound_b);
                mIsImvSoundIconOn = true;
                keepScreen(true);
                resetScreenBrightnessControl();
            } else {
                mImvSoundIcon.setImageResource(R.drawable.icon_sound_a);
                mIsImvSoundIconOn = false;
                keepScreen(false);

                if (functionVersion.getDataSize() != -1) {
                    functionVersion.getDataSize();
                }
            }
        } else {
            mImvSoundIcon.setImageResource(R.drawable.icon_sound_a);
            mIsImvSoundIconOn = false;
        }
    }

    /**
     * Binds the header and surface views, prepares the voice interaction manager, then chooses the
     * first screen: the navi recognize screen for a DPP service launch, otherwise the tutorial or
     * the character screen. The icon cache is created last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.infoTagged(TAG, "VoiceInteractionMainActivity onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voiceinteraction_main);

        mTitleBar = findViewById(R.id.titleBar);
        mTvTitleLabel = (TextView) findViewById(R.id.titleLabelText);
        mConnectionImage = (ImageView) findViewById(R.id.spConnection_icon);
        mImvTitleLabel = (ImageView) findViewById(R.id.titleLabelImage);
        mImvSoundIcon = (ImageView) findViewById(R.id.soundIcon);
        mBtnReturn = (ImageButton) findViewById(R.id.returnButton);
        mReturnButtonLabel = findViewById(R.id.returnButtonLabel);
        mBtnReturn.setOnClickListener(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.msurfaceview);
        mSurfaceView.getHolder().addCallback(this);
        mBtnConnectionHelp = (ImageButton) findViewById(R.id.btnConnectHelp);
        mBtnConnectionHelp.setOnClickListener(this);
        mLayoutLoading = findViewById(R.id.layoutLoadingImage);

        VoiceInteractionManager.getInstance(getDrivePassApplication()).prepare();
        // Below Android Q the focus and callback listeners are set once here and cleared in
        // onDestroy; from Q on they are set in onResume and cleared in onPause.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            VoiceInteractionManager.getInstance(getDrivePassApplication()).setExternalFocusListener(
                mAudioFocusChangeListener);
            VoiceInteractionManager.getInstance(getDrivePassApplication()).setListener(
                mDppVoiceInteractionManagerListener);
        }

        final SharedPreferences preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mIsStartSecondTime = preferences.getBoolean(KEY_START_SECOND_TIME, false);

        Intent intent = getIntent();

        AppLog.infoTagged(TAG, "isStartByNavi = " + isStartByNavi(getIntent()) + ", isLaunchedFromHistory = "
            + isLaunchedFromHistory(intent));

        // A navi start coming from recents is handled as a normal launch so an old intent does not
        // reopen the navi screen.
        if (isStartByNavi(getIntent()) && !isLaunchedFromHistory(intent)) {
            AppLog.infoTagged(TAG, "voiceSequenceShowNaviScreen");

            AppLog.debugMessage("extra voice interaction from dpp service");
            mIsLaunchByDppService = true;
            voiceSequenceShowNaviScreen();

        } else {
            AppLog.debugMessage("extra voice interaction from drivepass");
            mIsLaunchByDppService = false;
            String[] permission = null;
            // From Android 13 the required set also includes the notification permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = PermissionChecker.PHONE_LOCATION_AUDIO_NOTIFY_PERMISSIONS;
            } else {
                permission = PermissionChecker.PHONE_LOCATION_AUDIO_PERMISSIONS;
            }
            // Without the permissions the 3D character is not initialized and mIsNativeOnStarted
            // stays false, so onDestroy skips the release; the screen is still chosen below.
            if (PermissionChecker.hasRuntimePermissions(this, permission)) {
                mLayoutLoading.setVisibility(View.VISIBLE);
                CharacterAnimator.init(this, getResources(),
                    (AspectRatioImageView) findViewById(R.id.imvBackmost),
                    (AspectRatioImageView) findViewById(R.id.imv3DmodelBack),
                    (AspectRatioImageView) findViewById(R.id.imv3DmodelFront));
                mIsNativeOnStarted = true;
            }
            if (mIsStartSecondTime) {
                showScreen(R.id.frgm_character);
            } else {
                showScreen(R.id.frgm_tutorial);
                // The tutorial hides the return button and its label until onCurrentFragmentUpdate
                // applies the tutorial's own header values.
                mBtnReturn.setVisibility(View.INVISIBLE);
                mReturnButtonLabel.setVisibility(mBtnReturn.getVisibility());
            }
        }

        getDppManager().setUsingNaviForVoiceInteraction(false);

        VoiceInteractionManager.getInstance(getDrivePassApplication()).initAudioManager();

        // Created only when absent, with the same one-eighth-of-heap budget in kilobytes as
        // freeMemCache.
        if (mCPIIconCache == null) {
            final int MEMORY_SIZE;
            final int memoryClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
            MEMORY_SIZE = memoryClass / 8;
            mCPIIconCache = new LruCache<String, Bitmap>(MEMORY_SIZE) {
                @Override
                protected int sizeOf(final String key, final Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Applies the header values staged by showScreen once the fragment reports itself. A title
     * image id above 0 is shown, so the default android.R.color.transparent id still makes the
     * image visible while -1 hides it; the icons follow their flags only after the engine is
     * ready.
     */
    public void onCurrentFragmentUpdate(final Fragment fragment) {
        mCurrentFragment = fragment;
        mTvTitleLabel.setText(mHeaderTitle);
        setHeader(mHeaderVisibilityFlag, mHeaderTitle);
        mBtnReturn.setVisibility(mHeaderBtnReturnVisibilityFlag);
        mReturnButtonLabel.setVisibility(mBtnReturn.getVisibility());
        mBtnReturn.setBackgroundResource(mHeaderBtnReturnBgResource);
        mBtnReturn.setOnClickListener(mHeaderBtnReturnClickListener);
        mBtnReturn.setEnabled(true);
        if (mHeaderTitleLableImageResource > 0) {
            mImvTitleLabel.setVisibility(View.VISIBLE);
            mImvTitleLabel.setImageResource(mHeaderTitleLableImageResource);
        } else {
            mImvTitleLabel.setVisibility(View.INVISIBLE);
        }
        if (mIsOgreInitialized) {
            mImvSoundIcon.setVisibility(mHeaderSoundIconVisibilityFlag);
            mConnectionImage.setVisibility(mHeaderConnectionImageVisibilityFlag);
        }
    }

    /**
     * Releases the 3D character only if onCreate started it, and ends any sequence as
     * NG_APPLICATION_PROCESSING when the user policy setting is on.
     */
    @Override
    protected void onDestroy() {
        AppLog.infoTagged(TAG, "VoiceInteractionMainActivity onDestroy");
        super.onDestroy();
        
        if (mIsNativeOnStarted) {
            CharacterAnimator.release();
            setOgreInitStatus(false);
            mIsNativeOnStarted = false;
        }

        AppLog.infoMessage("isUserPolicyDispSetting = " + isUserPolicyDispSetting());

        if (isUserPolicyDispSetting()) {
            stopVoiceInteractionSequence(VoiceInteractionTerminationFactor.NG_APPLICATION_PROCESSING);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            VoiceInteractionManager.getInstance(getDrivePassApplication()).clearExternalFocusListener();
            VoiceInteractionManager.getInstance(getDrivePassApplication()).resetListener();
        }
    }

    @Override
    public void onNegotiationStateChanged(NegotiationState state, int errCode, DppNaviInfo naviInfo) {
        AppLog.debugMessage("onNegotionStateChanged: " + state);
    }

    /**
     * Marks a DPP service launch without ever clearing it here, reads the foreground extra, wakes
     * the screen if it is off and shows over the lock screen when the keyguard restricts input.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        AppLog.debugMessage("onNewIntent");
        setIntent(intent);
        if (isStartByNavi(intent)) {
            AppLog.debugMessage("onNewIntent_launch from navi");
            mIsLaunchByDppService = true;
        }
        mIsVoiceInteractionMainActivityForeground = intent.getBooleanExtra(
            WelleZaConstants.EXTRA_VOICE_INTERACTION_MAINACTIVITY_FOREGROUND, false);

        AppLog.infoTagged(TAG, "onNewIntent mIsVoiceInteractionMainActivityForeground = " + mIsVoiceInteractionMainActivityForeground);
        
        final boolean isScreenOnWhenOnNewIntent = isScreenOn();
        AppLog.infoTagged(TAG, "isScreenOnWhenOnNewIntent = " + isScreenOnWhenOnNewIntent);

        final boolean isInKeyguardRestrictedInputModeWhenOnNewIntent = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        AppLog.infoTagged(TAG, "isInKeyguardRestrictedInputModeWhenOnNewIntent = " + isInKeyguardRestrictedInputModeWhenOnNewIntent);

        if (isInKeyguardRestrictedInputModeWhenOnNewIntent) {
            AppLog.infoTagged(TAG, "addFlags FLAG_SHOW_WHEN_LOCKED");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        if (!isScreenOnWhenOnNewIntent) {

            AppLog.infoTagged(TAG, "wakelock.acquire, wakelock.release");
            final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The lock is acquired and released at once: ACQUIRE_CAUSES_WAKEUP turns the screen on
            // and ON_AFTER_RELEASE keeps it on a little after the release, so no wake lock stays
            // held.
            final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Tag");
            wakeLock.acquire();
            wakeLock.release();
        }

        // While a skipped pause is pending the flag is left as is; otherwise it records whether
        // this intent arrived with the screen off or locked so the following onPause can skip
        // teardown.
        if (!mIsSkipOnPause) {
            if (!isScreenOnWhenOnNewIntent || isInKeyguardRestrictedInputModeWhenOnNewIntent) {
                mISScreenOffOrInKeyguardRestrictedInputWhenOnNewIntent = true;
            } else {
                mISScreenOffOrInKeyguardRestrictedInputWhenOnNewIntent = false;
            }
        }
        
        super.onNewIntent(intent);
    }

    /**
     * When either recorded flag is set, the pause is treated as one caused by waking or showing
     * over the lock screen: doOnPause is skipped, mIsSkipOnPause is set and both flags cleared.
     * For example, screen off then new intent sets the flag, the next pause skips teardown, and
     * the next onResume clears the skip without recording.
     */
    @Override
    protected void onPause() {
        super.onPause();

        AppLog.infoTagged(TAG, "onPause mISScreenOffOrInKeyguardRestrictedInputWhenOnResume = "
            + mISScreenOffOrInKeyguardRestrictedInputWhenOnResume
            + ", mISScreenOffOrInKeyguardRestrictedInputWhenOnNewIntent = "
            + mISScreenOffOrInKeyguardRestrictedInputWhenOnNewIntent
            + ", mIsSkipOnPause = " + mIsSkipOnPause);

        // FLAG_SHOW_WHEN_LOCKED is cleared only when the keyguard was down at the last resume, so
        // an activity shown over the lock screen keeps the flag across the pause.
        if (mIsNoKeyguardWhenOnResume) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        if (!mISScreenOffOrInKeyguardRestrictedInputWhenOnResume
            && !mISScreenOffOrInKeyguardRestrictedInputWhenOnNewIntent) {
        
            doOnPause();

        } else {
            mIsSkipOnPause = true;
            mISScreenOffOrInKeyguardRestrictedInputWhenOnResume = false;
            mISScreenOffOrInKeyguardRestrictedInputWhenOnNewIntent = false;
        }
        mIsVoiceInteractionMainActivityForeground = false;

        // From Android Q the listeners live only while resumed, matching their registration in
        // onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            VoiceInteractionManager.getInstance(getDrivePassApplication()).clearExternalFocusListener();
            VoiceInteractionManager.getInstance(getDrivePassApplication()).resetListener();
        }
    }

	@Override
	public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) {
	}

    @Override
    protected void onResume() {
        AppLog.infoTagged(TAG, "VoiceInteractionMainActivity onResume");
        
        // A launch from the DPP service clears mIsOnResumeStopVoiceInteraction before
        // super.onResume runs.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra(
                WelleZaConstants.EXTRA_VOICE_INTERACTION_FROM_DPP_SERVICE, false)) {
                mIsOnResumeStopVoiceInteraction = false;
            }
        }

        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            VoiceInteractionManager.getInstance(getDrivePassApplication()).setExternalFocusListener(
                mAudioFocusChangeListener);
            VoiceInteractionManager.getInstance(getDrivePassApplication()).setListener(
                mDppVoiceInteractionManagerListener);
        }

        final boolean isScreenOnWhenOnResume = isScreenOn();
        AppLog.infoTagged(TAG, "isScreenOnWhenOnResume = " + isScreenOnWhenOnResume);

        // Same wake-then-release pattern as onNewIntent, so resuming with the screen off turns it
        // on.
        if (!isScreenOnWhenOnResume) {

            AppLog.infoTagged(TAG, "wakelock.acquire, wakelock.release");
            final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Tag");
            wakeLock.acquire();
            wakeLock.release();
        }

        final boolean isInKeyguardRestrictedInputModeWhenOnResume = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        AppLog.infoTagged(TAG, "isInKeyguardRestrictedInputModeWhenOnResume = " + isInKeyguardRestrictedInputModeWhenOnResume);

        mIsNoKeyguardWhenOnResume = !isInKeyguardRestrictedInputModeWhenOnResume;

        if (isInKeyguardRestrictedInputModeWhenOnResume) {
            AppLog.infoTagged(TAG, "addFlags FLAG_SHOW_WHEN_LOCKED");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        // The first resume after a skipped pause only clears the skip; later resumes record
        // whether the screen was off or locked.
        if (!mIsSkipOnPause) {
            if (!isScreenOnWhenOnResume || isInKeyguardRestrictedInputModeWhenOnResume) {
                mISScreenOffOrInKeyguardRestrictedInputWhenOnResume = true;
            } else {
                mISScreenOffOrInKeyguardRestrictedInputWhenOnResume = false;
            }
        } else {
            mIsSkipOnPause = false;
        }

        ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener,
            PhoneStateListener.LISTEN_CALL_STATE);

        // Reattaches the character to a surface that survived the pause; a service launch never
        // uses the surface.
        if (mSurface != null && !mIsLaunchByDppService) {
            CharacterAnimator.attach(mSurface, mAssetManager, this);
        }
        // restore last fragment
        AppLog.traceMessage("VoiceMainActivity.onResume: current fragment is " + mCurrentFragment);
        // Replays a fragment commit that failed with IllegalStateException, now that the state
        // allows a commit.
        if (mCurrentFragment == null && mSetFailFragmentId > 0) {
            showScreen(mSetFailFragmentId, mSetFailFragmentData);
        }

        // The dimming timer is dropped here and only rebuilt by resetScreenBrightnessControl, for
        // example from a touch or a sound connection.
        if (mVoiceScreenBrightnessTimer != null) {
            mVoiceScreenBrightnessTimer.cancel();
            mVoiceScreenBrightnessTimer = null;
        }

        // Releases and then requests audio focus so the activity takes focus afresh on every
        // resume.
        VoiceInteractionManager.getInstance(getDrivePassApplication()).releaseAudioFocus();

        requestAudioFocus();

        AppLog.infoMessage("isUserPolicyDispSetting() = " + isUserPolicyDispSetting());

        // With the user policy setting on, the policy activity is started as a launcher main in a
        // new task and this activity finishes.
        if (isUserPolicyDispSetting()) {
            final Intent intent = new Intent(this, UserPolicyActivity.class);
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finishThisActivity();
        } else {
            final PreferencesStore pref = new PreferencesStore(getSharedPreferences(
                "MY_PREFERENCES", Context.MODE_PRIVATE));

            // A pending start failure is shown once as the error dialog, the flag is cleared so it
            // does not show again, and the notification with id 2 is cancelled.
            if (pref.isNeedShowDialog()) {
                showVoiceSequenceErrorConfirmDialog(getString(R.string.content_body_unable_start));
                pref.setNeedShowDialog(false);

                final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(2);
                }
            }
        }
    }

    /**
     * Any touch restarts the dimming countdown; returning false lets the touch reach the view as
     * usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        resetScreenBrightnessControl();
        return false;
    }

    @Override
    protected void prepareScreen() {

    }

    public int requestAudioFocus() {
        return VoiceInteractionManager.getInstance(getDrivePassApplication()).requestAudioFocus();
    }

    /**
     * Clears the recorded pose only when it is 30, which lifts the block that pose places on the
     * speech poses and the POI list pose.
     */
    public void resetAnimState() {
        if (mCurrentAnimationIndex == 30) {
            mCurrentAnimationIndex = -1;
        }
    }

    /**
     * Restores brightness, cancels the old timer and starts a new one built from the current
     * system timeout; with a timeout of 0 the new timer is null and nothing dims.
     */
    @Override
    protected void resetScreenBrightnessControl() {
        AppLog.debugTagged(TAG, "resetScreenBrightnessControl()");

        setScreenBrightness(-1.0F);
        if (mVoiceScreenBrightnessTimer != null) {
            mVoiceScreenBrightnessTimer.cancel();
        }

        mVoiceScreenBrightnessTimer = createBrightnessControlTimer();

        if (mVoiceScreenBrightnessTimer != null) {
            mVoiceScreenBrightnessTimer.start();
        }
    }

    @Override
    protected void returnToSingleMode() {

    }

    /**
     * Only swaps the connection icon image; mConnectionState is not changed.
     */
    public void setConnectionStatus(final boolean isConnecting) {
        mConnectionImage.setImageResource(isConnecting ? R.drawable.head_connect_on_btn
            : R.drawable.head_connect_off_btn);
    }

    public void setDestination(final PointData pointData) {
        AppLog.debugMessage("set destination: " + pointData.getTitle());
        try {
            // Success or failure comes back through the PointModelListener. A missing interaction
            // is reported as onFailed so the dialog still shows failure.
            VoiceInteractionManager.getInstance(getDrivePassApplication()).getVoiceInteraction().requestDetail(pointData, PointModelType.DESTINATION, mIDppVoiceInteractionPointModelListener);
        } catch (NullPointerException e) {
            e.printStackTrace();
            try {
                mIDppVoiceInteractionPointModelListener.onFailed();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Hidden headers use GONE so the fragment area takes the freed space; the title text is only
     * updated when visible.
     */
    public void setHeader(final boolean isVisibility, final String titleText) {
        if (isVisibility) {
            mTitleBar.setVisibility(View.VISIBLE);
            mTvTitleLabel.setText(titleText);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect only on the tutorial screen and for positive resource ids; the id is kept so
     * onCurrentFragmentUpdate applies the same image.
     */
    public void setHeaderImageLabel(final int lableResource) {
        if (mImvTitleLabel != null && lableResource > 0 && mCurrentFragment instanceof FrgmTutorial) {
            mImvTitleLabel.setVisibility(View.VISIBLE);
            mHeaderTitleLableImageResource = lableResource;
            mImvTitleLabel.setImageResource(mHeaderTitleLableImageResource);
        }
    }

    public void setSearchResultPointDatas(final List<PointData> pointDatas) {
        mSearchResultPointDatas = pointDatas;
    }

    public void setShowingMap(final boolean isShowingMap) {
        this.mIsShowingMap = isShowingMap;
    }

    /**
     * Resets the staged header values to defaults, clears mCurrentFragment and the return button
     * listener so clicks are ignored until onCurrentFragmentUpdate, then picks the fragment for
     * the id. An unknown id commits nothing and leaves mCurrentFragment null.
     */
    public void showScreen(final int id, final Bundle... data) {
        AppLog.debugMessage("showScreen " + id);
        mHeaderVisibilityFlag = false;
        mHeaderTitle = "";
        mHeaderBtnReturnVisibilityFlag = View.VISIBLE;
        mHeaderBtnReturnClickListener = this;
        mHeaderTitleLableImageResource = android.R.color.transparent;
        mHeaderSoundIconVisibilityFlag = View.VISIBLE;
        mHeaderConnectionImageVisibilityFlag = View.VISIBLE;
        Fragment switchedFragment = null;
        mCurrentFragment = null;
        mBtnReturn.setOnClickListener(null);
        switch (id) {
            case R.id.frgm_appinfo:
                mHeaderVisibilityFlag = true;
                switchedFragment = new FrgmAppInfo();
                mHeaderTitle = getString(R.string.appinfo_header);
                mHeaderBtnReturnBgResource = R.drawable.btn_return_poilist;
                break;
            case R.id.frgm_hardware_info:
                mHeaderVisibilityFlag = true;
                mHeaderTitle = getString(R.string.hardware_info);
                mHeaderBtnReturnBgResource = R.drawable.btn_return_info;
                switchedFragment = new FrgmHardwareInfo();
                break;
            case R.id.frgm_term_of_use:
                switchedFragment = new FrgmAgreement();
                mHeaderVisibilityFlag = true;
                mHeaderTitle = getString(R.string.term_of_use);
                mHeaderBtnReturnBgResource = R.drawable.btn_return_info;
                break;
            case R.id.frgm_help:
                switchedFragment = new FrgmHelp();
                mHeaderVisibilityFlag = true;
                // -1 makes onCurrentFragmentUpdate hide the title image for this screen.
                mHeaderTitleLableImageResource = -1;
                mHeaderTitle = getString(R.string.help);
                mHeaderBtnReturnBgResource = R.drawable.btn_return_info;
                break;
            case R.id.frgm_character:
                AppLog.debugMessage("show Character Screen ");
                mHeaderBtnReturnBgResource = R.drawable.btn_return_main;
                mHeaderBtnReturnVisibilityFlag = View.INVISIBLE;
                mHeaderTitleLableImageResource = -1;
                switchedFragment = new FrgmCharacter();
                // The character screen is current immediately, so posted voice sequence updates
                // that check for FrgmCharacter apply even before the fragment reports itself.
                mCurrentFragment = switchedFragment;
                mHeaderVisibilityFlag = true;
                mHeaderTitle = "";
                break;
            case R.id.frgm_tutorial:
                mHeaderVisibilityFlag = true;
                switchedFragment = new FrgmTutorial();
                mHeaderTitle = "";
                mHeaderTitleLableImageResource = R.drawable.tuto_text_a;
                // The tutorial takes its completed state from the START_FROM_HELP_SCR argument, so
                // opening it without arguments marks the tutorial as not completed.
                if (data != null && data.length > 0) {
                    final Bundle args = data[0];
                    mIsStartSecondTime = args.getBoolean("START_FROM_HELP_SCR");
                } else {
                    mIsStartSecondTime = false;
                }
                mHeaderSoundIconVisibilityFlag = View.INVISIBLE;
                mHeaderConnectionImageVisibilityFlag = View.INVISIBLE;
                mHeaderBtnReturnBgResource = R.drawable.btn_return_return;
                mHeaderBtnReturnVisibilityFlag = View.VISIBLE;
                // The tutorial hides the sound and connection icons at once instead of waiting for
                // onCurrentFragmentUpdate, which would skip them before the engine is ready.
                mImvSoundIcon.setVisibility(mHeaderSoundIconVisibilityFlag);
                mConnectionImage.setVisibility(mHeaderConnectionImageVisibilityFlag);
                break;
            case R.id.frgm_navi_poiresult:
                mHeaderVisibilityFlag = true;
                mHeaderBtnReturnBgResource = R.drawable.btn_return_poilist;
                mHeaderBtnReturnVisibilityFlag = View.VISIBLE;
                mHeaderTitle = "";
                switchedFragment = new FrgmNaviPOIResult();
                break;
            case R.id.frgm_poilist:
                AppLog.debugMessage("show POI list screen");
                mHeaderBtnReturnVisibilityFlag = View.VISIBLE;
                mHeaderBtnReturnBgResource = R.drawable.btn_return_poilist;
                switchedFragment = new FrgmPOIList();
                mHeaderVisibilityFlag = true;
                mHeaderTitle = "";
                break;
            case R.id.frgm_poidetails:
                mHeaderBtnReturnVisibilityFlag = View.VISIBLE;
                mHeaderBtnReturnBgResource = R.drawable.btn_return_poidetails;
                switchedFragment = new FrgmPOIDetails();
                mHeaderVisibilityFlag = true;
                mHeaderTitle = "";
                break;
            case R.id.frgm_navi_recognize:
                AppLog.debugMessage("show Navi Recognize screen");
                // The navi recognize screen requests audio focus as it opens, since it can be the
                // first screen after a service launch.
                requestAudioFocus();
                mHeaderVisibilityFlag = true;
                mHeaderTitleLableImageResource = -1;
                mHeaderBtnReturnVisibilityFlag = View.INVISIBLE;
                mHeaderTitle = "";
                switchedFragment = new FrgmNaviRecognize();
                break;
            case R.id.frgm_history_list:
                switchedFragment = new FrgmDestinationHistory();
                mHeaderVisibilityFlag = true;
                mHeaderBtnReturnBgResource = R.drawable.btn_return_setting;
                break;
            case R.id.frgm_network_settings:
                mHeaderBtnReturnVisibilityFlag = View.VISIBLE;
                mHeaderBtnReturnBgResource = R.drawable.btn_return_setting;
                switchedFragment = new FrgmNeworkSettings();
                mHeaderVisibilityFlag = true;
                mHeaderTitle = getString(R.string.network_settings_header);
                break;
            case R.id.frgm_settings:
                AppLog.debugMessage("show Settings Screen ");
                switchedFragment = new FrgmSettings();
                mHeaderVisibilityFlag = true;
                mHeaderTitle = getString(R.string.settings_header);
                mHeaderBtnReturnBgResource = R.drawable.btn_return_poilist;
                break;
            case R.id.frgm_frequency_settings:
                switchedFragment = new FrgmFrequencySettings();
                mHeaderVisibilityFlag = true;
                mHeaderTitle = getString(R.string.frequency_settings_header);
                mHeaderBtnReturnBgResource = R.drawable.btn_return_setting;
                break;
        }
        // Help button visibility is computed from the new fragment before the commit, because
        // mCurrentFragment is null at this point.
        setVisiblityConnectionHelpBtn(switchedFragment);
        if (switchedFragment != null) {
            // The first bundle becomes the fragment's arguments and is also passed on so a failed
            // commit can be replayed with it.
            if (data != null && data.length > 0) {
                switchedFragment.setArguments(data[0]);
            }

            setFragment(switchedFragment, id, data);
            setHeader(mHeaderVisibilityFlag, mHeaderTitle);
        }
    }

    /**
     * Shows the loading overlay over the 3D area while the surface is gone.
     */
    public void showScreenShotOfMain() {
        mLayoutLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Only a normal launch keeps the surface and asset manager; onResume reuses them to reattach
     * the character after a pause.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppLog.debugMessage("onSurfaceCreated");
        if (!mIsLaunchByDppService) {
            mAssetManager = getAssets();
            mSurface = holder.getSurface();
            CharacterAnimator.attach(mSurface, mAssetManager, this);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLog.debugMessage("onSurfaceDestroyed");
        // Detaches the character by passing nulls and covers the 3D area with the loading overlay
        // on the screens that show it; mSurface is cleared in every case.
        if (!mIsLaunchByDppService) {
            CharacterAnimator.attach(null, null, null);
            if (mCurrentFragment instanceof FrgmCharacter) {
                showScreenShotOfMain();
            } else if (mCurrentFragment instanceof FrgmNaviRecognize) {
                mLayoutLoading.setVisibility(View.VISIBLE);
            } else if (mCurrentFragment instanceof FrgmSettings
                || mCurrentFragment instanceof FrgmAppInfo
                || mCurrentFragment instanceof FrgmHelp
                || mCurrentFragment instanceof FrgmFrequencySettings) {
                AppLog.debugMessage("show 3D image");
                mLayoutLoading.setVisibility(View.VISIBLE);
            }
        }
        mSurface = null;
    }

    /**
     * With no argument the delay is 500 ms. When the runnable fires it resets the character view
     * and starts a sequence only if the phase is SCENARIO_END, so a sequence that has not yet
     * finished ending is not started twice.
     */
    public void voiceSequenceDelayRestartSequence(final int... delayTime) {
        final int delay = delayTime != null && delayTime.length > 0 ? delayTime[0] : DELAY_RESTART_VOICE_SEQUENCE;
        mStartSequenceRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmCharacter) {
                    ((FrgmCharacter) mCurrentFragment).resetViewState();
                    if (mRecognitionPhase == VoiceInteractionPhase.SCENARIO_END) {
                        AppLog.debugMessage("delay restart sequence run called");
                        startVoiceSequence();
                    }
                }
            }
        };
        mHandlerVoiceSequence.postDelayed(mStartSequenceRunnable, delay);
    }

    /**
     * Posted so the detail layout is hidden on the main thread, and only if the navi recognize
     * screen is still showing.
     */
    public void voiceSequenceHidePOIDetailOnNaviScreen() {
        mShowPOIDetailOnNaviRunnable = new Runnable() {

            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmNaviRecognize) {
                    ((FrgmNaviRecognize) mCurrentFragment).hideDetailLayout();
                }
            }
        };
        mHandlerVoiceSequence.post(mShowPOIDetailOnNaviRunnable);
    }

    /**
     * Resets the character screen to pose 0, or moves from the navi recognize screen to the
     * character screen; other screens are left alone.
     */
    public void voiceSequenceResetMainScreenUI() {
        mResetMainScreenUIRunnable = new Runnable() {

            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmCharacter) {
                    ((FrgmCharacter) mCurrentFragment).resetViewState();
                    CharacterAnimator.showPose(0);
                }
                if (mCurrentFragment instanceof FrgmNaviRecognize) {
                    showScreen(R.id.frgm_character);
                    CharacterAnimator.showPose(0);
                }
            }
        };
        mHandlerVoiceSequence.post(mResetMainScreenUIRunnable);
    }

    /**
     * The pose and the recorded index change only if the character screen is showing when the
     * runnable runs, not when it is posted.
     */
    public void voiceSequenceSetAnimationForMainScr(final int pAnimation) {
        AppLog.infoTagged(TAG, "voiceSequenceSetAnimationForMainScr:" + pAnimation);
        mSetCharacterAniRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmCharacter) {
                    CharacterAnimator.showPose(pAnimation);
                    mCurrentAnimationIndex = pAnimation;
                    AppLog.debugMessage("setCharacterAnimation: " + pAnimation);
                }
            }
        };
        mHandlerVoiceSequence.post(mSetCharacterAniRunnable);
    }

    public void voiceSequenceSetAnimationForNaviScr(final int pAnimation) {
        mSetCharacterAniRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmNaviRecognize) {
                    // the navi screen has no character animation
                }
            }
        };
        mHandlerVoiceSequence.post(mSetCharacterAniRunnable);
    }

    /**
     * Like the other voiceSequence methods, the screen type is checked when the runnable runs, so
     * an update for a screen that has since been replaced is dropped.
     */
    public void voiceSequenceSetLoadingMsgVisibility(final boolean pIsShow) {
        mShowLoadingMsgRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmCharacter) {
                    final FrgmCharacter character = (FrgmCharacter) mCurrentFragment;
                    character.setLoadingVisible(pIsShow);
                }
            }
        };
        mHandlerVoiceSequence.post(mShowLoadingMsgRunnable);
    }

    public void voiceSequenceSetMICPlayAnim(final boolean pIsEnable) {
        mEnableMicRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmCharacter) {
                    ((FrgmCharacter) mCurrentFragment).setMicVisible(pIsEnable);
                }
            }
        };
        mHandlerVoiceSequence.post(mEnableMicRunnable);
    }

    public void voiceSequenceShowFirstAskingMessage(final String pMsg) {
        mShowFirstAskingMsgRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmCharacter) {
                    ((FrgmCharacter) mCurrentFragment).showTalkMessage(pMsg);
                }
            }
        };
        mHandlerVoiceSequence.post(mShowFirstAskingMsgRunnable);
    }

    /**
     * Returns true whether or not the character screen is showing when the message is posted or
     * run.
     */
    public boolean voiceSequenceShowHeardMessage(final String pMsg) {
        mShowHeardMsgRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmCharacter) {
                    ((FrgmCharacter) mCurrentFragment).showHeardMessage(pMsg);
                }
            }
        };
        mHandlerVoiceSequence.post(mShowHeardMsgRunnable);
        return true;
    }

    /**
     * Lets the current fragment prepare its exit animation before switching to the character
     * screen with pose 0.
     */
    public void voiceSequenceShowMainScreen() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof BaseFragment) {
                    ((BaseFragment) mCurrentFragment).onPrepareAnimation();
                }
                showScreen(R.id.frgm_character);
                CharacterAnimator.showPose(0);
            }
        };
        mHandlerVoiceSequence.post(runnable);
    }

    /**
     * The tutorial's pager is detached before the switch; the navi recognize screen requests audio
     * focus in showScreen.
     */
    public void voiceSequenceShowNaviScreen() {
        mShowNaviScreenRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof BaseFragment) {
                    ((BaseFragment) mCurrentFragment).onPrepareAnimation();
                }
                if (mCurrentFragment instanceof FrgmTutorial) {
                    ((FrgmTutorial) mCurrentFragment).detachPager();
                }
                showScreen(R.id.frgm_navi_recognize);
            }
        };
        mHandlerVoiceSequence.post(mShowNaviScreenRunnable);
    }

    public void voiceSequenceShowPOIDetailOnNaviScreen() {
        mShowPOIDetailOnNaviRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmNaviRecognize) {
                    ((FrgmNaviRecognize) mCurrentFragment).showSearchResult();
                }
            }
        };
        mHandlerVoiceSequence.post(mShowPOIDetailOnNaviRunnable);
    }

    /**
     * Two timed steps: at 300 ms the character gets pose 30 unless the recorded pose is already
     * 30, 5, 8 or 6, and the return button stops responding; at 900 ms the POI list opens if the
     * character screen is still showing.
     */
    public void voiceSequenceShowPOIListScreen() {
        mShowAnimRisingHandRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmCharacter) {
                    if (mCurrentAnimationIndex != 30
                        && mCurrentAnimationIndex != 5
                        && mCurrentAnimationIndex != 8
                        && mCurrentAnimationIndex != 6) {
                        voiceSequenceSetAnimationForMainScr(30);
                    }
                    mBtnReturn.setOnClickListener(null);
                }
            }
        };
        mHandlerVoiceSequence.postDelayed(mShowAnimRisingHandRunnable, DELAY_START_ANIMATION_GUIDE_START);
        mSwithToPOIListRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmCharacter) {
                    showScreen(R.id.frgm_poilist);
                }
            }
        };
        mHandlerVoiceSequence.postDelayed(mSwithToPOIListRunnable, DELAY_SWITCH_TO_POILIST_SCREEN);
    }

    public boolean voiceSequenceShowTalkMessage(final String pMsg) {
        mShowTalkMsgRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmCharacter) {

                    AppLog.debugTagged(TAG, "voiceSequenceShowTalkMessage : mVoiceInteractionModeType = " + mVoiceInteractionModeType);

                    // The talk message is shown only in SMARTPHONE_MODE.
                    final boolean isSmartphoneMode = mVoiceInteractionModeType == VoiceInteractionModeType.SMARTPHONE_MODE;
                    ((FrgmCharacter) mCurrentFragment).updateTalkMessage(isSmartphoneMode, pMsg);
                }
            }
        };
        mHandlerVoiceSequence.post(mShowTalkMsgRunnable);

        return true;
    }

    public void voiceSequenceUpdateMICWithInputLevel(final int pLevel) {
        mUpdateMICLevelRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmCharacter) {
                    ((FrgmCharacter) mCurrentFragment).setMicLevel(pLevel);
                }
            }
        };
        mHandlerVoiceSequence.post(mUpdateMICLevelRunnable);
    }

    /**
     * Enabled buttons hide the return button; disabled buttons, while a sequence runs, show it so
     * the user can cancel.
     */
    public void voiceSequenceUpdateMainScreenButton(final boolean pIsEnable) {
        mUpdateMainScreenButtonRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentFragment instanceof FrgmCharacter) {
                    ((FrgmCharacter) mCurrentFragment).setButtonsEnabled(pIsEnable);
                    // user can back while this process running
                    mBtnReturn.setVisibility(pIsEnable ? View.INVISIBLE : View.VISIBLE);
                    mReturnButtonLabel.setVisibility(mBtnReturn.getVisibility());
                }
            }
        };
        mHandlerVoiceSequence.post(mUpdateMainScreenButtonRunnable);
    }

    /**
     * Receives the voice interaction callbacks, records phase and mode for the activity, and turns
     * events into posted screen updates, history lookups and error dialogs.
     */
    private class MyDppVoiceInteractionManagerListener implements VoiceInteractionCallback {

        private void log(final String message) {
            AppLog.debugMessage("IDppVoiceInteractionManagerListener: " + message);
        }

        /**
         * Passes the text to the manager's synthesizer to be spoken.
         */
        @Override
        public void onCreatePcmRes(final String text) {
            AppLog.infoTagged(TAG, "onCreatePcmRes = " + text);

            log("onCreatePcmRes:" + text);
            VoiceInteractionManager.getInstance(getDrivePassApplication()).getSynthesizer().speak(text);
        }

        @Override
        public void onNotifyCompleteRecognition() {
            log("onNotifyCompleteRecognition");
        }

        /**
         * Each destination reported by the voice interaction is added to the point history
         * database.
         */
        @Override
        public void onNotifyDestinationInfo(final List<DppPOIDataPointModelForVoiceInteraction> pointList) {
            log("onNotifyDestinationInfo: " + pointList);
            final PointDatabase db = PointDatabase.getInstance(VoiceInteractionMainActivity.this);
            db.addHistories(pointList);
        }

        @Override
        public void onNotifyDetectSpeech() {
            log("onNotifyDetectSpeech");
        }

        /**
         * On the character screen, pose 12 is set and the mic is hidden; both are posted updates.
         */
        @Override
        public void onNotifyDisableVoiceInput() {
            log("onNotifyDisableVoiceInput");
            if (mCurrentFragment instanceof FrgmCharacter) {
                voiceSequenceSetAnimationForMainScr(12);
                // disable mic button
                voiceSequenceSetMICPlayAnim(false);
            }
        }

        @Override
        public void onNotifyDisplayNaviLog(final String naviLog) {
            log("onNotifyDisplayNaviLog:" + naviLog);
        }

        /**
         * Text is shown only in SMARTPHONE_MODE and when not empty; the START phase shows it as
         * the first question, later phases as a talk message.
         */
        @Override
        public void onNotifyDisplayText(final String text) {
            log("onNotifyDisplayText:" + text);

            AppLog.debugTagged(TAG, "voiceSequenceShowTalkMessage : mVoiceInteractionModeType = " + mVoiceInteractionModeType);

            if (mVoiceInteractionModeType == VoiceInteractionModeType.SMARTPHONE_MODE
                && !TextUtils.isEmpty(text)) {

                AppLog.debugTagged(TAG, "mRecognitionPhase = " + mRecognitionPhase);

                if (mRecognitionPhase == VoiceInteractionPhase.START) {
                    voiceSequenceShowFirstAskingMessage(text);
                } else {
                    voiceSequenceShowTalkMessage(text);
                }
            }
        }

        @Override
        public void onNotifyEnableVoiceInput() {
            log("onNotifyEnableVoiceInput");
            if (mCurrentFragment instanceof FrgmCharacter) {
                voiceSequenceSetAnimationForMainScr(10);
                // enable mic button
                voiceSequenceSetMICPlayAnim(true);
            }
        }

        /**
         * Returns to pose 0 only in SMARTPHONE_MODE and while pose 30 is not the recorded pose.
         */
        @Override
        public void onNotifyEndSpeech() {
            log("onNotifyEndSpeech");
            if (mCurrentFragment instanceof FrgmCharacter && mCurrentAnimationIndex != 30) {
                if (mVoiceInteractionModeType == VoiceInteractionModeType.SMARTPHONE_MODE) {
                    voiceSequenceSetAnimationForMainScr(0);
                }
            }
        }

        /**
         * Known reasons map to their message string and show the error dialog; any other reason
         * returns without a dialog.
         */
        @Override
        public void onNotifyError(final VoiceInteractionErrorReason errorReason) {
            log("VoiceInteractionErrorReason:" + errorReason);
            int resId = R.string.other_network_error;
            switch (errorReason) {
                case NO_RESPONSE:
                    resId = R.string.no_response;
                    break;
                case OUTSIDE_RANGE:
                    resId = R.string.outsite_range;
                    break;
                case SERVER_BUSY:
                    resId = R.string.server_busy;
                    break;
                case LIBRARY_FATAL_ERROR:
                    resId = R.string.library_fatal_error;
                    break;
                case OTHER_NETWORK_ERROR:
                    resId = R.string.other_network_error;
                    break;
                default:
                    return;
            }
            final String errMessage = getString(resId);
            showVoiceSequenceErrorConfirmDialog(errMessage);
        }

        @Override
        public void onNotifyJudgingBandSpeechResult(final VoiceInteractionSamplingAnalyzeResult result) {
            log("onNotifyJudgingBandSpeechResult:" + result);
        }

        /**
         * A launcher startup request finishes this activity.
         */
        @Override
        public void onNotifyReceiveLauncherStartupReq() {
            finishThisActivity();
        }

        /**
         * Returns null when the database has no history list; otherwise each PointData is added as
         * is, since it is a DppPOIDataPointModelForVoiceInteraction, so an empty history gives an
         * empty list.
         */
        @Override
        public List<DppPOIDataPointModelForVoiceInteraction> onNotifyRequestHistoryDataList() {
            log("onNotifyRequestHistoryDataList");
            final List<DppPOIDataPointModelForVoiceInteraction> returnedDataList;
            final List<PointData> historyDataList = PointDatabase.getInstance(getApplicationContext()).getHistory(true);
            if (historyDataList == null) {
                returnedDataList = null;
            } else {
                returnedDataList = new ArrayList<DppPOIDataPointModelForVoiceInteraction>();
                for (final PointData pointData : historyDataList) {
                    returnedDataList.add(pointData);
                }
            }
            return returnedDataList;
        }

        /**
         * Timestamp, distance, heading and speed are set to 0 on the PointData objects returned by
         * the database before they are handed over; a null list stays null.
         */
        @Override
        public List<DppPOIDataPointModelForVoiceInteraction> onNotifyRequestRegistrationPointDataList() {
            log("onNotifyRequestRegistrationPointDataList");
            final List<DppPOIDataPointModelForVoiceInteraction> returnedDataList;
            final List<PointData> registrationPointList = PointDatabase.getInstance(getApplicationContext())
                .getRegistrationPoints();
            if (registrationPointList == null) {
                returnedDataList = null;
            } else {
                returnedDataList = new ArrayList<DppPOIDataPointModelForVoiceInteraction>();
                for (final PointData pointData : registrationPointList) {
                    pointData.setTimestamp(0);
                    pointData.setDistance(0);
                    pointData.setHeading(0);
                    pointData.setSpeed(0);
                    returnedDataList.add(pointData);
                }
            }
            return returnedDataList;
        }

        /**
         * The phase is stored and passed to the manager before anything else, so the mic and back
         * handlers see the new phase. A non-empty first parameter is shown as heard text only in
         * the RECOGNIZED state.
         */
        @Override
        public void onNotifyScenario(final VoiceInteractionPhase phase, final VoiceInteractionState state,
            final String[] params) {
            log("onNotifyScenario: Phase: " + phase + ", State: " + state);
            mRecognitionPhase = phase;
            VoiceInteractionManager.getInstance(getDrivePassApplication()).setPhase(mRecognitionPhase);
            if (params != null && params.length > 0 && params[0] instanceof String) {
                log("String: " + params[0]);
                final String text = params[0];
                if (!TextUtils.isEmpty(text) && VoiceInteractionState.RECOGNIZED == state) {
                    voiceSequenceShowHeardMessage(text);
                }
            }
            switch (mRecognitionPhase) {
                // A started sequence disables the main buttons, hides the loading message, keeps
                // the return button usable for cancelling and stops the dimming timer.
                case START:
                    voiceSequenceUpdateMainScreenButton(false);
                    voiceSequenceSetLoadingMsgVisibility(false);
                    // user can back while this process running
                    mBtnReturn.setEnabled(true);
                    turnOffTimerForBrightnessControl();

                    break;
                case POI_SEARCHING:
                    voiceSequenceSetLoadingMsgVisibility(true);
                    turnOffTimerForBrightnessControl();

                    break;
                case POI_SEARCH_FINISHED:
                    voiceSequenceSetLoadingMsgVisibility(false);
                    break;
                // After a service launch the activity shows the main screen if it was brought to
                // the foreground, and from then on acts as a normal launch; otherwise it finishes
                // and abandons audio focus.
                case SCENARIO_END:

                    AppLog.traceTagged(TAG, "mIsLaunchByDppService = " +  mIsLaunchByDppService + "  " + mIsOnResumeStopVoiceInteraction);

                    if (mIsLaunchByDppService) {
                        if (mIsVoiceInteractionMainActivityForeground) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                            voiceSequenceShowMainScreen();
                            mIsLaunchByDppService = false;
                        } else {
                            finishThisActivity();
                            VoiceInteractionManager.getInstance(getDrivePassApplication()).abandonAudioFocus();
                        }
                    } else {
                        // For a normal launch the main screen is reset; SMARTPHONE_MODE re-enables
                        // the buttons unless a restart is pending, and NAVI_MODE returns to the
                        // main screen after the tutorial is done or finishes the activity before
                        // that.
                        voiceSequenceResetMainScreenUI();
                        switch (mVoiceInteractionModeType) {
                            case SMARTPHONE_MODE:
                                voiceSequenceSetLoadingMsgVisibility(false);
                                if (!mIsRestarting) {
                                    voiceSequenceUpdateMainScreenButton(true);
                                }
                                break;
                            case NAVI_MODE:
                                if (mIsStartSecondTime) {
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                                    voiceSequenceShowMainScreen();
                                    
                                } else {
                                    finishThisActivity();
                                }
                                break;
                            default:
                                AppLog.debugMessage("end sequence with unknown interaction mode");
                                break;
                        }
                    }
                    // Clearing the restart flag and mode here ends the restart cycle:
                    // restartVoiceSequence set the flag, the terminate led to this phase, and the
                    // delayed start runs next.
                    mIsRestarting = false;
                    mVoiceInteractionModeType = VoiceInteractionModeType.UNKNOWN;
                    resetScreenBrightnessControl();
                    break;
                default:
                    break;
            }
        }

        /**
         * The stored results are cleared even when the array is null; a non-null array locks the
         * return button, shows the search loading, converts each entry to PointData and schedules
         * the switch to the POI list.
         */
        @Override
        public void onNotifySearchResult(final List<DppDetailPointModelForVoiceInteraction> dataArray) {
            AppLog.infoTagged(TAG, "onNotifySearchResult");

            VoiceInteractionMainActivity.this.clearSearchResultPointDatas();
            if (dataArray != null) {

                AppLog.infoTagged(TAG, "dataArray.size = " + dataArray.size());

                if (mCurrentFragment instanceof FrgmCharacter) {
                    mBtnReturn.setEnabled(false);
                    ((FrgmCharacter) mCurrentFragment).showSearchLoading();
                }
                for (final DppDetailPointModelForVoiceInteraction dataSource : dataArray) {
                    final PointData pointData = new PointData(dataSource);
                    getSearchResultPointDatas().add(pointData);
                }
                voiceSequenceShowPOIListScreen();
            }
        }

        /**
         * Sets pose 2 on the character screen unless pose 30 is recorded.
         */
        @Override
        public void onNotifyStartSpeech() {
            log("onNotifyStartSpeech");
            if (mCurrentFragment instanceof FrgmCharacter && mCurrentAnimationIndex != 30) {
                voiceSequenceSetAnimationForMainScr(2);
            }
        }

        /**
         * On success the reported mode is stored; NAVI_MODE also closes any error dialog and shows
         * the navi recognize screen. On failure the main screen buttons are enabled again so the
         * user can retry.
         */
        @Override
        public void onNotifyStartVoiceInteractionSequenceResult(final boolean isStarted,
            final VoiceInteractionFailureReason failureReason,
            final VoiceInteractionModeType currentVoiceInteractionModeType) {
            log("SequenceResult: " + isStarted + ",mode type: " + currentVoiceInteractionModeType);
            if (isStarted) {
                mVoiceInteractionModeType = currentVoiceInteractionModeType;
                switch (mVoiceInteractionModeType) {
                    case NAVI_MODE:
                        dismissVoiceErrorConfirmDialog();
                        voiceSequenceShowNaviScreen();
                        break;
                    default:
                        break;
                }
            } else {
                voiceSequenceUpdateMainScreenButton(true);
            }
        }

        @Override
        public void onNotifyVoiceLevel(final int level) {
            log("onNotifyVoiceLevel: " + level);
            voiceSequenceUpdateMICWithInputLevel(level);
        }

        @Override
        public void onSelectPoint(final int pointNumber) {
            log("onSelectPoint: " + pointNumber);
            // The point number reported here is 1-based. For example, 1 selects list index 0. A 0
            // or a negative value clears the selection.
            setSelectedSearchResultPointData(pointNumber - 1);
            // A selected point with a non-empty detail string shows its details on the navi
            // recognize screen; no selection or an empty detail hides the detail layout.
            final String url = getSelectedSearchResultPointData() == null ? null : getSelectedSearchResultPointData()
                .getDetail();
            if (TextUtils.isEmpty(url)) {
                log("The selected Point does not have URL");
                voiceSequenceHidePOIDetailOnNaviScreen();
            } else {
                voiceSequenceShowPOIDetailOnNaviScreen();
            }
        }

        @Override
        public void onTelephone(final String phoneNumber, final String phoneNumberTypeCode) {
            log("onTelephone:" + phoneNumber + "," + phoneNumberTypeCode);
        }
    }

    /**
     * With the duration equal to the interval, onTick does nothing and onFinish dims the screen to
     * 0.01 once the system timeout has passed without a reset.
     */
    class ScreenBrightnessTimer extends CountDownTimer {

        public ScreenBrightnessTimer(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setScreenBrightness(0.01F);
        }

        @Override
        public void onTick(final long millisUntilFinished) {

        }

    }

    /**
     * Any loss of audio focus, transient or not, ends the sequence as NG_APPLICATION_SUSPEND and
     * releases focus; other focus changes are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(final int focusChange) {
            AppLog.debugTagged(TAG, "onAudioFocusChange : focusChange = " + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS:
                    AppLog.debugTagged(TAG, "onAudioFocusChange : Cancel voice recognition");
                    endVoiceRecognitionSequence(VoiceInteractionTerminationFactor.NG_APPLICATION_SUSPEND);
                    VoiceInteractionManager.getInstance(getDrivePassApplication()).releaseAudioFocus();

                    break;
                default:
                    break;
            }
        }
    };

    private VoiceInteractionCallback mDppVoiceInteractionManagerListener
        = new MyDppVoiceInteractionManagerListener();

    /**
     * Registered in onResume and removed in doOnPause; it queries the call state again instead of
     * using the state parameter, then disables or enables the mic of the current screen.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (isUsingPhone()) {
                disableMicBtn();
            } else {
                enableMicBtn();
            }
        }
    };

    /**
     * True after onCreate initialized the 3D character; onDestroy and finishThisActivity use it to
     * release the animator only once.
     */
    private boolean mIsNativeOnStarted = false;

    /**
     * Reports the result of setDestination to the POI details screen if it is still showing; on
     * any other screen the result is only logged.
     */
    private PointModelListener mIDppVoiceInteractionPointModelListener
    = new PointModelListener.Stub() {
        @Override
        public void onFailed() throws RemoteException {
            AppLog.infoMessage("IDppVoiceInteractionPointModelListener onFailed");

            if (mCurrentFragment instanceof FrgmPOIDetails) {
                ((FrgmPOIDetails) mCurrentFragment).showDestinationFailure();
            }
        }

        @Override
        public void onSuccess() throws RemoteException {
            AppLog.infoMessage("IDppVoiceInteractionPointModelListener onSuccess");

            if (mCurrentFragment instanceof FrgmPOIDetails) {
                ((FrgmPOIDetails) mCurrentFragment).showDestinationSuccess();
            }
        }
    };

    /**
     * Set and read only through setShowingMap and isShowingMap.
     */
    private boolean mIsShowingMap = false;
}
