/*
 * Base fragment whose visibility is driven by global events on the EventBus rather than by direct
 * calls. It registers on the bus while its view exists, and only top-level fragments react to
 * show, hide and back events, through show and hide transactions. A pinned fragment (keepVisible)
 * is never hidden or shown this way. Night-mode events reach every instance and trigger the
 * subclass refresh.
 */
package com.sysazo.browser.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;

import app.remoteconfig.AppSettings;
import app.util.AppLogger;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import com.sysazo.browser.AppApplication;
import com.sysazo.browser.bean.EventInfo;
import com.sysazo.browser.bean.FragmentHistoryItem;
import com.sysazo.browser.constant.EEventConstants;
import com.sysazo.browser.utils.EventUtil;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * When true, hideFragment and postBackEvent do nothing and showFragment only reapplies night
     * mode.
     */
    public boolean keepVisible;

    public abstract int getLayoutId();

    public abstract void initView(View v);

    public void setKeepVisible(boolean keepVisible) {
        this.keepVisible = keepVisible;
    }

    public BaseFragment() {
        this.keepVisible = false;
    }

    public void hideFragment() {
        try {
            if (!keepVisible && (!isHidden())) {
                AppLogger.logDebug("hide fragment, name=" + this.getClass().getSimpleName());
                // Failures such as a missing fragment manager after detach are logged rather than
                // thrown.
                getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
            }

        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public void postBackEvent() {
        // Each visible, unpinned fragment answers the global back event with a confirm event, so
        // several visible fragments post several confirms.
        if (!keepVisible && (!isHidden())) {
            EventUtil.post(EEventConstants.EVT_GLOBAL_BACK_CONFIRM);
        }
    }

    public void showFragment() {
        try {
            AppSettings.applyNightMode(getContext(), AppSettings.isNightModeEnabled());
            if (!keepVisible && isHidden()) {
                AppLogger.logDebug("show fragment, name=" + this.getClass().getSimpleName());
                getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }

    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppApplication.logStartTime(getClass().getSimpleName() + " start");
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        View contentView = inflater.inflate(getLayoutId(), container, false);
        // Binding is skipped only when the inflated root is exactly a ViewStub.
        if (!contentView.getClass().equals(ViewStub.class)) {
            ButterKnife.bind(this, contentView);
        }
        initView(contentView);
        AppApplication.logStartTime(getClass().getSimpleName() + " end");
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    public abstract void onEvent(EventInfo eventInfo);

    public final void onEventMainThread(EventInfo eventInfo) {
        // Nested fragments skip navigation events. Example: a show-me event whose item names class
        // A and whose msg is "A": fragment A matches the first branch and shows, while fragment B
        // fails it, falls to the second branch and hides because "A" differs from its name. With
        // an empty msg nothing is hidden.
        if (getParentFragment() == null) {
            // Event 6004 shows the fragment whose class name matches the item's fragmentName.
            // Event 6003, 6004 or 6015 with a msg naming another class hides this one.
            if (eventInfo.getId() == EEventConstants.EVT_GLOBAL_SHOW_ME
                && (eventInfo.getObj() != null) && (eventInfo.getObj() instanceof FragmentHistoryItem)
                && (!TextUtils.isEmpty(((FragmentHistoryItem) eventInfo.getObj()).getFragmentName())) && (
                ((FragmentHistoryItem) eventInfo.getObj()).getFragmentName().
                    equals(this.getClass().getName()))) {
                showFragment();
            } else if ((eventInfo.getId() == EEventConstants.EVT_GLOBAL_HIDE_OTHERS || eventInfo.getId() == EEventConstants.EVT_GLOBAL_SHOW_ME
                || eventInfo.getId() == EEventConstants.EVT_GLOBAL_HIDE_OTHERS_BY_NO_HISTORY)
                && (!TextUtils.isEmpty(eventInfo.getMsg())) && (!eventInfo.getMsg().equals(this.getClass().getName()))) {
                hideFragment();
            } else if (eventInfo.getId() == EEventConstants.EVT_GLOBAL_BACK) {
                postBackEvent();
            }

        }

        // Runs for nested fragments too, after any navigation handling.
        if (eventInfo.getId() == EEventConstants.EVT_FUNCTION_NIGHT_MODE) {
            AppSettings.applyNightMode(getContext(), AppSettings.isNightModeEnabled());
            refresh();
        }
    }

    public abstract void refresh();
}
