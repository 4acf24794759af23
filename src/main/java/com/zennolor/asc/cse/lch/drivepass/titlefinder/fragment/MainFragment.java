/*
 * Shows the start screen with a search button. After wiring the button it tells the host activity,
 * which must implement MainListener, that it is ready, and each press asks the host to start a
 * search.
 */
package com.zennolor.asc.cse.lch.drivepass.titlefinder.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.util.fragment.BaseFragment;

/**
 * メイン画面用Fragmentクラス
 */
public class MainFragment extends BaseFragment {

    /** 検索ボタン画像ビューの参照 */
    private ImageView searchButton = null;

    /** イベントリスナの参照 */
    private MainListener listener = null;

    /*
     * (非 Javadoc)
     * 
     * @see BaseFragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /** 検索ボタンを取得 */
        searchButton = (ImageView) getActivity().findViewById(R.id.titlefinder_main_search_button);
        // The button is found through the activity, so the fragment's layout must already be
        // attached when this runs.
        searchButton.setOnClickListener(searchClickListener);

        /** 初期表示準備完了を親Activityへ通知 */
        listener.onMainReady();
    }

    /*
     * (非 Javadoc)
     * 
     * @see BaseFragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(final Activity activity) {
        // The cast throws ClassCastException if the host does not implement MainListener; later
        // calls on listener do no null check.
        super.onAttach(activity);

        /** イベントリスナを保持 */
        listener = (MainListener) activity;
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
        // attachToRoot is false so the container adds the view itself.
        return inflater.inflate(R.layout.fragment_titlefinder_main, container, false);
    }

    // #################################################
    // Event Methods

    /**
     * 検索ボタンクリック 動作定義
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /** 検索開始を親Activityへ通知 */
            listener.onSearchStartRequested();
        }
    };

    // #################################################
    // Inner Classes

    /**
     * メイン画面用リスナ
     */
    public interface MainListener {

        /**
         * 初期表示準備完了
         */
        public void onMainReady();

        /**
         * 検索開始を通知
         */
        public void onSearchStartRequested();
    }

}
