package jp.co.dormerex.ccupdsdk;

/**
 * 例外エラークラス
 *
 */
public class AdtErrorException extends AdtException {
	/**
	 * serialize ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * エラーコード
	 */
	private AdtError mErrorCode = AdtError.NO_ERROR;

	/**
	 * コンストラクタ
	 * @param apiNo 例外発生APIの番号
	 */
	public AdtErrorException(final AdtAPINo apiNo) {
		super(apiNo);
	}

	/**
	 * コンストラクタ
	 * @param cause エラーを引き起こした例外
	 * @param apiNo 例外発生APIの番号
	 */
	public AdtErrorException(final Throwable cause, final AdtAPINo apiNo) {
		super(cause, apiNo);
	}

	/**
	 * コンストラクタ
	 * @param message 詳細メッセージ
	 * @param cause １番目の原因となる例外
	 * @param apiNo 例外発生APIの番号
	 */
	public AdtErrorException(final String message, final Throwable cause, final AdtAPINo apiNo) {
		super(message, cause, apiNo);
	}

	/**
	 * コンストラクタ
	 * @param message 詳細メッセージ
	 * @param apiNo 例外発生APIの番号
	 */
	public AdtErrorException(final String message, final AdtAPINo apiNo) {
		super(message, apiNo);
	}

	/**
	 * コンストラクタ
	 * @param error エラーコード
	 * @param apiNo 例外発生APIの番号
	 */
	public AdtErrorException(final AdtError error, final AdtAPINo apiNo) {
		// Keeps the given code as is, including null. Constructors without a code keep NO_ERROR.
		super(apiNo);
		mErrorCode = error;
	}

	/**
	 * コンストラクタ
	 * @param message 詳細メッセージ
	 * @param error エラーコード
	 * @param apiNo 例外発生APIの番号
	 */
	public AdtErrorException(final String message, final AdtError error, final AdtAPINo apiNo) {
		super(message, apiNo);
		mErrorCode = error;
	}

	@Override
	public boolean compare(final AdtException exp) {
		// Only the error code is compared. The API number and the message are not taken into
		// account.
		if (exp != null) {
			if (exp instanceof AdtErrorException) {
				// Two exceptions from different APIs count as equal if their codes match.
				return ((AdtErrorException) exp).getError() == getError();
			}
		}
		return false;
	}

	@Override
	public String getCodeString() {
		String code;
		// A null mErrorCode throws NullPointerException here. The default branch only covers enum
		// values added later.
		switch (mErrorCode) {
		case NO_ERROR:
			code = "NO_ERROR";
			break;
		case ERROR:
			code = "ERROR";
			break;
		default :
			code = "UNKNOWN";
			break;
		}
		return code;
	}

	/**
	 * エラーコードを取得する。
	 * @return エラーコード
	 */
	public AdtError getError() {
		return mErrorCode;
	}

	/**
	 * エラーコードを設定する。
	 * @param error エラーコード
	 */
	protected void setError(final AdtError error) {
		mErrorCode = error;
	}
}
