package com.zennolor.asc.cse.lch.welleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.protocol.DppCommand;

/**
 * DppManager, made by the manifest's application, binds the service app on an activity's resume
 * and hands the car's connection and negotiation events to its listeners on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DppManagerBindingTest {

	@Test
	public void bindsServiceAppAndRelaysConnectionAndNegotiation() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		assertTrue(application instanceof CustomDrivePassApplication);
		BtServiceStandIn car = ServiceAppHost.installWithBtService(application);

		final List<Object> events = new ArrayList<>();
		DppManager dppManager = ((IDppApplication) application).getDppManager();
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

		Robolectric.buildActivity(Activity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, car.listeners.size());
		assertEquals(Activity.class.getName(), car.activityState);

		DppNaviInfo naviInfo = new DppNaviInfo();
		car.connectionState(ConnectionState.CONNECTED, null);
		car.negotiation(NegotiationState.NEGOTIATED, 0, naviInfo);
		assertTrue(events.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList(ConnectionState.CONNECTED, NegotiationState.NEGOTIATED, naviInfo), events);
		assertSame(dppManager.getDppService(), car);
	}
}
