/*
 * Drives the title finder's activities from the intents a launcher would send, against the service
 * app host with its BtService and an SDK whose licence check refuses. The tests cover the splash
 * copying its database asset and handing over to the main screen. They also cover a search in
 * which the car's TOC is written to a file before the licence refusal dialog, a search the car
 * cancels, screens rebuilt on recreation, and the path from info to guide. setUp grants
 * permissions and installs the host before each test, and idle() drains the main looper after each
 * step whose effects are posted there.
 */
package com.zennolor.asc.cse.lch.drivepass.titlefinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zennolor.asc.cse.lch.dppservice.BtServiceStandIn;
import com.zennolor.asc.cse.lch.dppservice.ServiceAppHost;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity.SearchResultCode;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.fragment.MainFragment;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import app.util.PermissionChecker;
import jp.co.dormerex.ccupdsdk.AdtId;
import model.CandidateItem;
import prefs.PreferencesStore;

/**
 * The title finder's screens as the launcher starts them, with the stand-in service app and car
 * and the CD database SDK's stand-in, whose licence check refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleFinderTest {

	private Application app;
	/**
	 * The car lets each test push the negotiation, TOC and cancel events that the service app
	 * would deliver.
	 */
	private BtServiceStandIn car;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The permission set is granted before any activity starts.
		shadowOf(app).grantPermissions(PermissionChecker.PHONE_LOCATION_AUDIO_NOTIFY_PERMISSIONS);
		car = ServiceAppHost.installWithBtService(app);
	}

	private static void idle() {
		// Runs the main looper's queued tasks, so posted callbacks and fragment changes have taken
		// effect before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the launcher's intent: this app's screen by class name */
	private Intent launch(Class<?> screen) {
		// An explicit component set by class name and carrying no extras, the shape of intent a
		// launcher sends.
		return new Intent().setClassName(app, screen.getName());
	}

	@Test
	public void splashCopiesDbAssetAndStartsMain() throws Exception {
		// setup() takes the splash through create, start and resume; the asset copy must be
		// finished by the time it returns.
		ActivityController<TitleFinderSplashActivity> splash =
				Robolectric.buildActivity(TitleFinderSplashActivity.class, launch(TitleFinderSplashActivity.class)).setup();

		byte[] asset;
		// The bundled asset is read in full, so it can be compared byte for byte with the copy in
		// the files directory.
		try (InputStream in = app.getAssets().open("gn_lists.gdb")) {
			asset = in.readAllBytes();
		}
		assertArrayEquals(asset, Files.readAllBytes(new File(app.getFilesDir(), "gn_lists.gdb").toPath()));
		// The copy also records the database version in the MY_PREFERENCES store, read back here
		// through PreferencesStore.
		assertEquals(14, new PreferencesStore(app.getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE)).getGraceNoteDbVersion());

		// Advances the looper clock by three seconds, so the splash's delayed start of the main
		// screen runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(TitleFinderMainActivity.class.getName(), next.getComponent().getClassName());
		// The default of true makes this fail if the extra is missing, so the splash must put
		// extra_spp_error as false explicitly.
		assertFalse(next.getBooleanExtra("extra_spp_error", true));
		assertTrue(splash.get().isFinishing());
	}

	/** starts the main screen, negotiates as a MARKETING_14 car and taps search */
	private TitleFinderMainActivity startSearch() throws Exception {
		TitleFinderMainActivity main = Robolectric.buildActivity(TitleFinderMainActivity.class, launch(TitleFinderMainActivity.class)).setup().get();
		// Idling after setup lets the service binding finish before the negotiation event is
		// pushed.
		idle();
		DppNaviInfo naviInfo = new DppNaviInfo();
		// fromBytes fills the navigation info from a ten-byte record in which only the first byte
		// is set.
		naviInfo.fromBytes(new byte[] { 0x10, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		car.negotiation(NegotiationState.NEGOTIATED, 0, naviInfo);
		idle();
		main.findViewById(R.id.titlefinder_main_search_button).performClick();
		idle();
		// A hidden left menu button is the sign that the search tap took effect; the callers go on
		// from this state.
		assertEquals(View.GONE, main.findViewById(R.id.titlefinder_menu_left_button).getVisibility());
		return main;
	}

	@Test
	public void searchWritesCarTocAndEndsInLicenceRefusalDialog() throws Exception {
		TitleFinderMainActivity main = startSearch();
		// 700 bytes of a pattern that wraps every 256, so any lost, reordered or truncated part
		// changes the written file.
		byte[] toc = new byte[700];
		for (int i = 0; i < toc.length; i++) {
			toc[i] = (byte) i;
		}
		car.sendToc(toc, 256);
		idle();

		// EXPORT.DAT must hold exactly the TOC bytes, however the service delivered them.
		assertArrayEquals(toc, Files.readAllBytes(new File(app.getFilesDir(), "EXPORT.DAT").toPath()));
		// After the TOC is written, the SDK's licence refusal appears as the dialog carrying the
		// TLF306 message.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.dialog_tlf306_message), shadowOf(dialog).getMessage().toString());

		// Confirming this dialog returns the screen to MainFragment instead of closing the
		// activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.titlefinder_fragment) instanceof MainFragment);
	}

	@Test
	public void cancelFromCarEndsSearch() throws Exception {
		TitleFinderMainActivity main = startSearch();
		car.cancelToc();
		idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.dialog_tlf300_message), shadowOf(dialog).getMessage().toString());
		// No TOC arrived, so no EXPORT.DAT is written.
		assertFalse(new File(app.getFilesDir(), "EXPORT.DAT").exists());

		// Unlike the licence refusal, confirming the TLF300 dialog finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void recreatedCandidateAndSettingScreensStartAgainAtMain() {
		ActivityController<TitleFinderMainActivity> main =
				Robolectric.buildActivity(TitleFinderMainActivity.class, launch(TitleFinderMainActivity.class)).setup();
		idle();
		// Moves the screen on as a successful search with one candidate would.
		main.get().onSearchComplete(Arrays.asList(new CandidateItem("Album", new AdtId(), 1)), SearchResultCode.SEARCH_OK, null);
		idle();
		// After recreation the screen starts again at MainFragment, not at the candidate list.
		main.recreate();
		idle();
		assertTrue(main.get().getFragmentManager().findFragmentById(R.id.titlefinder_fragment) instanceof MainFragment);

		// The setting screen likewise falls back to MainFragment when the activity is recreated.
		main.get().onSettingRequested();
		idle();
		main.recreate();
		idle();
		assertTrue(main.get().getFragmentManager().findFragmentById(R.id.titlefinder_fragment) instanceof MainFragment);
	}

	@Test
	public void infoOpensGuide() {
		TitleFinderMainActivity main = Robolectric.buildActivity(TitleFinderMainActivity.class, launch(TitleFinderMainActivity.class)).setup().get();
		// The right menu button starts the info screen for a result; the intent is taken from the
		// shadow's queue and built by hand.
		main.findViewById(R.id.titlefinder_menu_right_button).performClick();
		Intent toInfo = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(TitleFinderInfoActivity.class.getName(), toInfo.getComponent().getClassName());

		TitleFinderInfoActivity info = Robolectric.buildActivity(TitleFinderInfoActivity.class, toInfo).setup().get();
		ListView rows = info.findViewById(R.id.titlefinder_info_list);
		// The info list has two rows; position 1, the second, opens the guide.
		assertEquals(2, rows.getAdapter().getCount());
		shadowOf(rows).performItemClick(1);
		Intent toGuide = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(TitleFinderGuideActivity.class.getName(), toGuide.getComponent().getClassName());

		TitleFinderGuideActivity guide = Robolectric.buildActivity(TitleFinderGuideActivity.class, toGuide).setup().get();
		WebView manual = guide.findViewById(R.id.titlefinder_guide_webview);
		// Only the end of the path is checked, so the scheme and base of the loaded URL may
		// differ.
		assertTrue(shadowOf(manual).getLastLoadedUrl().endsWith("/titlefinder/manual/android/index.html"));
	}
}
