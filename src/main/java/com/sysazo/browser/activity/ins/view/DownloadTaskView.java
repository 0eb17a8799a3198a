/*
 * Shows the downloads that the DownloadManager reports as not yet at status 200 in a ListView and
 * keeps that list current from the manager's callbacks. The constructor inflates the layout, wires
 * the list listeners and calls registerListener, which attaches downloadListener and issues a
 * query whose loaded result fills tasks. Progress callbacks update matching beans in place and ask
 * refreshHandler for a redraw at most once a second. Status callbacks add, update or remove beans,
 * and a bean reaching status 200 is copied to Downloads on newer SDKs, removed and announced with
 * EVT_DOWNLOAD_SUCCESS. DownloadAdapter renders tasks, using bindItem for sizes, progress and the
 * action button, and the listener stays attached until unregisterListener is called.
 */
package com.sysazo.browser.activity.ins.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.prefs.ApiPrefs;
import app.download2.DownloadCallbackStub;
import app.download2.DownloadHelpers;
import app.download2.DownloadManager;
import app.ui.downloadtask.DownloadDeleteListener;
import app.ui.downloadtask.DownloadItemClickListener;
import app.ui.downloadtask.DownloadItemLongClickListener;
import app.ui.downloadtask.DownloadTaskTouchListener;
import app.ui.downloadtask.SelectToggleListener;
import app.util.AppLogger;
import app.util.ResourceUtil;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sysazo.browser.constant.EEventConstants;
import com.sysazo.browser.utils.DownloadUtil;
import com.sysazo.browser.utils.EventUtil;
import com.sysazo.browser.utils.FileUtil;
import com.sysazo.browser.utils.ImageUtil;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadSpeedTextView;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

public class DownloadTaskView extends FrameLayout {
    public ListView listView;
    /**
     * Shared by the adapter and the callbacks: the callbacks change it and then notify the
     * adapter, which reads it by position.
     */
    public ArrayList<DownloadBean> tasks = new ArrayList<>();
    public DownloadAdapter adapter;
    public int downloadingCount;
    public int completedCount;
    /**
     * The last touch point, recorded by DownloadTaskTouchListener for the long-press menu.
     */
    public int touchX;
    public int touchY;

    public DownloadTaskView(Context context) {
        // Delegates with null attributes so both constructors share one setup path.
        this(context, null);
    }

    public DownloadTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout must contain lv_task, because the next line looks it up.
        FrameLayout.inflate(context, R.layout.download_ins_task_item, this);
        listView = findViewById(R.id.lv_task);
        adapter = new DownloadAdapter();
        listView.setAdapter(adapter);
        // Each list listener receives this view rather than the adapter alone.
        listView.setOnTouchListener(new DownloadTaskTouchListener(this));
        listView.setOnItemClickListener(new DownloadItemClickListener(this));
        listView.setOnItemLongClickListener(new DownloadItemLongClickListener(this));

        // downloadListener and refreshHandler are field initializers, which run before this
        // constructor body, so both already exist when registration starts here.
        registerListener();
    }


    public void registerListener() {
        // The tag comes from the Context's hash code, so two views built on the same Context carry
        // the same tag.
        downloadListener.setTag(String.valueOf(getContext().hashCode()));
        // Adding the listener before issuing the query puts it in place for the loaded list that
        // answers the query.
        DownloadManager.getInstance().addListener(downloadListener);
        // load the current task list
        DownloadManager.getInstance().query(new DownloadQuery());
    }

    public void unregisterListener() {
        // Removes the same instance that registerListener added.
        DownloadManager.getInstance().removeListener(downloadListener);
    }

    /**
     * Time in milliseconds of the last throttled refresh; it starts at 0, so the first progress
     * update always triggers a refresh.
     */
    public long lastRefreshTime = 0;
    /**
     * Runs on the main looper, so notifyDataSetChanged reaches the UI thread whichever thread
     * posted the message. The message's what is the download id, which lets
     * onDownloadStatusChanged cancel a pending refresh for that task.
     */
    public final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message's contents are ignored: any message redraws the whole list.
            adapter.notifyDataSetChanged();
        }
    };


    public class DownloadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list and an empty list both give a count of 0.
            return tasks == null || tasks.size() == 0 ? 0 : tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks == null ? null : tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so ids shift when a bean is removed from tasks.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DownloadHolder holder;
            // Recycled rows reuse the holder stored in their tag, so only fresh rows are inflated
            // and bound.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_tiktok_task_item, parent, false);
                holder = new DownloadHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DownloadHolder) convertView.getTag();
            }
            DownloadBean bean = tasks.get(position);
            // An empty or null title falls back to the download_missing_title string.
            holder.tv_download_file.setText(TextUtils.isEmpty(bean.getTitle()) ? ResourceUtil.getString(R.string.download_missing_title) : bean.getTitle());
            ImageView imageView = holder.iv_download_type;
            // The prefix checks run before the exact matches. For example, "video/mp4" loads a
            // thumbnail through Glide, "application/zip" reaches the zip icon, and
            // "application/x-rar" falls through to the unknown icon.
            String str = bean.getMimeType();
            if (TextUtils.isEmpty(str)) {
                ImageUtil.loadResource(imageView, R.drawable.download_unknow_icon);
            } else if (str.startsWith("image/")) {
                ImageUtil.loadResource(imageView, R.drawable.download_image_icon_d);
            } else if (str.startsWith("application/vnd.android")) {
                ImageUtil.loadResource(imageView, R.drawable.download_apk_icon);
            } else if (str.startsWith("text/")) {
                ImageUtil.loadResource(imageView, R.drawable.download_txt_icon);
            } else if (str.startsWith("video/")) {
                // video thumbnail, with the same image as placeholder and on error
                DrawableTypeRequest<Uri> request = Glide.with(imageView.getContext()).load(Uri.parse(bean.getLocalUri()));
                // The same background is used as the placeholder and as the error image. The
                // local URI is parsed as the source URI of the thumbnail.
                request.placeholder(R.drawable.tiktok_bg);
                request.error(R.drawable.tiktok_bg);
                request.into(imageView);
            } else if (str.startsWith("audio/")) {
                ImageUtil.loadResource(imageView, R.drawable.download_mp3_icon);
            } else if (str.equals("application/x-compressed") || str.equals("application/x-gzip") || str.equals("multipart/x-gzip") || str.equals("application/zip")) {
                ImageUtil.loadResource(imageView, R.drawable.download_zip_icon);
            } else if (str.equals("application/pdf")) {
                ImageUtil.loadResource(imageView, R.drawable.download_pdf_icon);
            } else if (str.equals("application/msword")) {
                ImageUtil.loadResource(imageView, R.drawable.download_word_icon);
            } else {
                ImageUtil.loadResource(imageView, R.drawable.download_unknow_icon);
            }
            // These are reset on every bind because a recycled row may still have the button
            // INVISIBLE and the bar GONE from a status 200 bean. bindItem then adjusts them for
            // the current bean.
            holder.iv_download_btn.setVisibility(VISIBLE);
            holder.pb_download.setVisibility(VISIBLE);
            holder.tv_download_progress.setVisibility(VISIBLE);
            holder.tv_download_progress.setText(R.string.download_status_waiting);
            // Stores the bean on the clickable layout's tag, so the row's bean can be read back
            // from that view.
            holder.ll_download_click.setTag(bean);
            bindItem(holder, bean);
            return convertView;
        }
    }

    public final DownloadCallbackStub downloadListener = new DownloadCallbackStub() {
        @Override
        public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> beans) {
            super.onDownloadListLoaded(query, beans);
            Log.i("DownloadTaskView", "list loaded, size=" + beans.size());
            // Rebuilds the list from scratch, keeping each bean whose status is not 200.
            tasks.clear();
            for (DownloadBean bean : beans) {
                if (bean.getStatus() != 200) {
                    tasks.add(bean);
                }
            }
            adapter.notifyDataSetChanged();

            if (tasks != null) {
                for (DownloadBean bean : tasks) {
                    // Beans at status 193, 400 or 200 are skipped, and each remaining bean gets
                    // the global download listener attached by its id.
                    if (bean.getStatus() != 193 && bean.getStatus() != 400 && bean.getStatus() != 200) {
                        DownloadManager.getInstance().setTaskListener(bean.getDownloadId(), DownloadUtil.getGlobalDownloadListener(DownloadTaskView.this.getContext()));
                    }
                }
            }
        }

        @Override
        public void onDownloadProgressChanged(DownloadBean bean) {
            super.onDownloadProgressChanged(bean);
            if (tasks != null) {
                for (DownloadBean b : tasks) {
                    // There is no break here, so every bean sharing the id is updated.
                    if (bean.getDownloadId() == b.getDownloadId()) {
                        b.setDownloadedSize(bean.getDownloadedSize());
                        b.setTotalSize(bean.getTotalSize());
                        // This writes the bean's own canResume flag back to itself, so it changes
                        // nothing.
                        b.setCanResume(b.canResume());
                        // refresh the list at most once a second
                        long current = System.currentTimeMillis();
                        // With lastRefreshTime at 1000, an update at 1500 (500 elapsed) is skipped
                        // and one at 2001 (1001 elapsed) sends a refresh.
                        if (current - lastRefreshTime > 1000L) {
                            // Using the download id as what lets onDownloadStatusChanged remove
                            // this task's pending message.
                            refreshHandler.sendEmptyMessage(b.getDownloadId());
                            lastRefreshTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }

        @Override
        public void onDownloadStatusChanged(DownloadBean bean) {
            super.onDownloadStatusChanged(bean);
            if (tasks != null) {
                // The first pass only records whether a bean with this id is already listed.
                boolean isOld = false;
                for (DownloadBean b : tasks) {
                    if (bean.getDownloadId() == b.getDownloadId()) {
                        isOld = true;
                        break;
                    }
                }
                // Only an unknown bean at status 191 is added. An unknown bean at any other status
                // matches nothing in the update loop and is ignored.
                if (!isOld && bean.getStatus() == 191) {
                    Log.i("DownloadTaskView", "not exist in list, add bean");
                    tasks.add(bean);
                } else {
                    for (DownloadBean b : tasks) {
                        if (bean.getDownloadId() == b.getDownloadId()) {
                            b.setEtag(bean.getEtag());
                            b.setStatus(bean.getStatus());
                            b.setCanResume(bean.canResume());
                            // For status 200 the incoming total is taken only when the listed
                            // total is 0 or less. For status 191 with both sizes at 0, the
                            // counters are reset and lastModified is stamped with the current
                            // time.
                            if (bean.getStatus() == 200 && b.getTotalSize() <= 0) {
                                b.setTotalSize(bean.getTotalSize());
                            } else if (bean.getStatus() == 191 &&
                                    bean.getTotalSize() == 0 && bean.getDownloadedSize() == 0) {
                                b.setTotalSize(0);
                                b.setDownloadedSize(0);
                                b.setLastModified(System.currentTimeMillis());
                            }
                        }
                    }
                }

                // The second pass handles a bean that reached status 200 by exporting it and
                // dropping it from the list.
                for (DownloadBean b : tasks) {
                    if (bean.getStatus() == 200 && b.getDownloadId() == bean.getDownloadId()) {
                        try {
                            // above Android 10 the finished file is copied from private storage to Downloads
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                // new File(URI) requires an absolute file-scheme URI and throws
                                // otherwise, which the catch below absorbs.
                                File file = new File(new URI(bean.getLocalUri()));
                                FileUtil.copyPrivateToDownload(ApiPrefs.getInstance().context, file.getAbsolutePath(), file.getName(), b);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The break right after this removal stops the for-each iterator from
                        // advancing over the changed list, which would throw
                        // ConcurrentModificationException.
                        tasks.remove(b);
                        AppLogger.logVerbose("download success");
                        EventUtil.post(EEventConstants.EVT_DOWNLOAD_SUCCESS);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                // The list was just notified, so any throttled refresh still queued for this id is
                // dropped.
                refreshHandler.removeMessages(bean.getDownloadId());
            }
        }
    };

    public final void bindItem(DownloadHolder holder, DownloadBean bean) {
        // A total of 0 or less is an unknown size, so both bars stay at 0.
        if (bean.getTotalSize() <= 0) {
            holder.pb_download.setProgress(0);
            holder.pb_download.setSecondaryProgress(0);
        } else {
            // The primary bar is the real progress: with 1000 of 2000 bytes downloaded it is
            // 1000*100/2000 = 50, and the secondary bar (990*100/2000 = 49) stays behind it.
            long secondaryLag = Math.round(10.0F);
            long secondaryBytes = bean.getDownloadedSize() - secondaryLag;
            long downloadedBytes = bean.getDownloadedSize();
            // The multiplication by 100 happens in long before the int cast, so large byte counts
            // do not overflow while the percentage is computed.
            holder.pb_download.setProgress((int) (downloadedBytes * 100 / bean.getTotalSize()));
            holder.pb_download.setSecondaryProgress((int) (secondaryBytes * 100 / bean.getTotalSize()));
        }
        final String fileSize;
        // Without a total, the text shows the downloaded size, or the download_missing_title
        // string when nothing has arrived. With a total, status 200 shows only the total, and any
        // other status shows "downloaded | total".
        if (bean.getTotalSize() <= 0) {
            fileSize = bean.getDownloadedSize() == 0 ? ResourceUtil.getString(R.string.download_missing_title) : DownloadHelpers.formatFileSize(bean.getDownloadedSize());
        } else {
            if (bean.getStatus() == 200) {
                fileSize = DownloadHelpers.formatFileSize(bean.getTotalSize());
            } else {
                fileSize = DownloadHelpers.formatFileSize(bean.getDownloadedSize())
                        + " | "
                        + DownloadHelpers.formatFileSize(bean.getTotalSize());
            }
        }
        holder.tv_download_bytes.setText(fileSize);
        holder.tv_download_progress.updateStatus(bean);
        // The bean's status picks the button image: 190, 191, 192, 194 and 196 get the pause icon,
        // 193 and 195 the start icon, 400 the reload icon. Any other status only makes the button
        // visible and leaves its image as it is.
        switch (bean.getStatus()) {
            case 190:
            case 192:
            case 194:
                holder.iv_download_btn.setVisibility(VISIBLE);
                holder.iv_download_btn.setImageResource(R.drawable.download_pause_icon);
                break;
            case 191:
            case 196:
                holder.iv_download_btn.setVisibility(VISIBLE);
                holder.iv_download_btn.setImageResource(R.drawable.download_pause_icon);
                break;
            case 193:
            case 195:
                holder.iv_download_btn.setVisibility(VISIBLE);
                holder.iv_download_btn.setImageResource(R.drawable.download_start_icon);
                break;
            case 400:
                holder.iv_download_btn.setVisibility(VISIBLE);
                holder.iv_download_btn.setImageResource(R.drawable.download_reload_icon);
                break;
            case 200:
                // INVISIBLE keeps the button's space in the row, while GONE removes the progress
                // bar from the layout.
                holder.iv_download_btn.setVisibility(View.INVISIBLE);
                holder.pb_download.setVisibility(GONE);
                break;
            default:
                AppLogger.logDebug("unknown type");
                holder.iv_download_btn.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * The check icon starts selected. SelectToggleListener and DownloadDeleteListener receive the
     * same icon view along with this list view. The dialog is shown here and then returned to the
     * caller.
     */
    public static CustomDialog showDeleteDialog(DownloadTaskView view) {
        View contentView = View.inflate(view.getContext(), R.layout.dialog_download_delete, null);
        LinearLayout checkLayout = contentView.findViewById(R.id.ly_check);
        View icon = contentView.findViewById(R.id.v_check);
        icon.setSelected(true);
        checkLayout.setOnClickListener(new SelectToggleListener(view, icon));
        CustomDialog dialog = new CustomDialog.Builder(view.getContext())
                .setTitle(R.string.download_list_delete_selected_tasks)
                .setView(contentView)
                .setPositiveButton(R.string.base_ok, new DownloadDeleteListener(view, icon))
                .setNegativeButton(R.string.base_cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * ButterKnife.bind fills these fields through DownloadTaskView$DownloadHolder$$ViewBinder, so
     * every id must exist in download_tiktok_task_item with a matching view type.
     */
    public static class DownloadHolder {
        @Bind(R.id.ll_download_list)
        public LinearLayout ll_download_list;
        @Bind(R.id.ll_download_click)
        public LinearLayout ll_download_click;
        @Bind(R.id.pb_download)
        public ProgressBar pb_download;
        @Bind(R.id.tv_download_bytes)
        public TextView tv_download_bytes;
        @Bind(R.id.tv_download_progress)
        public DownloadSpeedTextView tv_download_progress;
        @Bind(R.id.tv_download_file)
        public TextView tv_download_file;
        @Bind(R.id.iv_download_type)
        public ImageView iv_download_type;
        @Bind(R.id.iv_download_btn)
        public ImageView iv_download_btn;

        public DownloadHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
