/*
 * Runs when the delete dialog is confirmed: every task whose paused flag is set is deleted from
 * the download manager, and if the check box view is selected its local file is removed too.
 * Unmarked tasks form the new list, which replaces the old one half a second after the dialog
 * closes.
 */
package app.ui.downloadtask;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.common.FileActivityUtils;
import app.download2.DownloadManager;

import app.util.AppLogger;

import com.sysazo.browser.AppApplication;
import com.sysazo.browser.activity.ins.view.DownloadTaskView;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.downloader.DownloadBean;

import java.io.File;
import java.util.ArrayList;

public class DownloadDeleteListener implements CustomDialog.OnDialogClickListener {
    private final DownloadTaskView taskView;
    private final View checkBox;

    public DownloadDeleteListener(DownloadTaskView taskView, View checkBox) {
        this.taskView = taskView;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        if (taskView.tasks != null) {
            // Collects the tasks that stay; for tasks A (marked), B and C (marked), only B ends up
            // here.
            ArrayList<DownloadBean> remaining = new ArrayList<>();
            for (DownloadBean bean : taskView.tasks) {
                if (bean.getPaused()) {
                    DownloadManager.getInstance().deleteTasks(new int[]{bean.getDownloadId()});
                    if (checkBox.isSelected() && !TextUtils.isEmpty(bean.getLocalUri())) {
                        try {
                            Uri path = Uri.parse(bean.getLocalUri());
                            if (path != null) {
                                FileActivityUtils.deleteFile(new File(path.getPath()));
                                // Scanning the now-missing path lets the media store drop its
                                // entry.
                                MediaScannerConnection.scanFile(AppApplication.getAppContext(),
                                        new String[]{path.getPath()}, null, null);
                            }
                        } catch (Exception e) {
                            // A failure on one file is logged and the loop moves on to the next
                            // task.
                            AppLogger.logException(e);
                        }
                    }
                } else {
                    remaining.add(bean);
                }
            }
            dialog.dismiss();
            taskView.postDelayed(new Runnable() {
                public void run() {
                    // The list and adapter are touched only if the hosting activity is still alive
                    // when the delay ends.
                    if (FileActivityUtils.isActivityAlive((Activity) taskView.getContext())) {
                        taskView.tasks = remaining;
                        taskView.adapter.notifyDataSetChanged();
                    }
                }
            }, 500);
        }
    }
}
