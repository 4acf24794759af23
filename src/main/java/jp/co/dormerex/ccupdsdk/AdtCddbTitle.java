package jp.co.dormerex.ccupdsdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * アルバム情報クラス 
 */
public class AdtCddbTitle implements Serializable {
	/**
	 * Serialize用ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * アルバムアーティスト
	 */
	private String mAlbumArtist = null;
	/**
	 * アルバムのジャンル
	 */
	private int mAlbumGenre = 0;
	/**
	 * アルバムのタイトル
	 */
	private String mAlbumTitle = null;
	/**
	 * アルバムの年間
	 */
	private int mAlbumYear = 0;
	/**
	 * アルバムアーティストの読み仮名
	 */
	private String mAlbumArtistYOMI = null;
	/**
	 * アルバムタイトルの読み仮名
	 */
	private String mAlbumTitleYOMI = null;
	/**
	 * GracenoteID
	 */
	private String mDiscUID = null;
	/**
	 * トラック情報配列
	 */
	private List<AdtCddbTrack> mTrackList = new ArrayList<AdtCddbTrack>();

	/**
	 * アルバムトラック情報要素を追加する
	 * @param cddbTrack トラック情報の要素
	 */
	public void addTrackElement(AdtCddbTrack cddbTrack) {
		if (cddbTrack == null) {
			// A null track is stored as an empty track, so the list never holds null and the track
			// count still goes up.
			mTrackList.add(new AdtCddbTrack());
		}else {
			mTrackList.add(cddbTrack);
		}
	}

	/**
	 * アルバム情報をコピーする。
	 * @param cddbTitle アルバム情報　
	 */
	public void copy(AdtCddbTitle cddbTitle) {
		// copy needs a non-null source. Strings and numbers are copied by value, and tracks are
		// copied one by one below.
		mAlbumTitle = cddbTitle.mAlbumTitle;
		mAlbumTitleYOMI = cddbTitle.mAlbumTitleYOMI;
		mAlbumArtist = cddbTitle.mAlbumArtist;
		mAlbumArtistYOMI = cddbTitle.mAlbumArtistYOMI;
		mAlbumYear = cddbTitle.mAlbumYear;
		mAlbumGenre = cddbTitle.mAlbumGenre;
		mDiscUID = cddbTitle.mDiscUID;
		// Cleared first so old tracks do not remain. Passing this object as its own source would
		// end up with no tracks.
		mTrackList.clear();
		int count = cddbTitle.mTrackList.size();
		for (int loop=0; loop<count; loop++) {
			AdtCddbTrack track = new AdtCddbTrack();
			// Each track is a new object, so later edits to the source tracks do not reach this
			// copy.
			track.copy(cddbTitle.mTrackList.get(loop)); 
			mTrackList.add(track);
		}
	}

	/**
	 * アルバムアーティストを取得する。
	 * @return アルバムアーティスト
	 */
	public String getAlbumArtist() {
		return mAlbumArtist;
	}

	/**
	 * アルバムアーティストの読みを取得する。
	 * @return 読み
	 */
	public String getAlbumArtistYOMI() {
		return mAlbumArtistYOMI;
	}

	/**
	 * ジャンルを取得する。
	 * @return ジャンル
	 */
	public int getAlbumGenre() {
		return mAlbumGenre;
	}

	/**
	 * アルバムタイトルを取得する。
	 * @return アルバムタイトル
	 */
	public String getAlbumTitle() {
		return mAlbumTitle;
	}

	/**
	 * アルバムタイトルの読みを取得する。
	 * @return 読み
	 */
	public String getAlbumTitleYOMI() {
		return mAlbumTitleYOMI;
	}

	/**
	 * 年間を取得する。
	 * @return 年間
	 */
	public int getAlbumYear() {
		return mAlbumYear;
	}

	/**
	 * Gracenote IDを取得する。
	 * @return Gracenote ID
	 */
	public String getDiscUID() {
		return mDiscUID;
	}

	/**
	 * アルバムのトラック情報を取得する。
	 * @return トラック情報配列
	 */
	public List<AdtCddbTrack> getTrack() {
		// Returns the live list; changes made through it change this album's tracks.
		return mTrackList;
	}
	
	/**
	 * トラック情報要素を取得する。
	 * @param elemNo 要素番号
	 * @return トラック情報要素(範囲外の場合NULL)
	 */
	public AdtCddbTrack getTrackElement(int elemNo) {

		// Out-of-range indexes, including negative ones, give null rather than an exception.
		if (elemNo >= 0 && elemNo < mTrackList.size()) {
			return mTrackList.get(elemNo);
		}else {
			return null;
		}
	}
	
	/**
	 * アルバムのトラック情報数を取得する。
	 * @return トラック数
	 */
	public int getTracks() {
		return mTrackList.size();
	}

	/**
	 * アルバムアーティストを設定する
	 * @param albumArtist アルバムアーティスト
	 */
	public void setAlbumArtist(String albumArtist) {
		this.mAlbumArtist = albumArtist;
	}

	/**
	 * アルバムアーティストの読みを設定する
	 * @param albumArtistYOMI 読み
	 */
	public void setAlbumArtistYOMI(String albumArtistYOMI) {
		this.mAlbumArtistYOMI = albumArtistYOMI;
	}

	/**
	 * アルバムジャンルを設定する
	 * @param albumGenre ジャンル
	 */
	public void setAlbumGenre(int albumGenre) {
		this.mAlbumGenre = albumGenre;
	}

	/**
	 * アルバムタイトルを設定する
	 * @param albumTitle アルバムタイトル
	 */
	public void setAlbumTitle(String albumTitle) {
		this.mAlbumTitle = albumTitle;
	}

	/**
	 * アルバムタイトルの読みを設定する
	 * @param albumTitleYOMI 読み
	 */
	public void setAlbumTitleYOMI(String albumTitleYOMI) {
		this.mAlbumTitleYOMI = albumTitleYOMI;
	}

	/**
	 * アルバムの年間を設定する
	 * @param albumYear 年間
	 */
	public void setAlbumYear(int albumYear) {
		this.mAlbumYear = albumYear;
	}

	/**
	 * DISC_IDを設定する(Gracenote ID情報)
	 * @param discUID DISC_ID
	 */
	public void setDiscUID(String discUID) {
		this.mDiscUID = discUID;
	}

	/**
	 * アルバムのトラック情報配列を設定する。
	 * @param cddbTrackList トラック情報配列
	 */
	public void setTrack(List<AdtCddbTrack> cddbTrackList) {
		// Null becomes a new empty list, so the list is never null. A non-null list is kept as
		// given, not copied.
		if (cddbTrackList == null) {
			mTrackList = new ArrayList<AdtCddbTrack>();
		}else {
			mTrackList = cddbTrackList;
		}
	}
}
