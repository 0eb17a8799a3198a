/*
 * Confirms a delete dialog in the file list: every download whose getPaused() is true is removed
 * from the download manager, and its local file too when the checkbox view is selected. Downloads
 * not removed are kept and, half a second after the dialog closes, replace the fragment's list,
 * show the empty view if nothing is left, leave edit mode and refresh the adapter.
 */
package app.myfile;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.common.FileActivityUtils;
import app.download2.DownloadManager;
import app.util.AppLogger;
import app.common.AppHelpers;

import com.sysazo.browser.AppApplication;
import com.sysazo.browser.activity.ins.myfile.MyFileFragment;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.downloader.DownloadBean;

import java.io.File;
import java.util.ArrayList;

public class DeleteFilesClickListener implements CustomDialog.OnDialogClickListener {

    public final MyFileFragment fragment;
    public final View checkbox;

    public DeleteFilesClickListener(MyFileFragment fragment, View checkbox) {
        this.fragment = fragment;
        this.checkbox = checkbox;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        if (fragment.downloadList == null) {
            return;
        }
        // Collects the beans that survive; it becomes the fragment's list only inside the delayed
        // Runnable.
        ArrayList remaining = new ArrayList();
        for (DownloadBean bean : this.fragment.downloadList) {
            if (bean.getPaused()) {
                DownloadManager.getInstance().deleteTasks(new int[]{bean.getDownloadId()});
                // Files are deleted only when the checkbox is selected and a local URI exists;
                // otherwise only the download record goes.
                if (checkbox.isSelected() && !TextUtils.isEmpty(bean.getLocalUri())) {
                    try {
                        Uri uri = Uri.parse(bean.getLocalUri());
                        // A file moved into the media store (API > 29) is deleted through its
                        // content URI.
                        if (uri != null && "content".equals(uri.getScheme())) {
                            AppApplication.getAppContext().getContentResolver().delete(uri, null, null);
                        } else if (uri != null) {
                            // A plain path is deleted directly, then rescanned so the media index
                            // drops the entry.
                            FileActivityUtils.deleteFile(new File(uri.getPath()));
                            MediaScannerConnection.scanFile(AppApplication.getAppContext(), new String[]{uri.getPath()}, null, null);
                        }
                    } catch (Exception e) {
                        // A failure on one file is logged and the loop goes on with the next
                        // download.
                        AppLogger.logException(e);
                    }
                }
            } else {
                remaining.add(bean);
            }
        }
        dialog.dismiss();
        // The update waits 500 ms and rechecks that the activity is alive, since it may have
        // closed in the meantime.
        fragment.getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            public void run() {
                if (FileActivityUtils.isActivityAlive(DeleteFilesClickListener.this.fragment.getActivity())) {
                    DeleteFilesClickListener.this.fragment.downloadList = remaining;
                    if (AppHelpers.isEmpty(DeleteFilesClickListener.this.fragment.downloadList)) {
                        DeleteFilesClickListener.this.fragment.v_download_empty.setVisibility(View.VISIBLE);
                    }
                    if (DeleteFilesClickListener.this.fragment.isEditMode) {
                        DeleteFilesClickListener.this.fragment.postBackEvent();
                    }
                    DeleteFilesClickListener.this.fragment.adapter.notifyDataSetChanged();
                }
            }
        }, 500);
    }
}
