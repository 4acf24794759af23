package jp.co.dormerex.ccupdsdk;

/**
 * 例外エラーコード
 */
public enum AdtError {

	/**
	 * エラーなし
	 */
	NO_ERROR,

	/**
	 * ADTの処理で発生するエラー
	 */
	ERROR;
}
