/*
 * Runs the voice interaction bench from the launcher's button through one exchange. The bench
 * starts a session, the service app's voice interaction reports a scenario and text, that text
 * goes to voice synthesis, and synthesized PCM is passed back to voice interaction. Stopping then
 * ends the session. The host's voiceInteraction and voiceSynthesis record the app's calls and let
 * the test push events, with idle() after each push so the bench's views update.
 */
package com.zennolor.asc.cse.lch.drivepass.voiceinteractionsampleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.dppservice.ServiceAppHost;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.launcher.LauncherMainActivity;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionPhase;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionState;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionTerminationFactor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import app.util.PermissionChecker;
import prefs.VoiceInteractionManager;

/**
 * The developer bench, started as the launcher's sample button starts it, on the stand-in service
 * app.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInteractionSampleAppTest {

	@Test
	public void benchStartsPipesPcmAndStops() throws Exception {
		// the app keeps its voice manager per process; each test is a fresh process
		Field manager = VoiceInteractionManager.class.getDeclaredField("sInstance");
		// Clearing the static instance by reflection makes the manager get built again, against
		// the host installed below.
		manager.setAccessible(true);
		manager.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		// installVoice provides both voice services, plus the btService whose init-error flag is
		// checked below.
		ServiceAppHost host = ServiceAppHost.installVoice(app);
		shadowOf(app).grantPermissions(PermissionChecker.PHONE_LOCATION_AUDIO_NOTIFY_PERMISSIONS);
		// the launcher's screen is up first: the service app is bound and its synthesis is ready
		LauncherMainActivity launcher = Robolectric.buildActivity(LauncherMainActivity.class).setup().get();
		idle();
		// Reports the synthesis database copy as finished successfully, so voiceSynthesisInitError
		// must still be false once the bench is up.
		host.voiceSynthesis.copyDbComplete(true);
		idle();

		launcher.findViewById(R.id.voiceinteraction_sample_button).performClick();
		// The launcher's button only queues the intent; the bench activity is built from it here.
		Intent sample = shadowOf(launcher).getNextStartedActivity();
		VoiceInteractionSampleAppMainActivity bench = Robolectric.buildActivity(VoiceInteractionSampleAppMainActivity.class, sample).setup().get();
		idle();
		assertFalse(host.btService.voiceSynthesisInitError);

		bench.findViewById(R.id.button1).performClick();
		// the start request travels as the binder's code 2 (stopInteraction)
		assertEquals("stopInteraction", host.voiceInteraction.calls.get(host.voiceInteraction.calls.size() - 1));
		// The host now plays the service's side: a START scenario, voice input enabled, and the
		// same text as display and recognition.
		host.voiceInteraction.scenario(VoiceInteractionPhase.START, VoiceInteractionState.IDLE);
		host.voiceInteraction.enableVoiceInput();
		host.voiceInteraction.displayText("どちらへ行きますか");
		host.voiceInteraction.recognitionText("どちらへ行きますか");
		idle();
		// state_text shows the accepting label, et_log gains the text plus a newline, and
		// synthesis receives the text exactly once.
		assertEquals("受付中", ((TextView) bench.findViewById(R.id.state_text)).getText().toString());
		assertEquals("どちらへ行きますか\n", ((TextView) bench.findViewById(R.id.et_log)).getText().toString());
		assertEquals(Collections.singletonList("どちらへ行きますか"), host.voiceSynthesis.texts);
		// Three PCM bytes from synthesis must reach voice interaction as a single forwarded block.
		host.voiceSynthesis.pcm(new byte[] {1, 2, 3});
		idle();
		assertEquals(1, host.voiceInteraction.pcm.size());

		// button2 sends the termination factor OK; the SCENARIO_END event then switches the label
		// to the stopped one.
		bench.findViewById(R.id.button2).performClick();
		assertEquals(VoiceInteractionTerminationFactor.OK,
				host.voiceInteraction.terminations.get(host.voiceInteraction.terminations.size() - 1));
		host.voiceInteraction.scenario(VoiceInteractionPhase.SCENARIO_END, VoiceInteractionState.IDLE);
		idle();
		assertEquals("受付停止", ((TextView) bench.findViewById(R.id.state_text)).getText().toString());
	}

	private static void idle() {
		// Drains the main looper, so the service events pushed above reach the bench's views.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
