/*
 * Pager adapter that serves a fixed list of fragments by position; a null or empty list yields a
 * count of zero.
 */
package com.zennotec.home.material.g;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import ui.BaseFragment;

public class MaterialPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public MaterialPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null && fragments.size() > 0 ?
                fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // With a non-empty list, a position outside it throws from List.get; the pager asks only
        // for positions below getCount.
        return fragments != null && fragments.size() > 0 ?
                fragments.get(position) : null;
    }
}
