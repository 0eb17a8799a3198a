package lib.app.core.ui.settings;

import android.text.method.ReplacementTransformationMethod;

import com.sysazo.browser.activity.settings.DeveloperActivity;

/**
 * Shows a typed country code in capitals, as it is stored.
 */
public class CountryTransformationMethod extends ReplacementTransformationMethod {
    /**
     * Mapped by position: LOWER[i] shows as UPPER[i], so both arrays must keep the same order and
     * length. Only ASCII letters change.
     */
    public static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    public static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public CountryTransformationMethod(DeveloperActivity activity) {
    }

    @Override
    public char[] getOriginal() {
        // The replacement affects only how the text is shown; the typed characters stay as
        // entered.
        return LOWER;
    }

    @Override
    public char[] getReplacement() {
        return UPPER;
    }
}
