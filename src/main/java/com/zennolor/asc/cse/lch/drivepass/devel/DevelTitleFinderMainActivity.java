/*
 * Test version of the title finder main screen that swaps in a setting step whose album send uses
 * a new 200-byte array. While not paused, onSettingRequested puts a BenchSettingFragment in the
 * title finder fragment area and hides the left and right menu buttons. The fragment is built from
 * the activity's DppManager and AdtController. Its sendAlbumData starts the send through the host
 * activity's DppManager and stores the returned id in the shared static pendingInterruptId. It
 * relays progress, finish and failure to SettingFragment's own handlers.
 */
package com.zennolor.asc.cse.lch.drivepass.devel;

import android.app.FragmentTransaction;
import android.view.View;

import com.zennolor.asc.cse.lch.welleza.DppManager;
import com.zennolor.asc.cse.lch.welleza.IDppManagerFileSendListener;
import com.zennolor.asc.cse.lch.welleza.data.TransferErrorCode;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.fragment.SettingFragment;

import app.fragment.FragmentTransactions;
import controller.AdtController;

/**
 * タイトルファインダー（メイン）画面のいわゆるスタブActivity。
 */
public class DevelTitleFinderMainActivity extends TitleFinderMainActivity {

	@Override
	public void onSettingRequested() {
		// A request that arrives while paused is dropped, not queued.
		if (super.paused) return;

		SettingFragment sf = new BenchSettingFragment(
				getDppManager(),
				getDrivePassApplication().getAdtController());

		FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
		ft.replace(R.id.titlefinder_fragment, sf);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();

		findViewById(R.id.titlefinder_menu_left_button).setVisibility(View.GONE);
		findViewById(R.id.titlefinder_menu_right_button).setVisibility(View.GONE);
	}

	/**
	 * The setting step of the bench. A named public static class, because the fragment manager
	 * refuses anonymous fragments.
	 */
	public static class BenchSettingFragment extends SettingFragment {
		public BenchSettingFragment(DppManager dppManager, AdtController adtController) {
			super(dppManager, adtController);
		}
					@Override 
					protected void sendAlbumData() {
						// getActivity is cast here, so this fragment must be hosted by
						// DevelTitleFinderMainActivity.
						TitleFinderMainActivity.pendingInterruptId =
							((DevelTitleFinderMainActivity) getActivity()).getDppManager().requestSendAlbumDataSequence(new IDppManagerFileSendListener() {
								@Override
								public void onProgressUpdate(int current, int total) {
									updateProgress(current, total);
								}
								@Override
								public void onFinish() {
									onSendFinished();
								}
								@Override
								public void onFailed(TransferErrorCode errorCode, int remoteErrorCode) {
									onSendFailed(errorCode, remoteErrorCode);
								}
							}, new byte[200]);
					}
	}

}
