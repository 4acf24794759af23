package jp.co.dormerex.ccupdsdk;

/**
 * AdtAPIから例外に通知するAPI番号
 */
public enum AdtAPINo {
	/**
	 * なし
	 */
	NONE,
	/**
	 * 初期化API
	 */
	INITIALIZE,
	/**
	 * 終了APIの
	 */
	TERMINATE,
	/**
	 * 情報取得API
	 */
	GET_SYS_INFO,
	/**
	 * インポートAPI
	 */
	IMPORT_CUSTOM,
	/**
	 * GracenoteTitle検索API
	 */
	FIND_ONLINE,
	/**
	 * Gracenote情報取得API
	 */
	GET_ONLINE,
	/**
	 * 更新API
	 */
	UPDATE_CUSTOM,
	/**
	 * エクスポートAPI
	 */
	EXPORT_CUSTOM,
	/**
	 * キャンセルAPI
	 */
	CANCEL
}
