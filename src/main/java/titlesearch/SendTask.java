/*
 * Writes the registered titles under the app's files directory by calling
 * AdtController.exportTitles on a background thread, then reports the outcome through
 * SendListener. doInBackground returns null on success or a SearchErrorCode on failure, and
 * onPostExecute passes that value on unchanged. onCancelled reports the cancellation with no code.
 */
package titlesearch;

import android.os.AsyncTask;

import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity.SearchErrorCode;
import com.zennolor.asc.cse.lch.drivepassbase.DrivePassApplication;

import controller.AdtController;
import jp.co.dormerex.ccupdsdk.AdtException;
import jp.co.dormerex.ccupdsdk.AdtWarning;
import jp.co.dormerex.ccupdsdk.AdtWarningException;

/**
 * 登録したタイトル情報を、車載機へ送るアルバム情報ファイル（files/import.dat）に書き出すタスク
 */
public class SendTask extends AsyncTask<Void, Void, SearchErrorCode> {

	/** CD データベース SDK のコントローラー */
	private final AdtController controller;
	/** 結果のリスナー */
	private final SendListener listener;

	/**
	 * @param controller CD データベース SDK のコントローラー
	 * @param listener 結果のリスナー
	 */
	public SendTask(AdtController controller, SendListener listener) {
		this.controller = controller;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onStarted();
	}

	@Override
	protected SearchErrorCode doInBackground(Void... params) {
		try {
			// Only the directory path is passed; exportTitles decides what is written inside it.
			controller.exportTitles(DrivePassApplication.getAppContext().getFilesDir().getPath());
		} catch (AdtWarningException e) {
			// メモリ不足は TLF305、それ以外は TLF306（TitleSearchTask と同じ対応）
			return (e.getWarning() == AdtWarning.MEMORY_ERROR) ? SearchErrorCode.TLF305 : SearchErrorCode.TLF306;
		} catch (AdtException e) {
			// Every other SDK failure maps to TLF306, the same code as a non-memory warning.
			return SearchErrorCode.TLF306;
		}
		return null;
	}

	@Override
	protected void onPostExecute(SearchErrorCode errorCode) {
		listener.onCompleted(errorCode, false);
	}

	@Override
	protected void onCancelled(SearchErrorCode errorCode) {
		// The result of a cancelled run is dropped; the listener gets a null code with cancelled
		// true.
		listener.onCompleted(null, true);
	}

	/**
	 * 書き出しのリスナー
	 */
	public interface SendListener {
		/**
		 * 書き出し開始
		 */
		void onStarted();

		/**
		 * 書き出し完了
		 * @param errorCode エラーコード（正常終了の場合は null）
		 * @param cancelled キャンセルされた場合は true
		 */
		void onCompleted(SearchErrorCode errorCode, boolean cancelled);
	}
}
