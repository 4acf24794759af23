/*
 * Shows an exit confirmation screen with one button. It tells the host activity, which must
 * implement ExitListener, first when the screen is wired and then each time the button is pressed.
 * The message is replaced only when a resource id was passed to the constructor; the -1 default
 * keeps the layout's own text.
 */
package com.zennolor.asc.cse.lch.drivepass.titlefinder.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.util.fragment.BaseFragment;

/**
 * 終了確認画面用Fragmentクラス
 */
public class ExitFragment extends BaseFragment {

    /** 表示メッセージの参照 */
    private int messageResId = -1;

    /** 終了ボタン画像ビューの参照 */
    private ImageView exitButton = null;

    /** イベントリスナの参照 */
    private ExitListener listener = null;

    /**
     * コンストラクタ
     */
    public ExitFragment() {
    }

    /**
     * コンストラクタ
     * 
     * @param resId
     *            表示メッセージのリソースID
     */
    public ExitFragment(final int resId) {
        // Any value other than -1 is used as a string resource id in onActivityCreated.
        messageResId = resId;
    }

    /*
     * (非 Javadoc)
     * 
     * @see BaseFragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // -1 marks "no message given", so the no-argument constructor leaves the text view
        // unchanged.
        if (messageResId != -1) {
            /** 終了確認メッセージを取得 */
            TextView textView = (TextView) getActivity().findViewById(R.id.titlefinder_exit_text);
            textView.setText(messageResId);
        }

        /** 終了ボタンを取得 */
        exitButton = (ImageView) getActivity().findViewById(R.id.titlefinder_exit_button);
        // The button is found through the activity, so the fragment's layout must already be
        // attached.
        exitButton.setOnClickListener(exitClickListener);

        /** 初期表示完了を親Activityへ通知 */
        listener.onExitReady();
    }

    /*
     * (非 Javadoc)
     * 
     * @see BaseFragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(final Activity activity) {
        // The cast throws ClassCastException if the host does not implement ExitListener.
        // onActivityCreated and the click handler use listener without null checks.
        super.onAttach(activity);

        /** イベントリスナを保持 */
        listener = (ExitListener) activity;
    }

    /*
     * (非 Javadoc)
     * 
     * @see BaseFragment#onCreateView(android.view
     * .LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_titlefinder_exit, container, false);
    }

    // #################################################
    // Event Methods

    /**
     * 終了ボタンクリック 動作定義
     */
    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /** 終了を親Activityへ通知 */
            listener.onExitConfirmed();
        }
    };

    // #################################################
    // Inner Classes

    /**
     * 終了画面用リスナ
     */
    public interface ExitListener {

        /**
         * 初期表示準備完了
         */
        public void onExitReady();

        /**
         * 終了確定を通知
         */
        public void onExitConfirmed();
    }

}
