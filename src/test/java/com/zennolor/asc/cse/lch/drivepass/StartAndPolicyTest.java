/*
 * Robolectric tests of the start path: the manifest's launch entry, the policy screen and the
 * screens after it in order, the shortcut when the policy is already accepted, and the permission
 * request when permissions are missing. Robolectric records startActivity calls without launching
 * anything, so each test builds the next activity itself from the recorded intent. Delayed
 * transitions are fired by advancing the main looper's clock. setUp installs the BT service host
 * before each test.
 */
package com.zennolor.asc.cse.lch.drivepass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ScrollView;

import com.zennolor.asc.cse.lch.dppservice.ServiceAppHost;
import com.zennolor.asc.cse.lch.drivepass.launcher.LauncherMainActivity;
import com.zennolor.asc.cse.lch.welleza.ui.RequestPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import app.util.PermissionChecker;

/**
 * Job 1 (start and user policy) and job 5 (the permission screen): the manifest's launcher entry,
 * the start screens in order, and the runtime-permission gate.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndPolicyTest {

	private Application application;

	@Before
	public void setUp() {
		application = RuntimeEnvironment.getApplication();
		ServiceAppHost.installWithBtService(application);
	}

	private void grantPermissions() {
		// Without this grant, the start screens divert to the permission screen, as the last test
		// shows.
		shadowOf(application).grantPermissions(PermissionChecker.PHONE_LOCATION_AUDIO_NOTIFY_PERMISSIONS);
	}

	/** Builds the activity the intent names, as the system would for startActivity. */
	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The class is resolved by reflection from the intent's component and checked to be an
		// Activity. setup() then runs it through create, start, resume and visible.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void acceptedPolicyLeadsThroughStartScreensToLauncher() throws Exception {
		grantPermissions();
		// The package's launch intent names the activity that the manifest marks as the entry
		// point.
		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		assertEquals(UserPolicyActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<UserPolicyActivity> policy = Robolectric.buildActivity(UserPolicyActivity.class, launch).setup();
		// Focus is delivered as the real window would receive it once shown, before the button
		// state is checked.
		policy.windowFocusChanged(true);
		Button accept = policy.get().findViewById(R.id.accept_yes_button);
		assertFalse(accept.isEnabled());

		ScrollView scroll = policy.get().findViewById(R.id.user_policy_scroll_view);
		// Scrolling by the full height of the scroll view's child reaches the end of the text, and
		// that enables the accept button.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		assertTrue(accept.isEnabled());
		accept.performClick();
		assertTrue(policy.get().isFinishing());

		// First start of this version: the update notice, whose OK goes on to the logo screen.
		Intent next = shadowOf(policy.get()).getNextStartedActivity();
		assertEquals(UpdateContentsDispActivity.class.getName(), next.getComponent().getClassName());
		Activity update = start(next);
		update.findViewById(R.id.btn_confirm).performClick();

		next = shadowOf(update).getNextStartedActivity();
		assertEquals(PanasonicActivity.class.getName(), next.getComponent().getClassName());
		Activity logo = start(next);
		// Advancing the looper clock by 1500 ms fires the logo screen's delayed hand-off; a plain
		// idle() would only run tasks that are already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

		next = shadowOf(logo).getNextStartedActivity();
		assertEquals(PLActivity.class.getName(), next.getComponent().getClassName());
		Activity splash = start(next);
		// Same pattern for the splash screen, whose delayed start needs up to 3000 ms of looper
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

		next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LauncherMainActivity.class.getName(), next.getComponent().getClassName());
		// isShown is true only if the pager and all of its parents are visible.
		assertTrue(start(next).findViewById(R.id.view_pager).isShown());

		// The sound effects are unzipped off the main thread.
		File sound = new File(application.getFilesDir(), "sound_effect/bt_disconnected.wav");
		// Polls at most 100 times at 50 ms, about five seconds, because the extraction finishes on
		// another thread at an unknown time.
		for (int i = 0; i < 100 && !sound.isFile(); i++) {
			Thread.sleep(50);
		}
		assertTrue(sound.isFile());
	}

	@Test
	public void policyAlreadyAcceptedRoutesOnWithoutTexts() throws Exception {
		grantPermissions();
		String version = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
		// Stores the flag as false together with the current version name. commit() writes
		// synchronously, so the activity sees the values during its create.
		application.getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE).edit()
				.putBoolean("KEY_USER_POLICY_DISP_SETTING_V100", false)
				.putString("KEY_VERSION_NAME", version).commit();

		UserPolicyActivity policy = Robolectric.buildActivity(UserPolicyActivity.class).setup().get();

		// The activity finishes during setup without inflating the policy layout, so the scroll
		// view lookup returns null.
		assertTrue(policy.isFinishing());
		assertNull(policy.findViewById(R.id.user_policy_scroll_view));
		// The update notice is skipped as well, because the stored version matches the installed
		// one.
		assertEquals(PanasonicActivity.class.getName(),
				shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startScreenWithoutPermissionsAsksThroughPermissionScreen() throws Exception {
		// No permissions are granted in this test, so the logo screen routes to the permission
		// screen first.
		PanasonicActivity logo = Robolectric.buildActivity(PanasonicActivity.class).setup().get();

		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(RequestPermissionActivity.class.getName(), next.getComponent().getClassName());
		RequestPermissionActivity ask = (RequestPermissionActivity) start(next);

		// The request must name the same permission set that the other tests grant up front.
		assertArrayEquals(PermissionChecker.PHONE_LOCATION_AUDIO_NOTIFY_PERMISSIONS,
				shadowOf(ask).getLastRequestedPermission().requestedPermissions);
	}
}
