/*
 * Shows the candidate albums for one search result as a single-choice list and, when the select
 * button is pressed, asks the ADT controller to confirm the chosen album, then reports the outcome
 * to the host activity. The host activity must implement CandidateSelectionListener. onAttach
 * stores it, onCreateView keeps the shadow image, and onActivityCreated wires the remaining views
 * and then calls onCandidateListReady. The adapter, the item tap handler and the select button
 * share selectedIndex: taps change it and redraw the rows, and the button reads it. Warnings from
 * selectAlbum pass through resolveWarning, which maps each one to continue, retry or abort and
 * records the error code in searchError for the SEARCH_NG report.
 */
package com.zennolor.asc.cse.lch.drivepass.titlefinder.fragment;

import android.app.Activity;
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

import java.util.List;

import jp.co.dormerex.ccupdsdk.AdtErrorException;
import jp.co.dormerex.ccupdsdk.AdtException;
import jp.co.dormerex.ccupdsdk.AdtWarning;
import jp.co.dormerex.ccupdsdk.AdtWarningException;

/**
 * 検索結果アルバム選択画面用Fragmentクラス
 */
public class CandidateSelectionFragment extends BaseFragment {

    /** 管理対象ADTコントローラの参照 */
    private AdtController adtController = null;

    /** 管理対象候補アイテムリストの参照 */
    private List<CandidateItem> candidates = null;

    /** 候補アイテムリストビューの参照 */
    private ListView candidateList = null;

    /** リスト下部シャドー画像ビューの参照 */
    private ImageView bottomShadow = null;

    /** 選択位置 */
    private int selectedIndex = 0;

    /** 選択ボタン画像ビューの参照 */
    private ImageView selectButton = null;

    /** イベントリスナの参照 */
    private CandidateSelectionListener listener = null;

    /** 検索エラーコード */
    private TitleFinderMainActivity.SearchErrorCode searchError = null;

    /**
     * コンストラクタ
     */
    public CandidateSelectionFragment() {
    }

    /**
     * コンストラクタ
     * 
     * @param controller
     *            ADTコントローラ
     * @param results
     *            候補アイテムリスト
     */
    public CandidateSelectionFragment(final AdtController controller, final List<CandidateItem> results) {
        // The list is kept by reference and handed as the same object to the adapter in
        // onActivityCreated. With the no-argument constructor both fields stay null.
        adtController = controller;
        candidates = results;
    }

    /*
     * (非 Javadoc)
     * 
     * @see BaseFragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /** 選択ボタンを取得 */
        selectButton = (ImageView) getActivity().findViewById(R.id.titlefinder_candidate_selection_button);
        // The button is found through the activity rather than the fragment's own view, so the
        // fragment's layout must already be attached when this runs.
        selectButton.setOnClickListener(selectClickListener);

        /** 候補リストを取得 */
        candidateList = (ListView) getActivity().findViewById(R.id.titlefinder_candidate_selection_listView);

        // The adapter gets the same list object as candidates, so the positions it draws match the
        // index the select button later reads.
        candidateList.setAdapter(new CandidateAdapter(candidates));
        // A tap only moves the selection; nothing is sent to the controller until the select
        // button is pressed.
        candidateList.setOnItemClickListener(itemClickListener);

        /** シャドーの可否を更新 */
        updateBottomShadow();

        /** 候補リスト準備完了を親Activityへ通知 */
        listener.onCandidateListReady();
    }

    /*
     * (非 Javadoc)
     * 
     * @see BaseFragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(final Activity activity) {
        // The cast throws ClassCastException if the host does not implement
        // CandidateSelectionListener. listener is later used without null checks, and onAttach
        // runs before onActivityCreated and any click.
        super.onAttach(activity);

        /** イベントリスナを保持 */
        listener = (CandidateSelectionListener) activity;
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
        // attachToRoot is false so the container adds the view itself. Only the shadow image is
        // taken from this new view, which is why updateBottomShadow can run only after both this
        // method and onActivityCreated.
        View v = inflater.inflate(R.layout.fragment_titlefinder_candidate_selection, container, false);

        /** リスト下部シャドー画像を取得 */
        bottomShadow = (ImageView) v.findViewById(R.id.list_bottom);

        return v;
    }

    // #################################################
    // API Methods

    /**
     * リスト下部シャドー画像の可否を更新する．
     */
    public void updateBottomShadow() {
        /** リスト下部シャドー画像の可否を更新 */
        if (candidateList.isVerticalFadingEdgeEnabled() == false) {
            // The shadow appears only when the list draws no fading edge of its own, so the two
            // never show together.
            bottomShadow.setVisibility(View.VISIBLE);
        } else {
            bottomShadow.setVisibility(View.GONE);
        }
    }

    // #################################################
    // Inner Classes

    /**
     * リストビュー用アダプタクラス
     */
    private class CandidateAdapter extends BaseAdapter {

        /** Inflaterオブジェクト */
        private LayoutInflater inflater = null;

        /** 管理対象候補アイテムリストの参照 */
        private List<CandidateItem> candidates = null;

        /**
         * コンストラクタ
         * 
         * @param results
         *            候補アイテムリスト
         */
        public CandidateAdapter(final List<CandidateItem> results) {
            // The inflater is built from the application context, not the activity.
            inflater = LayoutInflater.from(getActivity().getApplication());
            candidates = results;
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.widget.BaseAdapter#getCount()
         */
        @Override
        public int getCount() {
            // A null list counts as empty, so a fragment built with the no-argument constructor
            // shows no rows instead of failing.
            return (candidates != null) ? candidates.size() : 0;
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.widget.BaseAdapter#getItem(int)
         */
        @Override
        public Object getItem(final int position) {
            return (candidates != null) ? candidates.get(position) : null;
        }

        /*
         * (非 Javadoc)
         * 
         * @see android.widget.BaseAdapter#getItemId(int)
         */
        @Override
        public long getItemId(final int position) {
            // Every row reports id 0; the tap handler uses only the position.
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
            CandidateViewHolder holder = null;

            View v = convertView;
            // A recycled row carries its holder in the view tag, so the three child lookups run
            // once per inflated row, not once per bind.
            if (v == null) {
                /** レイアウトをインフレートして取得 */
                v = inflater.inflate(R.layout.list_titlefinder_candidate_selection, null);

                /** ホルダを生成 */
                holder = new CandidateViewHolder();
                holder.layout = (LinearLayout) v.findViewById(R.id.titlefinder_candidate_selection_layout);
                holder.titleView = (ScrollingTextView) v.findViewById(R.id.titlefinder_candidate_selection_text);
                holder.checkImage = (ImageView) v.findViewById(R.id.titlefinder_candidate_selection_checkimage);

                /** タグを設定 */
                v.setTag(holder);

            } else {
                /** タグから取得 */
                holder = (CandidateViewHolder) v.getTag();
            }

            /** アイテムを取得できる場合にはメッセージを反映 */
            CandidateItem item = (CandidateItem) getItem(position);
            if (item != null) {
                holder.titleView.setText(item.getAlbumTitle());

                // リストスクロール時等にも選択位置を保持
                if (selectedIndex == position) {
                    holder.checkImage.setVisibility(View.VISIBLE);
                    holder.layout.setBackgroundResource(R.drawable.dp_04_list_main_f);
                } else {
                    // Both branches set the check and the background explicitly, because a
                    // recycled row may still show the look of the row it held before. Only the row
                    // at selectedIndex gets the check and the highlighted background.
                    holder.checkImage.setVisibility(View.INVISIBLE);
                    holder.layout.setBackgroundResource(R.drawable.dp_04_list_main);
                }
            }

            // リストタップ処理
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Setting a click listener makes the row layout take the tap itself. This
                    // hands the tap back through performItemClick, so the list's
                    // OnItemClickListener still runs with this row's position.
                    ListView lv = (ListView) parent;
                    lv.performItemClick(v, position, 0);
                }
            });

            return v;
        }
    }

    /**
     * CandidateAdapter用ビューホルダクラス
     */
    private class CandidateViewHolder {
        /**
         * 1アイテム(リスト1行)のレイアウト
         */
        LinearLayout layout;

        /** 文字列ビューの参照 */
        ScrollingTextView titleView;

        /**
         * 選択状態をユーザ表示するチェックボタン
         */
        ImageView checkImage;
    }

    // #################################################
    // Event Methods

    /** リスト項目タップ 動作定義 */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /** 選択位置を保持 */
            selectedIndex = position;

            /** アダプタ更新 */
            CandidateAdapter adapter = (CandidateAdapter) candidateList.getAdapter();
            // Rebinding the visible rows moves the check mark. For example, tapping position 2
            // while 0 was selected repaints row 0 plain and row 2 highlighted.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 選択ボタンクリック 動作定義
     */
    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // selectedIndex defaults to 0, so pressing the button before any tap picks the first
            // candidate. The list must hold at least one item.
            CandidateItem selectedItem = candidates.get(selectedIndex);

            // The select button can end in two ways. A call that returns, a first warning that
            // resolves to CONTINUE, or any other AdtException is reported as SEARCH_OK with no
            // error code. An AdtErrorException, or a warning that resolves to null, is reported as
            // SEARCH_NG with searchError.
            try {
                /** 名寄せ検索を実行 */
                adtController.selectAlbum(selectedItem.getAlbumId(), selectedItem.getAlbumKey());

            } catch (AdtWarningException e) {
                /** ADTライブラリから警告が通知された場合 */

                // リカバリーを試行する
                TitleFinderMainActivity.RecoveryAction action = resolveWarning(e.getWarning(), 0);

                // リトライ中にエラーが発生したか
                boolean isAborted = false;

                // Only FILE_ERROR and SERVER_ERROR produce RETRY. The loop makes at most two more
                // calls, passing retry counts 1 and 2, and resolveWarning turns either warning
                // into null at count 2, so selectAlbum runs at most three times. Example:
                // SERVER_ERROR three times gives RETRY, RETRY, then null with TLF302.
                if (action == TitleFinderMainActivity.RecoveryAction.RETRY) {
                    for (int i = 0; i < 2; i++) {
                        try {
                            // 再度指定条件で検索する
                            adtController.selectAlbum(selectedItem.getAlbumId(), selectedItem.getAlbumKey());

                        } catch (AdtWarningException e2) {
                            // 再度の検索でも警告
                            action = resolveWarning(e2.getWarning(), i + 1);

                            // continue starts the next attempt. Any other result, whether a call
                            // that returns, another warning outcome or an exception, falls through
                            // to the break and ends the loop.
                            if (action == TitleFinderMainActivity.RecoveryAction.RETRY) {
                                // トライ継続
                                continue;
                            }

                        } catch (AdtErrorException e3) {
                            // エラーが発生した場合は、処理中断
                            // 検索エラーのデフォルトを設定
                            searchError = TitleFinderMainActivity.SearchErrorCode.TLF306;
                            // isAborted is needed because action still holds RETRY here, and RETRY
                            // alone would be reported as success.
                            isAborted = true;

                        } catch (AdtException ex) {
                            // それ以外の例外ではリトライを終了する
                        }

                        // After a retry that returns normally, or any other AdtException, action
                        // is still RETRY. It is neither null nor aborted, so control reaches the
                        // SEARCH_OK report at the end.
                        break;
                    }
                }

                // action is null only when resolveWarning gave up, and every such case has just
                // set searchError. A CONTINUE from a warning inside the loop also passes this
                // check and is reported as SEARCH_OK.
                if ((action == null) || isAborted) {
                    // エラーが解消できない場合は、処理中断
                    listener.onCandidateChosen(selectedItem.getAlbumTitle(),
                            TitleFinderMainActivity.SearchResultCode.SEARCH_NG, searchError);
                    return;
                }

            } catch (AdtErrorException e) {
                // エラーが発生した場合は、処理中断
                // 検索エラーのデフォルトを設定
                searchError = TitleFinderMainActivity.SearchErrorCode.TLF306;
                // Raised by the first call, this error skips resolveWarning and always reports
                // TLF306.
                listener.onCandidateChosen(selectedItem.getAlbumTitle(),
                        TitleFinderMainActivity.SearchResultCode.SEARCH_NG, searchError);
                return;

            } catch (AdtException e) {
                // それ以外の例外が発生しても処理は継続する
                // 検索結果がOKになるように設定
                listener.onCandidateChosen(selectedItem.getAlbumTitle(),
                        TitleFinderMainActivity.SearchResultCode.SEARCH_OK, null);
                // Exceptions that are neither warning nor error are treated as success, with no
                // error code.
                return;
            }

            /** 選択アルバム確定を親Activityへ通知 */
            listener.onCandidateChosen(selectedItem.getAlbumTitle(),
                    TitleFinderMainActivity.SearchResultCode.SEARCH_OK, null);
        }
    };

    /**
     * ADT処理中に発生した警告を解消する
     * 
     * @param warning
     *            ADTライブラリの警告内容
     * @param retry
     *            再試行回数
     * @return リカバリーアクション（処理中断の場合はnull）
     */
    private TitleFinderMainActivity.RecoveryAction resolveWarning(final AdtWarning warning, final int retry) {

        /** 回復アクション 初期化 */
        TitleFinderMainActivity.RecoveryAction action = TitleFinderMainActivity.RecoveryAction.CONTINUE;

        // Every branch that returns null also sets searchError, so a SEARCH_NG report carries the
        // code for the warning that stopped the flow. CONTINUE and RETRY leave searchError
        // unchanged.
        switch (warning) {
        case NO_ERROR: /* エラーなし */
            action = TitleFinderMainActivity.RecoveryAction.CONTINUE;
            break;

        case MEMORY_ERROR: /* メモリ不足 */
            // A memory shortage aborts at once with TLF305 and is never retried.
            action = null;
            searchError = TitleFinderMainActivity.SearchErrorCode.TLF305;
            break;

        case PARAM_ERROR: /* パラメータ不正 */
        case NOFILE_ERROR: /* ファイル無し */
        case DATA_ERROR: /* 不当なデータ */
        case ILLEGALSTATE_ERROR: /* 不正な状態 */
        case NOT_INITIALIZE: /* 未初期化 */
            action = null;
            // These five input or state problems share TLF306 and are not retried.
            searchError = TitleFinderMainActivity.SearchErrorCode.TLF306;
            break;

        case NO_DATA: /* データなし */
            // データが存在しない場合は、処理継続
            action = TitleFinderMainActivity.RecoveryAction.CONTINUE;
            break;

        case FILE_ERROR: /* ファイルアクセス失敗 */
            // retry is 0 for the first failure and 1 or 2 inside the loop. FILE_ERROR therefore
            // retries after counts 0 and 1 and gives up at 2 with TLF306.
            if (2 <= retry) {
                // 最後は、処理中断
                action = null;
                searchError = TitleFinderMainActivity.SearchErrorCode.TLF306;
            } else {
                // リトライが可能な場合
                action = TitleFinderMainActivity.RecoveryAction.RETRY;
            }
            break;

        case COMM_ERROR: /* 通信失敗 */
            // A communication failure aborts with no retry, unlike a server error response.
            action = null;
            searchError = TitleFinderMainActivity.SearchErrorCode.TLF301;
            break;

        case SERVER_ERROR: /* サーバーエラー応答 */
            if (2 <= retry) {
                // 最後は、処理中断
                action = null;
                // A server error gets the same two retries as a file error but ends with its own
                // code, TLF302.
                searchError = TitleFinderMainActivity.SearchErrorCode.TLF302;
            } else {
                // リトライが可能な場合
                action = TitleFinderMainActivity.RecoveryAction.RETRY;
            }
            break;

        case TIMEOUT_ERROR: /* タイムアウト */
            // A timeout aborts at once with TLF303.
            action = null;
            searchError = TitleFinderMainActivity.SearchErrorCode.TLF303;
            break;

        case CANCEL_ERROR: /* キャンセル */
            // キャンセルされた場合は、処理継続
            action = TitleFinderMainActivity.RecoveryAction.CONTINUE;
            break;

        case INVALID: /* 無効 */
            action = TitleFinderMainActivity.RecoveryAction.CONTINUE;
            break;

        default:
            // 処理継続
            action = TitleFinderMainActivity.RecoveryAction.CONTINUE;
            break;
        }

        return action;
    }

    // #################################################
    // Inner Classes

    /**
     * 検索結果アルバム選択画面用リスナ
     */
    public interface CandidateSelectionListener {

        /**
         * 初期表示準備完了
         */
        public void onCandidateListReady();

        /**
         * アルバム選択確定通知
         * 
         * @param albumTitle
         *            選択アルバムの表示用アルバム名
         * @param result
         *            アルバム検索結果
         * @param error
         *            アルバム検索エラー
         */
        public void onCandidateChosen(final String albumTitle,
                                      final TitleFinderMainActivity.SearchResultCode result,
                                      final TitleFinderMainActivity.SearchErrorCode error);
    }

}
