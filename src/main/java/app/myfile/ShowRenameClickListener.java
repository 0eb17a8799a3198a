package app.myfile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.common.FileActivityUtils;

import com.sysazo.browser.activity.ins.myfile.MyFileFragment;

public class ShowRenameClickListener implements View.OnClickListener {

    public final EditText nameEdit;
    public final TextView nameLabel;

    public ShowRenameClickListener(MyFileFragment fragment, EditText nameEdit, TextView nameLabel) {
        this.nameEdit = nameEdit;
        this.nameLabel = nameLabel;
    }

    @Override
    public void onClick(View v) {
        // For "clip.mp4" the selection is 0..4 ("clip"), keeping the extension. A name
        // with no dot, or one starting with a dot, is selected whole.
        int lastIndexOf = nameEdit.getEditableText().toString().lastIndexOf('.');
        if (lastIndexOf > 0) {
            nameEdit.setSelection(0, lastIndexOf);
        } else {
            nameEdit.selectAll();
        }
        nameLabel.setVisibility(View.GONE);
        nameEdit.setVisibility(View.VISIBLE);
        nameEdit.requestFocus();
        FileActivityUtils.showSoftInput(nameEdit);
    }
}
