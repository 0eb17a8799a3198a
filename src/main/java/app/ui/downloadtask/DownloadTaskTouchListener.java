/*
 * Records each touch on the task view as its touchX and touchY, which the long-press menu uses as
 * its drop-down position.
 */
package app.ui.downloadtask;

import android.view.MotionEvent;
import android.view.View;

import com.sysazo.browser.activity.ins.view.DownloadTaskView;

public class DownloadTaskTouchListener implements View.OnTouchListener {
    private final DownloadTaskView view;

    public DownloadTaskTouchListener(DownloadTaskView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view.touchX = (int) event.getX();
        view.touchY = (int) event.getRawY();
        // False lets clicks and long presses still run.
        return false;
    }
}
