package model;

import jp.co.dormerex.ccupdsdk.AdtId;

/**
 * 候補アルバムのアイテム
 */
public class CandidateItem {

	/** 候補アルバムのタイトル */
	private final String albumTitle;
	/** 候補を検索したディスク */
	private final AdtId albumId;
	/** 候補の番号（1 から） */
	private final int albumKey;

	/**
	 * @param albumTitle 候補アルバムのタイトル
	 * @param albumId 候補を検索したディスク
	 * @param albumKey 候補の番号（1 から）
	 */
	public CandidateItem(String albumTitle, AdtId albumId, int albumKey) {
		// All fields are final, so a candidate does not change once built. albumKey counts from 1,
		// as SearchTask sets it to index + 1.
		this.albumTitle = albumTitle;
		this.albumId = albumId;
		this.albumKey = albumKey;
	}

	/**
	 * @return 候補アルバムのタイトル
	 */
	public String getAlbumTitle() {
		return albumTitle;
	}

	/**
	 * @return 候補を検索したディスク
	 */
	public AdtId getAlbumId() {
		return albumId;
	}

	/**
	 * @return 候補の番号（1 から）
	 */
	public int getAlbumKey() {
		return albumKey;
	}
}
