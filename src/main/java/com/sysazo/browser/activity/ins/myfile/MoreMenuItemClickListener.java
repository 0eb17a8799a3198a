/*
 * Carries out one entry of the overflow menu built by MoreMenuClickListener. onItemClick reads the
 * label at the clicked position from the shared list and compares it with each action's localized
 * string in turn. Matching therefore works only while both sides resolve strings through the same
 * resources. The first match wins, and a label that matches nothing does nothing. Actions reach
 * the row's bean and fragment through the owning click listener, and most of them delegate to
 * MyFileFragment's static helpers.
 */
package com.sysazo.browser.activity.ins.myfile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import app.download2.DownloadHelpers;
import app.download2.DownloadManager;

import com.sysazo.browser.analyze.AnalyticsUtil;
import com.sysazo.browser.utils.DownloadUtil;
import com.sysazo.browser.widget.XToast;
import com.sysazo.downloader.DownloadBean;

import java.util.ArrayList;
import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * 更多菜单点击
 */
public class MoreMenuItemClickListener implements AdapterView.OnItemClickListener {

    private final MoreMenuClickListener clickListener;
    /**
     * This is the same list instance the menu displays, so a position indexes exactly the label
     * the user saw.
     */
    private final List list;

    public MoreMenuItemClickListener(MoreMenuClickListener moreMenuClickListener, List list) {
        this.clickListener = moreMenuClickListener;
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The global listener is attached to this download id before the restart, so the restarted
        // task's callbacks have somewhere to go.
        if (((String) list.get(position)).equals(clickListener.fragment.getString(R.string.download_redownload))) {
            DownloadManager.getInstance().setTaskListener(clickListener.bean.getDownloadId(), DownloadUtil.getGlobalDownloadListener(clickListener.fragment.getActivity()));
            DownloadManager.getInstance().restart(clickListener.bean.getDownloadId());
        } else if (((String) list.get(position)).equals(clickListener.fragment.getString(R.string.web_menu_copy_link))) {
            // Only the bean's URL is copied, as plain text under a fixed clip label; a toast then
            // confirms the copy.
            ClipboardManager clipboard = (ClipboardManager) clickListener.fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            String url = clickListener.bean.getUrl();
            ClipData clip = ClipData.newPlainText("copy_link", url);
            clipboard.setPrimaryClip(clip);
            XToast.showToast(R.string.download_copy_success);
        } else if (((String) list.get(position)).equals(clickListener.fragment.getString(R.string.base_delete))) {
            // Marks only this bean as selected before opening the delete dialog; any other
            // selected items are included as well. The dialog gone (after OK's delete, or on
            // Cancel or back), the mark is cleared.
            final DownloadBean bean = clickListener.bean;
            bean.setPaused(true);
            MyFileFragment.showDeleteDialog(clickListener.fragment).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) bean.setPaused(false);
            });
            // The event is logged when the dialog opens, whether or not the user goes on to
            // confirm the delete.
            AnalyticsUtil.logEvent("myfile_delete");
        } else if (((String) list.get(position)).equals(clickListener.fragment.getString(R.string.base_rename))) {
            MyFileFragment.showRenameDialog(clickListener.fragment, clickListener.bean);
        } else if (((String) list.get(position)).equals(clickListener.fragment.getString(R.string.base_details))) {
            MyFileFragment.showDetails(clickListener.fragment, clickListener.bean);
        } else if (((String) list.get(position)).equals(clickListener.fragment.getString(R.string.base_share))) {
            // The single bean is wrapped in a list because shareFiles takes one or many; with one
            // item it builds an ACTION_SEND with a single stream.
            List<DownloadBean> beans = new ArrayList<>();
            beans.add(clickListener.bean);
            MyFileFragment.shareFiles(clickListener.fragment.getContext(), beans);
            AnalyticsUtil.logEvent("myfile_share");
        } else if (((String) list.get(position)).equals(clickListener.fragment.getString(R.string.my_file_items_repost))) {

        } else if (((String) list.get(position)).equals(clickListener.fragment.getString(R.string.my_file_item_play))) {
            // Play is offered only for finished items whose MIME type contains video, as decided
            // in MoreMenuClickListener.
            DownloadHelpers.openMediaPreview(view.getContext(), clickListener.bean);
            AnalyticsUtil.logEvent("myfile_play");
        }
    }
}
