package jp.co.dormerex.ccupdsdk;

/**
 * 例外エラー抽象クラス
 */
public abstract class AdtException extends Exception {

	/**
	 * アーキテクチャのエラー状態
	 */
	protected static enum AdtErrorLevel {
		/**
		 * アーキテクチャエラーなし
		 */
		NO_ERROR,

		/**
		 * アーキテクチャ警告
		 */
		WARNING,

		/**
		 * アーキテクチャエラー
		 */
		ERROR
	}

	/**
	 * 例外発生したAPI
	 */
	private AdtAPINo mAPI;

	/**
	 * serialize用ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * @param api 例外発生APIの番号
	 */
	public AdtException(final AdtAPINo api) {
		super();
		mAPI = api;
	}

	/**
	 * コンストラクタ
	 * @param cause エラーを引き起こした例外
	 * @param api 例外発生APIの番号
	 *
	 */
	public AdtException(final Throwable cause, final AdtAPINo api) {
		super(cause);
		mAPI = api;
	}

	/**
	 * コンストラクタ
	 * @param message 詳細メッセージ
	 * @param cause １番目の原因となる例外
	 * @param api 例外発生APIの番号
	 *
	 */
	public AdtException(final String message, final Throwable cause, final AdtAPINo api) {
		super(message, cause);
		mAPI = api;
	}

	/**
	 * コンストラクタ
	 * @param message 　詳細メッセージ
	 * @param api 例外発生APIの番号
	 *
	 */
	public AdtException(final String message, final AdtAPINo api) {
		super(message);
		mAPI = api;
	}

	/**
	 * アーキテクチャのエラーから、例外オブジェクトを生成する。
	 * @param errCode JNIから返送されたエラーコード
	 * 以下を組み合わせて取得する。
	 * <ul>
	 * <li>エラーとレベルの判定: {@link #getErrorLevel(int)}</li>
	 * <li>エラーコード: {@link #getAdtError(int)} または
	 * {@link #getAdtWarning(int)}</li>
	 * </ul>
	 * @param apiNo API番号
	 * @param message 予備の詳細情報
	 *
	 */
	protected static AdtException createException(final int errCode, final AdtAPINo apiNo, final String message) {
		AdtErrorLevel errorLevel;
		// アーキテクチャのエラーをENUM値で取得する
		errorLevel = getErrorLevel(errCode);
		// 例外を生成する
		AdtException retExp;
		// A null errorLevel cannot happen here, since getErrorLevel always returns a value.
		switch (errorLevel) {
		case ERROR:
			final AdtError err = getAdtError(errCode);
			retExp = new AdtErrorException(message, err, apiNo);
			break;
		case WARNING:
			final AdtWarning warn = getAdtWarning(errCode);
			retExp = new AdtWarningException(message, warn, apiNo);
			break;
		// NO_ERROR gives null, so callers must check for null before throwing the result.
		default:
			retExp = null;
			break;
		}
		return retExp;
	}
	/**
	 * アーキテクチャのエラーコードから、エラーコードを取得する。
	 * @param errCode アーキテクチャのエラーコード
	 * @return エラーコード
	 * @see #createException(int, AdtAPINo, String)
	 */
	protected static AdtError getAdtError(final int errCode) {
		AdtError error = AdtError.NO_ERROR;

		// Only code 14 is an error. Any other code gives NO_ERROR, but createException only calls
		// this for code 14.
		if (errCode == AdtCommon.NATIVE_ADT_ERROR) {
			error = AdtError.ERROR;
		}
		return error;
	}
	/**
	 * アーキテクチャのエラーコードから、警告コードを取得する。
	 * @param errCode アーキテクチャのエラーコード
	 * @return 警告コード
	 * @see #createException(int, AdtAPINo, String)
	 */
	protected static AdtWarning getAdtWarning(final int errCode) {
		AdtWarning warning = AdtWarning.NO_ERROR;
		// Codes 1 to 13 map one to one onto warnings. Unknown codes, including negative ones, stay
		// NO_ERROR but still become a WARNING exception.
		switch (errCode) {
		case AdtCommon.NATIVE_ADT_PARAM_ERROR:
			warning = AdtWarning.PARAM_ERROR;
			break;
		case AdtCommon.NATIVE_ADT_MEMORY_ERROR:
			warning = AdtWarning.MEMORY_ERROR;
			break;
		case AdtCommon.NATIVE_ADT_FILE_ERROR:
			warning = AdtWarning.FILE_ERROR;
			break;
		case AdtCommon.NATIVE_ADT_NOFILE_ERROR:
			warning = AdtWarning.NOFILE_ERROR;
			break;
		case AdtCommon.NATIVE_ADT_DATA_ERROR:
			warning = AdtWarning.DATA_ERROR;
			break;
		case AdtCommon.NATIVE_ADT_COMM_ERROR:
			warning = AdtWarning.COMM_ERROR;
			break;
		case AdtCommon.NATIVE_ADT_SERVER_ERROR:
			warning = AdtWarning.SERVER_ERROR;
			break;
		case AdtCommon.NATIVE_ADT_TIMEOUT_ERROR:
			warning = AdtWarning.TIMEOUT_ERROR;
			break;
		case AdtCommon.NATIVE_ADT_CANCEL_ERROR:
			warning = AdtWarning.CANCEL_ERROR;
			break;
		case AdtCommon.NATIVE_ADT_INVALID:
			warning = AdtWarning.INVALID;
			break;
		case AdtCommon.NATIVE_ADT_NO_DATA:
			warning = AdtWarning.NO_DATA;
			break;
		case AdtCommon.NATIVE_ADT_ILLEGALSTATE_ERROR:
			warning = AdtWarning.ILLEGALSTATE_ERROR;
			break;
		case AdtCommon.NATIVE_ADT_NOT_INTIALIZE:
			warning = AdtWarning.NOT_INITIALIZE;
			break;
		default:
			break;
		}
		return warning;
	}
	/**
	 * アーキテクチャのエラーコードから、エラーのレベルを判定する。
	 * @param errCode アーキテクチャのエラーコード
	 * @return エラーレベル
	 * @see #createException(int, AdtAPINo, String)
	 */
	protected static AdtErrorLevel getErrorLevel(final int errCode) {
		AdtErrorLevel errLevel;
		// Every code other than 0 and 14 is a warning, including unknown codes and codes above 14.
		switch (errCode) {
		case AdtCommon.NATIVE_ADT_NO_ERROR:
			errLevel = AdtErrorLevel.NO_ERROR;
			break;
		case AdtCommon.NATIVE_ADT_ERROR:
			errLevel = AdtErrorLevel.ERROR;
			break;
		default:
			errLevel = AdtErrorLevel.WARNING;
			break;
		}
		return errLevel;
	}
	/**
	 * アーキテクチャの定義情報を返送する。
	 * @param warning ADT層の警告定義
	 * @return アーキテクチャの定義情報
	 * @see #createException(int, AdtAPINo, String)
	 */
	protected static int getNativeError(final AdtWarning warning) {
		int nativeError;
		// A null warning throws NullPointerException here. This is the reverse of getAdtWarning
		// for codes 1 to 13.
		switch (warning) {
		case PARAM_ERROR:
			nativeError = AdtCommon.NATIVE_ADT_PARAM_ERROR;
			break;
		case MEMORY_ERROR:
			nativeError = AdtCommon.NATIVE_ADT_MEMORY_ERROR;
			break;
		case FILE_ERROR:
			nativeError = AdtCommon.NATIVE_ADT_FILE_ERROR;
			break;
		case NOFILE_ERROR:
			nativeError = AdtCommon.NATIVE_ADT_NOFILE_ERROR;
			break;
		case DATA_ERROR:
			nativeError = AdtCommon.NATIVE_ADT_DATA_ERROR;
			break;
		case COMM_ERROR:
			nativeError = AdtCommon.NATIVE_ADT_COMM_ERROR;
			break;
		case SERVER_ERROR:
			nativeError = AdtCommon.NATIVE_ADT_SERVER_ERROR;
			break;
		case TIMEOUT_ERROR:
			nativeError = AdtCommon.NATIVE_ADT_TIMEOUT_ERROR;
			break;
		case CANCEL_ERROR:
			nativeError = AdtCommon.NATIVE_ADT_CANCEL_ERROR;
			break;
		case INVALID:
			nativeError = AdtCommon.NATIVE_ADT_INVALID;
			break;
		case NO_DATA:
			nativeError = AdtCommon.NATIVE_ADT_NO_DATA;
			break;
		case ILLEGALSTATE_ERROR:
			nativeError = AdtCommon.NATIVE_ADT_ILLEGALSTATE_ERROR;
			break;
		case NOT_INITIALIZE:
			nativeError = AdtCommon.NATIVE_ADT_NOT_INTIALIZE;
			break;
		// NO_ERROR has no native code and gives -1, unlike code 0, which means no error.
		default:
			nativeError = -1;
			break;
		}
		return nativeError;
	}

	/**
	 * 例外オブジェクトを比較する。
	 * @param exp 比較対象の例外オブジェクト。
	 * @return {@code true} 比較結果が一致
	 * <br>{@code false} 比較結果が不一致
	 */
	public abstract boolean compare(final AdtException exp);

	/**
	 * API番号からAPI名に変換
	 * @return API名
	 */
	public String getAPIName() {
		// A null or NONE API number gives a null name, because the shared lookup returns null for
		// these.
		return AdtCommon.getAPIName(mAPI);
	}

	/**
	 * 文字列で表したエラーコードを取得する。
	 * @return 文字列のエラーコード。
	 */
	public abstract String getCodeString();
}
