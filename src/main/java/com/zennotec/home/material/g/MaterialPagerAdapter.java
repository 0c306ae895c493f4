package com.zennotec.home.material.g;

import android.support.v4.app.Fragment;
import android.support.v4.app.g;
import android.support.v4.app.j;

import java.util.List;

import ui.BaseFragment;

/**
 * Pager adapter over a fixed list of fragments; a null or empty list gives zero pages.
 */
public class MaterialPagerAdapter extends j {
    private List<BaseFragment> fragments;

    public MaterialPagerAdapter(g fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int c() {
        return fragments != null && fragments.size() > 0 ?
                fragments.size() : 0;
    }

    @Override
    public Fragment m(int position) {
        // An empty list returns null instead of an index error; a position past the end still
        // throws.
        return fragments != null && fragments.size() > 0 ?
                fragments.get(position) : null;
    }
}
