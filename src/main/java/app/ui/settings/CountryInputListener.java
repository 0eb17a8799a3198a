/*
 * Saves the dialog's text as the custom country, closes the dialog, clears the activity's dialog
 * reference and shows the stored value on the settings row.
 */
package app.ui.settings;

import android.widget.EditText;

import com.sysazo.browser.activity.settings.DeveloperActivity;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.utils.SPUtils;

import java.util.Locale;

public class CountryInputListener implements CustomDialog.OnDialogClickListener {
    private final DeveloperActivity activity;
    private final EditText text;

    public CountryInputListener(DeveloperActivity activity, EditText editText) {
        this.activity = activity;
        this.text = editText;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        // Locale.ROOT keeps upper-casing the same on every device locale, so "us" is always stored
        // as "US".
        SPUtils.put("country_custom_key", text.getText().toString().toUpperCase(Locale.ROOT));
        dialog.forceDismiss();
        activity.dialog = null;
        activity.siv_set_mcc.setDescTxt(SPUtils.getString("country_custom_key", ""));
    }
}
