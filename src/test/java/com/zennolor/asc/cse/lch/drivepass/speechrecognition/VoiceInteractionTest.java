/*
 * Robolectric tests cover the voice destination search screen, VoiceInteractionMainActivity,
 * against ServiceAppHost. The host's voiceInteraction, voiceSynthesis and btService objects record
 * what the app sends and push callbacks into it. setUp resets three static singletons, installs
 * the host, grants permissions and turns off the user-policy display before any activity exists.
 * Tests start the activity with launch, may call connectCar, then alternate host callbacks or
 * clicks with idle and idleFor so the main looper delivers posted work. Results are read from the
 * current fragment, views, the latest dialog, PointDatabase or the host's recorded fields.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.AttributionSource;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import org.robolectric.shadows.ShadowBinder;
import com.zennolor.asc.cse.lch.dppservice.SigningCertificateShadow;
import org.robolectric.annotation.Config;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.database.DataContentProvider;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmAgreement;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmDestinationHistory;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmHelp;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmNaviPOIResult;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmNaviRecognize;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmTutorial;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionErrorReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionSamplingAnalyzeValue;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.dppservice.ServiceAppHost;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmCharacter;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmPOIDetails;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments.FrgmPOIList;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.model.PointData;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionState;
import com.zennolor.asc.cse.lch.welleza.data.FunctionVersion;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppDetailPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.PointModelType;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionModeType;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionPhase;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.log.ReceiverManager;
import app.pointhistory.PointDatabase;
import app.util.PermissionChecker;
import prefs.PreferencesStore;
import prefs.VoiceInteractionManager;

/**
 * Voice destination search, VoiceInteractionMainActivity started as the launcher's smartphone
 * button starts it, on the stand-in service app.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInteractionTest {

	private Application app;
	/**
	 * The recording service app installed in setUp; tests push callbacks through it and read back
	 * what the app sent.
	 */
	private ServiceAppHost host;

	@Before
	public void setUp() throws Exception {
		// the app keeps these two singletons per process; each test is a fresh process
		clearStatic(VoiceInteractionManager.class, "sInstance");
		// Robolectric runs tests in one JVM, so static fields survive from test to test unless
		// nulled here; the next getInstance then builds a new instance for this test's
		// application.
		clearStatic(PointDatabase.class, "instance");
		clearStatic(ReceiverManager.class, "sInstance");
		app = RuntimeEnvironment.getApplication();
		// installVoice comes before permissions and before any activity is built, so the activity
		// finds the host present from its first lifecycle step.
		host = ServiceAppHost.installVoice(app);
		shadowOf(app).grantPermissions(PermissionChecker.PHONE_LOCATION_AUDIO_NOTIFY_PERMISSIONS);
		// The user-policy display setting is written to MY_PREFERENCES through PreferencesStore
		// before any activity is built, so every launch reads it already turned off.
		PreferencesStore policy = new PreferencesStore(app.getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE));
		policy.beginEdit();
		policy.setUserPolicyDispSetting(false);
		policy.commit();
	}

	@Test
	public void spokenDestinationGoesToListDetailsAndHistory() throws Exception {
		// launch(true) marks the tutorial done, so the activity opens on its character screen once
		// the 3 s wait in launch has passed.
		VoiceInteractionMainActivity vima = launch(true);
		connectCar();
		// a button's word shows only where the button does
		assertFalse(vima.findViewById(R.id.returnButtonLabel).isShown());

		vima.findViewById(R.id.micButton_normal).performClick();
		idle();
		// the start request travels as the binder's code 2 (stopInteraction)
		assertTrue(host.voiceInteraction.calls.contains("stopInteraction"));

		// The host answers as the service would: a successful start in smartphone mode, the START
		// phase in IDLE state, and a prompt that idle then shows in talkMsg.
		host.voiceInteraction.startResult(true, null, VoiceInteractionModeType.SMARTPHONE_MODE);
		host.voiceInteraction.scenario(VoiceInteractionPhase.START, VoiceInteractionState.IDLE);
		host.voiceInteraction.displayText("どちらへ行きますか");
		idle();
		assertEquals("どちらへ行きますか", text(vima, R.id.talkMsg));
		vima.findViewById(R.id.btnSkip).performClick();
		assertTrue(host.voiceInteraction.calls.contains("skip"));

		// The recognized phrase and two results arrive; recognizedMsg shows the phrase after one
		// idle, while the list fragment replaces the screen only after the extra second of
		// idleFor.
		host.voiceInteraction.scenario(VoiceInteractionPhase.POI_SEARCHING, VoiceInteractionState.RECOGNIZED, "東京駅");
		host.voiceInteraction.searchResult(Arrays.asList(poi("東京駅", "千代田区丸の内1丁目", "03-0000-0001"), poi("東京タワー", "港区芝公園4丁目", "03-0000-0002")));
		idle();
		assertEquals("東京駅", text(vima, R.id.recognizedMsg));
		idleFor(1000);

		assertTrue(current(vima) instanceof FrgmPOIList);
		ListView list = vima.findViewById(R.id.lv_poilist);
		// The adapter count includes footer views, so footers are subtracted to count only
		// results: two results give 2.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("東京タワー", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.itemPoiName)).getText().toString());
		// keys stop at the last result, not on the list's blank spacer below it
		list.requestFocus();
		// Three downs are more than two rows need, so the selection must stop at position 1, the
		// last result.
		press(vima, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, list.getSelectedItemPosition());
		shadowOf(list).performItemClick(1);
		idle();

		assertTrue(current(vima) instanceof FrgmPOIDetails);
		assertTrue(vima.findViewById(R.id.returnButtonLabel).isShown());
		assertTrue(vima.findViewById(R.id.poidetailsMicLabel).isShown());
		assertEquals("東京タワー", text(vima, R.id.poiName));
		assertEquals("港区芝公園4丁目", text(vima, R.id.poiAddr));
		// setDestBtn1 sends the shown point to the service; the host records it in point and its
		// type in pointType.
		vima.findViewById(R.id.setDestBtn1).performClick();
		idle();
		assertEquals("東京タワー", host.voiceInteraction.point.getTitle());
		assertEquals(PointModelType.DESTINATION, host.voiceInteraction.pointType);

		host.voiceInteraction.pointResult(true);
		// The success dialog is polled for: up to 50 rounds of a 20 ms sleep and an idle, about
		// one second, since the sleep lets work outside the main looper finish and idle delivers
		// what it posted.
		for (int i = 0; i < 50 && !app.getString(R.string.str_set_dest_success).equals(dialogText(vima)); i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(app.getString(R.string.str_set_dest_success), dialogText(vima));
		// History is written when the service reports the destination through destinationInfo;
		// here it echoes the set point, giving exactly one entry.
		host.voiceInteraction.destinationInfo(Collections.<DppPOIDataPointModelForVoiceInteraction>singletonList(host.voiceInteraction.point));
		idle();
		List<PointData> history = PointDatabase.getInstance(app).getHistory();
		assertEquals(1, history.size());
		assertEquals("東京タワー", history.get(0).getTitle());
	}

	@Test
	public void tutorialStartButtonMarksItDone() {
		VoiceInteractionMainActivity vima = launch(false);
		assertTrue(current(vima) instanceof FrgmTutorial);
		ViewPager pager = vima.findViewById(R.id.tut_pager);
		// startButton scans the pager's page views for a visible tut_btn_start after moving to
		// page index 2.
		pager.setCurrentItem(2);
		idle();
		startButton(pager).performClick();
		idle();

		assertTrue(current(vima) instanceof FrgmCharacter);
		// The start button stored START_SECOND_TIME as true; the second launch(false) does not set
		// it, so reaching FrgmCharacter there proves the stored flag is read.
		assertTrue(app.getSharedPreferences(VoiceInteractionMainActivity.PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("START_SECOND_TIME", false));
		assertTrue(current(launch(false)) instanceof FrgmCharacter);
	}

	@Test
	public void naviModeShowsTheSelectedPointAndItsPage() throws Exception {
		VoiceInteractionMainActivity vima = launch(true);
		connectCar();
		vima.findViewById(R.id.micButton_normal).performClick();
		// A start result in NAVI_MODE leads to FrgmNaviRecognize instead of the character's talk
		// screen.
		host.voiceInteraction.startResult(true, null, VoiceInteractionModeType.NAVI_MODE);
		idle();
		assertTrue(current(vima) instanceof FrgmNaviRecognize);

		DppDetailPointModelForVoiceInteraction poi = poi("東京駅", "千代田区丸の内1丁目", "03-0000-0001");
		// The detail URL set here is the one webviewPOIDetails must load once the detail button is
		// pressed.
		poi.setDetail("https://poi.example/tokyo-station");
		host.voiceInteraction.searchResult(Collections.singletonList(poi));
		host.voiceInteraction.selectPoint(0);
		idle();
		// the points are counted from 1: 0 selects nothing
		assertEquals(View.INVISIBLE, vima.findViewById(R.id.detailLayout).getVisibility());
		host.voiceInteraction.selectPoint(1);
		idle();
		assertEquals(View.VISIBLE, vima.findViewById(R.id.detailLayout).getVisibility());
		assertEquals("東京駅", text(vima, R.id.navi_recognize_poiName));

		vima.findViewById(R.id.navi_recognize_detailBtn).performClick();
		idle();
		assertTrue(current(vima) instanceof FrgmNaviPOIResult);
		assertEquals("https://poi.example/tokyo-station",
				shadowOf((WebView) vima.findViewById(R.id.webviewPOIDetails)).getLastLoadedUrl());
	}

	@Test
	public void historyDeleteRemovesTheCheckedPoint() {
		// Two entries with times a day apart; the list must show the later one first, with its
		// date as year/month/day without zero padding.
		PointDatabase.getInstance(app).addHistories(Arrays.<DppPOIDataPointModelForVoiceInteraction>asList(
				history("東京駅", "2026-01-01T09:00:00.000+0900"), history("東京タワー", "2026-01-02T09:00:00.000+0900")));
		VoiceInteractionMainActivity vima = launch(true);
		vima.findViewById(R.id.settingsBtn).performClick();
		idle();
		vima.findViewById(R.id.settingsHistory).performClick();
		idle();
		assertTrue(current(vima) instanceof FrgmDestinationHistory);
		ListView list = vima.findViewById(R.id.lv_history);
		View firstRow = list.getAdapter().getView(0, null, list);
		assertEquals("東京タワー", ((TextView) firstRow.findViewById(R.id.historyName)).getText().toString());
		assertEquals("2026/1/2", ((TextView) firstRow.findViewById(R.id.historyDate)).getText().toString());

		// The first click on historyDeleteBtn enters selection, the checkbox marks row 0, the
		// second click asks for confirmation, and the dialog's OK deletes; the database and the
		// list then both hold one row.
		vima.findViewById(R.id.historyDeleteBtn).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.historyCheckbox).performClick();
		vima.findViewById(R.id.historyDeleteBtn).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirmOkBtn).performClick();
		idle();

		List<PointData> history = PointDatabase.getInstance(app).getHistory();
		assertEquals(1, history.size());
		assertEquals("東京駅", history.get(0).getTitle());
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void historyEntryGoneFromTheDatabaseOpensWithoutAPoint() throws Exception {
		PointDatabase.getInstance(app).addHistories(Collections.<DppPOIDataPointModelForVoiceInteraction>singletonList(
				history("東京駅", "2026-01-01T09:00:00.000+0900")));
		VoiceInteractionMainActivity vima = launch(true);
		vima.findViewById(R.id.settingsBtn).performClick();
		idle();
		vima.findViewById(R.id.settingsHistory).performClick();
		idle();
		// while the list is shown, the car's navigation takes the same point again: its entry is replaced
		DppPOIDataPointModelForVoiceInteraction again = new DppPOIDataPointModelForVoiceInteraction();
		again.setTitle("東京駅");
		again.setComment("POI-東京駅");
		again.setScore(0);
		again.setExtra("2026-01-02T09:00:00.000+0900");
		host.voiceInteraction.destinationInfo(Collections.singletonList(again));
		idle();
		assertEquals(1, PointDatabase.getInstance(app).getHistory().size());
		// keys past the only row stay on it (not on the blank spacer below), enter opens it
		vima.findViewById(R.id.lv_history).requestFocus();
		// ENTER after two downs opens FrgmPOIDetails for the row whose database entry was
		// replaced, so poiName is empty.
		press(vima, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER);
		assertTrue(current(vima) instanceof FrgmPOIDetails);
		assertEquals("", text(vima, R.id.poiName));

		// a location fix and the set-destination button find no point to use
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(35.6);
		here.setLongitude(139.7);
		// simulateLocation delivers the fix to listeners registered on the shadow LocationManager;
		// idle lets their posted work run before the click.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		idle();
		vima.findViewById(R.id.setDestBtn1).performClick();
		idle();
		// point stays null because the host never received a point from the set-destination button
		// in this test.
		assertNull(host.voiceInteraction.point);
	}

	@Test
	public void dialogsOfAScreenGoneWithARecreatedActivityClose() {
		PointDatabase.getInstance(app).addHistories(Collections.<DppPOIDataPointModelForVoiceInteraction>singletonList(
				history("東京駅", "2026-01-01T09:00:00.000+0900")));
		// The tutorial flag is set directly instead of through launch, since this test needs the
		// ActivityController to recreate the activity.
		app.getSharedPreferences(VoiceInteractionMainActivity.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("START_SECOND_TIME", true).commit();
		ActivityController<VoiceInteractionMainActivity> controller = Robolectric.buildActivity(
				VoiceInteractionMainActivity.class, new Intent(app, VoiceInteractionMainActivity.class)).setup();
		idleFor(3000);
		// Two rounds, one per dialog kind: round 0 leaves the delete confirmation open, round 1
		// the destination-setting dialog; each starts from controller.get(), the activity current
		// after the previous recreate.
		for (int dialog = 0; dialog < 2; dialog++) {
			VoiceInteractionMainActivity vima = controller.get();
			vima.findViewById(R.id.settingsBtn).performClick();
			idle();
			vima.findViewById(R.id.settingsHistory).performClick();
			idle();
			ListView list = vima.findViewById(R.id.lv_history);
			if (dialog == 0) {
				// the deletion confirmation
				vima.findViewById(R.id.historyDeleteBtn).performClick();
				list.getAdapter().getView(0, null, list).findViewById(R.id.historyCheckbox).performClick();
				vima.findViewById(R.id.historyDeleteBtn).performClick();
			} else {
				// the destination being set
				shadowOf(list).performItemClick(0);
				idle();
				vima.findViewById(R.id.setDestBtn1).performClick();
			}
			idle();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// the phone is turned: the activity comes back on its character screen
			controller.recreate();
			idleFor(3000);
			assertTrue(current(controller.get()) instanceof FrgmCharacter);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void disabledMicStaysOffAfterTheDelayedSetup() {
		VoiceInteractionMainActivity vima = launch(true);
		FrgmCharacter character = (FrgmCharacter) current(vima);
		// Mic clicks are disabled before showMainScreen; 1.5 s of idle runs its delayed setup,
		// which must not put a click listener back on micButton_normal.
		character.disableMicClicks();
		character.showMainScreen();
		idleFor(1500);
		assertFalse(vima.findViewById(R.id.micButton_normal).hasOnClickListeners());
	}

	@Test
	public void networkSettingSetsBackgroundConnectionInTheService() throws Exception {
		VoiceInteractionMainActivity vima = launch(true);
		vima.findViewById(R.id.settingsBtn).performClick();
		idle();
		vima.findViewById(R.id.settingsNetworkTransimission).performClick();
		idle();
		// The checkbox starts unchecked; one click, with no idle after it, must already set
		// backgroundConnection on the host's btService.
		CheckBox background = vima.findViewById(R.id.networkSettingCheckbox);
		assertFalse(background.isChecked());
		background.performClick();
		assertTrue(host.btService.backgroundConnection);
	}

	@Test
	public void frequencySettingSendsTheSamplingValueToTheService() {
		VoiceInteractionMainActivity vima = launch(true);
		vima.findViewById(R.id.settingsBtn).performClick();
		idle();
		vima.findViewById(R.id.settingsSamplingFrequency).performClick();
		idle();
		// the service's value is shown checked
		assertTrue(((RadioButton) vima.findViewById(R.id.radio16k)).isChecked());
		vima.findViewById(R.id.radio8k).performClick();
		assertEquals(VoiceInteractionSamplingAnalyzeValue.SA_8KHZ, host.voiceInteraction.samplingValue);
	}

	@Test
	public void appInfoOpensTermsOfUseAndHelpReplaysTheTutorial() {
		VoiceInteractionMainActivity vima = launch(true);
		vima.findViewById(R.id.appInfoBtn).performClick();
		idle();
		assertTrue(text(vima, R.id.appinfoVersion).startsWith(app.getString(R.string.str_version)));
		vima.findViewById(R.id.appinfoTermOfUse).performClick();
		idle();
		assertTrue(current(vima) instanceof FrgmAgreement);
		assertEquals(app.getString(R.string.term_of_use), text(vima, R.id.titleLabelText));

		// Back leaves the agreement page for app info, where appinfoHelp is found for the next
		// click.
		vima.onBackPressed();
		idle();
		vima.findViewById(R.id.appinfoHelp).performClick();
		idle();
		vima.findViewById(R.id.helpUse).performClick();
		idle();
		assertTrue(current(vima) instanceof FrgmTutorial);
		ViewPager pager = vima.findViewById(R.id.tut_pager);
		pager.setCurrentItem(2);
		idle();
		// a replay has no start button, and back returns to help
		assertNull(startButton(pager));
		vima.onBackPressed();
		idle();
		assertTrue(current(vima) instanceof FrgmHelp);
	}

	@Test
	public void agentTextIsSpokenAndItsPcmGoesToTheService() throws Exception {
		VoiceInteractionMainActivity vima = launch(true);
		connectCar();
		vima.findViewById(R.id.micButton_normal).performClick();
		host.voiceInteraction.startResult(true, null, VoiceInteractionModeType.SMARTPHONE_MODE);
		host.voiceInteraction.scenario(VoiceInteractionPhase.START, VoiceInteractionState.IDLE);
		host.voiceInteraction.recognitionText("どちらへ行きますか");
		idle();
		// recognitionText, unlike displayText in the first test, is passed to voiceSynthesis:
		// exactly one text at a sample rate of 48000.
		assertEquals(Collections.singletonList("どちらへ行きますか"), host.voiceSynthesis.texts);
		assertEquals(48000, host.voiceSynthesis.sampleRate);

		// more than 256 KiB goes in chunks of one blob
		byte[] pcm = new byte[300000];
		// The last byte is set so Arrays.equals also checks the tail of the 300000-byte buffer,
		// which is larger than 262144 bytes.
		pcm[299999] = 7;
		host.voiceSynthesis.pcm(pcm);
		idle();
		assertEquals(1, host.voiceInteraction.pcm.size());
		assertTrue(Arrays.equals(pcm, host.voiceInteraction.pcm.get(0)));

		// once the scenario has ended, PCM is not handed on
		host.voiceInteraction.scenario(VoiceInteractionPhase.SCENARIO_END, VoiceInteractionState.IDLE);
		host.voiceSynthesis.pcm(new byte[] {1, 2});
		idle();
		// The count stays 1: the two bytes sent after SCENARIO_END were not added.
		assertEquals(1, host.voiceInteraction.pcm.size());
	}

	@Test
	public void serviceErrorReasonShowsItsMessage() throws Exception {
		VoiceInteractionMainActivity vima = launch(true);
		// A SERVER_BUSY error must show the server_busy string in tvConfirmRegistrationMsg of the
		// latest dialog.
		host.voiceInteraction.error(VoiceInteractionErrorReason.SERVER_BUSY);
		idle();
		assertEquals(app.getString(R.string.server_busy),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirmRegistrationMsg)).getText().toString());
	}

	@Test
	public void unableToStartNoticeShowsOnResume() {
		// what DataContentProvider leaves behind its caller whitelist for the service app's request
		new PreferencesStore(app.getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE)).setNeedShowDialog(true);
		launch(true);
		assertEquals(app.getString(R.string.content_body_unable_start),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirmRegistrationMsg)).getText().toString());
		// The flag is cleared once the dialog is shown, so the notice appears only on this one
		// resume.
		assertFalse(new PreferencesStore(app.getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE)).isNeedShowDialog());
	}

	@Test
	@Config(shadows = SigningCertificateShadow.class)
	public void providerRefusesCallersNotOnItsList() throws Exception {
		// the provider the manifest declares under its authority
		ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(DataContentProvider.saveAddressesUri);
		ContentProvider provider = client.getLocalContentProvider();
		ContentValues values = new ContentValues();
		values.put("HISTORY_COL_POI_NAME", "東京駅");
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		// A uid of its own, so getPackageUid below gives this caller an identity apart from the
		// host's.
		other.applicationInfo.uid = 10999;
		shadowOf(app.getPackageManager()).installPackage(other);
		// an app not on the list, and the stand-in service app, whose certificate is not the listed one
		for (String caller : new String[] {other.packageName, ServiceAppHost.PACKAGE_NAME}) {
			int uid = app.getPackageManager().getPackageUid(caller, 0);
			// ShadowBinder.setCallingUid makes Binder.getCallingUid return this uid during the
			// provider calls that follow.
			ShadowBinder.setCallingUid(uid);
			AttributionSource source = new AttributionSource.Builder(uid).setPackageName(caller).build();
			// Each refused caller gets null from insert and -1 from update; after the loop the
			// history is empty and the need-show-dialog flag was not set.
			assertNull(provider.getIContentProvider().insert(source, DataContentProvider.saveAddressesUri, values, null));
			assertEquals(-1, provider.getIContentProvider().update(source, DataContentProvider.callPassNotificationUri, new ContentValues(), null));
		}
		client.close();
		assertTrue(PointDatabase.getInstance(app).getHistory().isEmpty());
		assertFalse(new PreferencesStore(app.getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE)).isNeedShowDialog());
	}

	@Test
	public void pointDatabaseKeepsTheLast20AndDropsDuplicates() {
		PointDatabase db = PointDatabase.getInstance(app);
		// 21 entries with seconds 00 to 20; getHistory(true) lists newest first, so 20 remain,
		// 地点20 down to 地点1, and 地点0, the oldest, is dropped.
		for (int i = 0; i < 21; i++) {
			db.addHistories(Collections.<DppPOIDataPointModelForVoiceInteraction>singletonList(
					history("地点" + i, String.format("2026-01-01T09:00:%02d.000+0900", i))));
		}
		List<PointData> history = db.getHistory(true);
		assertEquals(20, history.size());
		assertEquals("地点20", history.get(0).getTitle());
		assertEquals("地点1", history.get(19).getTitle());

		// Re-adding 地点5 with a later time moves it to the top and keeps one copy, so the count
		// stays 20.
		db.addHistories(Collections.<DppPOIDataPointModelForVoiceInteraction>singletonList(
				history("地点5", "2026-01-01T09:01:00.000+0900")));
		history = db.getHistory(true);
		assertEquals(20, history.size());
		assertEquals("地点5", history.get(0).getTitle());
		int fives = 0;
		for (PointData point : history) {
			if ("地点5".equals(point.getTitle())) fives++;
		}
		assertEquals(1, fives);
	}

	// ---- helpers ----

	private VoiceInteractionMainActivity launch(boolean tutorialDone) {
		// The flag is only ever set here, never cleared, so a launch(false) after a launch(true)
		// in the same test still skips the tutorial.
		if (tutorialDone) {
			app.getSharedPreferences(VoiceInteractionMainActivity.PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putBoolean("START_SECOND_TIME", true).commit();
		}
		// what LauncherMainActivity's smartphone button starts
		VoiceInteractionMainActivity vima = Robolectric.buildActivity(VoiceInteractionMainActivity.class,
				new Intent(app, VoiceInteractionMainActivity.class)).setup().get();
		// the character comes up after a second, its buttons 1.5 s later
		idleFor(3000);
		return vima;
	}

	/** the car connects, with the voice interaction function (major version 5) */
	private void connectCar() throws Exception {
		Parcel p = Parcel.obtain();
		p.writeByte((byte) 1);
		p.writeByte((byte) 5);
		p.writeByte((byte) 0);
		p.writeByte((byte) 0);
		p.writeInt(0);
		p.writeInt(0);
		// setDataPosition(0) rewinds the parcel so createFromParcel reads the fields from the
		// start, in the order they were written.
		p.setDataPosition(0);
		host.btService.compatibilityVersions.add(FunctionVersion.CREATOR.createFromParcel(p));
		p.recycle();
		// CONNECTED is pushed after the version is in compatibilityVersions, so the app finds the
		// function when it handles the connection.
		host.btService.connectionState(ConnectionState.CONNECTED, null);
		idle();
	}

	private static DppDetailPointModelForVoiceInteraction poi(String name, String address, String tel) {
		DppDetailPointModelForVoiceInteraction poi = new DppDetailPointModelForVoiceInteraction();
		poi.setTitle(name);
		poi.setRegion(address);
		poi.setCode(tel);
		poi.setLatitude(35681236);
		poi.setLongitude(139767125);
		poi.setScore(0);
		// The comment is "POI-" plus the name, the same form the replacement point in the history
		// test uses.
		poi.setComment("POI-" + name);
		return poi;
	}

	/** a history entry as the service sends it once the car's navigation took it */
	private static DppPOIDataPointModelForVoiceInteraction history(String name, String routeSettingsTime) {
		DppPOIDataPointModelForVoiceInteraction point = poi(name, "", "");
		// The route-setting time goes into extra; the history tests order and date entries by it.
		point.setExtra(routeSettingsTime);
		return point;
	}

	/** the visible start button of the tutorial's pages, or null */
	private static View startButton(ViewPager pager) {
		// Only pages the pager has created are searched, so callers move to page 2 first; a hidden
		// button counts as absent, which the help replay relies on.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.tut_btn_start);
			if (button != null && button.getVisibility() == View.VISIBLE) {
				return button;
			}
		}
		return null;
	}

	private static void press(VoiceInteractionMainActivity vima, int... keys) {
		for (int key : keys) {
			// Down and up are sent as a pair for each key, with an idle after each pair so focus
			// or click work runs before the next key.
			vima.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			vima.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
			idle();
		}
	}

	private static Fragment current(VoiceInteractionMainActivity vima) {
		// The fragment in fragmentsLayout is the screen being shown; the framework FragmentManager
		// is used because the fragments are android.app.Fragment.
		return vima.getFragmentManager().findFragmentById(R.id.fragmentsLayout);
	}

	private static String text(VoiceInteractionMainActivity vima, int id) {
		return ((TextView) vima.findViewById(id)).getText().toString();
	}

	private static String dialogText(VoiceInteractionMainActivity vima) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null when there is no dialog or it has no dialogMessage view, so the polling
		// loop keeps going instead of throwing.
		View message = dialog == null ? null : dialog.findViewById(R.id.dialogMessage);
		return message == null ? null : ((TextView) message).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(long ms) {
		// idleFor advances the paused looper's clock and runs delayed messages due within ms,
		// while idle runs only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		// getDeclaredField finds only fields declared on type itself and throws if the name is
		// missing; set(null, null) works here because the fields are static.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
