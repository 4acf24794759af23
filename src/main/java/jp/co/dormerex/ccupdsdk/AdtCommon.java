package jp.co.dormerex.ccupdsdk;

/**
 * 共通定義
 *
 */
public final class AdtCommon {

	/**
	 * No Error
	 */
	public static final int NATIVE_ADT_NO_ERROR = 0;
	/**
	 * Parameter Error
	 */
	public static final int NATIVE_ADT_PARAM_ERROR = 1;
	/**
	 * Memory Error
	 */
	public static final int NATIVE_ADT_MEMORY_ERROR = 2;
	/**
	 * File IO Error
	 */
	public static final int NATIVE_ADT_FILE_ERROR = 3;
	/**
	 * No File Error
	 */
	public static final int NATIVE_ADT_NOFILE_ERROR = 4;
	/**
	 * File Content Error
	 */
	public static final int NATIVE_ADT_DATA_ERROR = 5;
	/**
	 * Communication Error
	 */
	public static final int NATIVE_ADT_COMM_ERROR = 6;
	/**
	 * Server Error
	 */
	public static final int NATIVE_ADT_SERVER_ERROR = 7;
	/**
	 * Timeout Error
	 */
	public static final int NATIVE_ADT_TIMEOUT_ERROR = 8;
	/**
	 * Cancelで中断された
	 */
	public static final int NATIVE_ADT_CANCEL_ERROR = 9;
	/**
	 * 不正な値である
	 */
	public static final int NATIVE_ADT_INVALID = 10;
	/**
	 * 対称データが存在しない
	 */
	public static final int NATIVE_ADT_NO_DATA = 11;
	/**
	 * ADTの処理に固有のエラーである
	 */
	public static final int NATIVE_ADT_ERROR = 14;

	/**
	 * The C functions not initialized
	 */
	public static final int NATIVE_ADT_NOT_INTIALIZE = 13;
	/**
	 * The C functions is a state of error
	 */
	public static final int NATIVE_ADT_ILLEGALSTATE_ERROR = 12;

	/**
	 * 内部通信用Function TAG
	 */
	public static final int FUNC_NONE = 0;
	/**
	 * 内部通信用Function TAG
	 */
	public static final int FUNC_MEM_ALLOC = 1;
	/**
	 * 内部通信用Function TAG
	 */
	public static final int FUNC_FS_OPEN = 2;
	/**
	 * 内部通信用Function TAG
	 */
	public static final int FUNC_FS_CREATE = 3;
	/**
	 * 内部通信用Function TAG
	 */
	public static final int FUNC_FS_SEEK = 4;
	/**
	 * 内部通信用Function TAG
	 */
	public static final int FUNC_FS_READ = 5;
	/**
	 * 内部通信用Function TAG
	 */
	public static final int FUNC_FS_WRITE = 6;
	/**
	 * 内部通信用Function TAG
	 */
	public static final int FUNC_FS_DELETE = 7;
	/**
	 * 内部通信用Function TAG
	 */
	public static final int FUNC_FS_RENAME = 8;
	/**
	 * 内部通信用Function TAG
	 */
	public static final int FUNC_GN_SVRERR = 9;
	/**
	 * 内部通信用Function TAG
	 */
	public static final int FUNC_GN_TIMEOUT = 10;

	/**
	 * API番号からAPI名に変換
	 * @param apiNo API番号
	 * @return API名
	 */
	public static String getAPIName(final AdtAPINo apiNo) {
		String name;
		// A null apiNo throws NullPointerException here, because a switch on an enum reads its
		// ordinal.
		switch (apiNo) {
		case INITIALIZE:
			name = "initialize";
			break;
		case TERMINATE:
			name = "terminate";
			break;
		case GET_SYS_INFO:
			name = "getSysInfo";
			break;
		case IMPORT_CUSTOM:
			name = "importCustom";
			break;
		case FIND_ONLINE:
			name = "findOnline";
			break;
		case GET_ONLINE:
			name = "getOnline";
			break;
		case UPDATE_CUSTOM:
			name = "updateCustom";
			break;
		case EXPORT_CUSTOM:
			name = "exportCustom";
			break;
		case CANCEL:
			name = "cancel";
			break;
		// NONE, and any value not listed, gives null rather than a name.
		default:
			name = null;
			break;
		}
		return name;
	}
}
