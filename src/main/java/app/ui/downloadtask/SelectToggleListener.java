/*
 * Each click flips the selected state of the target view, so two clicks restore it; the clicked
 * view itself is not changed.
 */
package app.ui.downloadtask;

import android.view.View;

import com.sysazo.browser.activity.ins.view.DownloadTaskView;

public class SelectToggleListener implements View.OnClickListener {
    private final View target;

    public SelectToggleListener(DownloadTaskView taskView, View target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.setSelected(!target.isSelected());
    }
}
