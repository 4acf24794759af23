package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.BaseActivity;

/**
 * ダイアログ生成ヘルパークラス
 */
public class DialogHelper {

    /**
     * ダイアログ処理結果列挙型
     */
    public enum DialogResult {
        /** はい */
        YES,
        /** いいえ */
        NO,
        /** キャンセル */
        CANCEL,
    }

    /**
     * ダイアログ処理結果通知インターフェース
     *
     * @param <T> ダイアログに渡すパラメータの型
     */
    public interface ResultCallback<T> {
        /**
         * ダイアログ処理結果通知
         *
         * @param result ダイアログ処理結果
         * @param param ダイアログが処理を行った際に渡されたパラメータ
         */
        void onResult(DialogResult result, T param);
    }

    /**
     * ActivityProviderインターフェース
     *
     * ダイアログ生成に使うBaseActivityを提供する。
     */
    public interface ActivityProvider {
        /**
         * BaseActivityクラスを返す。
         *
         * @return BaseActivity
         */
        BaseActivity getBaseActivity();
    }

    /**
     * COM101ダイアログを生成する。
     *
     * @param dp {@link ActivityProvider}
     * @param rcb {@link ResultCallback}
     * @return ダイアログ
     */
    public static <T> DialogHandle<T> createCom101Dialog(ActivityProvider dp, ResultCallback<T> rcb) {

        return createDialog(dp, 0, R.string.dialog_com101_message, R.string.dialog_com101_yes,
                R.string.dialog_com101_no, false, rcb);
    }

    /**
     * COM102ダイアログを生成する。
     *
     * @param dp {@link ActivityProvider}
     * @param rcb {@link ResultCallback}
     * @return ダイアログ
     */
    public static <T> DialogHandle<T> createCom102Dialog(ActivityProvider dp, ResultCallback<T> rcb) {

        // A zero negative ID leaves the dialog with only the confirm button.
        return createDialog(dp, 0, R.string.dialog_com102_message, R.string.btn_confirm, 0, false, rcb);
    }

    /**
     * COM103ダイアログを生成する。
     *
     * @param dp {@link ActivityProvider}
     * @param rcb {@link ResultCallback}
     * @return ダイアログ
     */
    public static <T> DialogHandle<T> createCom103Dialog(ActivityProvider dp, ResultCallback<T> rcb) {

        return createDialog(dp, 0, R.string.dialog_com103_message, R.string.btn_confirm, 0, false, rcb);
    }

    /**
     * 指定された文字列を表示するダイアログ
     *
     * @param dp {@link ActivityProvider}
     * @param message 通知メッセージ
     * @param rcb {@link ResultCallback}
     * @return ダイアログ
     */
    public static <T> DialogHandle<T> createMessageDialog(ActivityProvider dp, String message, ResultCallback<T> rcb) {

        return createDialogWithMessage(dp, 0, message, R.string.btn_confirm, 0, false, rcb);
    }

    /**
     * COM105ダイアログを生成する。
     *
     * @param dp {@link ActivityProvider}
     * @param rcb {@link ResultCallback}
     * @return ダイアログ
     */
    public static <T> DialogHandle<T> createCom105Dialog(ActivityProvider dp, ResultCallback<T> rcb) {

        return createDialog(dp, 0, R.string.dialog_com105_message, R.string.dialog_com105_yes,
                R.string.dialog_com105_no, false, rcb);
    }

    public static <T> DialogHandle<T> createDeviceErrorDialog(ActivityProvider dp, ResultCallback<T> rcb) {
        return createDialog(dp, 0, R.string.dialog_com_device_error_message,
                R.string.btn_confirm, 0, false, rcb);
    }

    public static <T> DialogHandle<T> createVersionErrorDialog(ActivityProvider dp, ResultCallback<T> rcb) {
        return createDialog(dp, 0, R.string.dialog_com_version_error_message,
                R.string.btn_confirm, 0, false, rcb);
    }

    /**
     * アプリ終了ダイアログ
     *
     * @param dp {@link ActivityProvider}
     * @param rcb {@link ResultCallback}
     * @return ダイアログ
     */
    public static <T> DialogHandle<T> createFinishAppDialog(ActivityProvider dp, ResultCallback<T> rcb) {
        return createDialog(dp, 0, R.string.dialog_finish_app_message,
                R.string.btn_confirm, 0, false, rcb);
    }

    /**
     * メッセージリソースIDで通知ダイアログを生成する。
     *
     * @param dp {@link ActivityProvider}
     * @param title ダイアログタイトルResId
     * @param message 通知メッセージResId
     * @param positive 肯定ボタンResId
     * @param negative 否定ボタンResId
     * @param cancelable ダイアログのキャンセル可否
     * @param rcb {@link ResultCallback}
     * @return ダイアログ
     */
    public static <T> DialogHandle<T> createDialog(final ActivityProvider dp, int title, int message, int positive,
            int negative, boolean cancelable, ResultCallback<T> rcb) {

        String msg = null;
        // A zero message ID means no message: msg stays null and no string lookup is made.
        if (message != 0) {
            msg = dp.getBaseActivity().getString(message);
        }

        // Title and button IDs are still resolved later; a zero title or button ID skips that
        // part.
        return createDialogWithMessage(dp, title, msg, positive, negative, cancelable, rcb);
    }

    /**
     * 指定メッセージで通知ダイアログを生成する。
     *
     * @param dp {@link ActivityProvider}
     * @param title ダイアログタイトルResId
     * @param message 通知メッセージ
     * @param positive 肯定ボタンResId
     * @param negative 否定ボタンResId
     * @param cancelable ダイアログのキャンセル可否
     * @param rcb {@link ResultCallback}
     * @return ダイアログ
     */
    public static <T> DialogHandle<T> createDialogWithMessage(final ActivityProvider dp, int title, String message,
            int positive, int negative, boolean cancelable, ResultCallback<T> rcb) {

        if (dp == null) {
            // Checked before any use of dp, so a null provider fails here with this message
            // instead of inside getBaseActivity().
            throw new NullPointerException("context=null");
        }
        // The dialog's context must be a BaseActivity, because ActivityAlertDialog casts it
        // unconditionally.
        ActivityAlertDialog dialog = new ActivityAlertDialog(dp.getBaseActivity());
        DialogResultHandler<T> drh = new DialogResultHandler<T>();
        drh.setCallback(rcb);

        // タイトル
        if (title != 0) {
            dialog.setTitle(title);
        }

        // メッセージ
        dialog.setMessage(message);

        // 肯定ボタン
        if (positive != 0) {
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, dp.getBaseActivity().getString(positive), drh);
        }

        // 否定ボタン
        if (negative != 0) {
            // Both buttons share one handler, which tells them apart by the button constant it
            // receives.
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, dp.getBaseActivity().getString(negative), drh);
        }

        // キャンセル可否
        dialog.setCancelable(cancelable);
        // The cancel listener is registered only for cancelable dialogs, so CANCEL is only ever
        // reported for those.
        if (cancelable) {
            dialog.setOnCancelListener(drh);
        }

        // ダイアログ設定
        drh.setDialog(dialog);

        // The dialog is built but not shown; the caller must call show() or showEmpty() on the
        // returned handle.
        return drh;
    }

    /**
     * LNC200ダイアログを生成する。
     *
     * @param dp {@link ActivityProvider}
     * @param rcb {@link ResultCallback}
     * @return ダイアログ
     */
    public static <T> DialogHandle<T> createLnc200Dialog(ActivityProvider dp, ResultCallback<T> rcb) {

        return createDialog(dp, 0, R.string.dialog_lnc200_message, R.string.dialog_lnc200_yes,
                R.string.dialog_lnc200_no, false, rcb);
    }

    /**
     * NWS101ダイアログを生成する。
     *
     * @param dp {@link ActivityProvider}
     * @param rcb {@link ResultCallback}
     * @return ダイアログ
     */
    public static <T> DialogHandle<T> createNws101Dialog(ActivityProvider dp, ResultCallback<T> rcb) {

        return createDialog(dp, 0, R.string.dialog_nws101_message, R.string.btn_confirm, 0, false, rcb);
    }

    /**
     * createResourceDialog.
     * @param dp {@link ActivityProvider}
     * @param msg メッセージ
     * @param rcb {@link ResultCallback}
     * @return ダイアログ
     */
    public static <T> DialogHandle<T> createResourceDialog(ActivityProvider dp, int msg, ResultCallback<T> rcb) {
        return createDialog(dp, 0, msg, R.string.btn_confirm, 0, false, rcb);
    }

    /**
     * ダイアログ処理結果ハンドラ
     * インスタンスはDialogHelper.createDialogWithMessage()で生成される。
     *
     * @param <T> ダイアログに渡すパラメータの型
     */
    private static class DialogResultHandler<T> implements DialogHandle<T>, // ダイアログ処理結果ハンドラ
            DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

        /**
         * T param
         */
        private T param;

        /**
         * コンストラクタ
         */
        public DialogResultHandler() {
            super();
        }

        /**
         * @param callback コールバック
         */
        public void setCallback(ResultCallback<T> callback) {
            this.callback = callback;
        }

        /**
         * rcb.
         */
        private ResultCallback<T> callback;

        /**
         * @param dialog ダイアログ
         * {@inheritDoc}
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            // The value passed to the callback is whatever was given to show(), or null after
            // showEmpty().
            if (callback != null) {
                callback.onResult(DialogResult.CANCEL, param);
            }
        }

        /**
         * @param dialog インターフェースdialog
         * @param which 押されたボタン
         * {@inheritDoc}
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (callback == null) {
                    return;
                }
                callback.onResult(DialogResult.YES, param);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (callback == null) {
                    return;
                }
                callback.onResult(DialogResult.NO, param);
                break;
            // Any button other than positive or negative is ignored and no result is reported.
            default:
                break;
            }
        }

        /**
         * Dialog
         */
        private Dialog dialog;

        /**
         * @return {@link Dialog}
         */
        @Override
        public Dialog getDialog() {
            return dialog;
        }

        /**
         * @param dialog ダイアログ
         */
        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        /**
         * @param param パラメータ
         * {@inheritDoc}
         */
        @Override
        public void show(T param) {
            // The parameter is stored before showing so that a button press can return it to the
            // callback.
            this.param = param;
            // If setDialog() has not run, dialog is null and this throws; createDialogWithMessage
            // always sets it before returning.
            dialog.show();
        }

        /**
         * showEmpty.
         */
        @Override
        public void showEmpty() {
            show(null);
        }

    }

    /**
     * キー・タッチイベントをBaseActivityの輝度制御に通知するAlertDialog
     */
    static class ActivityAlertDialog extends AlertDialog {


        /**
         * ActivityAlertDialogを構築します。
         * @param context 対象のコンテキスト
         */
        public ActivityAlertDialog(Context context) {
            super(context);

            // DialogHelperからBaseActivity系以外のActivityから呼び出されることはないので無条件でキャストしてよい
            activity = (BaseActivity) context;
        }

        BaseActivity activity;

        /**
         * Every key event is reported to the activity's brightness control before normal dispatch,
         * so the dialog does not swallow it.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            activity.onKeyEventScreenBrightnessControl(event);
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            activity.onTouchScreenBrightnessControl(ev);
            return super.dispatchTouchEvent(ev);
        }

    }
}
