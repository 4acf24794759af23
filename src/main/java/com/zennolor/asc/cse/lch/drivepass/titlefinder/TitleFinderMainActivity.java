/*
 * Hosts the title finder screens in the one container R.id.titlefinder_fragment, swapping
 * fragments in answer to the listener callbacks those fragments make. The main screen leads to
 * searching, then to the result list or an exit screen; a candidate list is pushed on the back
 * stack from the result list and popped when a title is chosen. Each NG result with an error code
 * opens a resource dialog whose close returns to MainFragment. Pausing, losing negotiation and
 * losing video output all go through cancelCurrentProcess. The paused, driving and
 * returnedFromActivity flags and errorDialog are shared across these callbacks.
 */
package com.zennolor.asc.cse.lch.drivepass.titlefinder;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.welleza.WelleZaFunction;
import com.zennolor.asc.cse.lch.welleza.DppManager;
import com.zennolor.asc.cse.lch.welleza.data.DrivingStatus;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.TitleFinderBaseActivity;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.fragment.CandidateSelectionFragment;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.fragment.ExitFragment;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.fragment.MainFragment;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.fragment.SearchResultFragment;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.fragment.SearchingFragment;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.fragment.SettingFragment;

import java.util.List;

import jp.co.dormerex.ccupdsdk.AdtException;

import app.device.ModelType;
import app.fragment.FragmentTransactions;
import dialog.DialogHandle;
import dialog.DialogHelper;
import dialog.DialogHelper.DialogResult;
import dialog.DialogHelper.ResultCallback;
import controller.AdtController;
import model.CandidateItem;
import result.SearchResultItem;

/**
 * タイトルファインダーアプリ メインアクティビティ
 * 
 */
public class TitleFinderMainActivity extends TitleFinderBaseActivity implements MainFragment.MainListener, SearchingFragment.SearchListener, SearchResultFragment.SearchResultListener, CandidateSelectionFragment.CandidateSelectionListener, SettingFragment.SettingCallback, ExitFragment.ExitListener{
	/**
	 * タイトルファインダーの検索結果
	 * 
	 */
	public enum SearchResultCode {
		/** 検索結果OK */
		SEARCH_OK,
		/** 検索結果NG */
		SEARCH_NG
	};

	/**
	 * タイトルファインダーの検索結果がNGだったときのエラーコード
	 * 
	 */
	public enum SearchErrorCode {
		/** エラーコード300 */
		TLF300,
		/** エラーコード301 */
		TLF301,
		/** エラーコード302 */
		TLF302,
		/** エラーコード303 */
		TLF303,
		/** エラーコード304 */
		TLF304,
		/** エラーコード305 */
		TLF305,
		/** エラーコード306 */
		TLF306,
		/** エラーコード307 */
		TLF307,
		/** エラーコード308 */
		TLF308;
	}
	
	/**
	 * 検索エラー後の遷移先
	 * 
	 */
	public enum RecoveryAction {
		/** メイン画面に復帰 */
		RETURN_MAIN,
		/** 再検索 */
		RETRY,
		/** 現在の画面を維持 */
		CONTINUE;
	}
	
	/** 起動時のインテントで受け取るスイッチャ異常フラグのキー */
	private static final String EXTRA_SPP_ERROR = "extra_spp_error";

	/** タイトルテキスト */
	private TextView titleText = null;
	/** タイトル横のスイッチャアイコン */
	private ImageView titleImage = null;
	/** 左下の閉じるボタン */
	private ImageView menuLeftButton = null;
	/** 右下の情報ボタン */
	private ImageView menuRightButton = null;

	/** {@inheritDoc} */
	@Override
	public void showResult(List<SearchResultItem> itemList, SearchResultCode searchResultCode, int actionMessageId, SearchErrorCode errorCode, boolean cancelled) {
		// Results that arrive while paused are dropped without any screen change; onResume then
		// puts the main screen back unless returnedFromActivity is set.
		if(paused)  {
			return;
		}
		// The driving overlay is switched back on here because onReceiveDrivingStatus may have
		// turned it off while the searching screen was showing.
		if(driving) {
			setDrivingViewState(true);
		}
		// NG has three outcomes: a cancel, an error code shown in a dialog, or no code at all,
		// which ends at ExitFragment with the caller's actionMessageId.
		if(searchResultCode == SearchResultCode.SEARCH_NG) {
			if(cancelled) {
				// When the transfer was cancelled, the only thing done is showing the TLF300
				// message through cancelIfVisible. The screen does not change.
				cancelIfVisible(true);
				
			} else if(errorCode != null) {

				// The dialog handle is kept in errorDialog so that onReceiveDrivingStatus can
				// check whether an error dialog is showing. Closing the dialog, whatever the
				// result, returns to the main screen.
				errorDialog = DialogHelper.createResourceDialog(this, getErrorMessageId(errorCode), new ResultCallback<Object>() {
					@Override
					public void onResult(DialogResult result, Object argument) {
						MainFragment fg = new MainFragment();
						FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
						ft.replace(R.id.titlefinder_fragment, fg);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.commit();
					}
				});
				errorDialog.showEmpty();
			} else {
				// NG without an error code is not handled as an error; the exit screen only shows
				// the message resource passed in by the caller.
				ExitFragment fg = new ExitFragment(actionMessageId);
				FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
				ft.replace(R.id.titlefinder_fragment, fg);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();
			}
		} else {
				// The new list is also kept in searchResultFragment, because onCandidateChosen
				// updates that same instance after the candidate screen is popped.
				searchResultFragment = new SearchResultFragment(adtController, itemList);
				FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
				ft.replace(R.id.titlefinder_fragment, searchResultFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();
		}
	}


	/** 保留中の割り込みシーケンスID */
	public static int pendingInterruptId = -1;
	/**
	 * Assigned in onCreate from getDppManager(); passed to the searching and setting fragments,
	 * and used by cancelCurrentProcess to send the pending interrupt.
	 */
	private DppManager dppManager = null;
	/**
	 * Taken from the application object in onCreate; it is cancelled on pause, on loss of output,
	 * on return from other activities and on resume after a pause, and each search-related
	 * fragment gets it.
	 */
	private AdtController adtController = null;

	/**
	 * Stays null until a NEGOTIATED state carries navigation info, and is passed as-is to
	 * SearchingFragment, which can therefore receive null.
	 */
	private ModelType marketType = null;
	/** 今表示中の検索リスト */
	private SearchResultFragment searchResultFragment = null;
	/** onActivityResultで復帰したかどうかを表すフラグ。復帰している場合はメイン画面に戻さないため。 */
	private boolean returnedFromActivity = false;
	/** スイッチャ異常時のフラグ */
	private boolean sppError = false;
	/** 走行中かどうかを表すフラグ */
	private boolean driving = false;
	/** 現在のエラーダイアログ */
	private DialogHandle<Object> errorDialog = null;

	/** 閉じるボタンのOnClickListener */
	private View.OnClickListener closeButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/** インフォ画面へ飛ぶボタンのOnClickListener */
	private View.OnClickListener infoButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Request code 0 is the only one onActivityResult handles, so this is how the info
			// screen's returned flags get read.
			Intent intent = new Intent(getApplication(), TitleFinderInfoActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};
	
	//--------------------------------

	@Override
	public void prepareSearch() {
		
	}
	
	@Override
	public void onSearchStartRequested() {
		if(paused) {
			return;
		}
		
		SearchingFragment fg = new SearchingFragment(dppManager, adtController, marketType);
		FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
		ft.replace(R.id.titlefinder_fragment, fg);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
		// The footer buttons are hidden for the whole search; onResultsReady, onExitReady or
		// onMainReady shows them again once the next screen is ready.
		menuLeftButton.setVisibility(View.GONE);
		menuRightButton.setVisibility(View.GONE);
	}

	@Override
	public void onCancelRequested() {
		cancelCurrentProcess();
	}

	/** 現在進行中の処理をキャンセルする */
	private void cancelCurrentProcess() {
		// A controller cancel error is ignored so that the fragment-level cancel and the pending
		// interrupt below still run.
		try {
			adtController.cancel();
		} catch(AdtException e) {
			//無視
		}
		Fragment fg = getFragmentManager().findFragmentById(R.id.titlefinder_fragment);
		// Only the fragment now in the container is told to stop; the main, candidate and exit
		// screens have no cancel step.
		if(fg instanceof SearchingFragment) {
			((SearchingFragment) fg).cancelSearch();
		} else if(fg instanceof SearchResultFragment) {
			((SearchResultFragment) fg).cancelSearch();
		} else if(fg instanceof SettingFragment) {
			((SettingFragment) fg).cancelSend();
		}
		//保留中の割り込みシーケンスがある場合はそれを要求する
		if(pendingInterruptId >= 0) {
			// The interrupt is requested once and the id is reset to -1, so a second cancel does
			// not send it again; if a settings screen is showing, requestCancel is also called on
			// it.
			dppManager.requestInterruptSequence(pendingInterruptId);
			pendingInterruptId = -1;
			if(fg instanceof SettingFragment) {
				((SettingFragment)fg).requestCancel();
				return;
			}
		}
	}

	@Override
	public void onMainReady() {
		menuLeftButton.setVisibility(View.VISIBLE);
		menuRightButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onAlbumSendFinished(SearchResultCode searchResultCode, SearchErrorCode errorCode, boolean cancelled) {
		if(paused) {
			return;
		}
		if(driving) {
			setDrivingViewState(true);
		}
		// NG with neither a cancel nor an error code does nothing here: no dialog and no screen
		// change, unlike showResult, which goes to the exit screen.
		if(searchResultCode == SearchResultCode.SEARCH_NG){
			if(cancelled) {
				// A cancelled send only shows the TLF300 message through cancelIfVisible, so the
				// current screen stays.
				cancelIfVisible(true);
			} else if(errorCode != null) {

				// Same error path as in showResult: the dialog is stored in errorDialog, and
				// closing it returns to MainFragment.
				errorDialog = DialogHelper.createResourceDialog(this, getErrorMessageId(errorCode), new ResultCallback<Object>() {
					@Override
					public void onResult(DialogResult result, Object argument) {
						MainFragment fg = new MainFragment();
						FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
						ft.replace(R.id.titlefinder_fragment, fg);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.commit();
					}
				});
				errorDialog.showEmpty();
			}
		} else {
			// A successful send ends at the exit screen with the album update message. It does
			// not go to the result list.
			ExitFragment fg = new ExitFragment(R.string.titlefinder_album_info_update);
			FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
			ft.replace(R.id.titlefinder_fragment, fg);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}
		
	}

	@Override
	public void onResultsReady() {
		if(paused) {
			return;
		}
		//結果表示時のフッター設定
		menuLeftButton.setVisibility(View.VISIBLE);
		menuRightButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCandidateListReady() {
	}

	@Override
	public void onCandidateChosen(String albumTitle, SearchResultCode searchResultCode, SearchErrorCode errorCode) {
		if(paused) {
			return;
		}
		if(searchResultCode == SearchResultCode.SEARCH_NG) {
			
			// A null error code on NG leaves the candidate screen showing.
			if(errorCode != null) {
				
				errorDialog = DialogHelper.createResourceDialog(this,  getErrorMessageId(errorCode), new ResultCallback<Object>() {
					@Override
					public void onResult(DialogResult result, Object argument) {
						MainFragment fg = new MainFragment();
						FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
						ft.replace(R.id.titlefinder_fragment, fg);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.commit();
					}
				});
				errorDialog.showEmpty();
			}	
		} else {
			// The candidate screen was added to the back stack in onSearchComplete, so popping it
			// brings back the result list, which now holds the chosen title.
			searchResultFragment.updateSelectedItem(albumTitle);
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onSearchComplete(List<CandidateItem> candidateList, SearchResultCode searchResultCode, SearchErrorCode errorCode) {
		if(paused) {
			return;
		}
		if(searchResultCode == SearchResultCode.SEARCH_NG) {
			
			if(errorCode != null) {
				
				errorDialog = DialogHelper.createResourceDialog(this, getErrorMessageId(errorCode), new ResultCallback<Object>() {
					@Override
					public void onResult(DialogResult result, Object argument) {
						MainFragment fg = new MainFragment();
						FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
						ft.replace(R.id.titlefinder_fragment, fg);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.commit();
					}
				});
				errorDialog.showEmpty();
			}
		} else {
			// addToBackStack is what lets onCandidateChosen return with popBackStack; since this
			// screen is not in onBackPressed's blocked set, the back key also pops back to the
			// list.
			CandidateSelectionFragment candidateSelectionFragment = new CandidateSelectionFragment(adtController, candidateList);
			FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
			ft.replace(R.id.titlefinder_fragment, candidateSelectionFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	@Override
	public void onSettingRequested() {
		if(paused) {
			return;
		}
		SettingFragment fg = new SettingFragment(dppManager, adtController);
		FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
		ft.replace(R.id.titlefinder_fragment, fg);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
		// Footer buttons stay hidden while settings are sent, the same as during a search.
		menuLeftButton.setVisibility(View.GONE);
		menuRightButton.setVisibility(View.GONE);
	}

	@Override
	public void onCancelled() {
		// The activity finishes only when the output dialog from getOutputHandle is not showing;
		// while that dialog is up, the activity stays.
		if(!getOutputHandle().getDialog().isShowing()) {
			finish();
		}
	}

	@Override
	public void onExitConfirmed() {
		if(paused) {
			return;
		}
		finish();
	}

	@Override
	public void onExitReady() {
		if(paused) {
			return;
		}
		menuLeftButton.setVisibility(View.VISIBLE);
		menuRightButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAlbumSendStarted() {
	}


	/** 表示状態のリセット */
	private void resetDisplayState() {
		//ダイアログを閉じる
		cancelIfVisible(true);
	}

	/** 走行状態のリセット */
	private void resetEventState() {
		//走行中状態をリセット
		driving = false;
	}

	/** 前面復帰時のパラメータを読み込む */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//コードが0であることを確認
		if(requestCode != 0) {
			return;
		}
		//OKで返ってくることのみ処理を行う
		if(resultCode == RESULT_OK) {
			// Each flag defaults to false, so a null Intent changes nothing except setting
			// returnedFromActivity below.
			boolean isDrivePassStop = false, outputStop = false, isSuspendResume = false, sppError = false;
			if(data != null) {
				isDrivePassStop = data.getBooleanExtra("DrivePassButton", false);
				outputStop = data.getBooleanExtra("OutputStop", false);
				isSuspendResume = data.getBooleanExtra("IsSuspendResume", false);
				sppError = data.getBooleanExtra("SppError", false);
			}

			// Stop, output-stop or switcher error cancels and finishes; suspend-resume alone
			// cancels and restarts at MainFragment. When both kinds are set, finishing wins.
			if(isDrivePassStop || outputStop || sppError) {
				try {
					adtController.cancel();
				} catch(AdtException ae) {
					//無視
				}
				adtController.sendLaunchCancelRequest();
				
				finish();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if(isSuspendResume) {
				try {
					adtController.cancel();
				} catch(AdtException ae) {
					//無視
				}
				adtController.sendLaunchCancelRequest();
				
				MainFragment fg = new MainFragment();
				FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
				ft.replace(R.id.titlefinder_fragment, fg);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();
			}
			// Set for every RESULT_OK so that the onResume that follows does not replace the
			// screen again; onResume clears it.
			returnedFromActivity = true;
		}
	}
	/**
	 * 戻るボタンの無効化
	 * 検索中、結果画面、設定画面では戻るボタンを無効にする
	 */
	@Override
	public void onBackPressed() {
		// Back works on the main, candidate and exit screens and when the container is empty; on
		// the candidate screen the default handling pops back to the result list.
		Fragment fg = getFragmentManager().findFragmentById(R.id.titlefinder_fragment);
		if(!(fg instanceof SearchingFragment ||
				fg instanceof SearchResultFragment ||
				fg instanceof SettingFragment)) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//共通ダイアログ終了時の挙動を設定
		setCallback(new ResultCallback<Object>() {
			@Override
			public void onResult(DialogResult result, Object argument) {
				finish();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});

		// The fragments saved before a re-creation are not restored: they hold the controller and
		// the search results only in fields, which a re-created fragment lacks, and this screen
		// starts again at the main screen below.
		super.onCreate(null);
		setContentView(R.layout.activity_titlefinder_base);

		addDrivingView();

		//スイッチャ異常時フラグを取得
		sppError = getIntent().getBooleanExtra(EXTRA_SPP_ERROR, false);

		titleText = (TextView) findViewById(R.id.titlefinder_title_center_text);
		titleImage = (ImageView) findViewById(R.id.titlefinder_title_right_image);
		menuLeftButton = (ImageView) findViewById(R.id.titlefinder_menu_left_button);
		menuRightButton = (ImageView) findViewById(R.id.titlefinder_menu_right_button);

		titleText.setText(R.string.app_name_title_finder);
		titleText.setVisibility(View.VISIBLE);
		titleImage.setImageResource(R.drawable.dp_01_head_connect_on);
		titleImage.setVisibility(View.VISIBLE);	
		
		//左下ボタン
		menuLeftButton.setImageResource(R.drawable.dp_03_footer_btn1);
		menuLeftButton.setVisibility(View.VISIBLE);
		menuLeftButton.setOnClickListener(closeButtonListener);

		//右下ボタン
		menuRightButton.setImageResource(R.drawable.dp_04_footer_info);
		menuRightButton.setVisibility(View.VISIBLE);
		menuRightButton.setOnClickListener(infoButtonListener);
		
		//初期フラグメントを設定
		MainFragment fg = new MainFragment();
		FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
		ft.replace(R.id.titlefinder_fragment, fg);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();

		// Both are assigned after the first MainFragment transaction is queued; the fragments that
		// need them are only built later, by callbacks that read these fields at that time.
		dppManager = getDppManager();
		adtController = getDrivePassApplication().getAdtController();
	}
	
    @Override
	public void onNegotiationStateChanged(NegotiationState newState, int reasonCode, DppNaviInfo naviInfo) {
		// marketType changes only when naviInfo is present, so a NEGOTIATED state without info
		// keeps the previous value.
		if(newState == NegotiationState.NEGOTIATED) {
			titleImage.setImageResource(R.drawable.dp_01_head_connect_on);
			if(naviInfo != null) {
				marketType = naviInfo.getMode();
			}
		}
		// sppError is set only in onCreate, so an activity started with that flag cancels on every
		// state change; reason code 4 cancels even together with NEGOTIATED.
		if(sppError || newState == NegotiationState.NOT_NEGOTIATED || reasonCode == 4) {
			// The running process is cancelled first, so pending interrupts are sent before the
			// TLF300 message is shown.
			cancelCurrentProcess();
			cancelIfVisible(true);
		}

		super.onNegotiationStateChanged(newState, reasonCode, naviInfo);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause cancels the running search, send or settings work and sends any pending
		// interrupt.
		cancelCurrentProcess();
	}

	/** {@inheritDoc} */
	@Override
	public void onReceiveDrivingStatus(com.zennolor.asc.cse.lch.welleza.data.DrivingStatus newStatus) {
		super.onReceiveDrivingStatus(newStatus);
		//検索中・設定画面でダイアログが表示されていない場合のみ走行中表示を解除する
		if((driving = newStatus == DrivingStatus.DRIVING)) {
			Fragment fg = getFragmentManager().findFragmentById(R.id.titlefinder_fragment);
			DialogHandle<?> outputHandle = getOutputHandle();
			// Example: searching screen, no output dialog, no error dialog gives forceDisable true
			// and the overlay off; a showing dialog or the result list screen turns it on.
			boolean forceDisable = (fg instanceof SearchingFragment || fg instanceof SettingFragment) && (outputHandle == null || !outputHandle.getDialog().isShowing()) && (errorDialog == null || !errorDialog.getDialog().isShowing());
			if(forceDisable) {
				setDrivingViewState(false);
			} else {
				setDrivingViewState(true);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onReceiveLauncherStartupReq() {
		// Launcher startup requests are ignored on this screen.
		return;
	}

	@Override
	public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) {
		super.onReceiveOutputControl(videoState, touchState, audioState);
		// Only the video state decides: anything other than OUTPUT cancels, and touch and audio
		// are not looked at.
		if(videoState == OutputState.OUTPUT) {
			return;
		}
		cancelCurrentProcess();
		if(!getOutputHandle().getDialog().isShowing()) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		// paused is read before super.onResume, so it still shows the earlier pause; after a pause
		// not caused by a started activity, the controller is cancelled and MainFragment replaces
		// the current screen.
		if(!returnedFromActivity) {
			if(paused) {
				try {
					adtController.cancel();
				} catch(AdtException ae) {
					//無視
				}
				MainFragment fg = new MainFragment();
				FragmentTransaction ft = FragmentTransactions.newTransaction(getFragmentManager());
				ft.replace(R.id.titlefinder_fragment, fg);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();
			}
		}
		returnedFromActivity = false;
		super.onResume();
		// When isInstalledServiceApp returns false, the driving flag is cleared and any dialog is
		// dismissed through cancelIfVisible.
		if(!WelleZaFunction.isInstalledServiceApp(getPackageManager())) {
			resetEventState();
			resetDisplayState();
		}
	}
}
