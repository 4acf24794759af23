package controller;

/**
 * タイトル検索（CD データベース SDK）を扱うコントローラ。アプリ全体で 1 つを AppServices が保持する。
 */
public class AdtController {

	/**
	 * 保持している資源を解放します。
	 */
	public void release() {
	}
}
