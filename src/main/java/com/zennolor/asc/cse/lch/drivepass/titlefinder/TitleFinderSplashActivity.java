/*
 * Shows the splash layout and, three seconds after each resume, starts TitleFinderMainActivity
 * with the latest negotiation error flag, then finishes. The delayed start is removed in onPause
 * and posted again with a new Handler on the next resume. Each resume also makes sure the database
 * asset exists in the app files directory, copying it when it is missing or the stored version is
 * not 14.
 */
package com.zennolor.asc.cse.lch.drivepass.titlefinder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.TitleFinderBaseActivity;
import com.zennolor.asc.cse.lch.drivepassbase.DrivePassApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import prefs.PreferencesStore;

/**
 * タイトルファインダーアプリのスプラッシュ画面
 * 
 *
 */
public class TitleFinderSplashActivity extends TitleFinderBaseActivity {
	private Handler handler = null;
	/**
	 * Recomputed on every negotiation change and read only when the delayed runnable fires, so the
	 * latest state is the one passed on.
	 */
	private boolean sppError = false;
	
	/** メインアクティビティを起動し、このアクティビティを破棄するRunnableオブジェクト */
	private final Runnable launchMainRunnable = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(getApplication(), TitleFinderMainActivity.class);
			// The key matches EXTRA_SPP_ERROR in the main activity, which reads it in onCreate.
			intent.putExtra("extra_spp_error", sppError);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		// Back is ignored so the splash cannot be left before the main activity starts.
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_titlefinder);
		
		sppError = false;
	}

	 @Override
	 public void onNegotiationStateChanged(NegotiationState newState, int reasonCode, DppNaviInfo naviInfo) {
		 // The same condition the main activity uses to cancel its work: NOT_NEGOTIATED or reason
		 // code 4.
		 sppError = newState == NegotiationState.NOT_NEGOTIATED || reasonCode == 4;
		 super.onNegotiationStateChanged(newState, reasonCode, naviInfo);
	 }

	@Override
	protected void onPause() {
		super.onPause();
		//遅延実行のメインアクティビティ起動要求を取り消す
		handler.removeCallbacks(launchMainRunnable);
	}

	/** {@inheritDoc} */
	@Override
	public void onReceiveLauncherStartupReq() {
		return;
	}

	@Override
	public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) {
		super.onReceiveOutputControl(videoState, touchState, audioState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//3秒後に遅延実行でメインアクティビティを起動する
		handler = new Handler();
		handler.postDelayed(launchMainRunnable, 3000);
		// The copy runs on the main thread right after the post, so the delayed start cannot run
		// until it returns.
		copyAssetIfNeeded("gn_lists.gdb");
	}
	
	private void copyAssetIfNeeded(String dbName) {
		PreferencesStore preferencesStore = new PreferencesStore(getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE));
		File filesDir = new File(DrivePassApplication.getAppContext().getFilesDir().getPath());
		File [] files = filesDir.listFiles();
		if(files != null) {
			for(int i = 0; i<files.length; i++) {
				// An existing file is kept only when the stored version is 14; otherwise it is
				// deleted and copied again, and a missing file also falls through to the copy.
				if(files[i].getName().equals(dbName)) {
					//このDBバージョンを上げた場合は数字を変更する
					if(preferencesStore.getGraceNoteDbVersion() == 14) {
						return;
					} else {
						files[i].delete();
					}
				}
			}
		}
		
		
		
		// The version is written only after the whole asset is copied without an IOException, so a
		// failed copy is tried again on the next resume.
		try (InputStream is = getAssets().open(dbName);
				FileOutputStream os = openFileOutput(dbName, Context.MODE_PRIVATE)) {
			int len;
			byte[] buffer = new byte[1024];
			while((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
			preferencesStore.beginEdit();
			preferencesStore.setGraceNoteDbVersion(14);
			preferencesStore.commit();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
}
