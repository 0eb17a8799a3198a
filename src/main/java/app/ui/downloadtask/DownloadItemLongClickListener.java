/*
 * Opens a drop-down menu for a long-pressed download row, placed at the last touch point recorded
 * on the task view. The entries depend on the task's status, and the chosen label is matched back
 * against resource strings to pick an action: restart, delete through the shared delete dialog, or
 * open the media preview.
 */
package app.ui.downloadtask;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import app.download2.DownloadHelpers;
import app.download2.DownloadManager;
import app.util.ResourceUtil;

import com.sysazo.browser.activity.ins.view.DownloadTaskView;
import com.sysazo.browser.utils.DownloadUtil;
import com.sysazo.browser.widget.XToast;
import com.sysazo.browser.widget.dialog.MenuDialog;
import com.sysazo.downloader.DownloadBean;

import java.util.ArrayList;
import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

public class DownloadItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final DownloadTaskView taskView;

    public DownloadItemLongClickListener(DownloadTaskView taskView) {
        this.taskView = taskView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final DownloadBean bean = taskView.tasks.get(position);
        if (bean == null) {
            // Returning false leaves the long press unconsumed, so no menu appears for a null
            // task.
            return false;
        }
        MenuDialog menuDialog = new MenuDialog(this.taskView.getContext());

        // For status 200 the list reads redownload, delete, share, play; for 193 or 400 it is
        // redownload and delete; any other status gets only delete.
        final List<String> items = new ArrayList<>();
        if (bean.getStatus() == 193 || bean.getStatus() == 400
                || bean.getStatus() == 200) {
            items.add(ResourceUtil.getString(R.string.download_redownload));
        }
        items.add(ResourceUtil.getString(R.string.base_delete));
        if (bean.getStatus() == 200) {
            items.add(ResourceUtil.getString(R.string.base_share));
            items.add(ResourceUtil.getString(R.string.my_file_item_play));
        }

        // The task view's context is cast to an Activity; its decor view anchors the menu and it
        // serves the clipboard and listener lookups.
        final Activity activity = (Activity) this.taskView.getContext();
        menuDialog.showAsDropDown(activity.getWindow().getDecorView(), taskView.touchX, taskView.touchY, items, new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Actions are chosen by comparing the tapped label's text, so a branch matches
                // only if its string was added to items above.
                if (items.get(i).equals(ResourceUtil.getString(R.string.download_redownload))) {
                    // The global listener is set before the restart so the restarted task already
                    // carries it.
                    DownloadManager.getInstance().setTaskListener(bean.getDownloadId(),
                            DownloadUtil.getGlobalDownloadListener(activity));
                    DownloadManager.getInstance().restart(bean.getDownloadId());
                } else if (items.get(i).equals(ResourceUtil.getString(R.string.web_menu_copy_link))) {
                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("copy_link", bean.getUrl()));
                    XToast.showToast(R.string.download_copy_success);
                } else if (items.get(i).equals(ResourceUtil.getString(R.string.base_delete))) {
                    // Marking the bean (the paused flag) before opening the dialog lets the delete
                    // step pick it out of the list; the dialog gone (after OK's delete, or on
                    // Cancel or back), the mark is cleared.
                    bean.setPaused(true);
                    DownloadTaskView.showDeleteDialog(taskView).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                        if (event == Lifecycle.Event.ON_DESTROY) bean.setPaused(false);
                    });
                } else if (items.get(i).equals(ResourceUtil.getString(R.string.base_rename))) {
                } else if (items.get(i).equals(ResourceUtil.getString(R.string.base_details))) {
                } else if (items.get(i).equals(ResourceUtil.getString(R.string.base_share))) {
                } else if (items.get(i).equals(ResourceUtil.getString(R.string.my_file_item_play))) {
                    // Play goes straight to the media preview helper that a tap also uses.
                    DownloadHelpers.openMediaPreview(view.getContext(), bean);
                }
            }
        });
        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }
}
