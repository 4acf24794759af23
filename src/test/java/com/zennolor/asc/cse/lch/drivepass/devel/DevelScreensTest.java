/*
 * Robolectric tests for the developer screens, each opened directly by intent with permissions
 * granted and the BT service host installed. The object returned by installWithBtService plays the
 * car: it sends output, driving-status and album events. After each event, the main looper is
 * idled so the screen's posted callbacks run before the assertions. The tests cover a driving
 * overlay over a touch area, a dialog list, a screen whose output is not taken, a progress dialog
 * that ignores back, and an album send bench.
 */
package com.zennolor.asc.cse.lch.drivepass.devel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zennolor.asc.cse.lch.dppservice.BtServiceStandIn;
import com.zennolor.asc.cse.lch.dppservice.ServiceAppHost;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.welleza.data.DrivingStatus;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.PermissionChecker;

/**
 * The developer screens, each started by explicit intent, with the stand-in service app and car.
 */
@RunWith(RobolectricTestRunner.class)
public class DevelScreensTest {

	private Application app;
	private BtServiceStandIn car;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(PermissionChecker.PHONE_LOCATION_AUDIO_NOTIFY_PERMISSIONS);
		// The returned object is kept so tests can raise car events and read what the car
		// received.
		car = ServiceAppHost.installWithBtService(app);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends android.app.Activity> T open(Class<T> screen) {
		// setup() drives the full create-to-resume lifecycle, and the idle afterwards runs
		// anything the screen posted while starting.
		T activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
		idle();
		return activity;
	}

	@Test
	public void touchTestShowsDrivingOverlayWhileDriving() throws Exception {
		DevelBaseActivity touch = open(DevelBaseActivity.class);
		// contentView must be in the window, or the tap dispatched later could never reach it.
		assertTrue(touch.contentView.isAttachedToWindow());
		assertFalse(touch.isVisibleDrivingView());

		car.outputControl(OutputState.OUTPUT, OutputState.OUTPUT, OutputState.OUTPUT);
		car.drivingStatus(DrivingStatus.DRIVING);
		idle();

		assertTrue(touch.isVisibleDrivingView());
		// While the overlay is shown, it takes the centre tap, so the touch listener on
		// contentView never fires.
		assertFalse("a tap under the overlay reaches the touch area", tapReaches(touch, touch.contentView));

		car.drivingStatus(DrivingStatus.STOPPING);
		idle();
		assertFalse(touch.isVisibleDrivingView());
		// After the stopping status, the same centre tap reaches the content again.
		assertTrue(tapReaches(touch, touch.contentView));
	}

	/** Taps the middle of the screen as a finger does and tells whether the view got the touch. */
	private static boolean tapReaches(android.app.Activity activity, View view) {
		// A one-element array lets the lambda set the flag, because captured locals must be
		// effectively final.
		boolean[] touched = {false};
		// The assignment evaluates to true, so the listener consumes each event it sees.
		view.setOnTouchListener((v, event) -> touched[0] = true);
		View screen = activity.getWindow().getDecorView();
		long now = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// DOWN and UP share one timestamp and the decor view's centre point, with no meta
			// state, like a short finger tap.
			MotionEvent event = MotionEvent.obtain(now, now, action, screen.getWidth() / 2f, screen.getHeight() / 2f, 0);
			activity.dispatchTouchEvent(event);
			// Each event is recycled after dispatch, because obtain takes it from a shared pool.
			event.recycle();
		}
		return touched[0];
	}

	@Test
	public void dialogRowOpensItsDialog() {
		DevelDialogListActivity list = open(DevelDialogListActivity.class);
		ListView rows = list.findViewById(R.id.listView);
		// The list has eight rows; tapping the first opens the dialog that shows
		// dialog_com101_message.
		assertEquals(8, rows.getAdapter().getCount());
		shadowOf(rows).performItemClick(0);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.dialog_com101_message), shadowOf(dialog).getMessage().toString());
		// The positive button's handler leads to a toast; the idle lets any work it posted run
		// before the toast text is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("User choice = YES", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notSuperCalledScreenLeavesOutputToNobody() throws Exception {
		DevelNotSuperCalledActivity screen = open(DevelNotSuperCalledActivity.class);
		car.outputControl(OutputState.OUTPUT, OutputState.OUTPUT, OutputState.OUTPUT);
		idle();

		// Even with all output switched on, the application reports no video output for this
		// screen, and the screen keeps running.
		assertFalse(screen.getDrivePassApplication().isVideoOutputting());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void progressDialogExShowsItsSpinnerThatBackDoesNotClose() {
		DevelProgressDialogExActivity screen = open(DevelProgressDialogExActivity.class);
		assertTrue(screen.progressDialog.isShowing());
		assertEquals("Test : ProgressDialogEx", shadowOf(screen.progressDialog).getMessage().toString());
		// Back goes straight to the dialog; the idle processes anything it posts, so the check
		// sees the final state.
		screen.progressDialog.onBackPressed();
		idle();
		assertTrue(screen.progressDialog.isShowing());
	}

	@Test
	public void titleFinderBenchSends200ByteAlbumToCar() throws Exception {
		DevelTitleFinderMainActivity bench = open(DevelTitleFinderMainActivity.class);
		// Shows the bench's setting fragment in the title finder container and hides both menu
		// buttons.
		bench.onSettingRequested();
		idle();

		Fragment setting = bench.getFragmentManager().findFragmentById(R.id.titlefinder_fragment);
		assertTrue(setting instanceof DevelTitleFinderMainActivity.BenchSettingFragment);
		assertEquals(View.GONE, bench.findViewById(R.id.titlefinder_menu_left_button).getVisibility());
		assertEquals(View.GONE, bench.findViewById(R.id.titlefinder_menu_right_button).getVisibility());

		// The SDK stand-in refuses the export that comes first, so the bench's send step is run
		// directly.
		((DevelTitleFinderMainActivity.BenchSettingFragment) setting).sendAlbumData();
		idle();

		// The car must receive exactly 200 bytes, all of them zero.
		assertArrayEquals(new byte[200], car.album);
	}
}
