/*
 * Exercises the voice interaction client before and after it connects, the parcel round trip of
 * DppNaviStateForVoiceInteraction, and a connection guide dialog across activity recreation.
 * fromParcel writes a length and then the byte array, so tests can feed the CREATOR raw frames as
 * well as the state's own toBytes output.
 */
package com.zennolor.asc.cse.lch.welleza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.Parcel;
import android.webkit.WebView;

import com.zennolor.asc.cse.lch.dppservice.ServiceAppHost;
import com.zennolor.asc.cse.lch.drivepass.CustomDrivePassApplication;
import com.zennolor.asc.cse.lch.drivepass.launcher.ConnectionHelpActivity;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppNaviStateForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.PointModelType;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionSamplingAnalyzeValue;
import com.zennolor.asc.cse.lch.welleza.ui.connectionhelp.DppConnectionHelpWebViewFragment;
import com.zennolor.asc.cse.lch.welleza.voiceinteraction.DppVoiceInteractionClient;
import com.zennolor.asc.cse.lch.welleza.voiceinteraction.PointModelListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.vehicle.ListKind;

/**
 * The service app's voice interaction client, the voice navigation state it parcels, and the
 * connection guide's dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAppClientTest {

	@Test
	public void voiceInteractionClientBeforeConnectionAndOnRelease() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		ServiceAppHost host = ServiceAppHost.installVoice(application);
		// The client comes from the application and is not made here, so binding through an
		// activity's resume reaches it.
		DppVoiceInteractionClient client = ((CustomDrivePassApplication) application).getVoiceInteractionClient();

		// no activity has resumed, so the service is not connected yet
		client.sendSamplingAnalyzeValue(VoiceInteractionSamplingAnalyzeValue.SA_8KHZ);
		// An array holder lets the anonymous listener set a flag the test can read.
		final boolean[] failed = { false };
		client.requestDetail(new DppPOIDataPointModelForVoiceInteraction(), PointModelType.DESTINATION, new PointModelListener.Stub() {
			public void onSuccess() { }
			public void onFailed() { failed[0] = true; }
		});
		// requestDetail reports onFailed at once, with no looper idle, when there is no service.
		assertTrue(failed[0]);

		// Resuming an activity connects the client; after that the host holds its listener, and
		// releaseService must clear it.
		Robolectric.buildActivity(Activity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(host.voiceInteraction.listener);
		client.releaseService();
		assertNull(host.voiceInteraction.listener);
	}

	@Test
	public void naviStateKeepsItsTextThroughParcels() throws Exception {
		byte[] text = "東京駅".getBytes("UTF-8");
		// The frame is 1000 bytes: byte 1 holds the list kind, byte 3 the text length, and the
		// text starts at offset 8; every other byte stays zero.
		byte[] frame = new byte[1000];
		frame[1] = ListKind.OTHER.getCode();
		frame[3] = (byte) text.length;
		System.arraycopy(text, 0, frame, 8, text.length);

		DppNaviStateForVoiceInteraction state = fromParcel(frame);
		assertTrue(state.toString().contains("東京駅"));
		// The round trip through toBytes and a second parcel must keep the text.
		assertTrue(fromParcel(state.toBytes()).toString().contains("東京駅"));

		// a length past the frame leaves no text, and the state still parcels, with an empty one
		frame[2] = 'a';
		frame[3] = 'b';
		// The empty text appears as the empty field between OK and OTHER in toString.
		assertTrue(fromParcel(fromParcel(frame).toBytes()).toString().startsWith("(OK,,OTHER,"));
	}

	@Test
	public void connectionGuideDialogClosesWithItsActivity() {
		ServiceAppHost.installWithBtService(RuntimeEnvironment.getApplication());
		ActivityController<ConnectionHelpActivity> controller = Robolectric.buildActivity(ConnectionHelpActivity.class).setup();
		// setup puts the help fragment at android.R.id.content, where it is looked up.
		DppConnectionHelpWebViewFragment fragment = (DppConnectionHelpWebViewFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
		WebView webView = fragment.getWebView();
		// Feeds the fragment's WebViewClient the talker-uninstall link directly; the not-installed
		// dialog must open in response.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://vendor.example/car/navi/drivetalker/talkeruninstall");
		Dialog notInstalled = ShadowDialog.getLatestDialog();
		assertTrue(notInstalled.isShowing());

		// Recreating the activity must dismiss the dialog it showed.
		controller.recreate();
		assertFalse(notInstalled.isShowing());
	}

	private static DppNaviStateForVoiceInteraction fromParcel(byte[] frame) {
		// setDataPosition(0) rewinds the parcel for reading after the writes, and recycle returns
		// it to the pool once the state is built.
		Parcel parcel = Parcel.obtain();
		parcel.writeInt(frame.length);
		parcel.writeByteArray(frame);
		parcel.setDataPosition(0);
		DppNaviStateForVoiceInteraction state = DppNaviStateForVoiceInteraction.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return state;
	}
}
