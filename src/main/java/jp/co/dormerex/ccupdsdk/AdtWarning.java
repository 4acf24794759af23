package jp.co.dormerex.ccupdsdk;

/**
 * ADT層の警告定義
 */
public enum AdtWarning {
	/**
	 * 警告なし
	 */
	NO_ERROR,

	/**
	 * 関数に渡したパラメータに不正がある
	 */
	PARAM_ERROR,

	/**
	 * メモリ不足になった
	 */
	MEMORY_ERROR,

	/**
	 * ファイルIOエラーが発生した
	 */
	FILE_ERROR,

	/**
	 * ファイルが存在しない
	 */
	NOFILE_ERROR,

	/**
	 * ファイルの内容がADTに関連する内容にない
	 */
	DATA_ERROR,

	/**
	 * 通信エラーが発生した
	 */
	COMM_ERROR,

	/**
	 * サーバレスポンスがエラーである
	 */
	SERVER_ERROR,

	/**
	 * 通信にタイムアウトが発生した
	 */
	TIMEOUT_ERROR,

	/**
	 * Cancelで中断された
	 */
	CANCEL_ERROR,

	/**
	 * 不正な値である
	 */
	INVALID,

	/**
	 * 対称データが存在しない
	 */
	NO_DATA,

	/**
	 * 状態が異常で処理が不可である
	 */
	ILLEGALSTATE_ERROR,

	/**
	 * まだ初期化を実行していない
	 */
	NOT_INITIALIZE;
}
