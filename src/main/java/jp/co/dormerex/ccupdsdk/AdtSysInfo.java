package jp.co.dormerex.ccupdsdk;

/**
 * システム情報クラス
 *
 */
public class AdtSysInfo {

	/**
	 * ProductName
	 */
	private String mProduct = null;
	/**
	 * ProductVersion
	 */
	private String mVersion = null;
	/**
	 * BuildTimeStamp;
	 */
    private String mBuildDate = null;
    /**
     * GracenoteVersion
     */
    private String mGnsdkVersion = null;

    /**
     * APIを実行したビルドの日付を取得する。
     * @return ビルドした日付
     */
    public String getBuildDate() {
    	// Every field is null until set. This class does not check the format of dates or version
    	// strings.
    	return mBuildDate;
    }

	/**
	 * 該当APIがサポートするGracenoteSDKのバージョン情報を取得する。
	 * @return Gracenote SDKのバージョン情報
	 */
	public String getGnsdkVersion() {
		return mGnsdkVersion;
	}

	/**
	 * 該当APIのプロダクト名を取得する。
	 * @return プロダクト名
	 */
	public String getProduct() {
		return mProduct;
	}

	/**
	 * 該当APIのバージョン情報を取得する。
	 * @return バージョン
	 */
	public String getVersion() {
		return mVersion;
	}

	/**
	 * 該当APIのビルド日付を設定する。
	 * @param date ビルド日付
	 */
    public void setBuildDate(String date) {
        this.mBuildDate = date;
    }

	/**
	 * 該当APIのサポートするGracenoteSDKのバージョン情報を設定する。
	 * @param ver Gracenote SDKのバージョン
	 */
	public void setGnsdkVersion(String ver) {
		this.mGnsdkVersion = ver;
	}

	/**
	 * 該当APIのプロダクト名を設定する。
	 * @param name プロダクト名
	 */
	public void setProduct(String name) {
		this.mProduct = name;
	}

	/**
	 * 該当APIのバージョン情報を設定する。
	 * @param ver バージョン
	 */
	public void setVersion(String ver) {
		this.mVersion = ver;
	}
 
}
