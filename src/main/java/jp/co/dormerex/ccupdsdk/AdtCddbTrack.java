package jp.co.dormerex.ccupdsdk;

import java.io.Serializable;

/**
 * トラック情報クラス 
 */
public class AdtCddbTrack implements Serializable {
	/**
	 * Serialize用ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 楽曲アーティスト
	 */
	private String mTrackArtist = null;
	/**
	 * 楽曲アーティストの読み仮名
	 */
	private String mTrackArtistYOMI = null;
	/**
	 * 楽曲ジャンル
	 */
	private int mTrackGenre = 0;
	/**
	 * 楽曲タイトル
	 */
	private String mTrackTitle = null;
	/**
	 * 楽曲ID
	 */
	private String mTrackTagID = null;
	/**
	 * 楽曲タイトルの読み仮名
	 */
	private String mTrackTitleYOMI = null;

	/**
	 * コピーする
	 * @param cddbTrack コピー元のトラック情報
	 */
	protected void copy(final AdtCddbTrack cddbTrack) {
		// Copies every field. The source must not be null. Strings are immutable, so sharing them
		// is enough.
		this.mTrackTitle = cddbTrack.mTrackTitle;
		this.mTrackTitleYOMI = cddbTrack.mTrackTitleYOMI;
		this.mTrackArtist = cddbTrack.mTrackArtist;
		this.mTrackArtistYOMI = cddbTrack.mTrackArtistYOMI;
		// Genre is a plain int and has no null case; its default is 0.
		this.mTrackGenre = cddbTrack.mTrackGenre;
		this.mTrackTagID = cddbTrack.mTrackTagID;
	}

	/**
	 * 楽曲アーティストを取得する。
	 * @return 楽曲アーティスト
	 */
	public String getTrackArtist() {
		// Every string field starts null until set, so callers must be ready for null.
		return mTrackArtist;
	}

	/**
	 * 楽曲アーティストの読み仮名を取得する。
	 * @return 読み仮名
	 */
	public String getTrackArtistYOMI() {
		return mTrackArtistYOMI;
	}

	/**
	 * 楽曲ジャンルを取得する。
	 * @return 楽曲ジャンル
	 */
	public int getTrackGenre() {
		return mTrackGenre;
	}

	/**
	 * 管理ID（Gracenote IDトラック情報）を取得する。
	 * @return 管理ID
	 */
	public String getTrackTagID() {
		return mTrackTagID;
	}

	/**
	 * 楽曲タイトルを取得する。
	 * @return 楽曲タイトル
	 */
	public String getTrackTitle() {
		return mTrackTitle;
	}

	/**
	 * 楽曲タイトルの読み仮名を取得する。
	 * @return 読み仮名
	 */
	public String getTrackTitleYOMI() {
		return mTrackTitleYOMI;
	}

	/**
	 * 楽曲アーティストを設定する。
	 * @param trackArtist 楽曲アーティスト
	 */
	public void setTrackArtist(String trackArtist) {
		this.mTrackArtist = trackArtist;
	}

	/**
	 * 楽曲アーティストの読み仮名を設定する。
	 * @param trackArtistYOMI 楽曲アーティストの読み仮名
	 */
	public void setTrackArtistYOMI(String trackArtistYOMI) {
		this.mTrackArtistYOMI = trackArtistYOMI;
	}

	/**
	 * 楽曲ジャンルを設定する。
	 * @param trackGenre 楽曲ジャンル
	 */
	public void setTrackGenre(int trackGenre) {
		this.mTrackGenre = trackGenre;
	}

	/**
	 * 管理ID(Gracenote トラック情報)を設定する。
	 * @param trackTagID 管理ID
	 */
	public void setTrackTagID(String trackTagID) {
		this.mTrackTagID = trackTagID;
	}

	/**
	 * 楽曲タイトルを設定する。
	 * @param trackTitle 楽曲タイトル
	 */
	public void setTrackTitle(String trackTitle) {
		this.mTrackTitle = trackTitle;
	}

	/**
	 * 楽曲タイトルの読み仮名を設定する。
	 * @param trackTitleYOMI 楽曲タイトルの読み仮名
	 */
	public void setTrackTitleYOMI(String trackTitleYOMI) {
		this.mTrackTitleYOMI = trackTitleYOMI;
	}
}
