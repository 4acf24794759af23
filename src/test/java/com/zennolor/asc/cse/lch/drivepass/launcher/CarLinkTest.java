/*
 * Robolectric tests of how the launcher reacts to car events: the connection icon, screen
 * orientation, app names, the activity state and app info it reports back, the title finder icon
 * while driving, and the negotiation failure dialog. setUp grants permissions, installs the BT
 * service host, starts LauncherMainActivity and idles the main looper. Each car event is followed
 * by another idle so the launcher's posted handling runs before anything is asserted.
 */
package com.zennolor.asc.cse.lch.drivepass.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.dppservice.BtServiceStandIn;
import com.zennolor.asc.cse.lch.dppservice.ServiceAppHost;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionState;
import com.zennolor.asc.cse.lch.welleza.data.DrivingStatus;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util.PermissionChecker;

/**
 * Job 3 (the car link): the car's events, made by the stand-in service app, change the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class CarLinkTest {

	private BtServiceStandIn car;
	private LauncherMainActivity launcher;

	@Before
	public void setUp() {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(PermissionChecker.PHONE_LOCATION_AUDIO_NOTIFY_PERMISSIONS);
		car = ServiceAppHost.installWithBtService(application);
		launcher = Robolectric.buildActivity(LauncherMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The car negotiates with a navigation model whose launcher mode is enabled, and starts its video. */
	private void connectAndOutput() throws Exception {
		DppNaviInfo naviInfo = new DppNaviInfo();
		// DppNaviInfo parses the ten bytes itself; the test relies on them giving the model
		// described above and does not check the return value of fromBytes.
		naviInfo.fromBytes(new byte[] {0x00, 0x01, 0x00, 0x00, 0, 0, 0, 0, 0, 0});
		// The events arrive in the order connection, negotiation, output, with one idle at the end
		// to deliver all three.
		car.connectionState(ConnectionState.CONNECTED, null);
		car.negotiation(NegotiationState.NEGOTIATED, 0, naviInfo);
		car.outputControl(OutputState.OUTPUT, OutputState.OUTPUT, OutputState.OUTPUT);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean showsDrawable(ImageView view, int drawableId) {
		// Compares the resource ID the drawable was created from, because Drawable instances are
		// not compared by content.
		return shadowOf(view.getDrawable()).getCreatedFromResId() == drawableId;
	}

	@Test
	public void carEventsChangeConnectionIconOrientationAndApps() throws Exception {
		ImageView connectionIcon = launcher.findViewById(R.id.connection_icon);
		// Before any car event, the launcher shows the off icon.
		assertTrue(showsDrawable(connectionIcon, R.drawable.dp_01_head_connect_off_btn));

		connectAndOutput();

		assertTrue(showsDrawable(connectionIcon, R.drawable.dp_01_head_connect_on_btn));
		// Once the connected car outputs video, the launcher asks for landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launcher.getRequestedOrientation());
		TextView third = launcher.findViewById(R.id.app_name3);
		assertEquals(launcher.getString(R.string.app_info_name_titlefinder), third.getText().toString());
		// The car records the class name of the activity the launcher reported as its current
		// screen.
		assertEquals(LauncherMainActivity.class.getName(), car.activityState);
		// The app info the launcher sent: package name, icon path and platform.
		String[] appInfo = car.appInfo.toString().split(",");
		assertEquals(launcher.getPackageName(), appInfo[2]);
		// The icon path sent to the car is empty.
		assertEquals("", appInfo[4]);
		assertEquals("ANDROID", appInfo[15]);
	}

	@Test
	public void drivingDisablesTitleFinderIcon() throws Exception {
		connectAndOutput();
		car.drivingStatus(DrivingStatus.DRIVING);
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(launcher.findViewById(R.id.app_icon3).isEnabled());
		// Driving disables only the title finder icon, the third one; the first stays usable.
		assertTrue(launcher.findViewById(R.id.app_icon1).isEnabled());

		car.drivingStatus(DrivingStatus.STOPPING);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.findViewById(R.id.app_icon3).isEnabled());
	}

	@Test
	public void negotiationFailureShowsItsDialog() throws Exception {
		// Failure code 4 with no navigation info arrives without a prior connection event.
		car.negotiation(NegotiationState.NOT_NEGOTIATED, 4, null);
		shadowOf(Looper.getMainLooper()).idle();

		// getLatestDialog returns a plain Dialog; the cast is needed to check the button and
		// message of an AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(launcher.getString(R.string.dialog_com103_message), shadowOf(dialog).getMessage().toString());
	}
}
