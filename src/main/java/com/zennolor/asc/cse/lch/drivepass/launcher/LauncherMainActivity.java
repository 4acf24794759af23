/*
 * Runs the launcher home screen: a pager of app icon pages, a header with info and connection
 * icons, voice interaction buttons and a first-run guide overlay. Base-class callbacks for
 * connection, negotiation, output control and driving status update a few flags. outputActive
 * (navigation allowed and video at OUTPUT) selects which app list rebuildPages lays out.
 * drivingRestricted (driving while both video and protection states are OUTPUT) is pushed to every
 * page fragment. Output control also switches the requested orientation between landscape and
 * portrait. onResume checks the companion service and arms a 500 ms delay before the phone voice
 * button reacts; onPause cancels the delay and closes the error dialogs.
 */
package com.zennolor.asc.cse.lch.drivepass.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zennolor.asc.cse.lch.welleza.WelleZaConstants;
import com.zennolor.asc.cse.lch.welleza.WelleZaFunction;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionErrorCode;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionState;
import com.zennolor.asc.cse.lch.welleza.data.DrivingStatus;
import com.zennolor.asc.cse.lch.welleza.data.FunctionVersion;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppAppName;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity;
import com.zennolor.asc.cse.lch.drivepass.launcher.fragment.TopFragment;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;
import com.zennolor.asc.cse.lch.drivepass.voiceinteractionsampleapp.VoiceInteractionSampleAppMainActivity;

import app.device.ModelType;
import app.util.AppLog;
import app.util.DialogStyler;
import dialog.DialogHandle;
import dialog.DialogHelper;
import launcher.AppItemFilter;
import launcher.AppListBuilder;
import prefs.LauncherItem;
import prefs.PreferencesStore;
import prefs.TopFragmentPagerAdapter;
import prefs.VoiceInteractionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This is launcher main screen.
 */
public class LauncherMainActivity extends LauncherBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = LauncherMainActivity.class.getSimpleName();
    // State of Dpp connection
    private boolean negotiated = false;
    // State of Navigation Mode
    private boolean navigationAllowed = false;
    // State of Output State
    private static OutputState outputState;
    // State of Protection
    private static OutputState outputStateExtra;
    // State of CarInformation
    private static DrivingStatus drivingStatus;
    // State of Restriction
    private boolean drivingRestricted = false;
    // State of outputActive
    private boolean outputActive;
    // Screen members
    private Resources resources;
    private ViewPager viewPager;
    private LinearLayout pageDotLayout;
    private LinearLayout bgRightLayout;
    private ImageView titleLeftImage;
    private ImageView connectionIcon;
    private RelativeLayout guideOverlayLayout;
    private ImageView overlayGuideImage;
    private boolean directSpeechRecogStart = false;
    /**
     * Static, so one value is shared by every instance of this activity. It is set true 500 ms
     * after a normal onResume and false in onPause, and the phone voice button does nothing while
     * it is false.
     */
    private static boolean smartphoneModeReady;
    /**
     * Supplies the app list for the current outputActive value; rebuildPages is its only caller
     * here.
     */
    private AppListBuilder appListProvider = new AppListBuilder();
    /**
     * Its answer for the current adapter decides whether rebuildPages installs a new adapter
     * (true) or refills the existing fragments in place (false).
     */
    private AppItemFilter fragmentReuseChecker = new AppItemFilter();
    
    // Dialogs
    protected DialogHandle<?> compatibilityErrorDialog;
    /**
     * Both error dialogs are created in onCreate, shown from the connection or negotiation
     * callbacks, and closed in onPause.
     */
    protected DialogHandle<?> unsupportedDeviceDialog;
    // Button for voice interaction
    private Button voiceInteractionNaviButton = null;
    /**
     * Starts INVISIBLE and is shown in onCreate only when the stored mic flag is true and the
     * screen is in portrait.
     */
    private Button voiceInteractionSmaphoButton = null;
    private Button voiceInteractionSampleButton = null;
    /**
     * Seeded from the SpeechRecognition4DP preferences in onCreate; onConnectionStateChanged can
     * only turn it on, and no code in this class sets it back to false.
     */
    private boolean micButtonEnabled = false;
    
    // Delay
    private Handler delayHandler = null;
    // ServiceUpdateDialog
    private Dialog serviceNotInstalledDialog;
    private Dialog serviceVersionUpDialog = null;
    private DialogHandle<?> negotiationFailedDialog;
    /**
     * Visible only while not negotiated and while the guide overlay is hidden; see
     * updateHelpButtonVisibility.
     */
    private ImageButton connectionHelpButton;
    
    /**
     * At most one listener is held; it is told the mic button state from onConnectionStateChanged
     * while micButtonEnabled is still false.
     */
    private FragmentCallback fragmentCallback = null;
    public interface FragmentCallback {
        void onFragmentSend(final boolean enableMicButton);
    }
    /**
     * Replaces any listener registered before.
     */
    public void setFragmentCallback(FragmentCallback callback) {
        this.fragmentCallback = callback;
    }
    /**
     * After this, connection changes only log that the fragment could not be told.
     */
    public void clearFragmentCallback() {
        this.fragmentCallback = null;
    }
    
    /**
     * Public wrappers around the base class getters, so other classes can read the connection
     * state and video output state.
     */
    public ConnectionState currentConnectionState() {
        return getConnectionState();
    }
    
    public OutputState currentVideoState() {
        return getVideoState();
    }
    
    public boolean getMicButtonEnabled() {
        return this.micButtonEnabled;
    }
    
    /**
     * Portrait hides the right background, shows the info image and uses the portrait guide text;
     * landscape does the opposite. Any other orientation value leaves the views as they are.
     */
    private void updateGuideLayout(final int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            bgRightLayout.setVisibility(View.GONE);
            titleLeftImage.setVisibility(View.VISIBLE);
            overlayGuideImage.setImageResource(R.drawable.dp_01_guide_txt_port);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bgRightLayout.setVisibility(View.VISIBLE);
            titleLeftImage.setVisibility(View.GONE);
            overlayGuideImage.setImageResource(R.drawable.dp_01_guide_txt_land);
        }
    }
    
    /**
     * Stores the guidance flag as false, so onCreate will not show the overlay again. Then it
     * hides the overlay and recomputes the help button, whose visibility depends on the overlay.
     */
    private void hideGuideOverlay() {
        PreferencesStore storedPreference = new PreferencesStore(this.getSharedPreferences(
                "MY_PREFERENCES", Activity.MODE_PRIVATE));
        storedPreference.beginEdit();
        storedPreference.setGuidanceOverlay(false);
        storedPreference.commit();
        guideOverlayLayout.setVisibility(View.GONE);
        updateHelpButtonVisibility();
    }
    
    /**
     * Scans the compatibility list from the base class for a VOICE_INTERACTION entry with a data
     * size of zero or more. A null list, or no matching entry, gives false.
     */
    private boolean isVoiceInteractionCompatible() {
        final List<FunctionVersion> versions = getCompatibilityVersionList();
        if (versions != null) {
            for (final FunctionVersion functionVersion : versions) {
                if (functionVersion.getAppName() == DppAppName.VOICE_INTERACTION && functionVersion.getDataSize() >= 0) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns whether Navigation should be output or not.
     *
     * @return A boolean or not.
     */
    private boolean isNavigationOutputActive() {
        // Both conditions are needed. For example, negotiated with navigation allowed but video at
        // STOP gives false, so rebuildPages asks for the non-output list.
        return this.navigationAllowed && outputState == OutputState.OUTPUT;
    }
    
    /**
     * Removes the old dots and adds one dot per page, using the focused image on the current page.
     * With one page or none, the layout stays empty and no dots show.
     */
    private void updatePageDots() {
        this.pageDotLayout.removeAllViews();
        
        final int currentPageIndex = this.viewPager.getCurrentItem();
        final int pageCount = this.viewPager.getAdapter().getCount();
        
        if (pageCount > 1) {
            for (int index = 0; index < pageCount; index++) {
                final ImageView pageDot = new ImageView(this);
                
                if (index == currentPageIndex) {
                    pageDot.setImageResource(R.drawable.dp_01_page_f);
                } else {
                    pageDot.setImageResource(R.drawable.dp_01_page_n);
                }
                this.pageDotLayout.addView(pageDot);
            }
        }
    }
    
    private void applyPortraitLayout(final boolean previousOutputActive) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        updateGuideLayout(Configuration.ORIENTATION_PORTRAIT);
        updateConnectionIcon(negotiated);
        refreshDrivingState();
        // The assignment inside the comparison stores the new outputActive and compares it with
        // the old value in one step.
        if (previousOutputActive != (outputActive = isNavigationOutputActive())) {
            rebuildPages();
        }
    }

    /**
     * Called from returnToSingleMode. outputActive is saved before resetEventState clears it, so
     * the pages are rebuilt only if output layout was in use. Setting outputState to STOP before
     * refreshDrivingState makes the restriction compute false and lifts it.
     */
    private void exitOutputMode() {
        final boolean wasOutputActive = outputActive;
        if (outputState == OutputState.OUTPUT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            outputState = OutputState.STOP;
            refreshDrivingState();
        }
        
        // This also clears negotiated, so the icon update below always shows the off image.
        resetEventState();
        if (wasOutputActive) {
            rebuildPages();
        }
     // Backed to portrait UI, update the icon depending on negotiation state.
        updateConnectionIcon(negotiated);
    }

    /**
     * Called whenever the negotiation state or the overlay visibility changes, since both feed
     * this rule.
     */
    private void updateHelpButtonVisibility() {
        boolean shouldShowHelpButton = !negotiated && guideOverlayLayout.getVisibility() != View.VISIBLE;
        connectionHelpButton.setVisibility(shouldShowHelpButton ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Used by the phone voice button and by onResume when the activity was started with the direct
     * speech flag.
     */
    private void startVoiceInteraction() {
        Intent voiceInteractionIntent = new Intent(getApplicationContext(), VoiceInteractionMainActivity.class);
        startActivity(voiceInteractionIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    /**
     * Update the state of app item restriction.
     *
     * @param restricted
     *            restricted state
     */
    private void propagateDrivingState(boolean restricted) {
        // Expects the pager to hold the TopFragmentPagerAdapter of TopFragment pages that
        // rebuildPages installs.
        final TopFragmentPagerAdapter pagerAdapter = (TopFragmentPagerAdapter) viewPager.getAdapter();
        final int size = pagerAdapter.getCount();
        for (int loop = 0; loop < size; loop++) {
            final TopFragment fragment = (TopFragment) pagerAdapter.getItem(loop);
            fragment.setRestricted(restricted);
        }
    }
    
    private void updateConnectionIcon(boolean connected) {
        if (connected) {
            this.connectionIcon.setImageResource(R.drawable.dp_01_head_connect_on_btn);
        } else {
            this.connectionIcon.setImageResource(R.drawable.dp_01_head_connect_off_btn);
        }
        updateHelpButtonVisibility();
    }
    
    /**
     * Example: DRIVING with video OUTPUT but protection STOP gives false. Fragments are updated
     * only when the computed value differs from the cached drivingRestricted, so repeated events
     * with the same state do no work.
     */
    private void refreshDrivingState() {
        final boolean shouldLimit = drivingStatus == DrivingStatus.DRIVING && outputState == OutputState.OUTPUT && outputStateExtra == OutputState.OUTPUT;
        if (drivingRestricted != shouldLimit) {
            propagateDrivingState(shouldLimit);
            drivingRestricted = shouldLimit;
        }
    }
    
    /**
     * Rebuild the pages.
     * 
     */
    protected void rebuildPages() {
        // Lays items out eight per page and pads the last page with placeholder items. An empty
        // source list changes nothing: the pager and the dots keep their previous state.
        final List<TopFragment> fragments = new ArrayList<TopFragment>();
        final List<LauncherItem> itemList = new ArrayList<LauncherItem>();
        
        final boolean buildNewPages = fragmentReuseChecker.isNotAppItem(viewPager.getAdapter());
        final List<LauncherItem> itemsFromSource = appListProvider.buildAppList(resources, outputActive);
        final int listSize = itemsFromSource.size();

        if (listSize != 0) {
            // Rounds up to whole pages. For example, 11 items give (11-1)/8+1 = 2 pages: items 0-7
            // go on the first page, and items 8-10 plus five placeholders go on the second.
            final int pageCount = (listSize - 1) / 8 + 1;
            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                List<LauncherItem> itemSubList = new ArrayList<LauncherItem>();
                for (int loopCount = 0; loopCount < 8; loopCount++) {
                    final int itemIndex = pageIndex * 8 + loopCount;
                    
                    final LauncherItem item;
                    if (itemIndex < listSize) {
                        item = itemsFromSource.get(itemIndex);
                    } else {
                        // Placeholder for an empty slot, using the same open icon for both its
                        // normal and focused states.
                        item = new LauncherItem();
                        item.setIcon(resources.getDrawable(R.drawable.dp_01_icon_open));
                        item.setFocusedIcon(resources.getDrawable(R.drawable.dp_01_icon_open));
                    }
                    itemSubList.add(item);
                    
                    // In reuse mode, itemList collects all pageCount*8 items, placeholders
                    // included, in page order.
                    if (buildNewPages == false) {
                        itemList.add(item);
                    }
                }
                if (buildNewPages) {
                    final TopFragment fragment = new TopFragment();
                    fragment.setApps(itemSubList, resources.getConfiguration().orientation);
                    fragment.setRetainInstance(true);
                    fragments.add(fragment);
                }
            }
            
            // The restriction is applied after the new adapter is set, so fresh fragments match
            // the current driving state.
            if (buildNewPages) {
                final TopFragmentPagerAdapter pagerAdapter = new TopFragmentPagerAdapter(getFragmentManager(), fragments);
                viewPager.setAdapter(pagerAdapter);
                
                for (int loop = 0; loop < pageCount; loop++) {
                    final TopFragment fragment = (TopFragment) pagerAdapter.getItem(loop);
                    fragment.setRestricted(drivingRestricted);
                }
            } else {
                // Reuse the fragments.
                final TopFragmentPagerAdapter pagerAdapter = (TopFragmentPagerAdapter) viewPager.getAdapter();
                // The existing adapter's page count is kept. Fragment n receives itemList entries
                // 8n to 8n+7 and the current restriction.
                final int fragmentCount = pagerAdapter.getCount();
                for (int loop = 0; loop < fragmentCount; loop++) {
                    final TopFragment fragment = (TopFragment) pagerAdapter.getItem(loop);
                    
                    final List<LauncherItem> iconList = new ArrayList<LauncherItem>();
                    for (int loopIcon = 0; loopIcon < 8; loopIcon++) {
                        final int fragmentIndex = loop * 8 + loopIcon;
                        iconList.add(itemList.get(fragmentIndex));
                    }
                    fragment.setApps(iconList, resources.getConfiguration().orientation);
                    fragment.setRestricted(drivingRestricted);
                }
            }
            // Runs after either path, because the page count or the current page may have changed.
            updatePageDots();
        }
    }
    
    @Override
    public void onPageSelected(int pageNumber) {
        // Keeps the focused dot in step with swiping.
        updatePageDots();
    }
    
    @Override
    public void onPageScrolled(int pageNumber, float pageOffset, int offsetPixels) {
        // do nothing
    }
    
    @Override
    public void onPageScrollStateChanged(int scrollState) {
        // do nothing
    }
    
    // Resets the output, driving and negotiation states.
    private void resetEventState() {
        // The chained assignment sets both the video and the protection state to STOP.
        outputStateExtra = outputState = OutputState.STOP;
        drivingStatus = DrivingStatus.STOPPING;

        outputActive = false;
        negotiated = false;
    }

    /**
     * show service version up dialog
     *
     * @return true if the service version up dialog was shown
     */
    private boolean showServiceVersionUpDialog() {
        // Returns true only when it shows the version-up dialog. If the service is missing, it
        // resets all event state, returns to portrait, shows the install dialog and returns false.
        // Otherwise it closes a leftover install dialog and checks the version, unless the
        // version-up dialog is already showing.
        AppLog.debugTagged(TAG, "showServiceVersionUpDialog");
        final boolean isServiceInstalled = WelleZaFunction.isInstalledServiceApp(getPackageManager());
        if (isServiceInstalled == false) {
            // Saved before resetEventState clears outputActive, so applyPortraitLayout can tell
            // whether the pages need rebuilding.
            final boolean wasOutputActive = outputActive;
            resetEventState();
            applyPortraitLayout(wasOutputActive);

            serviceNotInstalledDialog.show();
            return false;
        } else if (serviceNotInstalledDialog.isShowing()) {
            serviceNotInstalledDialog.dismiss();
        }

        boolean isShowingServiceVersionUpDialog = serviceVersionUpDialog.isShowing();
        AppLog.debugTagged(TAG, "isShowingServiceVersionUpDialog = " + isShowingServiceVersionUpDialog);
        if (isShowingServiceVersionUpDialog) {
            // other dialog is shown.
            return false;
        }
        
        // 21 is the lowest version code that passes. A version of 20 shows the dialog; 21 passes
        // only if the service is also exported.
        final int SERVICE_VERSION_CODE_SUPPORT_EXPORTED = 21;
        int serviceVersionCode = WelleZaFunction.getInstalledAppVersionCode(getPackageManager(), "com.zennolor.asc.cse.lch.dppservice");
        AppLog.debugTagged(TAG, "serviceVersionCode = " + serviceVersionCode);
        if ((serviceVersionCode < SERVICE_VERSION_CODE_SUPPORT_EXPORTED) || (WelleZaFunction.isServiceExported(getApplicationContext()) == false)) {
            // service too old or not exported
            serviceVersionUpDialog.show();
            return true;
        }

        return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the startActivityForResult call for LauncherInfoActivity in
        // onClick.
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 is what LogSettingActivity returns when output starts (passed on by
        // LauncherInfoActivity), so landscape is requested again on return.
        if (requestCode == 0 && resultCode == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back key closes the guide overlay first.
        if (guideOverlayLayout.getVisibility() == View.VISIBLE) {
            hideGuideOverlay();
            return;
        }
        // Releases the application's controller before the default back handling runs.
        getDrivePassApplication().getAdtController().release();
        super.onBackPressed(); 
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Set only by cases that open another screen. The toast does not set it, and the phone
        // voice path applies its own transition inside startVoiceInteraction.
        boolean slideToNewScreen = false;
        switch (v.getId()) {
        case R.id.title_left_image:
            Intent infoActivityIntent = new Intent(getApplicationContext(), LauncherInfoActivity.class);
            // Started for a result so that onActivityResult can request landscape again.
            startActivityForResult(infoActivityIntent, 0);
            slideToNewScreen = true;
            break;
        case R.id.voiceinteraction_navi_button:
            Toast.makeText(LauncherMainActivity.this, "Please use Atlantis/Navi to launch", Toast.LENGTH_LONG).show();
            break;
        case R.id.voiceinteraction_smapho_button:
            // Ignored during the first 500 ms after onResume and at any time after onPause, while
            // smartphoneModeReady is false.
            if (smartphoneModeReady == true) {
                startVoiceInteraction();
            }
            break;
        case R.id.voiceinteraction_sample_button:
            Intent voiceInteractionSampleIntent = new Intent(getApplicationContext(), VoiceInteractionSampleAppMainActivity.class);
            startActivity(voiceInteractionSampleIntent);
            slideToNewScreen = true;
            break;
        case R.id.connection_icon:
            Intent smartphoneConnectIntent = new Intent(getApplicationContext(), ConnectGuideActivity.class);
            smartphoneConnectIntent.putExtra("EXTRA_BACKBUTTON_MODE", 1);
            startActivity(smartphoneConnectIntent);
            slideToNewScreen = true;
            break;
        case R.id.btnConnectionHelp:
            ConnectionHelpActivity.start(LauncherMainActivity.this);
            slideToNewScreen = true;
            break;
        default:
            break;
        }
        if (slideToNewScreen) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the orientation-dependent header and guide views are updated; the pages are not
        // rebuilt here.
        super.onConfigurationChanged(newConfig);
        updateGuideLayout(newConfig.orientation);
    }
    
    @Override
    public void onConnectionStateChanged(ConnectionState state, ConnectionErrorCode errorCode) {
        // The two error codes each show their dialog. For any other code, while the mic is still
        // disabled, it re-checks voice compatibility and tells the registered listener the result.
        // That result can be false, and is sent again on each later change until compatibility
        // turns it on.
        super.onConnectionStateChanged(state, errorCode);
        if (ConnectionErrorCode.CONNECTING_FAILED_NOT_SUPPORTED_DEVICE == errorCode) {
            unsupportedDeviceDialog.showEmpty();
        } else if (ConnectionErrorCode.CONNECTING_FAILED_COMPATIBILITY_VERSION_ERROR == errorCode) {
            compatibilityErrorDialog.showEmpty();
        } else {
            if (!this.micButtonEnabled) {
                boolean isVoiceInteractionCompatible = isVoiceInteractionCompatible();
                if (isVoiceInteractionCompatible == true) {
                    AppLog.traceMessage("connection");
                    this.micButtonEnabled = true;
                }
                if (fragmentCallback != null) {
                    AppLog.traceMessage("send fragment");
                    this.fragmentCallback.onFragmentSend(this.micButtonEnabled);
                } else {
                    AppLog.traceMessage("unable to send fragment");
                }
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mic flag is read before the phone voice button's visibility is decided. The dialogs
        // are created before the negotiation-failed extra can show one. The first rebuildPages
        // runs with outputActive at its default of false.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_main);
        
        this.resources = getResources();
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.bgRightLayout = (LinearLayout) findViewById(R.id.bg_right_layout);
        this.titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        final ImageView titleCenterImage = (ImageView) findViewById(R.id.title_center_image);
        this.connectionIcon = (ImageView) findViewById(R.id.connection_icon);
        this.pageDotLayout = (LinearLayout) findViewById(R.id.page_dot_layout);
        this.guideOverlayLayout = (RelativeLayout) findViewById(R.id.guide_overlay_layout);
        this.overlayGuideImage = (ImageView) findViewById(R.id.overlay_guide_image);
        this.voiceInteractionNaviButton = (Button) findViewById(R.id.voiceinteraction_navi_button);
        this.voiceInteractionSmaphoButton = (Button) findViewById(R.id.voiceinteraction_smapho_button);
        this.voiceInteractionSampleButton = (Button) findViewById(R.id.voiceinteraction_sample_button);
        this.voiceInteractionNaviButton.setOnClickListener(this);
        this.voiceInteractionSmaphoButton.setOnClickListener(this);
        this.voiceInteractionSampleButton.setOnClickListener(this);
        // Hidden first; made visible below only when the stored mic flag is true and the screen is
        // in portrait.
        this.voiceInteractionSmaphoButton.setVisibility(View.INVISIBLE);
        SharedPreferences requestPreference = this.getSharedPreferences("SpeechRecognition4DP", MODE_PRIVATE);
        micButtonEnabled = requestPreference.getBoolean("ARGUMENT_ENABLE_MIC_BUTTON", false);        
        this.connectionHelpButton = (ImageButton) findViewById(R.id.btnConnectionHelp);
        this.connectionHelpButton.setOnClickListener(this);

        titleLeftImage.setImageResource(R.drawable.dp_01_head_info);
        final int currentOrientation = this.resources.getConfiguration().orientation;
        updateGuideLayout(currentOrientation);
        
        if (micButtonEnabled == true && currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            voiceInteractionSmaphoButton.setVisibility(View.VISIBLE);
        }
        
        titleCenterImage.setVisibility(View.VISIBLE);
        titleCenterImage.setImageResource(R.drawable.dp_01_head_logo);
        this.connectionIcon.setVisibility(View.VISIBLE);
        this.connectionIcon.setOnClickListener(this);
        this.viewPager.setOnPageChangeListener(this);
        titleLeftImage.setOnClickListener(this);
        compatibilityErrorDialog = DialogHelper.createVersionErrorDialog(this, null);
        unsupportedDeviceDialog = DialogHelper.createDeviceErrorDialog(this, null);
        serviceNotInstalledDialog = DialogStyler.createInstallDialog(this, DialogStyler.InstallTarget.DRIVEPASS_SERVICE);
        negotiationFailedDialog = createNegotiationFailedDialog();
        serviceVersionUpDialog = DialogStyler.createDialog(this, 3);
        VoiceInteractionManager.getInstance(getDrivePassApplication()).prepare();
        rebuildPages();
        
        final Intent startIntent = getIntent();
        boolean isNegotiationFailed = startIntent.getBooleanExtra("KEY_IS_NEGOTIATION_FAILED", false);
        if (isNegotiationFailed) {
            negotiationFailedDialog.showEmpty();
        }
        
        // Used by the next onResume, which clears it after starting voice interaction.
        directSpeechRecogStart = startIntent.getBooleanExtra("KEY_IS_DIRECT_SPEECH_RECOG_START", false);
        
        // Check whether to show guidance overlay.
        PreferencesStore storedPreference = new PreferencesStore(this.getSharedPreferences(
                "MY_PREFERENCES", Activity.MODE_PRIVATE));
        // Shown only while the stored flag is true; hideGuideOverlay clears that flag.
        if (storedPreference.isGuidanceOverlay()) {
            guideOverlayLayout.setOnTouchListener(guideTouchListener);
            guideOverlayLayout.setVisibility(View.VISIBLE);
        }
        // Runs after the overlay visibility is settled, since the help button depends on it.
        updateHelpButtonVisibility();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the prepare call in onCreate.
        VoiceInteractionManager.getInstance(getDrivePassApplication()).destroy();
    }

    @Override
    public void onNegotiationStateChanged(NegotiationState state, int errorReason, DppNaviInfo naviInfo) {
        // NOT_NEGOTIATED with reason 6 shows only the unsupported dialog and stops here.
        // NEGOTIATED with any reason except 2 marks the screen negotiated and reads the navigation
        // permission. Reason 4 shows the failure dialog whatever the state. Other states do not
        // clear negotiated here.
        super.onNegotiationStateChanged(state, errorReason, naviInfo);
        // An unsupported device is reported as a failed negotiation with reason 6.
        if (state == NegotiationState.NOT_NEGOTIATED && errorReason == 6) {
            unsupportedDeviceDialog.showEmpty();
            return;
        }
        if ((state == NegotiationState.NEGOTIATED) && errorReason != 2) {
            if (state == NegotiationState.NEGOTIATED) {
                negotiated = true;
                updateConnectionIcon(true);

                final boolean wasOutputActive = outputActive;
                // Update Navigation info.
                final ModelType modelType = naviInfo != null ? naviInfo.getMode() : null;
                // A null naviInfo, or a null mode, gives false.
                navigationAllowed =  modelType != null ? modelType.isEnabled() : false;

                if (wasOutputActive != (outputActive = isNavigationOutputActive())) {
                    rebuildPages();
                }
            }
        }
        // Negotiation failure.
        if (errorReason == 4) {
            if (negotiationFailedDialog.getDialog().isShowing() == false) {
                negotiationFailedDialog.showEmpty();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers an activity that is brought back with a new intent instead of being recreated;
        // onResume reads the flag.
        directSpeechRecogStart = intent.getBooleanExtra("KEY_IS_DIRECT_SPEECH_RECOG_START", false);
    }
    
    @Override
    public void onReceiveDrivingStatus(com.zennolor.asc.cse.lch.welleza.data.DrivingStatus state) {
        // Stored in the static field, then the restriction is recomputed with the current output
        // states.
        drivingStatus = state;
        refreshDrivingState();
    }
    
    @Override
    public void onReceiveLauncherStartupReq() {
    }
    
    @Override
    public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) {
        super.onReceiveOutputControl(videoState, touchState, audioState);
        // Both output fields are stored before any layout change, so isNavigationOutputActive and
        // refreshDrivingState see the new values.
        outputState = videoState;
        // The protection state is taken from audioState, not touchState.
        outputStateExtra = audioState;
        if (videoState == OutputState.OUTPUT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            final boolean wasOutputActive = outputActive;
            // Rebuilds only on a change from false to true.
            if (wasOutputActive != (outputActive = isNavigationOutputActive()) && wasOutputActive == false) {
                // When device is landscape and chage to landscape screen layout.
                rebuildPages();
            }
        } else {
            // Any state other than OUTPUT is treated as leaving output: portrait is requested and
            // outputActive is forced false.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            final boolean wasOutputActive = outputActive;
            outputActive = false;
            if (wasOutputActive) {
                // When device is landscape and chage to potrait screen layout.
                rebuildPages();
            }
            // The icon goes to off only when the base class reports both not negotiated and not
            // connected.
            if (getNegotiationState() == NegotiationState.NOT_NEGOTIATED) {
                ConnectionState connectionState = getConnectionState();
                if (connectionState != ConnectionState.CONNECTED) {
                    negotiated = false;
                    updateConnectionIcon(false);
                }
            }
        }
        // Recomputed in both branches, so stopping video lifts any driving restriction.
        refreshDrivingState();
    }

    @Override
    protected void onPause() {
        super.onPause();

        while(compatibilityErrorDialog.getDialog().isShowing()) {
            compatibilityErrorDialog.getDialog().dismiss();
        }
        
        while(unsupportedDeviceDialog.getDialog().isShowing()) {
            unsupportedDeviceDialog.getDialog().dismiss();
        }

        if (delayHandler != null) {
            // Cancels the posted runnable, so it cannot set smartphoneModeReady after this point.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
        // Cleared even if the delayed runnable has already run, so each resume waits the full 500
        // ms again.
        smartphoneModeReady = false;
        VoiceInteractionManager.getInstance(getDrivePassApplication()).releaseAudioFocus();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the last known negotiation state, which also updates the help button.
        updateConnectionIcon(negotiated);
        
        // The direct path opens voice interaction at once and hides the overlay, which also stores
        // its flag as false. It does not arm the delay, so smartphoneModeReady keeps the false
        // value onPause gave it.
        if (directSpeechRecogStart) {
            startVoiceInteraction();
            
            hideGuideOverlay();
            
            directSpeechRecogStart = false;
        } else {
            if (delayHandler != null) {
                delayHandler = null;
            }
            delayHandler = new Handler();
            // Sets the ready flag after 500 ms unless onPause removes the callback first.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    smartphoneModeReady = true;
                }
            }, 500L);
        }
        
        // show service version up dialog if necessary
        showServiceVersionUpDialog();
        
        VoiceInteractionManager.getInstance(getDrivePassApplication()).reset();
        
        PreferencesStore storedPreference = new PreferencesStore(this.getSharedPreferences(
                "MY_PREFERENCES", Activity.MODE_PRIVATE));
        // The notice has no cancel option, and its confirm button only closes it. The stored flag
        // is then set false and the notification with the constant id is cancelled.
        if (storedPreference.isNeedShowDialog()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(getString(R.string.content_body_unable_start))
                    .setTitle(getString(R.string.content_title_unable_start)).setCancelable(false)
                    .setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
            
            // Show this dialog only once.
            storedPreference.setNeedShowDialog(false);

            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(WelleZaConstants.NOT_WORK_BACKGROUND_NOTIFICATION_ID);
            }
        }
    }
    
    /**
     * Consumes every touch by returning true, so views under the overlay never receive them; the
     * overlay is hidden when the finger lifts.
     */
    private View.OnTouchListener guideTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                hideGuideOverlay();
            }
            return true;
        }
    };
    
    @Override
    protected void returnToSingleMode() {
        exitOutputMode();
    }
}
