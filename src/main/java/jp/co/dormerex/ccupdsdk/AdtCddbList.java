package jp.co.dormerex.ccupdsdk;

import java.io.Serializable;

/**
 * アルバム情報クラス 
 */
public class AdtCddbList implements Serializable {
	/**
	 * Serialize用ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * アルバムタイトル
	 */
	private String mAlbumTitle = null;
	/**
	 * アルバムアーティスト
	 */
	private String mAlbumArtist = null;

	/**
	 * アルバムアーティストを取得する。
	 * @return アルバムアーティスト
	 */
	public String getAlbumArtist() {
		// Both fields start null and stay null until set. This holder only keeps album title and
		// artist; it has no track list.
		return mAlbumArtist;
	}

	/**
	 * アルバムタイトルを取得する。
	 * @return タイトル
	 */
	public String getAlbumTitle() {
		return mAlbumTitle;
	}

	/**
	 * アルバムアーティストを設定する。
	 * @param albumArtist アルバムアーティスト
	 */
	public void setAlbumArtist(String albumArtist) {
		this.mAlbumArtist = albumArtist;
	}

	/**
	 * アルバムタイトルを設定する。
	 * @param title タイトル
	 */
	public void setAlbumTitle(String title) {
		this.mAlbumTitle = title;
	}

}
