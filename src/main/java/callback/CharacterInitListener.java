/*
 * Callback contract notified once character setup is reported complete.
 */
package callback;

/**
 * キャラクター初期化完了時のコールバック用インターフェイス
 */
public interface CharacterInitListener {
    void onCharacterInitComplete();
}
