/*
 * Shows finished downloads as a sticky-header list with a per-row overflow menu and an edit mode
 * for selecting several rows. initView registers downloadListener and requests all downloads.
 * onDownloadListLoaded keeps only status-200 beans, sorts them and refreshes the adapter, while
 * status and progress callbacks patch the same downloadList in place. The bean's paused flag
 * doubles as the selection mark: edit mode, select-all, the delete dialog and getSelectedItems all
 * read or write it. Row taps act by status, and delete, rename, details and share go through
 * static helpers that take the fragment.
 */
package com.sysazo.browser.activity.ins.myfile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.FileActivityUtils;
import app.ads.NativeAdLoader;
import app.myfile.DeleteFilesClickListener;
import app.myfile.MyFileAdListener;
import app.myfile.PerformClickRunnable;
import app.myfile.RenameDialogClickListener;
import app.myfile.ShowRenameClickListener;
import app.myfile.ToggleSelectClickListener;
import app.remoteconfig.RemoteConfig;
import app.download2.DownloadCallbackStub;
import app.download2.DownloadHelpers;
import app.download2.DownloadManager;
import app.util.AppLogger;
import app.util.ResourceUtil;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.sysazo.browser.AppApplication;
import com.sysazo.browser.base.BaseFragment;
import com.sysazo.browser.bean.DownloadItem;
import com.sysazo.browser.bean.EventInfo;
import com.sysazo.browser.constant.EEventConstants;
import com.sysazo.browser.utils.DateUtil;
import com.sysazo.browser.utils.DownloadUtil;
import com.sysazo.browser.utils.FileUtil;
import com.sysazo.browser.utils.ImageUtil;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.browser.widget.hisfav.BHViewPager;
import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.utils.SPUtils;
import com.plus.admedia.AdContainerView;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import tik.tiktok.video.downloader.no.watermark.R;

public class MyFileFragment extends BaseFragment {
    /**
     * The adapter reads downloadList directly, so every change to the list must be followed by
     * notifyDataSetChanged before the list view lays out again.
     */
    public DownloadAdapter adapter;
    @Bind(R.id.lv_download_list)
    public StickyListHeadersListView lv_download_list;
    @Bind(R.id.v_download_empty)
    public View v_download_empty;
    @Bind(R.id.fl_ad_container)
    public AdContainerView fl_ad_container;

    /**
     * Shared by the adapter, the listener callbacks and the selection code. It is cleared and
     * refilled in place and never reassigned, so the reference handed to the gallery intent and to
     * other helpers always points at the current contents.
     */
    public ArrayList<DownloadBean> downloadList = new ArrayList<>();

    /**
     * These bars are looked up from the host activity in initEditBars. They stay null until edit
     * mode is first entered, and postBackEvent touches them only when isEditMode is true.
     */
    public RelativeLayout deleteTopBar;
    public LinearLayout bottomBar;
    public RelativeLayout headerView;
    /**
     * The host activity's pager; swiping is turned off when edit mode is entered and back on by
     * postBackEvent.
     */
    public BHViewPager viewPager;


    /**
     * While true, rows show their checkboxes and a tap toggles the row's mark instead of acting on
     * the download.
     */
    public boolean isEditMode = false;

    /**
     * Time of the last progress-driven redraw, used to allow at most one queued refresh per second
     * across all downloads.
     */
    public long lastNotifyTime = 0;

    /**
     * Time of the last accepted toggleEditMode call; toggles arriving within 1000 ms of it change
     * nothing.
     */
    public long lastToggleTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_file;
    }

    @Override
    public void initView(View mView) {
        setKeepVisible(true);
        // The pager is found in the activity's view tree, not in this fragment's layout.
        viewPager = getActivity().findViewById(R.id.viewpager);
        downloadListener.setTag(String.valueOf(getContext().hashCode()));
        // Register before queryDownloads so that the onDownloadListLoaded answer is received by this
        // listener.
        DownloadManager.getInstance().addListener(downloadListener);
        DownloadManager.getInstance().queryDownloads(new DownloadQuery());
        adapter = new DownloadAdapter();
        headerView = new RelativeLayout(getContext());
        // empty header row above the list items
        lv_download_list.addHeaderView(headerView);
        lv_download_list.setAdapter(adapter);
        lv_download_list.setOnItemClickListener((parent, view, position, id) -> {
            //因为listview加了头部，所以每次点击的时候都要减一
            position = position - 1;
            // The holder is the one getView stored as the row's tag; a missing bean or holder ends
            // the tap without any effect.
            DownloadHolder holder = (DownloadHolder) view.getTag();
            final DownloadBean bean = downloadList.get(position);
            if (null == bean || null == holder) {
                return;
            }
            // if is edit mode
            if (isEditMode) {
                ImageView iv_download_list_item = holder.iv_download_list_item;
                // The mark on the bean flips before the view is checked, so the selection changes
                // even if the row has no checkbox view.
                bean.setPaused(!bean.getPaused());
                if (iv_download_list_item == null) {
                    return;
                }
                iv_download_list_item.setSelected(bean.getPaused());
                if (downloadList == null || !isEditMode) {
                    return;
                }
                boolean isAllSelected = true;
                for (DownloadBean item : downloadList) {
                    if (!item.getPaused()) {
                        isAllSelected = false;
                        break;
                    }
                }

                boolean isNoneSelected = true;
                for (DownloadBean item : downloadList) {
                    if (item.getPaused()) {
                        isNoneSelected = false;
                        break;
                    }
                }
                return;
            }
            // This task's callbacks are routed to the global listener before any resume or pause
            // below.
            DownloadManager.getInstance().setTaskListener(bean.getDownloadId(), DownloadUtil.getGlobalDownloadListener(getActivity()));
            // judge status
            switch (bean.getStatus()) {
                // Status drives the tap. 193, 195 and 400 resume the task, while 190 to 192, 194
                // and 196 pause it. 200 opens the file, and any other status only refreshes the
                // row's size text.
                case 193:
                case 195:
                    Log.i("DownloadListActivity", "status paused or failed, resume download");
                    DownloadManager.getInstance().resume(bean.getDownloadId());
                    break;
                case 190:
                case 191:
                case 192:
                case 194:
                case 196:
                    // When the task cannot resume, the pause is confirmed in a dialog and the
                    // method returns without refreshing the row. Otherwise it pauses immediately
                    // and falls through to updateItemBytes.
                    if (!bean.canResume()) {
                        new CustomDialog.Builder(getContext())
                                .setMessage(R.string.download_pause_confirm)
                                .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(CustomDialog dialog) {
                                        Log.i("DownloadListActivity", "status running, pause download");
                                        DownloadManager.getInstance()
                                                .pause(new int[]{bean.getDownloadId()});
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                            }
                        }).create().show();
                        return;
                    }
                    Log.i("DownloadListActivity", "status running, pause download");
                    DownloadManager.getInstance()
                            .pause(new int[]{bean.getDownloadId()});
                    break;
                case 400:
                    //重启下载
                    Log.i("DownloadListActivity", "status paused or failed, resume download");
                    DownloadManager.getInstance().resume(bean.getDownloadId());
                    break;
                case 200:
                    // An image opens the gallery activity by its action string, passing the whole
                    // list and this bean's index. For example, the third bean in the list passes
                    // position 2.
                    if (bean.getMimeType() != null && bean.getMimeType().contains("image")) {
                        //如果是图片，跳转浏览图片的界面
                        Intent intent = new Intent("tik.tiktok.video.downloader.no.watermark.gallery");
                        //传递整个下载列表
                        intent.putParcelableArrayListExtra("info", downloadList);
                        //传递当前选中图片的位置
                        intent.putExtra("position", downloadList.indexOf(bean));
                        try {
                            // If no activity handles the gallery action, the exception is caught
                            // and only a toast is shown.
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getContext(), R.string.download_no_application_title, Toast.LENGTH_SHORT).show();
                        }
                    } else if (bean.getMimeType() != null && bean.getMimeType().contains("audio/")) {

                    } else {
                        // Every other finished item, including one with a null MIME type, opens in
                        // the media preview.
                        DownloadHelpers.openMediaPreview(view.getContext(), bean);
                    }
                    break;
            }
            // Runs after each non-edit tap except the confirm-dialog case, refreshing the tapped
            // row's size text from the bean.
            updateItemBytes(holder, bean);
        });
    }

    public void initData() {

    }

    /**
     * Reloads the list with the empty query, as the reload events do.
     */
    @Override
    public void refresh() {
        DownloadManager.getInstance().queryDownloads(new DownloadQuery());
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && null != lv_download_list) {
            // The restored value is the first visible position saved by onSaveInstanceState; it
            // defaults to 0 when absent.
            final int position = savedInstanceState.getInt("current_position", 0);
            // The selection is posted to the list's message queue so it runs after the current
            // pass, and any exception it raises is ignored.
            lv_download_list.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        lv_download_list.setSelection(position + 1);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with addListener in initView, so the manager stops calling into this fragment
        // once its views are gone.
        DownloadManager.getInstance().removeListener(downloadListener);
    }

    /**
     * check whether list contains the url
     */
    public boolean hasFile(String url) {
        // Each bean's extra info is parsed as JSON into a DownloadItem and its url compared. The
        // scan stops at the first match, so duplicate urls return true just once.
        for (DownloadBean itemInfo : downloadList) {
            DownloadItem item = JSON.parseObject(itemInfo.getExtraInfo(), DownloadItem.class);
            if (item.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * post back event
     */
    @Override
    public void postBackEvent() {
        // exit edit mode, reset bottom icons
        if (downloadList == null) {
            // With no list at all, the host activity is finished instead of showing the exit
            // dialog.
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        // In edit mode, back clears every mark, leaves edit mode, redraws, hides both bars and
        // re-enables pager swiping. Outside edit mode it asks the application to show its exit
        // dialog.
        if (isEditMode) {
            for (DownloadBean item : downloadList) {
                item.setPaused(false);
            }
            isEditMode = false;
            adapter.notifyDataSetChanged();
            deleteTopBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            viewPager.setCanScroll(true);
        } else {
            AppApplication.showExitDialog(getActivity());
        }
    }

    /**
     * toggle edit mode
     */
    public void toggleEditMode() {
        // Edit mode is refused on an empty list. Pager swiping is disabled on entering edit mode.
        if (getDownloadList() == null || getDownloadList().size() <= 0) {
            return;
        }
        // Calls within one second of the last accepted toggle change nothing. For example, a
        // toggle at 1500 ms after one accepted at 1000 ms is ignored, though the bars are still
        // re-initialised below if edit mode is on.
        long now = System.currentTimeMillis();
        if (now - lastToggleTime < 1000) {

        } else {
            lastToggleTime = now;
            if (isEditMode) {
                // Leaving edit mode goes through postBackEvent, so the back key and the toggle
                // share one exit path.
                postBackEvent();
            } else {
                // Entering edit mode starts with every mark cleared.
                for (DownloadBean item : downloadList) {
                    item.setPaused(false);
                }
                isEditMode = true;
                viewPager.setCanScroll(false);
                adapter.notifyDataSetChanged();
            }
        }
        // The bars are made visible only in edit mode; postBackEvent has hidden them on leaving it.
        if (isEditMode) {
            initEditBars();
        }
    }

    public List<DownloadBean> getDownloadList() {
        return downloadList;
    }

    /**
     * Collects the beans whose paused flag is set, in list order; the result is empty when nothing
     * is marked.
     */
    public List<DownloadBean> getSelectedItems() {
        List<DownloadBean> array = new ArrayList<DownloadBean>();
        for (DownloadBean item : downloadList) {
            if (item.getPaused()) {
                array.add(item);
            }
        }
        return array;
    }

    /**
     * Views are looked up in the activity each time edit mode is entered. Each setOnClickListener
     * replaces the previous handler, so repeated calls never stack handlers.
     */
    public void initEditBars() {
        deleteTopBar = getActivity().findViewById(R.id.rl_delete_top_bar);
        final TextView cancelView = getActivity().findViewById(R.id.tv_cancel_top_bar);
        final TextView selectView = getActivity().findViewById(R.id.tv_select_top_bar);
        bottomBar = getActivity().findViewById(R.id.ll_download_bottom_bar);
        LinearLayout deleteView = getActivity().findViewById(R.id.rl_download_bottom_delete);
        LinearLayout shareView = getActivity().findViewById(R.id.rl_download_bottom_share);
        deleteTopBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(MyFileFragment.this);
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares only the currently marked beans; shareFiles does nothing for an empty
                // list.
                shareFiles(MyFileFragment.this.getContext(), MyFileFragment.this.getSelectedItems());
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bars are hidden before postBackEvent runs; in edit mode, postBackEvent also
                // clears the marks and leaves edit mode.
                deleteTopBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                postBackEvent();
            }
        });

        // set select view start status
        selectView.setTag(false);
        // The select view's tag holds the select-all state, reset to false each time the bars are
        // set up. The first click marks every bean and the next click clears them all.
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = (Boolean) selectView.getTag();
                for (DownloadBean item : downloadList) {
                    item.setPaused(!selected);
                }
                selectView.setTag(!selected);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // An ad load is considered only when the page becomes visible, the remote switch is on and
        // the list has items.
        if (isVisibleToUser && RemoteConfig.getInstance().getRemoteBoolean("myfile_ad_switch")) {
            if (downloadList != null && downloadList.size() > 0) {
                // Delayed 500 ms on the application's main handler. The adView check runs at that
                // later time, so only the first accepted attempt creates a loader.
                AppApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adView == null) {
                            // When the saved time is older than 5 * 60 * 1000 = 300000 ms, the
                            // companion "_ext" preference is cleared. The limit check below, with
                            // a limit of 2, runs after that clear.
                            if (System.currentTimeMillis() - FileActivityUtils.getSavedTime("myfile_list_show_time") > 5 * 60 * 1000) {
                                SPUtils.clear("myfile_list_show_time" + "_ext");
                            }
                            if (!FileActivityUtils.isLimitReached("myfile_list_show_time", 2)) {
                                // The time is saved before loading, so the next visit's checks see
                                // this attempt.
                                FileActivityUtils.saveTime("myfile_list_show_time");
                                AppLogger.logDebug("load loadAdView...");
                                loadAdView();
                            }
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onEvent(EventInfo event) {
        // Rename, list-delete and download-success events all reload the whole list with an empty
        // query; other event ids are ignored.
        switch (event.getId()) {
            case EEventConstants.EVT_PAGE_DOWNLOAD_RENAME:
                DownloadManager.getInstance().queryDownloads(new DownloadQuery());
                break;
            case EEventConstants.EVT_GLOBAL_DOWNLOAD_LIST_DELETE:
                DownloadManager.getInstance().queryDownloads(new DownloadQuery());
                break;
            case EEventConstants.EVT_DOWNLOAD_SUCCESS:
                DownloadManager.getInstance().queryDownloads(new DownloadQuery());
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the first visible list position, which onActivityCreated restores.
        outState.putInt("current_position", lv_download_list.getFirstVisiblePosition());
        super.onSaveInstanceState(outState);
    }

    /**
     * show delete dialog
     */
    public static CustomDialog showDeleteDialog(final MyFileFragment fragment) {
        // Returns the shown dialog so callers can observe its lifecycle, as the row menu does to
        // clear its mark.
        View contentView = View.inflate(fragment.getContext(), R.layout.dialog_download_delete, null);
        LinearLayout ly_check = contentView.findViewById(R.id.ly_check);
        final View v_check = contentView.findViewById(R.id.v_check);
        v_check.setSelected(true); // set delete as default
        // The check row toggles the check view through ToggleSelectClickListener, and the same
        // view is handed to the OK listener.
        ly_check.setOnClickListener(new ToggleSelectClickListener(fragment, v_check));
        CustomDialog dialog = new CustomDialog.Builder(fragment.getContext())
                .setTitle(R.string.download_list_delete_selected_tasks)
                .setView(contentView)
                .setPositiveButton(R.string.base_ok, new DeleteFilesClickListener(fragment, v_check))
                .setNegativeButton(R.string.base_cancel, null).create();
        dialog.show();
        return dialog;
    }

    /**
     * update file size info, display as format : 3.4MB | 6.8MB
     *
     * @param holder download item view holder
     * @param bean   entrance of download data
     */
    public final void updateItemBytes(DownloadHolder holder, DownloadBean bean) {
        // get data info
        String txtBytes;
        // An unknown total (0 or less) shows the missing-title text when nothing has downloaded,
        // or else only the downloaded size. A known total shows just the total at status 200, or
        // else "downloaded | total".
        if (bean.getTotalSize() <= 0) {
            if (bean.getDownloadedSize() == 0) {
                txtBytes = ResourceUtil.getString(R.string.download_missing_title);
            } else {
                txtBytes = DownloadHelpers.formatFileSize(bean.getDownloadedSize());
            }
        } else {
            if (bean.getStatus() == 200) {
                txtBytes = DownloadHelpers.formatFileSize(bean.getTotalSize());
            } else {
                txtBytes = DownloadHelpers.formatFileSize(bean.getDownloadedSize())
                        + " | " + DownloadHelpers.formatFileSize(bean.getTotalSize());
            }
        }
        holder.tv_download_bytes.setText(txtBytes);

        // Listed statuses leave the row unchanged; only a status outside the set logs a debug
        // line.
        switch (bean.getStatus()) {
            case 190:
                break;
            case 191:
                break;
            case 192:
                break;
            case 193:
                break;
            case 194:
                break;
            case 195:
                break;
            case 196:
                break;
            case 200:
                break;
            case 400:
                break;
            default:
                AppLogger.logDebug("unknown type");
                break;
        }
    }

    /**
     * show rename dialog
     *
     * @param bean     download data info
     */
    public static void showRenameDialog(final MyFileFragment fragment, final DownloadBean bean) {
        // Builds the rename dialog. The OK handler gets the edit box and the bean, and the file
        // label gets a click listener that works with the edit box.
        View contentView = View.inflate(fragment.getContext(), R.layout.dialog_download_rename, null);
        TextView tv_download_file = contentView.findViewById(R.id.tv_download_file);
        EditText et_download_name = contentView.findViewById(R.id.et_download_name);
        // Both fields start with the bean's title. The title must not be null, since its length
        // places the caret below.
        et_download_name.setText(bean.getTitle());
        tv_download_file.setText(bean.getTitle());
        et_download_name.setSelection(bean.getTitle().length()); // locate to end
        tv_download_file.setOnClickListener(new ShowRenameClickListener(fragment, et_download_name, tv_download_file));
        new CustomDialog.Builder(fragment.getContext())
                .setTitle(R.string.base_rename)
                .setView(contentView)
                .setPositiveButton(R.string.base_ok, new RenameDialogClickListener(fragment, et_download_name, bean))
                .setNegativeButton(R.string.base_cancel, null)
                .create().show();
        // The label click is posted, so ShowRenameClickListener runs after the dialog has been
        // shown.
        tv_download_file.post(new PerformClickRunnable(fragment, tv_download_file));
    }

    /**
     * show details dialog of the given fragment
     */
    public static void showDetails(MyFileFragment fragment, DownloadBean bean) {
        // Static entry point, so menu code can open details holding only a fragment reference.
        fragment.showDetailsDialog(bean);
    }

    /**
     * show details dialog
     *
     * @param bean download data info
     */
    public final void showDetailsDialog(DownloadBean bean) {
        // A null bean shows no dialog.
        if (bean == null) {
            return;
        }
        View contentView = View.inflate(getContext(), R.layout.dialog_download_details, null);
        TextView tv_download_name = contentView.findViewById(R.id.tv_download_name);
        TextView tv_download_bytes = contentView.findViewById(R.id.tv_download_bytes);
        TextView tv_download_modify = contentView.findViewById(R.id.tv_download_modify);
        TextView tv_download_location = contentView.findViewById(R.id.tv_download_location);
        // An empty or null title falls back to the missing-title string, as in the list rows.
        tv_download_name.setText(TextUtils.isEmpty(bean.getTitle()) ?
                ResourceUtil.getString(R.string.download_missing_title) : bean.getTitle());
        tv_download_bytes.setText(DownloadHelpers.formatFileSize(bean.getTotalSize()));
        tv_download_modify.setText(
                DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss", bean.getLastModified()));
        if (bean.getLocalUri() != null) {
            tv_download_location.setText(Uri.parse(bean.getLocalUri()).getPath());
        } else {
            tv_download_location.setText(ResourceUtil.getString(R.string.main_hot_load_failed));
        }
        CustomDialog dialog = new CustomDialog.Builder(getContext())
                .setView(contentView).setViewScrollSupport()
                .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        // close
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * sort downloads
     */
    public static void sortDownloads(MyFileFragment fragment) {
        // move unfinished tasks in front of finished ones
        for (int i = 0; i < fragment.downloadList.size(); i++) {
            // Each finished, unmarked bean at i is swapped forward past the first unfinished bean
            // after it, and the pass stops once none remains. For example, [F1, U1, F2, U2]
            // becomes [U1, F1, F2, U2] and then [U1, U2, F1, F2]. Marked beans stay where they
            // are.
            final DownloadBean bean = fragment.downloadList.get(i);
            if (bean.getStatus() == 200) {
                if (bean.getPaused()) {
                    continue;
                }
                boolean moved = false;
                for (int j = i + 1; j < fragment.downloadList.size(); j++) {
                    DownloadBean jBean = fragment.downloadList.get(j);
                    if (jBean.getStatus() == 200) {
                        continue;
                    }
                    fragment.downloadList.remove(jBean);
                    fragment.downloadList.add(i, jBean);
                    moved = true;
                    break;
                }
                if (!moved) {
                    break;
                }
            }
        }
        // len becomes the index of the first finished, unmarked bean; for [U1, U2, F1, F2] it is
        // 2. It stays 0 when there is no such bean or it sits at index 0, and then nothing is
        // sorted.
        int len = 0;
        for (int i = 0; i < fragment.downloadList.size(); i++) {
            final DownloadBean bean = fragment.downloadList.get(i);
            if (bean.getStatus() == 200) {
                if (bean.getPaused()) {
                    continue;
                }
                len = i;
                break;
            }
        }

        // sort the tasks in front of the first finished one
        if (len == 0) {
            return;
        }
        // Orders the first len beans by lastModified, oldest first. Whenever a later bean is older
        // than the one at i, it moves to i and becomes the new reference; times [5, 3] become [3,
        // 5].
        for (int i = 0; i < len; i++) {
            DownloadBean iBean = fragment.downloadList.get(i);
            for (int j = i + 1; j < (len == 0 ? fragment.downloadList.size() : len); j++) {
                DownloadBean jBean = fragment.downloadList.get(j);
                if (iBean.getLastModified() > jBean.getLastModified()) {
                    fragment.downloadList.remove(jBean);
                    fragment.downloadList.add(i, jBean);
                    iBean = jBean;
                }
            }
        }
    }

    /**
     * share files
     *
     * @param context context
     * @param list    file list to share
     */
    public static void shareFiles(Context context, List<DownloadBean> list) {
        try {
            // A null or empty list shares nothing and starts no activity.
            if (list != null && list.size() != 0) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                ArrayList<Uri> uris = new ArrayList<>();
                for (final DownloadBean item : list) {
                    // Any scheme other than content is read as a file URI and converted by
                    // FileUtil.file2Uri from its absolute path. If new URI cannot parse it, the
                    // catch below drops the whole share.
                    Uri uri = Uri.parse(item.getLocalUri());
                    // A file moved into the media store (API > 29) is shared by its content URI.
                    if (!"content".equals(uri.getScheme())) {
                        File file = new File(new URI(item.getLocalUri()));
                        uri = FileUtil.file2Uri(file.getAbsolutePath());
                    }
                    uris.add(uri);
                }
                // Two or more URIs use ACTION_SEND_MULTIPLE with a list extra, while one URI keeps
                // ACTION_SEND with a single stream.
                if (uris.size() > 1) {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                }
                intent.setType("video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, ""));
            }
        } catch (Exception e) {
            // Any failure, such as an unparsable URI, is only printed and no chooser appears.
            e.printStackTrace();
        }
    }


    /**
     * Every message refreshes the whole adapter on the main thread, whatever its what. Progress
     * callbacks send the download id as what, and status callbacks remove pending messages for
     * that id.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Header ids from getHeaderId group rows: 0 is the "downloading" header, and finished rows are
     * grouped by the hash of their date string.
     */
    public class DownloadAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        public DownloadAdapter() {
            ResourceUtil.getDimension(R.dimen.download_list_init_padding);
        }

        @Override
        public int getCount() {
            // Returns zero for a null or empty list, otherwise the list's size.
            return downloadList == null || downloadList.size() == 0 ? 0 : downloadList.size();
        }

        @Override
        public Object getItem(int i) {
            return downloadList == null ? null : downloadList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is the position, so ids change whenever sortDownloads reorders the list.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DownloadHolder holder = null;
            // Rows are recycled: a new view gets a DownloadHolder stored in its tag, and a reused
            // view hands back its holder.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_download_list_item, viewGroup, false);
                holder = new DownloadHolder(view);
                view.setTag(holder);
            } else {
                holder = (DownloadHolder) view.getTag();
            }
            // set data to item
            DownloadBean bean = downloadList.get(i);
            // set title ellipsis
            holder.tv_download_file.setText(TextUtils.isEmpty(bean.getTitle()) ?
                    ResourceUtil.getString(R.string.download_missing_title) : bean.getTitle());
            // bind image view
            ImageView riv_download_item = holder.riv_download_item;
            // The icon is chosen by MIME prefix or exact type, and only video rows load a
            // thumbnail. A missing type, or any type not listed, gets the unknown icon.
            if (!TextUtils.isEmpty(bean.getMimeType())) {
                if (bean.getMimeType().startsWith("image/")) {
                    ImageUtil.loadResource(riv_download_item, R.drawable.download_image_icon_d);
                } else if (bean.getMimeType().startsWith("application/vnd.android")) {
                    ImageUtil.loadResource(riv_download_item, R.drawable.download_apk_icon);
                } else if (bean.getMimeType().startsWith("text/")) {
                    ImageUtil.loadResource(riv_download_item, R.drawable.download_txt_icon);
                } else if (bean.getMimeType().startsWith("video/")) {
                    // Video rows load a thumbnail from the local URI, with tiktok_bg as
                    // placeholder and error image.
                    DrawableTypeRequest<Uri> request = Glide.with(riv_download_item.getContext()).load(Uri.parse(bean.getLocalUri()));
                    request.placeholder(R.drawable.tiktok_bg);
                    request.error(R.drawable.tiktok_bg);
                    request.into(riv_download_item);
                } else if (bean.getMimeType().startsWith("audio/")) {
                    ImageUtil.loadResource(riv_download_item, R.drawable.download_mp3_icon);
                } else if (bean.getMimeType().equals("application/x-compressed")
                        || bean.getMimeType().equals("application/x-gzip")
                        || bean.getMimeType().equals("multipart/x-gzip")
                        || bean.getMimeType().equals("application/zip")) {
                    ImageUtil.loadResource(riv_download_item, R.drawable.download_zip_icon);
                } else if (bean.getMimeType().equals("application/pdf")) {
                    ImageUtil.loadResource(riv_download_item, R.drawable.download_pdf_icon);
                } else if (bean.getMimeType().equals("application/msword")) {
                    ImageUtil.loadResource(riv_download_item, R.drawable.download_word_icon);
                } else {
                    ImageUtil.loadResource(riv_download_item, R.drawable.download_unknow_icon);
                }
            } else {
                ImageUtil.loadResource(riv_download_item, R.drawable.download_unknow_icon);
            }
            holder.iv_download_list_item.setTag(bean);
            // Checkbox state always follows the bean's paused flag, while its visibility follows
            // edit mode alone.
            holder.iv_download_list_item.setSelected(bean.getPaused());
            updateItemBytes(holder, bean);
            if (isEditMode) {
                holder.iv_download_list_item.setVisibility(View.VISIBLE);
                holder.iv_download_list_item.setSelected(bean.getPaused());
            } else {
                holder.iv_download_list_item.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, so the menu acts on the bean this recycled row
            // now shows.
            holder.iv_my_file_more.setOnClickListener(new MoreMenuClickListener(MyFileFragment.this, bean, holder));
            return view;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // A null list yields no header view.
            if (downloadList == null) {
                return null;
            }
            HeaderHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_download_list_header, parent, false);
                holder = new HeaderHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }

            DownloadBean bean = downloadList.get(position);
            // headerId 0 means a non-finished row or an out-of-range position, so it shows the
            // downloading label.
            long headerId = getHeaderId(position);
            if (headerId == 0) {
                holder.tv_date.setText(R.string.download_status_downloading);
            } else {
                // Finished rows show their last-modified date as formatted by DateUtil.
                holder.tv_date.setText(DateUtil.getCurrentDate(bean.getLastModified()));
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            if (downloadList == null || position >= downloadList.size()) {
                return 0;
            }
            if (downloadList.get(position).getStatus() == 200) {
                // Finished rows with the same date string get the same id, so consecutive rows
                // from one day sit under a single header.
                return DateUtil.getCurrentDate(downloadList.get(position).getLastModified()).hashCode();
            }
            return 0;
        }

    }

    /**
     * The header's date label is bound in the constructor; getHeaderView keeps the holder in the
     * header view's tag.
     */
    public static class HeaderHolder {
        @Bind(R.id.tv_date)
        public TextView tv_date;

        public HeaderHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds one row's views, bound in the constructor. getView stores it as the row's tag, and the
     * click handler and the menu read it back.
     */
    public static class DownloadHolder {
        @Bind(R.id.ll_download_list)
        public LinearLayout ll_download_list;
        @Bind(R.id.iv_download_list_item)
        public ImageView iv_download_list_item;
        @Bind(R.id.riv_download_item)
        public ImageView riv_download_item;
        @Bind(R.id.tv_download_bytes)
        public TextView tv_download_bytes;
        @Bind(R.id.tv_download_file)
        public TextView tv_download_file;
        @Bind(R.id.iv_my_file_more)
        public ImageView iv_my_file_more;

        public DownloadHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives DownloadManager callbacks while registered, from initView to onDestroyView, and
     * keeps downloadList and the adapter in step with them.
     */
    public final DownloadCallbackStub downloadListener = new DownloadCallbackStub() {
        @Override
        public void onDownloadStatusChanged(final DownloadBean item) {
            super.onDownloadStatusChanged(item);
            if (downloadList != null) {
                // A status for an id not in the list adds that bean at the front only when it is
                // finished; unknown unfinished ids are ignored.
                boolean isExist = false;
                for (DownloadBean bean : downloadList) {
                    if (item.getDownloadId() == bean.getDownloadId()) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    if (item.getStatus() == 200) {
                        Log.i("DownloadListActivity", "not exist in list, add bean");
                        downloadList.add(0, item);
                    }
                } else {
                    // For a known id, etag, status and canResume are copied. Size is filled in
                    // when the bean finishes and the list had no total, and status 191 with both
                    // sizes zero resets the sizes and stamps the current time.
                    for (DownloadBean bean : downloadList) {
                        if (item.getDownloadId() == bean.getDownloadId()) {
                            bean.setEtag(item.getEtag());
                            bean.setStatus(item.getStatus());
                            bean.setCanResume(item.canResume());
                            if (item.getStatus() == 200
                                    && bean.getTotalSize() <= 0) {
                                // sync size
                                bean.setTotalSize(item.getTotalSize());
                            } else if (item.getStatus() == 191) {
                                if (item.getTotalSize() == 0 && item.getDownloadedSize() == 0) {
                                    bean.setTotalSize(0);
                                    bean.setDownloadedSize(0);
                                    bean.setLastModified(System.currentTimeMillis());
                                }
                            }
                        }
                    }
                }
                // Only hides the empty view; a list that becomes empty does not show it again
                // here.
                if (downloadList.size() > 0) {
                    v_download_empty.setVisibility(View.GONE);
                }
                sortDownloads(MyFileFragment.this);
                // tasks changed, sort and update list view
                adapter.notifyDataSetChanged();
                // Drops any throttled progress refresh still queued for this id, since the full
                // notify above already covers it.
                handler.removeMessages(item.getDownloadId());
            }
        }

        @Override
        public void onDownloadProgressChanged(final DownloadBean item) {
            super.onDownloadProgressChanged(item);
            if (MyFileFragment.this.downloadList != null) {
                for (DownloadBean bean : MyFileFragment.this.downloadList) {
                    if (item.getDownloadId() == bean.getDownloadId()) {
                        // Progress arrives as the item's downloaded size.
                        bean.setDownloadedSize(item.getDownloadedSize());
                        // Total size is overwritten on every progress callback, not only when the
                        // list lacked one.
                        bean.setTotalSize(item.getTotalSize());
                        bean.setCanResume(bean.canResume());
                        //不实时刷新ui
                        long now = System.currentTimeMillis();
                        // A callback more than 1000 ms after the last queued refresh queues
                        // another one. For example, callbacks at 0.4 s and 0.9 s after a refresh
                        // are skipped, and one at 1.2 s queues.
                        if (now - lastNotifyTime > 1 * 1000) {
                            handler.sendEmptyMessage(bean.getDownloadId());
                            lastNotifyTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }

        @Override
        public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> list) {
            super.onDownloadListLoaded(query, list);
            // The loaded list must not be null, since its size is read before anything else.
            Log.i("DownloadListActivity", "list loaded, size=" + list.size());
            // clear and add ArrayList
            downloadList.clear();
            for (DownloadBean item : list) { // keep finished items only
                if (item.getStatus() == 200) {
                    downloadList.add(item);
                }
            }
            // Unlike the status callback, this shows the empty view again when nothing finished
            // was loaded.
            if (downloadList.size() > 0) {
                v_download_empty.setVisibility(View.GONE);
            } else {
                v_download_empty.setVisibility(View.VISIBLE);
            }
            sortDownloads(MyFileFragment.this);
            // notify update item view after sorting list
            adapter.notifyDataSetChanged();
            if (downloadList != null) {
                Iterator iterator = downloadList.iterator();
                while (iterator.hasNext()) {
                    DownloadBean item = (DownloadBean) iterator.next();
                    // Beans whose status is other than 193, 400 or 200 get the global listener
                    // re-attached.
                    if (item.getStatus() != 193
                            && item.getStatus() != 400
                            && item.getStatus() != 200) {
                        DownloadManager.getInstance().setTaskListener(item.getDownloadId(), DownloadUtil.getGlobalDownloadListener(getActivity()));
                    }
                }
            }
        }
    };

    /**
     * Non-null once a load has started; setUserVisibleHint starts a load only while it is null.
     */
    public NativeAdLoader adView = null;

    /**
     * The container is emptied first, so it holds only this loader's views. MyFileAdListener is
     * given the fragment as its owner.
     */
    private void loadAdView() {
        fl_ad_container.removeAllViews();
        adView = new NativeAdLoader();
        adView.loadAd("ca-app-pub-0000000000000000/0000000000");
        adView.attachToContainer(fl_ad_container);
        adView.adListener = new MyFileAdListener(this);
    }

}
