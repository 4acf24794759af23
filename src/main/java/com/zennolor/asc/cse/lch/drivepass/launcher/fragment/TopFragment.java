/*
 * Fills eight launcher slots, each an icon and a label in the inflated layout, from a LauncherItem
 * list passed in through setApps. bindItems maps items to slots by index, blanks unused slots,
 * picks the normal or focused icon by orientation and then reapplies the news/title-finder
 * restriction. A click finds its slot by view id and then does one of three things: starts an
 * activity of this app by class name, launches another installed package with extras carrying the
 * host's connection and video states, or offers its market page when the package is missing. On an
 * orientation change the fragment is detached and re-attached so onCreateView inflates the
 * matching layout. A failed transaction or a null app list shows a dialog whose result finishes
 * the activity.
 */
package com.zennolor.asc.cse.lch.drivepass.launcher.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.welleza.WelleZaConstants;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.launcher.LauncherMainActivity;

import java.util.ArrayList;
import java.util.List;

import dialog.DialogHandle;
import dialog.DialogHelper;
import app.fragment.FragmentTransactions;
import launcher.AppLauncher;
import prefs.LauncherItem;
import prefs.StringUtils;
import app.util.AppLog;

/**
 * Dispatch icon click events from the main menu.
 */
public class TopFragment extends BaseFragment implements View.OnClickListener {

    /**
     * One slot: binds icon and label views looked up in rootView to the item currently shown.
     * Because the constructor reads rootView, entries must be created after inflateLayout has set
     * it.
     */
    private class AppEntry {

        public AppEntry(final int iconId, final int labelId, final LauncherItem info) {
            this.info = info;
            this.icon = (ImageView)rootView.findViewById(iconId);
            this.label = (TextView)rootView.findViewById(labelId);
        }

        /**
         * Null means the slot is empty; bindItems reassigns it on every bind.
         */
        private LauncherItem info;

        private ImageView    icon;

        private TextView     label;

    }

    private View                       rootView;

    /**
     * The eight slots built in onCreateView; while null, bindItems and setRestricted do nothing.
     */
    private List<AppEntry>             items;

    /**
     * Last list passed to setApps, kept so onResume can rebind it after the views are recreated.
     */
    private List<LauncherItem>         apps;

    /**
     * Remembered so bindItems can reapply the restriction, including to views created later.
     */
    private boolean restricted = false;

    private LayoutInflater             inflater;

    /**
     * The LauncherItem passed to show() comes back in the result callback.
     */
    private DialogHandle<LauncherItem> marketPrompt;

    /**
     * Shown for a null app list or a failed fragment transaction; any result finishes the host
     * activity.
     */
    private DialogHandle<Object>       errorDialog;

    private Resources                  res;

    private AppLauncher                launcher = new AppLauncher();

    /**
     * Belongs to the host activity's layout, not to this fragment's views; it must be looked up
     * before inflateLayout touches it.
     */
    private Button                     mMicButton = null;

    /**
     * ランディングのレイアウトをインフレート
     * 
     * @param orientation 画面の向き(portraitまたはlandscape)
     */
    private View inflateLayout(final int orientation) {
        // Any orientation other than portrait or landscape returns null.
        View rootView = null;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView = inflater.inflate(R.layout.fragment_top_portrait, null);
            // Portrait shows the button only when the activity reports it enabled; otherwise its
            // visibility is left unchanged.
            if (((LauncherMainActivity)getActivity()).getMicButtonEnabled()) {
                mMicButton.setVisibility(View.VISIBLE);
            }
            // MicButtonEvent
            ((LauncherMainActivity)getActivity()).setFragmentCallback(mMicListener);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView = inflater.inflate(R.layout.fragment_top_landscape, null);
            // Landscape hides the button and clears the callback, so mic toggles from the activity
            // stop reaching this fragment.
            mMicButton.setVisibility(View.INVISIBLE);
            ((LauncherMainActivity)getActivity()).clearFragmentCallback();
        }
        return rootView;
    }

    /**
     * パッケージ名がインストールされているならtrue。
     * 
     * @param packageName チェックしたいパッケージ名
     * @return 端末内にパッケージが入っているならtrue
     */
    private boolean isAppInstalled(final String packageName) {
        // Scans the whole installed-application list and compares package names with
        // equalsIgnoreNull; an empty list gives false.
        final List<ApplicationInfo> packages = getActivity().getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA);
        boolean result = false;
        for (final ApplicationInfo packageInfo : packages) {
            if (StringUtils.equalsIgnoreNull(packageName, packageInfo.packageName)) {
                result = true;
            }
        }
        return result;
    }

    private void bindItems(final int orientation) {
        // Before onCreateView there are no slots; apps stays stored and onResume binds it later.
        if (null == items) {
            return;
        }
        if (null == apps) {
            // A null list is treated as fatal, because the error dialog's result finishes the
            // activity.
            errorDialog.showEmpty();
            return;
        }
        final int itemsCount = items.size();
        final int appsCount = apps.size();
        // Slot i takes apps[i]. With 5 apps, slots 0–4 are filled and slots 5–7 get null; apps
        // beyond the eighth are not shown.
        for (int i = 0; i < itemsCount; i++) {
            final AppEntry item = items.get(i);
            item.info = (i < appsCount) ? apps.get(i) : null;
        }
        for (final AppEntry item : items) {
            if (null == item.info) {
                // Empty slots are cleared and made unclickable, which removes content left by an
                // earlier bind.
                item.icon.setImageDrawable(null);
                item.label.setText(null);
                item.icon.setClickable(false);
                continue;
            }

            // Portrait uses the normal icon and landscape the focused one; any other orientation
            // keeps the previous drawable.
            if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                item.icon.setImageDrawable(item.info.getIcon());
            } else if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                item.icon.setImageDrawable(item.info.getFocusedIcon());
            }

            final String label = item.info.getName();
            item.label.setText(label);
            // An item without a name is still drawn but cannot be clicked.
            if (StringUtils.isEmpty(label)) {
                item.icon.setClickable(false);
            } else {
                item.icon.setClickable(true);
            }
        }
        // The stored restriction is reapplied at the end so the enabled states match the newly
        // bound items.
        setRestricted(restricted);
    }

    /**
     * ロック時にニュースとタイトルファインダの起動を停止させることができる。
     * 
     * @param isRestrict trueならニュースとタイトルファインダのアイコンを無効にする
     */
    public void setRestricted(final boolean isRestrict) {
        // Stored before the null check, so a call made before the views exist still takes effect
        // at the next bind.
        restricted = isRestrict;
        if (null == items) {
            return;
        }

        final Resources resources = getResources();
        final String newsName = resources.getString(R.string.app_info_name_news);
        final String titleFinderName = resources.getString(R.string.app_info_name_titlefinder);
        for (final AppEntry item : items) {
            if (null == item.info) {
                continue;
            }
            final String label = item.info.getName();
            // Matching is by display name against string resources, so the restriction follows
            // those two apps into whichever slot holds them; every other slot is enabled.
            if (StringUtils.equalsIgnoreNull(label, newsName)
                    || StringUtils.equalsIgnoreNull(label, titleFinderName)) {
                item.icon.setEnabled(!isRestrict);
            } else {
                item.icon.setEnabled(true);
            }
        }
    }

    /**
     * アプリ一覧を設定して、アイコンを描画する。
     * 
     * @param launcherItems 各アプリの情報が入ったリスト
     * @param orientation 指定された向きで、アプリのアイコンを描画する
     */
    public void setApps(final List<LauncherItem> launcherItems, final int orientation) {
        this.apps = launcherItems;
        bindItems(orientation);
    }

    /**
     * Switches on the view ID, and launches the application associated with the specified icon.
     */
    @Override
    public void onClick(final View v) {
        // Every slot is checked; a slot is skipped if its id doesn't match, it is empty or it has
        // no package name.
        for (final AppEntry item : items) {
            if (!(v.getId() == item.icon.getId()) || null == item.info) {
                continue;
            }

            final String packageName = item.info.getPackageName();
            final String className = item.info.getClassName();
            if (StringUtils.isEmpty(packageName)) {
                continue;
            }

            if (isAppInstalled(packageName)) {
                // The app's own package is started by class name through this activity, without
                // the launcher extras and without AppLauncher.
                if (StringUtils.equalsIgnoreNull(packageName, "com.zennolor.asc.cse.lch.drivepass")) {
                    final Intent intent = new Intent();
                    intent.setClassName(getActivity(), className);
                    startActivity(intent);
                } else {
                    Intent launchIntent;

                    // Visible items use the package's launch intent; the others get an explicit
                    // package and class with new-task flags.
                    if (item.info.isVisible()) {
                        launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(item.info.getPackageName());
                        // A package without a launchable main activity has no launch intent.
                        if (null == launchIntent) {
                            continue;
                        }
                        // Clears the package field; the explicit component set by
                        // getLaunchIntentForPackage still selects the activity.
                        launchIntent.setPackage(null);
                    } else {
                        launchIntent = new Intent();
                        launchIntent.setClassName(packageName, className);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // Added on both intent paths to mark launches made from this launcher.
                    launchIntent.putExtra(WelleZaConstants.EXTRA_START_FROM_LAUNCHER, true);

                    // The connection and video extras are added as enum names, and only when the
                    // host is LauncherMainActivity.
                    if (getActivity() instanceof LauncherMainActivity) {
                        final LauncherMainActivity activity = (LauncherMainActivity)getActivity();
                        final ConnectionState connectionState = activity.currentConnectionState();
                        final OutputState outputState = activity.currentVideoState();
                        launchIntent.putExtra(
                                WelleZaConstants.EXTRA_CONNECTION_STATE_FROM_LAUNCHER,
                                connectionState.name());
                        launchIntent.putExtra(
                                WelleZaConstants.EXTRA_VIDEO_OUTPUT_STATE_FROM_LAUNCHER,
                                outputState.name());
                    }
                    launcher.launch(getActivity(), launchIntent);
                }
            } else {
                // For a missing package, the market prompt opens for this item; a YES answer leads
                // to its market page.
                marketPrompt.show(item.info);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.Fragment#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only while attached. Detach and attach go in separate commits so the view is
        // rebuilt through onCreateView for the new orientation.
        if (this.isAdded()) {
            IllegalStateException error = null;
            FragmentManager manager = this.getFragmentManager();
            FragmentTransaction transaction = FragmentTransactions.newTransaction(manager);
            transaction.detach(this);
            try {
                transaction.commit();
            } catch (final IllegalStateException e) {
                error = e;
            }

            // The attach is tried only if the detach commit succeeded. Either failure, such as
            // committing after state was saved, is logged and shown.
            if (null == error) {
                transaction = FragmentTransactions.newTransaction(manager);
                transaction.attach(this);
                try {
                    transaction.commit();
                } catch (final IllegalStateException e) {
                    error = e;
                }
            }

            if (null != error) {
                Log.e("TopFragment", "onConfigurationChanged()", error);
                errorDialog.showEmpty();
            }

        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the orientation lookups in onCreateView and onResume.
        res = getResources();

        marketPrompt = DialogHelper.createLnc200Dialog(this,
                new DialogHelper.ResultCallback<LauncherItem>() {

                    /*
                     * (non-Javadoc)
                     * @see dialog.DialogHelper.ResultCallback#onResult
                     * (dialog.DialogHelper.DialogResult, java.lang.Object)
                     */
                    @Override
                    public void onResult(final DialogHelper.DialogResult result,
                            final LauncherItem info) {
                        if (result == DialogHelper.DialogResult.YES) {
                            final String targetPackage = info.getPackageName();
                            // The market URI is built from the item's package name.
                            final Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + targetPackage));

                            // Only start when an activity can handle the market URI.
                            if (null != intent.resolveActivity(getActivity()
                                    .getPackageManager())) {
                                startActivity(intent);
                            }
                        }
                    }
                });

        errorDialog = DialogHelper.createFinishAppDialog(this,
                new DialogHelper.ResultCallback<Object>() {

                    @Override
                    public void onResult(final DialogHelper.DialogResult result, final Object info) {
                        // Any result, not only YES, ends the host activity.
                        getActivity().finish();
                    }
                });

    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        inflater = layoutInflater;

        //MicButton
        mMicButton = (Button)getActivity().findViewById(R.id.voiceinteraction_smapho_button);
        // Taken from the current configuration, so after a rotation the matching layout is
        // inflated.
        final int orientation = res.getConfiguration().orientation;
        rootView = inflateLayout(orientation);
        // The slots are rebuilt against the new rootView on each view creation and stay empty
        // until bindItems runs.
        items = new ArrayList<AppEntry>();
        items.add(new AppEntry(R.id.app_icon1, R.id.app_name1, null));
        items.add(new AppEntry(R.id.app_icon2, R.id.app_name2, null));
        items.add(new AppEntry(R.id.app_icon3, R.id.app_name3, null));
        items.add(new AppEntry(R.id.app_icon4, R.id.app_name4, null));
        items.add(new AppEntry(R.id.app_icon5, R.id.app_name5, null));
        items.add(new AppEntry(R.id.app_icon6, R.id.app_name6, null));
        items.add(new AppEntry(R.id.app_icon7, R.id.app_name7, null));
        items.add(new AppEntry(R.id.app_icon8, R.id.app_name8, null));
        for (final AppEntry item : items) {
            // All slots share this fragment as their click listener; onClick tells them apart by
            // view id.
            item.icon.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        final int orientation = res.getConfiguration().orientation;
        // Rebinds the stored apps after every view creation, including after the detach and attach
        // in onConfigurationChanged.
        bindItems(orientation);
    }

    /**
     * 音声認識ボタンの表示切り替えを受け取る。
     */
    public LauncherMainActivity.FragmentCallback mMicListener = new LauncherMainActivity.FragmentCallback() {
        // Registered with the activity only by the portrait branch of inflateLayout.
        @Override
        public void onFragmentSend(final boolean enableMicButton) {
            AppLog.debugMessage("catch fragment");
            if (enableMicButton) {
                AppLog.debugMessage("visible");
                if (mMicButton != null) {
                    AppLog.debugMessage("set visible");
                    mMicButton.setVisibility(View.VISIBLE);
                    final SharedPreferences pref = getActivity().getSharedPreferences(
                            "SpeechRecognition4DP",
                            Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = pref.edit();
                    // Enabling is persisted in the SpeechRecognition4DP preferences; disabling
                    // only hides the button and leaves the stored flag unchanged.
                    editor.putBoolean("ARGUMENT_ENABLE_MIC_BUTTON", true);
                    editor.commit();

                } else {
                    AppLog.debugMessage("button is null");
                }
            } else {
                AppLog.debugMessage("invisible");
                if (mMicButton != null) {
                    mMicButton.setVisibility(View.INVISIBLE);
                }
            }

        }
    };

}
