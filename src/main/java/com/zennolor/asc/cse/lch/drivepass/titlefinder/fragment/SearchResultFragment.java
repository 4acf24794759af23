/*
 * Lists search results one row per result and marks rows whose result has more than one candidate
 * album. Tapping such a row runs a SearchTask for that result's search key through the ADT
 * controller and shows a non-cancelable progress dialog while it runs. The candidate list then
 * goes to the host activity through SearchResultListener, unless the task reports it was
 * cancelled. The tapped index is kept in selectedIndex so updateSelectedItem can write the chosen
 * album title back into that result. searchTask and progressDialog are shared by the tap handler,
 * the task callback and cancelSearch.
 */
package com.zennolor.asc.cse.lch.drivepass.titlefinder.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.util.ScrollingTextView;
import com.zennolor.asc.cse.lch.drivepass.common.util.fragment.BaseFragment;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity;

import controller.AdtController;
import model.CandidateItem;
import result.SearchResultItem;
import task.SearchTask;

import java.util.List;

/**
 * 検索結果一覧画面用Fragmentクラス
 */
public class SearchResultFragment extends BaseFragment {

    /** このクラスの参照 */
    private SearchResultFragment self = this;

    /** 管理対象ADTコントローラの参照 */
    private AdtController adtController = null;

    /** 管理対象検索結果アイテムリストの参照 */
    private List<SearchResultItem> results = null;

    /** 検索結果リストビューの参照 */
    private ListView resultList = null;

    /** リスト下部シャドー画像ビューの参照 */
    private ImageView bottomShadow = null;

    /** 設定ボタン画像ビューの参照 */
    private ImageView settingButton = null;

    /** イベントリスナの参照 */
    private SearchResultListener listener = null;

    /** 選択位置 */
    private int selectedIndex = 0;

    /** 検索タスクの参照 */
    private SearchTask searchTask = null;

    /** 検索進捗のダイアログ表示の参照 */
    private ProgressDialog progressDialog = null;

    /**
     * コンストラクタ
     */
    public SearchResultFragment() {
    }

    /**
     * コンストラクタ
     * 
     * @param controller
     *            ADTコントローラ
     * @param searchResults
     *            検索結果アイテムリスト
     */
    public SearchResultFragment(final AdtController controller, final List<SearchResultItem> searchResults) {
        // The list is kept by reference, so updateSelectedItem changes the same item objects the
        // adapter draws.
        adtController = controller;
        results = searchResults;
    }

    /*
     * (非 Javadoc)
     * 
     * @see BaseFragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /** 検索結果リストを取得 */
        resultList = (ListView) getActivity().findViewById(R.id.titlefinder_setting_result_listView);

        // アダプタを設定してリストを表示
        ResultAdapter adapter = new ResultAdapter();
        // ResultAdapter reads the results field directly instead of taking its own reference, so
        // it always draws whatever list the fragment holds.
        resultList.setAdapter(adapter);
        // A row tap starts a search only for rows with more than one candidate.
        resultList.setOnItemClickListener(itemClickListener);

        /** シャドーの表示を更新 */
        updateBottomShadow();

        /** 設定ボタンを取得 */
        settingButton = (ImageView) getActivity().findViewById(R.id.titlefinder_search_result_setting_button);
        // The settings button reports onSettingRequested and does not cancel a running search.
        settingButton.setOnClickListener(settingClickListener);

        /** 初期表示準備完了を親Activityへ通知 */
        listener.onResultsReady();
    }

    /*
     * (非 Javadoc)
     * 
     * @see BaseFragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(final Activity activity) {
        // The cast throws ClassCastException if the host does not implement SearchResultListener;
        // the callbacks use listener without null checks.
        super.onAttach(activity);

        /** イベントリスナを保持 */
        listener = (SearchResultListener) activity;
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
        // Only the shadow image comes from this new view, so updateBottomShadow can run only after
        // both this method and onActivityCreated.
        View v = inflater.inflate(R.layout.fragment_titlefinder_search_result, container, false);

        /** リスト下部シャドー画像を取得 */
        bottomShadow = (ImageView) v.findViewById(R.id.list_bottom);

        return v;
    }

    // #################################################
    /* OTHERS */

    /**
     * 検索タスクの実行を終了する．
     */
    public void cancelSearch() {

        // Nothing happens before the first search. Afterwards searchTask keeps its last task, so a
        // later call cancels that task again.
        if (searchTask != null) {
            // 検索タスクの実行を終了
            searchTask.cancel(true);

            if (progressDialog != null) {
                // ダイアログを閉じる
                progressDialog.dismiss();
                // Nulling the dialog stops onSearchResults from dismissing it a second time.
                progressDialog = null;
            }
        }
    }

    /**
     * リスト下部シャドー画像の可否を更新する．
     */
    public void updateBottomShadow() {
        /** リスト下部シャドー画像の可否を更新 */
        if (resultList.isVerticalFadingEdgeEnabled() == false) {
            // The shadow appears only when the list draws no fading edge of its own.
            bottomShadow.setVisibility(View.VISIBLE);
        } else {
            bottomShadow.setVisibility(View.GONE);
        }
    }

    /**
     * 選択アイテムの名寄せ結果を更新する．
     * 
     * @param albumTitle
     *            選択アイテムに反映するアルバムタイトル
     */
    public void updateSelectedItem(final String albumTitle) {
        // 選択アイテムのアルバムタイトルを更新
        results.get(selectedIndex).setAlbumTitle(albumTitle);

        // 更新された結果を表示する
        resultList.invalidate();
    }

    // #################################################
    // Inner Classes

    /**
     * リストビュー用アダプタクラス
     */
    private class ResultAdapter extends BaseAdapter {

        /** Inflaterオブジェクト */
        private LayoutInflater inflater = null;

        /**
         * コンストラクタ
         */
        public ResultAdapter() {
            // The inflater is built from the application context, not the activity.
            inflater = LayoutInflater.from(getActivity().getApplication());
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.widget.BaseAdapter#getCount()
         */
        @Override
        public int getCount() {
            // A null list counts as empty, so a fragment built with the no-argument constructor
            // shows no rows.
            return (results != null) ? results.size() : 0;
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.widget.BaseAdapter#getItem(int)
         */
        @Override
        public Object getItem(final int position) {
            return (results != null) ? results.get(position) : null;
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.widget.BaseAdapter#getItemId(int)
         */
        @Override
        public long getItemId(final int position) {
            return 0;
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.widget.BaseAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ResultViewHolder holder = null;
            View v = convertView;

            // A recycled row carries its holder in the view tag, so the child lookups run once per
            // inflated row.
            if (v == null) {
                /** レイアウトをインフレートして取得 */
                v = inflater.inflate(R.layout.list_titlefinder_search_result, null);

                /** ホルダを生成 */
                holder = new ResultViewHolder();
                holder.layout = (LinearLayout) v.findViewById(R.id.titlefinder_search_result_layout);
                holder.albumNameView = (ScrollingTextView) v.findViewById(R.id.titlefinder_search_result_album_name);
                holder.multiMarkImage = (ImageView) v.findViewById(R.id.titlefinder_search_result_multi_mark);

                /** タグを設定 */
                v.setTag(holder);

            } else {
                /** タグから取得 */
                holder = (ResultViewHolder) v.getTag();
            }

            /** アイテムを取得できる場合にはメッセージを反映 */
            SearchResultItem item = (SearchResultItem) getItem(position);
            if (item != null) {
                holder.albumNameView.setText(item.getAlbumTitle());

                // Both branches reset the background and the mark, because a recycled row may
                // still show the look of a multi-candidate row it held before.
                if (item.hasMultipleCandidates()) {
                    holder.layout.setBackgroundResource(R.drawable.dp_04_list_main_noti);
                    holder.multiMarkImage.setImageResource(R.drawable.dp_04_list_multi);
                    holder.multiMarkImage.setVisibility(View.VISIBLE);
                } else {
                    holder.layout.setBackgroundResource(R.drawable.dp_04_list_main);
                    // GONE also removes the mark's space from rows with a single candidate.
                    holder.multiMarkImage.setVisibility(View.GONE);
                }
            }
            // リストタップ処理
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ListView lv = (ListView) parent;
                    // The row layout's own click listener takes the tap, so this routes it back
                    // through performItemClick to reach itemClickListener with this row's
                    // position.
                    lv.performItemClick(v, position, 0);
                }
            });

            return v;
        }
    }

    /**
     * ResultAdapter用ビューホルダクラス
     */
    private class ResultViewHolder {
        /**
         * 1アイテム（リスト1行）のレイアウト
         */
        LinearLayout layout;

        /** 文字列ビューの参照 */
        ScrollingTextView albumNameView;

        /**
         * 解析結果が複数件アルバムかどうかを表示するイメージ
         */
        ImageView multiMarkImage;
    }

    // #################################################
    // Event Methods

    /**
     * 設定ボタンクリック 動作定義
     */
    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /** 設定ボタン押下を親Activityへ通知 */
            listener.onSettingRequested();
        }
    };

    /** リスト項目タップ 動作定義 */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            SearchResultItem item = results.get(position);
            // A null item or a single-candidate row does nothing: no task starts and selectedIndex
            // keeps its earlier value.
            if ((item == null) || (item.hasMultipleCandidates() == false)) {
                // 候補が1件しかない場合
                // 処理を開始しない
                return;
            }

            // 候補アルバムの検索を開始する
            searchTask = new SearchTask(adtController, item.getSearchKey(), taskCallback);
            // Each qualifying tap creates a new task and overwrites searchTask, so cancelSearch
            // reaches only the latest one.
            searchTask.execute();

            /** 選択位置を保持 */
            selectedIndex = position;
            
        }
    };

    /**
     * タスクのコールバックを受け取る
     */
    private SearchTask.Callback taskCallback = new SearchTask.Callback() {

        @Override
        public void onSearchStarted() {
            // self is used because inside this anonymous callback this refers to the callback, not
            // the fragment.
            progressDialog = new ProgressDialog(self.getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("\u691c\u7d22\u4e2d\u3067\u3059");
            // The dialog cannot be dismissed by the user; it closes only in onSearchResults or
            // cancelSearch.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onSearchResults(List<CandidateItem> items,
                                    TitleFinderMainActivity.SearchResultCode resultCode,
                                    TitleFinderMainActivity.SearchErrorCode errorCode, boolean canceled) {
            // 進捗ダイアログを消す
            if (progressDialog != null) {
                progressDialog.dismiss();
                // It is cleared after dismissal so cancelSearch will not dismiss the same dialog
                // again.
                progressDialog = null;
            }

            // Cancelled results are dropped without calling the host, so only uncancelled searches
            // reach onSearchComplete.
            if (canceled == true) {
                // タスクがキャンセルされた
                // 親クラス側に通知されない
                return;
            }

            // The items and the two codes are passed to the host exactly as SearchTask delivered
            // them.
            listener.onSearchComplete(items, resultCode, errorCode);
        }
    };

    // #################################################
    // Inner Classes

    /**
     * 検索結果アルバム一覧画面用リスナ
     */
    public interface SearchResultListener {

        /**
         * 初期表示準備完了
         */
        public void onResultsReady();

        /**
         * 検索完了を通知
         * 
         * @param items
         *            候補アルバムリスト
         * @param resultCode
         *            アルバム検索結果
         * @param searchError
         *            アルバム検索エラー
         */
        public void onSearchComplete(List<CandidateItem> items,
                                     TitleFinderMainActivity.SearchResultCode resultCode,
                                     TitleFinderMainActivity.SearchErrorCode searchError);

        /**
         * 設定ボタン押下を通知
         */
        public void onSettingRequested();
    }

}
