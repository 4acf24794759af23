/*
 * Runs a disc title search off the UI thread: it fetches the list of disc IDs from the controller,
 * looks up candidate titles for each disc, fetches every candidate's details, registers the first
 * candidate against the disc, and builds one result item per disc that has candidates. Every
 * controller warning goes through resolveWarning, which chooses retry, continue or abort and
 * records an error code and a cancel flag in fields that onPostExecute later hands to the
 * callback. The callback sees onPrepare, then onStart, then onProgress before each disc, then
 * onFinished, all on the UI thread as AsyncTask arranges. Any AdtErrorException ends the whole
 * search with a null result.
 */
package titlesearch;

import android.os.AsyncTask;

import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity.RecoveryAction;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity.SearchErrorCode;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity.SearchResultCode;
import com.zennolor.asc.cse.lch.drivepassbase.DrivePassApplication;

import java.util.ArrayList;
import java.util.List;

import controller.AdtController;
import result.SearchResultItem;
import jp.co.dormerex.ccupdsdk.AdtCddbList;
import jp.co.dormerex.ccupdsdk.AdtCddbTitle;
import jp.co.dormerex.ccupdsdk.AdtErrorException;
import jp.co.dormerex.ccupdsdk.AdtException;
import jp.co.dormerex.ccupdsdk.AdtId;
import jp.co.dormerex.ccupdsdk.AdtWarning;
import jp.co.dormerex.ccupdsdk.AdtWarningException;

/**
 * CDDBサーバーからディスク情報を取得して、タイトル情報を生成するクラス
 */
public class TitleSearchTask extends AsyncTask<Void, TitleSearchTask.Progress, List<SearchResultItem>> {
	/** CDDBサーバーからディスク情報を取得するためのライブラリのコントローラー */
	private AdtController cddbClient;
	/** 検索結果のコールバッククラス */
	private SearchCallback callback;
	/** 検索対象となったディスク一覧 */
	private List<AdtId> discIds = null;
	/** 発生したエラーのコード */
	private TitleFinderMainActivity.SearchErrorCode errorCode = null;
	/** 検索がキャンセルされたかのフラグ */
	private boolean cancelled = false;
	
	/**
	 * タイトル検索タスククラスのコンストラクター
	 * @param controller CDDBサーバーからディスク情報を取得するためのライブラリのコントローラー
	 * @param searchCallback 検索結果のコールバッククラス
	 */
	public TitleSearchTask(AdtController controller, SearchCallback searchCallback) {
		cddbClient = controller;
		callback = searchCallback;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground starts, so the callback can set up before
		// any progress arrives.
		callback.onPrepare();
	}

	/**
	 * onProgressUpdateメソッドに渡すデータの依存クラス
	 */
	static class Progress {
		/** 進捗状況のタイプ（0:開始、1:進捗） */
		int type;
		/** 進捗状況のカウント値 */
		int currentCount;
		/** 進捗状況の合計値 */
		int maxCount;
		
		/**
		 * 依存クラスのコンストラクター
		 * @param type 進捗状況のタイプ
		 * @param currentCount 進捗状況のカウント値
		 * @param maxCount 進捗状況の合計値
		 */
		public Progress(int type, int currentCount, int maxCount) {
			this.type = type;
			this.currentCount = currentCount;
			this.maxCount = maxCount;
		}
	}
	
	@Override
	protected List<SearchResultItem> doInBackground(Void... arg) {
		List<SearchResultItem> results = new ArrayList<SearchResultItem>();
		// Type 0 makes onProgressUpdate call onStart; the two counts are ignored for this type.
		publishProgress(new Progress(0, 0, 0));
		try {
			// Starts non-null so a call that succeeds needs no warning handling; null from
			// resolveWarning is the only abort signal, and that method sets errorCode before
			// returning null.
			RecoveryAction action = RecoveryAction.CONTINUE;
			
			// ディスク一覧取得
			try {
				discIds = cddbClient.getDiscIds(DrivePassApplication.getAppContext().getFilesDir().getPath());
			} catch (AdtWarningException e) {
				// First failure is passed as retry 0, and the loop allows two more calls. For
				// SERVER_ERROR: retry 0 gives RETRY, then retry 1 gives RETRY, then retry 2
				// reaches the limit, records the error and returns null, so at most three calls
				// are made.
				action = resolveWarning(e.getWarning(), 0);
				if (action == RecoveryAction.RETRY) {
					for (int cnt = 0; cnt < 2; cnt++) {
						try {
							discIds = cddbClient.getDiscIds(DrivePassApplication.getAppContext().getFilesDir().getPath());
							break;
						} catch (AdtWarningException e2) {
							action = resolveWarning(e2.getWarning(), cnt + 1);
							if (action == RecoveryAction.RETRY) {
								continue;
							}
						} catch (AdtErrorException e2) {
							// エラーは外側でまとめて処理する
							throw e2;
						} catch (AdtException e2) {
						}
						// Reached after a warning that is not retried, or after a plain
						// AdtException that leaves action as RETRY, which is non-null, so the
						// search carries on without disc IDs.
						break;
					}
				}
			} catch (AdtErrorException e) {
				// Rethrown so the outermost catch can set the error code and return null.
				throw e;
			} catch (AdtException e) {
			}
			if (action == null) {
				return null;
			}
			
			// A null or empty disc list returns null, which onPostExecute reports as SEARCH_NG.
			if (discIds != null && discIds.size() > 0) {
				// 個別ディスク情報取得
				List<AdtCddbList> titleList = null;
				for (int disc = 0; disc < discIds.size(); disc++) {
					// currentCount is the zero-based index of the disc about to be searched, so
					// three discs report (0,3), (1,3) and (2,3).
					publishProgress(new Progress(1, disc, discIds.size()));
					// タイトル一覧取得
					titleList = null;
					try {
						if (discIds.get(disc) != null) {
							titleList = cddbClient.searchTitles(discIds.get(disc).getToc(), 10);
						}
					} catch (AdtWarningException e) {
						// action is shared by every step and disc, so a CONTINUE or RETRY left by
						// an earlier step is simply overwritten here.
						action = resolveWarning(e.getWarning(), 0);
						if (action == RecoveryAction.RETRY) {
							for (int cnt = 0; cnt < 2; cnt++) {
								try {
									titleList = cddbClient.searchTitles(discIds.get(disc).getToc(), 10);
									break;
								} catch (AdtWarningException e2) {
									action = resolveWarning(e2.getWarning(), cnt + 1);
									if (action == RecoveryAction.RETRY) {
										continue;
									}
								} catch (AdtErrorException e2) {
									throw e2;
								} catch (AdtException e2) {
								}
								break;
							}
						}
					} catch (AdtErrorException e) {
						throw e;
					} catch (AdtException e) {
					}
					if (action == null) {
						return null;
					}
					
					AdtCddbTitle discInfo = null;
					if (titleList != null && titleList.size() > 0) {
						// ディスクのタイトル・重複タイトルの有無を取得
						for (int title = 0; title < titleList.size(); title++) {
							// getTitle takes a one-based index, so loop index 0 fetches candidate
							// 1.
							try {
								// ディスク収録内容取得
								discInfo = cddbClient.getTitle(title + 1, true);
							} catch (AdtWarningException e) {
								action = resolveWarning(e.getWarning(), 0);
								if (action == RecoveryAction.RETRY) {
									for (int cnt = 0; cnt < 2; cnt++) {
										try {
											// ディスク収録内容取得
											discInfo = cddbClient.getTitle(title + 1, true);
											break;
										} catch (AdtWarningException e2) {
											action = resolveWarning(e2.getWarning(), cnt + 1);
											if (action == RecoveryAction.RETRY) {
												continue;
											}
										} catch (AdtErrorException e2) {
											throw e2;
										} catch (AdtException e2) {
										}
										break;
									}
								}
							} catch (AdtErrorException e) {
								throw e;
							} catch (AdtException e) {
							}
							if (action == null) {
								return null;
							}
							
							// Only the first candidate's details are registered against the disc
							// ID; later candidates are fetched but not registered.
							if (title == 0) {
								try {
									// ディスクのタイトル情報を登録
									cddbClient.registerTitle(discIds.get(disc), discInfo);
								} catch (AdtWarningException e) {
									action = resolveWarning(e.getWarning(), 0);
									if (action == RecoveryAction.RETRY) {
										for (int cnt = 0; cnt < 2; cnt++) {
											try {
												// ディスクのタイトル情報を登録
												cddbClient.registerTitle(discIds.get(disc), discInfo);
												break;
											} catch (AdtWarningException e2) {
												action = resolveWarning(e2.getWarning(), cnt + 1);
												if (action == RecoveryAction.RETRY) {
													continue;
												}
											} catch (AdtErrorException e2) {
												throw e2;
											} catch (AdtException e2) {
											}
											break;
										}
									}
								} catch (AdtErrorException e) {
									throw e;
								} catch (AdtException e) {
								}
							}
							// Catches an abort raised while registering, before the next candidate
							// is fetched.
							if (action == null) {
								return null;
							}
						}
						// Built after all candidates are processed: the album title comes from the
						// first candidate, and the duplicate flag is true when there is more than
						// one, for example true for 3 candidates and false for 1.
						SearchResultItem item = new SearchResultItem();
						item.setDiscId(discIds.get(disc));
						item.setAlbumTitle(titleList.get(0).getAlbumTitle());
						if (1 < titleList.size()) {
							item.setHasDuplicate(true);
						} else {
							item.setHasDuplicate(false);
						}
						results.add(item);
					}
				}
				// Can be an empty list when no disc yielded candidates; onPostExecute treats that
				// the same as null.
				return results;
			} else {
				return null;
			}
		} catch (AdtErrorException e) {
			// Overwrites any code set earlier, so every AdtErrorException is reported with this
			// one code.
			errorCode = SearchErrorCode.TLF306;
			return null;
		}
	}
	
	/**
	 * エラーコードから復旧アクションを取得
	 * @param warning エラーコードのAdtWarning
	 * @param retryCount リトライ回数
	 * @return			復旧アクション
	 */
	private RecoveryAction resolveWarning(AdtWarning warning, int retryCount) {
		// Only SERVER_ERROR and FILE_ERROR are retried, and only while retryCount is below 2.
		// Every other branch that records an error code also returns null, so a code is set only
		// on paths that abort.
		switch (warning) {
		case NO_ERROR:
			return RecoveryAction.CONTINUE;
		case COMM_ERROR:
			errorCode = SearchErrorCode.TLF301;
			return null;
		case SERVER_ERROR:
			if (2 <= retryCount) {
				errorCode = SearchErrorCode.TLF302;
				return null;
			}
			return RecoveryAction.RETRY;
		case TIMEOUT_ERROR:
			errorCode = SearchErrorCode.TLF303;
			return null;
		case INVALID:
		case NO_DATA:
			return RecoveryAction.CONTINUE;
		case NOT_INITIALIZE:
		case PARAM_ERROR:
		case NOFILE_ERROR:
		case DATA_ERROR:
		case ILLEGALSTATE_ERROR:
			errorCode = SearchErrorCode.TLF306;
			return null;
		case FILE_ERROR:
			if (2 <= retryCount) {
				errorCode = SearchErrorCode.TLF306;
				return null;
			}
			return RecoveryAction.RETRY;
		case MEMORY_ERROR:
			errorCode = SearchErrorCode.TLF305;
			return null;
		case CANCEL_ERROR:
			// Cancellation does not stop the search; the flag is only reported later through
			// onFinished.
			cancelled = true;
			return RecoveryAction.CONTINUE;
		}
		return RecoveryAction.CONTINUE;
	}
	
	@Override
	protected void onProgressUpdate(Progress... progresses) {
		super.onProgressUpdate(progresses);
		if (progresses == null || progresses.length == 0) {
			return;
		}
		Progress progress = progresses[0];
		// doInBackground publishes only types 0 and 1; any other type would be ignored.
		if (progress.type == 0) {
			callback.onStart();
		} else if (progress.type == 1) {
			callback.onProgress(progress.currentCount, progress.maxCount);
		}
	}

	@Override
	protected void onPostExecute(List<SearchResultItem> results) {
		super.onPostExecute(results);
		// Because error codes are recorded only on abort paths, which return null, a SEARCH_OK
		// result always arrives with a null error code. A null or empty list is reported as
		// SEARCH_NG with a null list.
		if (results != null && results.size() > 0) {
			callback.onFinished(results, SearchResultCode.SEARCH_OK, errorCode, cancelled);
		} else {
			callback.onFinished(null, SearchResultCode.SEARCH_NG, errorCode, cancelled);
		}
	}
	
	@Override
	protected void onCancelled() {
		// When the task is cancelled, AsyncTask calls this method in place of onPostExecute, and
		// it does not notify the callback.
		super.onCancelled();
	}

	/**
	 * 検索結果のコールバッククラス
	 */
	public static interface SearchCallback {
		/**
		 * 準備
		 */
		public void onPrepare();
		/**
		 * 準備完了
		 */
		public void onStart();
		/**
		 * 進捗状況
		 * @param position 進捗状況のカウント値
		 * @param total 進捗状況の合計値
		 */
		public void onProgress(int position, int total);
		/**
		 * 完了
		 * @param results 全ディスクの検索結果
		 * @param resultCode 検索実行タスクの結果
		 * @param errorCode 発生したエラーのコード
		 * @param cancelled 検索がキャンセルされたかのフラグ
		 */
		public void onFinished(List<SearchResultItem> results, SearchResultCode resultCode, SearchErrorCode errorCode, boolean cancelled);
	}
}
