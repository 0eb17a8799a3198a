/*
 * Feeds the home pager from a fixed list of fragments, returning the same instances for getItem
 * and getFragment and reading tab titles from string resources.
 */
package com.sysazo.browser.activity.ins;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.util.ResourceUtil;

import com.sysazo.browser.base.BaseFragment;

import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

public class HomePageAdapter extends FragmentPagerAdapter {
    public List<BaseFragment> fragments;
    /**
     * Only two titles exist, so getPageTitle works for positions 0 and 1; a longer fragment list
     * would throw for position 2 and beyond.
     */
    public final int[] titleIds = {R.string.download, R.string.base_my_files};

    public HomePageAdapter(FragmentManager manager, List<BaseFragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return ResourceUtil.getString(titleIds[position]);
    }
}
