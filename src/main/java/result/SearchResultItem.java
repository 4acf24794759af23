package result;

import jp.co.dormerex.ccupdsdk.AdtId;

/**
 * タイトル検索結果（ディスク 1 枚分）のアイテム
 */
public class SearchResultItem {

	/** 検索したディスク（候補アルバム検索のキー） */
	private AdtId discId = null;
	/** 表示するアルバムタイトル */
	private String albumTitle = null;
	/** 候補アルバムが複数あるかどうか */
	private boolean hasDuplicate = false;

	/**
	 * @param discId 検索したディスク
	 */
	public void setDiscId(AdtId discId) {
		this.discId = discId;
	}

	/**
	 * @return 候補アルバム検索のキー（検索したディスク）
	 */
	public AdtId getSearchKey() {
		// Returns the disc set by setDiscId; it is null until that is called.
		return discId;
	}

	/**
	 * @param albumTitle 表示するアルバムタイトル
	 */
	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
	}

	/**
	 * @return 表示するアルバムタイトル
	 */
	public String getAlbumTitle() {
		return albumTitle;
	}

	/**
	 * @param hasDuplicate 候補アルバムが複数ある場合は true
	 */
	public void setHasDuplicate(boolean hasDuplicate) {
		this.hasDuplicate = hasDuplicate;
	}

	/**
	 * @return 候補アルバムが複数ある場合は true
	 */
	public boolean hasMultipleCandidates() {
		// Returns the flag set by setHasDuplicate; it is false until that is called.
		return hasDuplicate;
	}
}
