/*
 * Holds one AdtController, created with the container, so every getController caller shares it.
 */
package services;

import controller.AdtController;

/**
 * アプリ全体で共有するサービスのコンテナ
 */
public class AppServices {

	private final AdtController controller = new AdtController();

	/**
	 * @return 保持しているコントローラ
	 */
	public AdtController getController() {
		return controller;
	}
}
