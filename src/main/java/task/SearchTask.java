/*
 * Fetches up to MAX_CANDIDATES candidate albums for one disc's TOC through AdtController on a
 * background thread and reports them through Callback. onPreExecute announces the start.
 * doInBackground either turns each AdtCddbList into a CandidateItem numbered from 1 or stores an
 * error code in errorCode. onPostExecute or onCancelled then makes exactly one onSearchResults
 * call. errorCode is written on the worker thread and read afterwards in onPostExecute.
 */
package task;

import android.os.AsyncTask;

import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity.SearchErrorCode;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity.SearchResultCode;

import java.util.ArrayList;
import java.util.List;

import controller.AdtController;
import jp.co.dormerex.ccupdsdk.AdtCddbList;
import jp.co.dormerex.ccupdsdk.AdtException;
import jp.co.dormerex.ccupdsdk.AdtId;
import jp.co.dormerex.ccupdsdk.AdtWarningException;
import model.CandidateItem;

/**
 * 検索結果のディスク 1 枚について、候補アルバムの一覧を取得するタスク
 */
public class SearchTask extends AsyncTask<Void, Void, List<CandidateItem>> {

	/** 候補アルバムの最大数（TitleSearchTask と同じ） */
	private static final int MAX_CANDIDATES = 10;

	/** CD データベース SDK のコントローラー */
	private final AdtController controller;
	/** 候補を検索するディスク */
	private final AdtId searchKey;
	/** 結果のコールバック */
	private final Callback callback;
	/** 発生したエラーのコード */
	private SearchErrorCode errorCode = null;

	/**
	 * @param controller CD データベース SDK のコントローラー
	 * @param searchKey 候補を検索するディスク
	 * @param callback 結果のコールバック
	 */
	public SearchTask(AdtController controller, AdtId searchKey, Callback callback) {
		this.controller = controller;
		this.searchKey = searchKey;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.onSearchStarted();
	}

	@Override
	protected List<CandidateItem> doInBackground(Void... params) {
		try {
			// The query is the TOC of searchKey, and every item built below also carries that same
			// searchKey.
			List<AdtCddbList> titles = controller.searchTitles(searchKey.getToc(), MAX_CANDIDATES);
			List<CandidateItem> items = new ArrayList<CandidateItem>();
			// 候補の番号は 1 から（AdtController.getTitle と同じ）
			for (int i = 0; i < titles.size(); i++) {
				// The number is the list index plus one, so the third title (i = 2) gets key 3.
				items.add(new CandidateItem(titles.get(i).getAlbumTitle(), searchKey, i + 1));
			}
			return items;
		} catch (AdtWarningException e) {
			// For warnings that toErrorCode does not treat as errors, such as NO_DATA, errorCode
			// stays null, and the outcome is SEARCH_NG with no code.
			errorCode = toErrorCode(e);
		} catch (AdtException e) {
			// AdtErrorException
			errorCode = SearchErrorCode.TLF306;
		}
		// Reached only after an exception; the null result makes onPostExecute report SEARCH_NG.
		return null;
	}

	/**
	 * 警告から検索エラーコードを求める（TitleSearchTask と同じ対応）
	 * @param e 警告
	 * @return 検索エラーコード（エラーとしない警告は null）
	 */
	private static SearchErrorCode toErrorCode(AdtWarningException e) {
		switch (e.getWarning()) {
		case COMM_ERROR:
			return SearchErrorCode.TLF301;
		case SERVER_ERROR:
			return SearchErrorCode.TLF302;
		case TIMEOUT_ERROR:
			return SearchErrorCode.TLF303;
		case MEMORY_ERROR:
			return SearchErrorCode.TLF305;
		case NO_ERROR:
		case INVALID:
		case NO_DATA:
		case CANCEL_ERROR:
			return null;
		default:
			return SearchErrorCode.TLF306;
		}
	}

	@Override
	protected void onPostExecute(List<CandidateItem> items) {
		// An empty list is also reported as SEARCH_NG, with errorCode still null because no
		// exception set it.
		if (items != null && items.size() > 0) {
			callback.onSearchResults(items, SearchResultCode.SEARCH_OK, null, false);
		} else {
			callback.onSearchResults(null, SearchResultCode.SEARCH_NG, errorCode, false);
		}
	}

	@Override
	protected void onCancelled(List<CandidateItem> items) {
		// Any partial result and stored errorCode are ignored; the callback gets null items and
		// canceled set to true.
		callback.onSearchResults(null, SearchResultCode.SEARCH_NG, null, true);
	}

	/**
	 * 候補アルバム検索のコールバック
	 */
	public interface Callback {
		/**
		 * 検索開始
		 */
		void onSearchStarted();

		/**
		 * 検索結果
		 * @param items 候補アルバム一覧（NG の場合は null）
		 * @param resultCode 検索結果
		 * @param errorCode 検索エラーコード
		 * @param canceled キャンセルされた場合は true
		 */
		void onSearchResults(List<CandidateItem> items, SearchResultCode resultCode, SearchErrorCode errorCode, boolean canceled);
	}
}
