/*
 * Flips the selected state of the view given at construction, not of the clicked view; the
 * fragment argument is not kept.
 */
package app.myfile;

import android.view.View;

import com.sysazo.browser.activity.ins.myfile.MyFileFragment;

public class ToggleSelectClickListener implements View.OnClickListener {

    public final View view;

    public ToggleSelectClickListener(MyFileFragment fragment, View view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.setSelected(!view.isSelected());
    }
}
