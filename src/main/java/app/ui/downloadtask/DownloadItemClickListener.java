/*
 * Handles a tap on a download row by acting on the task's status: status 200 opens the task's
 * file, one group of codes resumes the task, another group pauses it, and any other status takes
 * no action. In every case the row is then redrawn through bindItem with the same holder and bean.
 */
package app.ui.downloadtask;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.download2.DownloadHelpers;
import app.download2.DownloadManager;

import com.sysazo.browser.activity.ins.view.DownloadTaskView;
import com.sysazo.browser.utils.DownloadUtil;
import com.sysazo.browser.widget.XToast;
import com.sysazo.downloader.DownloadBean;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import tik.tiktok.video.downloader.no.watermark.R;

public class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    private final DownloadTaskView taskView;

    public DownloadItemClickListener(DownloadTaskView view) {
        this.taskView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's holder comes from the view tag; if the tag or the task at this position is
        // null, the tap is ignored.
        DownloadTaskView.DownloadHolder holder = (DownloadTaskView.DownloadHolder) view.getTag();
        DownloadBean bean = taskView.tasks.get(position);
        if (bean != null && holder != null) {
            final DownloadManager manager = DownloadManager.getInstance();
            // Attached before any action below, so the task already carries this listener when it
            // is resumed or paused.
            manager.setTaskListener(bean.getDownloadId(), DownloadUtil.getGlobalDownloadListener(taskView.getContext()));
            switch (bean.getStatus()) {
                // Status 200 opens the file: images through the gallery intent, anything else
                // through the media preview if the file exists.
                case 200:
                    // Files whose MIME type contains "image" open in the gallery screen with the whole
                    // task list and this item's index.
                    if (bean.getMimeType() != null && bean.getMimeType().contains("image")) {
                        Intent intent = new Intent("tik.tiktok.video.downloader.no.watermark.gallery");
                        intent.putParcelableArrayListExtra("info", taskView.tasks);
                        intent.putExtra("position", taskView.tasks.indexOf(bean));
                        taskView.getContext().startActivity(intent);
                    } else {
                        try {
                            // The local URI holds the file location as a URI; a malformed one is
                            // only logged and nothing opens.
                            URI uri = new URI(bean.getLocalUri());
                            if (new File(uri).exists()) { // 文件存在，打开预览
                                DownloadHelpers.openMediaPreview(view.getContext(), bean);
                            } else {
                                // A missing file only shows a toast; the list entry stays.
                                XToast.showToast(R.string.file_no_exist);
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Statuses 400, 193 and 195 resume the task by its id.
                case 400:
                case 193:
                case 195:
                    Log.i("DownloadTaskView", "status paused or failed, resume download");
                    manager.resume(bean.getDownloadId());
                    break;
                // Statuses 190, 191, 192, 194 and 196 pause the task; pause takes an array, here
                // holding one id.
                case 190:
                case 191:
                case 192:
                case 194:
                case 196:
                    Log.i("DownloadTaskView", "status running, pause download");
                    manager.pause(new int[]{bean.getDownloadId()});
                    break;
            }
            // 更新item
            taskView.bindItem(holder, bean);
        }
    }
}
