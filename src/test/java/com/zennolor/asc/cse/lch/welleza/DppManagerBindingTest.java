/*
 * Checks how DppManager and the voice clients bind to the service app across the activity
 * lifecycle. Listeners on the application's DppManager get connection and negotiation events only
 * after the main looper runs. A service app below the version gate, with no granted permissions,
 * is bound and then unbound on pause. Initializing the same clients twice binds once per client.
 */
package com.zennolor.asc.cse.lch.welleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zennolor.asc.cse.lch.dppservice.BtServiceStandIn;
import com.zennolor.asc.cse.lch.dppservice.ServiceAppHost;
import com.zennolor.asc.cse.lch.drivepass.CustomDrivePassApplication;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionErrorCode;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionState;
import com.zennolor.asc.cse.lch.welleza.data.DrivingStatus;
import com.zennolor.asc.cse.lch.welleza.data.KeyState;
import com.zennolor.asc.cse.lch.welleza.data.KeyType;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppTouchEvent;
import com.zennolor.asc.cse.lch.welleza.voiceinteraction.DppVoiceInteractionClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.protocol.DppCommand;
import welleza.voicesynthesis.VoiceSynthesisClient;

/**
 * DppManager, made by the manifest's application, binds the service app on an activity's resume
 * and hands the car's connection and negotiation events to its listeners on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DppManagerBindingTest {

	@Test
	public void bindsServiceAppAndRelaysConnectionAndNegotiation() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		// The manifest must name CustomDrivePassApplication, because the test casts the
		// application to IDppApplication to get its DppManager.
		assertTrue(application instanceof CustomDrivePassApplication);
		BtServiceStandIn car = ServiceAppHost.installWithBtService(application);

		// Events go into one list in arrival order, so a single comparison checks order and
		// values.
		final List<Object> events = new ArrayList<>();
		DppManager dppManager = ((IDppApplication) application).getDppManager();
		// Only the connection and negotiation callbacks record anything; this test pushes no other
		// events.
		dppManager.registerDppManagerListener(new IDppManagerListener() {
			public void onConnectionStateChanged(ConnectionState state, ConnectionErrorCode errCode) { events.add(state); }
			public void onNegotiationStateChanged(NegotiationState state, int errCode, DppNaviInfo naviInfo) { events.add(state); events.add(naviInfo); }
			public void onReceiveCustomCommand(DppCommand dppCommand) { }
			public void onReceiveDeleteInformationReq() { }
			public void onReceiveDrivingStatus(DrivingStatus state) { }
			public void onReceiveKeyEvent(KeyType type, KeyState state) { }
			public void onReceiveLauncherStartupReq() { }
			public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) { }
			public void onReceiveTouchEvent(DppTouchEvent touchEvent) { }
		});

		// Resuming an activity binds the service app. After idling, the car holds exactly one
		// listener, and its activity state is the resumed activity's class name.
		Robolectric.buildActivity(Activity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, car.listeners.size());
		assertEquals(Activity.class.getName(), car.activityState);

		DppNaviInfo naviInfo = new DppNaviInfo();
		// The car pushes events from its side, but the manager posts them to the main thread, so
		// nothing is recorded until the looper is idled.
		car.connectionState(ConnectionState.CONNECTED, null);
		car.negotiation(NegotiationState.NEGOTIATED, 0, naviInfo);
		assertTrue(events.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();

		// Order follows the pushes: connection state, then negotiation state and its navi info,
		// and the navi info object arrives unchanged.
		assertEquals(Arrays.asList(ConnectionState.CONNECTED, NegotiationState.NEGOTIATED, naviInfo), events);
		// getDppService returns the very object the host installed as the BtService.
		assertSame(dppManager.getDppService(), car);
	}

	@Test
	public void servicesBoundWithoutTheServiceVersionAreUnboundOnPause() {
		Application application = RuntimeEnvironment.getApplication();
		ServiceAppHost.installVoice(application);
		// an older service app, below the version gate, whose permissions are not granted
		PackageInfo service = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(ServiceAppHost.PACKAGE_NAME);
		service.versionCode = 17;
		// A zeroed flags array marks every requested permission as not granted.
		service.requestedPermissionsFlags = new int[service.requestedPermissions.length];

		ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
		// DppManager, voice interaction and voice synthesis each bind through their plain branch
		assertEquals(3, shadowOf(application).getBoundServiceConnections().size());
		// Pausing the activity releases all three connections.
		activity.pause();
		assertTrue(shadowOf(application).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void initializingTwiceBindsAndAddsTheMarkerOnce() {
		Application application = RuntimeEnvironment.getApplication();
		ServiceAppHost.installVoice(application);
		// The two clients are made once, outside the loop, so both passes initialize the same
		// objects and the second must neither bind again nor add a second marker.
		DppVoiceInteractionClient voiceInteraction = new DppVoiceInteractionClient();
		VoiceSynthesisClient voiceSynthesis = new VoiceSynthesisClient();
		for (int i = 0; i < 2; i++) {
			((IDppApplication) application).getDppManager().initApplication(application, true);
			voiceInteraction.initializeWithMarker(application, true);
			voiceSynthesis.initializeWithMarker(application, true);
		}

		Robolectric.buildActivity(Activity.class).setup();
		// the application's DppManager and two voice clients, and the two clients made here
		assertEquals(5, shadowOf(application).getBoundServiceConnections().size());
	}
}
