/*
 * Applies a rename typed in a dialog to a downloaded file. Sniffed videos are renamed only in the
 * download manager's records, while other files are renamed on disk first and their record updated
 * only when that succeeds; each successful path posts the same event.
 */
package app.myfile;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import app.download2.DownloadManager;

import com.sysazo.browser.activity.ins.myfile.MyFileFragment;
import com.sysazo.browser.utils.EventUtil;
import com.sysazo.browser.utils.FileUtil;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.downloader.DownloadBean;
import com.sysazo.videoplayer.utils.FileUtils;

import java.io.File;

public class RenameDialogClickListener implements CustomDialog.OnDialogClickListener {

    public final DownloadBean bean;
    public final EditText nameEdit;

    public RenameDialogClickListener(MyFileFragment fragment, EditText nameEdit, DownloadBean bean) {
        this.nameEdit = nameEdit;
        this.bean = bean;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        // Dismissed first, so the dialog closes even when the name is blank or no bean was given.
        dialog.dismiss();

        final String name = nameEdit.getText().toString().trim();
        if (bean == null || TextUtils.isEmpty(name)) {
            return;
        }
        if (FileUtils.isSnifferVideo(bean.getLocalUri())) {
            DownloadManager.getInstance().renameDownload(bean.getDownloadId(), name, false);
            EventUtil.post(4030);
        } else {
            // The edit text's context is cast to Activity, so the field must sit inside an
            // Activity.
            File file = FileUtil.uri2File((Activity) nameEdit.getContext(), Uri.parse(bean.getLocalUri()));
            if (file != null && file.exists() && FileUtil.renameFileName(file.getAbsolutePath(), name)) {
                DownloadManager.getInstance().renameDownload(bean.getDownloadId(), name, true);
                EventUtil.post(4030);
            }
        }
    }
}
