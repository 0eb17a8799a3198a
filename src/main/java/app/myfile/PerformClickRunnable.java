/*
 * Triggers a click on the stored TextView when run, as when posted to a handler; the fragment
 * argument is not kept.
 */
package app.myfile;

import android.widget.TextView;

import com.sysazo.browser.activity.ins.myfile.MyFileFragment;

public class PerformClickRunnable implements Runnable {

    public final TextView view;

    public PerformClickRunnable(MyFileFragment fragment, TextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.performClick();
    }
}
