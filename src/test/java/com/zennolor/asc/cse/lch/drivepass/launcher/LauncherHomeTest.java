/*
 * Robolectric tests drive the launcher's home screen and check what it asks the system to start.
 * Each test grants permissions and calls ServiceAppHost in setUp, then builds LauncherMainActivity
 * through startLauncher. It then clicks a view and reads the next started intent or the latest
 * dialog from Robolectric's shadows. Package state is arranged before startLauncher, since the
 * launcher is built only there.
 */
package com.zennolor.asc.cse.lch.drivepass.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.dppservice.ServiceAppHost;
import com.zennolor.asc.cse.lch.drivepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util.PermissionChecker;

/**
 * Job 2 (launcher home: an icon launches its app, LNC200 for one not installed) and job 4 (the
 * info screens reached from the header).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherHomeTest {

	/**
	 * Package of the app behind the first icon: its label is expected under app_name1, its start
	 * activity under this package, and its store query carries this name.
	 */
	private static final String MUSIC_PLAYER = "com.zennolor.asc.cse.lch.musicplayer4dp";

	private Application application;
	private LauncherMainActivity launcher;

	@Before
	public void setUp() {
		application = RuntimeEnvironment.getApplication();
		// The permissions are granted on the shadow application before any activity is built, so
		// the launcher already holds them when it is created.
		shadowOf(application).grantPermissions(PermissionChecker.PHONE_LOCATION_AUDIO_NOTIFY_PERMISSIONS);
		ServiceAppHost.installWithBtService(application);
	}

	private void startLauncher() {
		// setup() runs create, start and resume; the looper idle after it runs anything those
		// steps posted to the main thread, so views and click handlers are in place before a test
		// touches them.
		launcher = Robolectric.buildActivity(LauncherMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void iconLaunchesItsAppWithLauncherExtras() {
		PackageInfo musicPlayer = new PackageInfo();
		musicPlayer.packageName = MUSIC_PLAYER;
		// Installed before startLauncher so the package exists when the launcher builds; without
		// it the same click leads to LNC200, as in the next test.
		shadowOf(application.getPackageManager()).installPackage(musicPlayer);
		startLauncher();

		TextView label = launcher.findViewById(R.id.app_name1);
		assertEquals(launcher.getString(R.string.app_name_music_player), label.getText().toString());
		launcher.findViewById(R.id.app_icon1).performClick();

		// getNextStartedActivity pops the intent the click passed to startActivity, so each call
		// returns a new one or null.
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(new ComponentName(MUSIC_PLAYER, MUSIC_PLAYER + ".activities.StartActivity"), started.getComponent());
		assertTrue(started.getBooleanExtra("com.zennolor.asc.cse.lch.welleza.WelleZaConstants.EXTRA_START_FROM_LAUNCHER", false));
		assertEquals("STOP", started.getStringExtra("com.zennolor.asc.cse.lch.welleza.WelleZaConstants.EXTRA_VIDEO_OUTPUT_STATE_FROM_LAUNCHER"));
	}

	@Test
	public void appNotInstalledGetsLnc200WhoseYesOpensStorePage() {
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
		// Registers an activity that answers ACTION_VIEW with the market scheme, so a market
		// intent resolves; the music player itself is not installed here, which is why the icon
		// click raises LNC200.
		shadowOf(application.getPackageManager()).addActivityIfNotPresent(store);
		IntentFilter marketFilter = new IntentFilter(Intent.ACTION_VIEW);
		marketFilter.addDataScheme("market");
		marketFilter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(application.getPackageManager()).addIntentFilterForActivity(store, marketFilter);
		startLauncher();

		launcher.findViewById(R.id.app_icon1).performClick();
		AlertDialog lnc200 = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(lnc200.isShowing());
		assertEquals(launcher.getString(R.string.dialog_lnc200_message), shadowOf(lnc200).getMessage().toString());
		// Clicking the positive button and then idling lets the dialog's listener run and start
		// the store intent before it is read.
		lnc200.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("market://details?id=" + MUSIC_PLAYER), started.getData());
	}

	@Test
	public void infoRowOpensItsScreen() {
		startLauncher();
		launcher.findViewById(R.id.title_left_image).performClick();
		// The header image opens the info screen for a result, so its intent is read from the
		// for-result queue, not from getNextStartedActivity.
		Intent infoIntent = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(LauncherInfoActivity.class.getName(), infoIntent.getComponent().getClassName());

		// The info activity is built from the captured intent, since Robolectric does not start
		// activities by itself.
		LauncherInfoActivity info = Robolectric.buildActivity(LauncherInfoActivity.class, infoIntent).setup().get();
		ListView rows = info.findViewById(R.id.launcher_info_list);
		// populateItems makes the ListView create its row views so performItemClick can click
		// index 1, which must open the user policy screen.
		shadowOf(rows).populateItems();
		shadowOf(rows).performItemClick(1);

		Intent policyIntent = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(UserPolicyInfoActivity.class.getName(), policyIntent.getComponent().getClassName());
		UserPolicyInfoActivity policy = Robolectric.buildActivity(UserPolicyInfoActivity.class, policyIntent).setup().get();
		assertEquals(launcher.getString(R.string.user_policy), ((TextView) policy.findViewById(R.id.title_center_text)).getText().toString());
	}
}
