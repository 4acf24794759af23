package jp.co.dormerex.ccupdsdk;

import java.io.Serializable;

/**
 * 識別ID情報
 */
public class AdtId implements Serializable {
	/**
	 * Serialize用ID
	 */
	private static final long serialVersionUID = 1L;
 
	/**
	 * アルバムを一意に識別するID
	 */
	private int mListNo = 0;
	/**
	 * ＣＤ情報
	 */
	private int[] mTocList = {};
 
	/**
	 * アルバムIDを取得する。
	 * @return アルバムID
	 */
	public int getListNo() {
		return mListNo;
	}
 
	/**
	 * CD情報配列を取得する。
	 * @return CD情報配列
	 */
	public int[] getToc() {
		// Returns the live array, not a copy. Changes to it change this ID.
		return mTocList;
	}
 
	/**
	 * アルバムIDを設定する。
	 * @param ListNo アルバムID
	 */
	public void setListNo(int ListNo) {
		this.mListNo = ListNo;
	}
 
	/**
	 * ＣＤ情報配列を設定する。
	 * @param toc ＣＤ情報配列
	 */
	public void setToc(int[] toc) {
		if (toc == null) {
			// Null becomes an empty array, so getToc never returns null.
			this.mTocList = new int[]{};
		} else {
			this.mTocList = toc;
		}
	}
 
}
