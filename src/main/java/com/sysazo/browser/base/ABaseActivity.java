/*
 * Base activity that fixes the startup order for subclasses and wires them into the app's shared
 * services. The final onCreate applies the saved language (through attachBaseContext), night mode,
 * layout, view binding and bar colors, and registers on the EventBus. onDestroy undoes the bus and
 * binding registrations and drops download and permission callbacks. Subclasses supply the layout
 * id, initView, onEvent and refresh, and a night-mode event posted on the bus calls refresh.
 * Activity results are passed down to every fragment, including nested ones.
 */
package com.sysazo.browser.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.prefs.ApiPrefs;
import app.remoteconfig.AppSettings;
import app.download2.DownloadManager;
import lib.permission.PermissionHelper;
import app.util.ResourceUtil;
import app.main.util.StatusBarUtil;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import com.sysazo.browser.AppApplication;
import com.sysazo.browser.bean.EventInfo;
import com.sysazo.browser.constant.EEventConstants;
import com.sysazo.browser.utils.ChangeLanguageUtil;
import com.sysazo.browser.utils.FileUploadUtil;
import com.sysazo.swipe.SwipeBackActivity;

import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * Activity基类
 */
public abstract class ABaseActivity extends SwipeBackActivity {

    /**
     * Shared by all subclasses: raised in onResume and lowered in onPause, so it counts instances
     * currently resumed, e.g. 1 while one such screen is in front.
     */
    public static int resumedCount = 0;

    /**
     * Delivers the result to the fragment first and then depth-first to each non-null child, so
     * nested fragments at any level see it.
     */
    public final void dispatchActivityResult(Fragment fragment, int requestCode,
                                             int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment childFragment : fragments) {
                if (childFragment != null) {
                    dispatchActivityResult(childFragment, requestCode, resultCode, data);
                }
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public abstract int getLayoutId();

    public abstract void initView(View v);

    public void initData() { }

    @Override
    public void attachBaseContext(Context newBase) {
        // From API 24 the locale is applied by wrapping the context; older versions update the
        // given context in place before it is attached.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(ChangeLanguageUtil.wrapContext(newBase));
        } else {
            ChangeLanguageUtil.updateLanguage(newBase);
            super.attachBaseContext(newBase);
        }
    }

    /**
     * 设置背景色 注意事项：已设置系统背景色，请在本函数里设置
     *
     * @return backGroundColor
     */
    public int getBackgroundColor() {
        return ResourceUtil.getColor(R.color.root_bg);
    }

    public void initStatusBar() {
        // 是否启用状态栏
        if (isStatusBarEnabled()){
            // Uses the same color that onCreate later tests for darkness, so overriding
            // getBackgroundColor keeps the bar color and icon shade in step.
            StatusBarUtil.setStatusBarColor(ABaseActivity.this, getBackgroundColor(), 0);
        }
    }

    public boolean isStatusBarEnabled(){
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is handed to FileUploadUtil as well as to the fragments below.
        if (requestCode == 2) {
            FileUploadUtil.onActivityResults(ABaseActivity.this, resultCode, data);
        }

        // getFragments lists only top-level fragments; dispatchActivityResult reaches their
        // children.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                dispatchActivityResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the stored night-mode setting after a configuration change such as rotation.
        AppSettings.applyNightMode(this, AppSettings.isNightModeEnabled());
    }

    /**
     * Final so every subclass runs the same order: initData runs before the layout is set,
     * ButterKnife binds only after setContentView so the views exist, and initView receives the
     * window's root view.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.logStartTime(getClass().getSimpleName() + " start");
        // Application state is missing, so the process is terminated
        if (ApiPrefs.getInstance().context == null) {
            System.exit(0);
            return;
        }
        // Registration relies on the subscriber methods onEvent and onEventMainThread declared
        // below; it is undone in onDestroy.
        EventBus.getDefault().register(this);

        AppSettings.applyNightMode(this, AppSettings.isNightModeEnabled());

        initData();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView(this.getWindow().getDecorView().getRootView());

        // 设置系统状态栏颜色及透明度 ， 导航栏颜色
        initStatusBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ResourceUtil.getColor(R.color.base_background));
        }
        // 判断设置状态栏和底栏中内容颜色为暗色 还是 亮色
        if (StatusBarUtil.isDarkColor(getBackgroundColor())) {
            StatusBarUtil.setLightStatusBar(ABaseActivity.this, false);
            StatusBarUtil.setLightNavigationBar(ABaseActivity.this, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            StatusBarUtil.setLightStatusBar(ABaseActivity.this, true);
            StatusBarUtil.setLightNavigationBar(ABaseActivity.this, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        AppApplication.logStartTime(getClass().getSimpleName() + " end");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        // Listeners are removed only when a DownloadManager instance already exists; they are
        // matched by this activity's hashCode as a tag.
        if (DownloadManager.instance != null) {
            DownloadManager.getInstance().removeListenersByTag(String.valueOf(hashCode()));
        }
        // Clears every pending callback held by the shared PermissionHelper, not just those of
        // this activity.
        PermissionHelper.getInstance().callbacks.clear();
    }

    public abstract void onEvent(EventInfo eventInfo);

    @Override
    public void onPause() {
        super.onPause();
        resumedCount--;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // PermissionHelper receives the grant results before the default handling runs; the
        // request code is not passed to it.
        PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppSettings.applyNightMode(this, AppSettings.isNightModeEnabled());
        resumedCount++;
    }

    public abstract void refresh();

    public void onEventMainThread(EventInfo eventInfo) {
        if (eventInfo.getId() == EEventConstants.EVT_FUNCTION_NIGHT_MODE) {
            refresh();
        }
    }
}
