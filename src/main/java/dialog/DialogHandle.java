package dialog;

import android.app.Dialog;

/**
 * ダイアログ保持インターフェース
 *
 * @param <T> ダイアログに渡すパラメータの型
 */
public interface DialogHandle<T> {
    /**
     * ダイアログを表示する。
     *
     * @param t ダイアログに渡すパラメータ
     */
    void show(T t);

    /**
     * パラメータ無しでダイアログを表示する。
     */
    void showEmpty();

    /**
     * ダイアログを取得する。
     *
     * @return ダイアログ
     */
    Dialog getDialog();
}
