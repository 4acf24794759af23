package jp.co.dormerex.ccupdsdk;

/**
 * AdtSDK設定クラス
 */
public class AdtConfig {

    /**
     * CCUの環境パス
     */
	private String mCCUPath = null;

	/**
	 * 開発者ID
	 */
	private String mClientID = null;

	/**
	 * 開発者TAG
	 */
	private String mClientIDTag = null;

	/**
	 * ライセンス認証データ
	 */
	private String mLicenceData = null;

	/**
	 * CCUの環境パスを取得する。
	 * @return CCUの環境パス
	 */
	public String getCCUPath() {
		// Every setting is null until set. This class does no checking, so whatever is stored is
		// passed on unchanged.
		return mCCUPath;
	}

	/**
	 * 開発者IDを取得する。
	 * @return 開発者ID
	 */
	public String getClientID() {
		return mClientID;
	}

	/**
	 * 開発者TAGを取得する。
	 * @return 開発者TAG
	 */
	public String getClientIDTag() {
		return mClientIDTag;
	}

	/**
	 * ライセンス認証データを取得する。
	 * @return ライセンス認証データ
	 */
	public String getLicenceData() {
		return mLicenceData;
	}

	/**
	 * CCUの環境パスを設定する。
	 * @param path CCUの環境パス
	 */
	public void setCCUPath(String path) {
		this.mCCUPath = path;
	}

	/**
	 * 開発者IDを設定する。
	 * @param id 開発者ID
	 */
	public void setClientID(String id) {
		this.mClientID = id;
	}

	/**
	 * 開発者TAGを設定する。
	 * @param tag 開発者TAG
	 */
	public void setClientIDTag(String tag) {
		this.mClientIDTag = tag;
	}

	/**
	 * ライセンス認証データを設定する。
	 * @param licence ライセンス認証データ
	 */
	public void setLicenceData(String licence) {
		// Stored as plain text with no copy and no masking. Callers own how long it is kept.
		this.mLicenceData = licence;
	}
}
