package app.screen;

/**
 * 音声対話画面の表示画面種別
 */
public enum ScreenType {
    /** メイン画面(キャラクタ画面) */
    MAIN_SCREEN
}
