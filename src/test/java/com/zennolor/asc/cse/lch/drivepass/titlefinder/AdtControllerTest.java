/*
 * Checks the application's AdtController against an SDK whose initialize fails with an error, so
 * each later call raises a not-initialised warning named after the SDK function it maps to. It
 * also checks that SearchTask and SendTask turn that failure into the TLF306 error code on their
 * callbacks. The tests that reach the car first install the service app host and set up an
 * activity. They then drain the main looper, so binding and posted callbacks finish before the
 * asserts run.
 */
package com.zennolor.asc.cse.lch.drivepass.titlefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.zennolor.asc.cse.lch.dppservice.BtServiceStandIn;
import com.zennolor.asc.cse.lch.dppservice.ServiceAppHost;
import com.zennolor.asc.cse.lch.drivepass.CustomDrivePassApplication;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity.SearchErrorCode;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity.SearchResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.protocol.CommandType;
import controller.AdtController;
import jp.co.dormerex.ccupdsdk.AdtCddbTitle;
import jp.co.dormerex.ccupdsdk.AdtConfig;
import jp.co.dormerex.ccupdsdk.AdtError;
import jp.co.dormerex.ccupdsdk.AdtErrorException;
import jp.co.dormerex.ccupdsdk.AdtException;
import jp.co.dormerex.ccupdsdk.AdtId;
import jp.co.dormerex.ccupdsdk.AdtWarning;
import jp.co.dormerex.ccupdsdk.AdtWarningException;
import model.CandidateItem;
import task.SearchTask;
import titlesearch.SendTask;

/**
 * The app's AdtController over CustomUpdate and the SDK's stand-in (licence refused), and the
 * tasks that run on it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdtControllerTest {

	/**
	 * Read from the running application's getAdtController rather than built here, so the tasks
	 * below receive the same controller the test calls directly.
	 */
	private final AdtController controller =
			((CustomDrivePassApplication) RuntimeEnvironment.getApplication()).getAdtController();

	/** the SDK's exception from call, which must be a warning that it is not initialised */
	private static void assertNotInitialized(String api, Call call) {
		// fail sits inside the try, so a call that returns normally is reported under its API
		// name. AssertionError is not an AdtException, so neither catch below can swallow it.
		try {
			call.run();
			fail(api);
		} catch (AdtWarningException e) {
			// The warning catch comes before the general AdtException one, so it matches first.
			// Any other SDK exception fails the test with its text.
			assertEquals(AdtWarning.NOT_INITIALIZE, e.getWarning());
			// getAPIName gives the SDK function's name, not the controller method's; for example,
			// getDiscIds reports importCustom.
			assertEquals(api, e.getAPIName());
		} catch (AdtException e) {
			fail(api + ": " + e);
		}
	}

	/**
	 * Lets lambdas and method references that throw the checked AdtException be passed, which
	 * Runnable would not allow.
	 */
	private interface Call {
		void run() throws AdtException;
	}

	@Test
	public void callsMapOntoCustomUpdateAndItsExceptionsPassThrough() throws Exception {
		// initialize must throw AdtErrorException with the generic ERROR code and API name
		// initialize. It runs first, so every call after it meets an SDK that never initialised.
		try {
			controller.initialize(new AdtConfig());
			fail();
		} catch (AdtErrorException e) {
			assertEquals(AdtError.ERROR, e.getError());
			assertEquals("initialize", e.getAPIName());
		}
		// The controller-to-SDK mapping checked here is getDiscIds to importCustom, searchTitles
		// to findOnline, selectAlbum to getOnline, registerTitle to updateCustom, exportTitles to
		// exportCustom and cancel to cancel.
		assertNotInitialized("importCustom", () -> controller.getDiscIds("/data"));
		assertNotInitialized("findOnline", () -> controller.searchTitles(new int[] { 1, 2 }, 10));
		assertNotInitialized("getOnline", () -> controller.selectAlbum(new AdtId(), 1));
		assertNotInitialized("updateCustom", () -> controller.registerTitle(new AdtId(), new AdtCddbTitle()));
		assertNotInitialized("exportCustom", () -> controller.exportTitles("/data"));
		assertNotInitialized("cancel", controller::cancel);
	}

	@Test
	public void launchCancelRequestReachesTheCar() {
		Application app = RuntimeEnvironment.getApplication();
		// The returned car records in sentCommands each command the app sends through the service.
		BtServiceStandIn car = ServiceAppHost.installWithBtService(app);
		// Setting up an activity triggers the service app bind; idling lets the connection
		// callback run before the request is sent.
		Robolectric.buildActivity(Activity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();

		// True means the request went out, and exactly one command may reach the car, so nothing
		// is sent alongside it.
		assertTrue(controller.sendLaunchCancelRequest());
		assertEquals(1, car.sentCommands.size());
		assertEquals(CommandType.COMMAND_FINISH_TITLE_FINDER, car.sentCommands.get(0).getType());
	}

	@Test
	public void searchTaskReportsTheSdkError() throws Exception {
		// Callback arguments go into one list in call order, so one equality check covers both the
		// sequence and the values.
		final List<Object> reported = new ArrayList<>();
		SearchTask task = new SearchTask(controller, new AdtId(), new SearchTask.Callback() {
			public void onSearchStarted() { reported.add("started"); }
			public void onSearchResults(List<CandidateItem> items, SearchResultCode resultCode, SearchErrorCode errorCode, boolean canceled) {
				reported.add(items);
				reported.add(resultCode);
				reported.add(errorCode);
				reported.add(canceled);
			}
		});
		// get() blocks until the task's work ends; idling the main looper then delivers whatever
		// the task queued for the main thread.
		task.execute().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The search starts, then reports no items, SEARCH_NG and TLF306 with canceled false: the
		// SDK failure is reported as an error, not as a cancellation.
		assertEquals(Arrays.asList("started", null, SearchResultCode.SEARCH_NG, SearchErrorCode.TLF306, false), reported);
	}

	@Test
	public void sendTaskReportsTheSdkError() throws Exception {
		final List<Object> reported = new ArrayList<>();
		SendTask task = new SendTask(controller, new SendTask.SendListener() {
			public void onStarted() { reported.add("started"); }
			public void onCompleted(SearchErrorCode errorCode, boolean cancelled) {
				reported.add(errorCode);
				reported.add(cancelled);
			}
		});
		task.execute().get();
		shadowOf(Looper.getMainLooper()).idle();
		// SendTask reports the same SDK failure as TLF306, and cancelled stays false.
		assertEquals(Arrays.asList("started", SearchErrorCode.TLF306, false), reported);
	}
}
