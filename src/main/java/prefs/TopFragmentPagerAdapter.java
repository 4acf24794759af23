/*
 * Pager adapter over a fixed set of TopFragment pages, taken from the given list at construction.
 */
package prefs;

import android.app.Fragment;
import android.app.FragmentManager;

import com.zennolor.asc.cse.lch.drivepass.launcher.fragment.TopFragment;

import java.util.List;

public class TopFragmentPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

    private TopFragment[] fragments;

    public TopFragmentPagerAdapter(FragmentManager fm, List<TopFragment> fragments) {
        super(fm);
        // toArray copies the list, so later changes to the caller's list do not change the pages.
        // A null list throws here.
        this.fragments = fragments.toArray(new TopFragment[fragments.size()]);
    }

    /** ページ数 */
    @Override
    public int getCount() {
        return fragments.length;
    }

    /** 指定位置のFragment */
    @Override
    public Fragment getItem(int position) {
        // The position must be below getCount(); otherwise the array access throws.
        return fragments[position];
    }

}
