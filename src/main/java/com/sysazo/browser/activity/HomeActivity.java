package com.sysazo.browser.activity;

import android.view.View;

import com.sysazo.browser.activity.ins.HomePageAdapter;
import com.sysazo.browser.activity.ins.myfile.MyFileFragment;
import com.sysazo.browser.base.ABaseInterruptBackActivity;
import com.sysazo.browser.base.BaseFragment;
import com.sysazo.browser.bean.EventInfo;
import com.sysazo.browser.widget.CommonTabLayout;
import com.sysazo.browser.widget.hisfav.BHViewPager;

import java.util.ArrayList;
import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * The home screen: a pager over the download page and the files page, with its tabs, and the edit
 * bars that the files page shows in edit mode. Back goes to the pages as event 6001.
 */
public class HomeActivity extends ABaseInterruptBackActivity {
    public BHViewPager viewPager;
    public CommonTabLayout tabLayout;
    public HomePageAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView(View v) {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab_layout);
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new MyFileFragment());
        adapter = new HomePageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i).toString());
        }
        tabLayout.setViewPager(viewPager);
        tabLayout.setTabTitles(titles);
        findViewById(R.id.tv_edit).setOnClickListener(view -> getMyFileFragment().toggleEditMode());
    }

    public MyFileFragment getMyFileFragment() {
        return (MyFileFragment) adapter.getFragment(1);
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
    }

    @Override
    public void refresh() {
    }
}
