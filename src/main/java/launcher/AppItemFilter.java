/*
 * Reports whether a pager adapter is not a TopFragmentPagerAdapter; only that type and its
 * subclasses count as app items, and null yields true.
 */
package launcher;

import android.support.v4.view.PagerAdapter;

import prefs.TopFragmentPagerAdapter;

/**
 * アプリ要素のcheckerクラス。
 */
public class AppItemFilter {

    /**
     * 引数で与えられたアダプタがアプリ要素でないかどうかチェックする。
     *
     * @param adapter チェック対象となるアダプタ
     * @return 与えられたアダプタがアプリ要素でない場合は真を、
     *         与えられたアダプタがアプリ要素の場合は偽を返す
     */
    public boolean isNotAppItem(PagerAdapter adapter) {
        return !(adapter instanceof TopFragmentPagerAdapter);
    }

}
