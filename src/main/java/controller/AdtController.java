package controller;

import com.zennolor.asc.cse.lch.welleza.IDppApplication;
import com.zennolor.asc.cse.lch.drivepassbase.DrivePassApplication;

import java.io.File;
import java.util.List;

import app.protocol.CommandFinishTitleFinder;
import app.protocol.DppCommandSender;
import jp.co.dormerex.ccupdsdk.AdtCddbList;
import jp.co.dormerex.ccupdsdk.AdtCddbTitle;
import jp.co.dormerex.ccupdsdk.AdtConfig;
import jp.co.dormerex.ccupdsdk.AdtException;
import jp.co.dormerex.ccupdsdk.AdtId;
import jp.co.dormerex.ccupdsdk.CustomUpdate;

/**
 * タイトル検索（CD データベース SDK）を扱うコントローラ。アプリ全体で 1 つを AppServices が保持する。
 * 各メソッドは CustomUpdate の API に対応する。
 */
public class AdtController {

	/** 車載機から受け取った TOC 情報のファイル名（SearchingFragment が書き込む） */
	private static final String EXPORT_FILE = "EXPORT.DAT";
	/** 車載機へ送るアルバム情報のファイル名（SettingFragment が読み込む） */
	private static final String IMPORT_FILE = "import.dat";

	/** SDK のインスタンス。最初に使うまで null（ネイティブライブラリはその時に読み込まれる） */
	private CustomUpdate customUpdate = null;

	/**
	 * SDK のインスタンスを取得します。
	 * @return SDK
	 */
	private CustomUpdate sdk() {
		if (customUpdate == null) {
			customUpdate = CustomUpdate.getInstance();
		}
		return customUpdate;
	}

	/**
	 * SDK を初期化します（ライセンス認証を含む）。
	 * @param config 初期化情報
	 * @throws AdtException SDK が初期化を拒否した場合
	 */
	public void initialize(AdtConfig config) throws AdtException {
		sdk().initialize(config);
	}

	/**
	 * SDK を終了します。
	 * @throws AdtException SDK の例外
	 */
	public void terminate() throws AdtException {
		sdk().terminate();
	}

	/**
	 * 実行中の SDK 処理を中断します。
	 * @throws AdtException SDK の例外
	 */
	public void cancel() throws AdtException {
		sdk().cancel();
	}

	/**
	 * 前回の処理で設定した警告パラメータを消去します。
	 */
	public void reset() {
		sdk().clearWarningParam();
	}

	/**
	 * 保持している資源を解放します（SDK を使っていれば終了します）。
	 */
	public void release() {
		// Only terminates an SDK already obtained, so release never loads it; customUpdate stays
		// set afterward.
		if (customUpdate != null) {
			customUpdate.terminate();
		}
	}

	/**
	 * 車載機から受け取った TOC 情報（dir/EXPORT.DAT）を取り込み、ディスク一覧を取得します。
	 * @param dir TOC 情報ファイルのあるディレクトリ
	 * @return ディスク一覧
	 * @throws AdtException SDK の例外
	 */
	public List<AdtId> getDiscIds(String dir) throws AdtException {
		// Reads the file the car's TOC data was written to; dir is joined with File.separator.
		return sdk().importCustom(dir + File.separator + EXPORT_FILE);
	}

	/**
	 * ディスクの TOC からタイトル候補を検索します。
	 * @param toc ディスクの TOC
	 * @param maxCount 取得する候補の最大数
	 * @return タイトル候補（最大 maxCount 件）
	 * @throws AdtException SDK の例外
	 */
	public List<AdtCddbList> searchTitles(int[] toc, int maxCount) throws AdtException {
		List<AdtCddbList> titles = sdk().findOnline(toc, toc.length);
		// maxCount must not be negative. The shortened list is a subList view of the SDK's list,
		// not a copy.
		return (titles.size() > maxCount) ? titles.subList(0, maxCount) : titles;
	}

	/**
	 * 直前の検索のタイトル候補から、収録内容を取得します。
	 * @param no 候補の番号（1 から）
	 * @param useGracenote Gracenote を使う場合は true
	 * @return 収録内容
	 * @throws AdtException SDK の例外
	 */
	public AdtCddbTitle getTitle(int no, boolean useGracenote) throws AdtException {
		// Answers from the last searchTitles call, so search first; no counts from 1.
		return sdk().getOnline(no, useGracenote);
	}

	/**
	 * ディスクのタイトル情報を登録します。
	 * @param id ディスク
	 * @param title タイトル情報
	 * @throws AdtException SDK の例外
	 */
	public void registerTitle(AdtId id, AdtCddbTitle title) throws AdtException {
		sdk().updateCustom(id, title);
	}

	/**
	 * 候補アルバムを選び、そのタイトル情報でディスクを登録し直します。
	 * @param id ディスク
	 * @param key 候補の番号（1 から）
	 * @throws AdtException SDK の例外
	 */
	public void selectAlbum(AdtId id, int key) throws AdtException {
		// Always fetches with Gracenote before registering; an SDK error from either step passes
		// to the caller.
		registerTitle(id, getTitle(key, true));
	}

	/**
	 * 登録したタイトル情報を車載機へ送るファイル（dir/import.dat）に書き出します。
	 * @param dir 書き出し先のディレクトリ
	 * @throws AdtException SDK の例外
	 */
	public void exportTitles(String dir) throws AdtException {
		sdk().exportCustom(dir + File.separator + IMPORT_FILE);
	}

	/**
	 * タイトルファインダーの起動取り消し（終了）を車載機へ要求します。
	 * @return 要求できた場合は true
	 */
	public boolean sendLaunchCancelRequest() {
		IDppApplication application = (IDppApplication) DrivePassApplication.getAppContext();
		// false when the service app is not bound or the send fails with RemoteException.
		return DppCommandSender.send(application.getDppManager().getDppService(), new CommandFinishTitleFinder());
	}
}
