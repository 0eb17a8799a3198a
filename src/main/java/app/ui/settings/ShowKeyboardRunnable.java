/*
 * Asks the input method manager to show the soft keyboard for the text field, then moves the
 * cursor to the end of its text.
 */
package app.ui.settings;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sysazo.browser.activity.settings.DeveloperActivity;

public class ShowKeyboardRunnable implements Runnable {
    private final DeveloperActivity activity;
    private final EditText text;

    public ShowKeyboardRunnable(DeveloperActivity activity, EditText editText) {
        this.activity = activity;
        this.text = editText;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(text, 0);
        // A caret at the text length sits after the last character: index 2 for "US".
        text.setSelection(text.getText().length());
    }
}
