/*
 * An EditText that rejects any typed or pasted text containing surrogate or symbol characters.
 * Each constructor installs the filter as the view's only input filter.
 */
package com.sysazo.browser.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class FilterEmojiEditText extends AppCompatEditText {

    public FilterEmojiEditText(Context context) {
        super(context);
        initFilters();
    }

    public FilterEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFilters();
    }

    public FilterEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilters();
    }

    public final void initFilters() {
        // setFilters replaces the whole filter array, so any filter set earlier, including one
        // from XML attributes, is dropped.
        setFilters(new InputFilter[]{new EmojiExcludeFilter()});
    }

    /**
     * An inner (non-static) class, so each instance holds a reference to its EditText.
     */
    public class EmojiExcludeFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                // Checks each UTF-16 unit. Characters outside the Basic Multilingual Plane show up
                // as SURROGATE, and OTHER_SYMBOL catches symbol characters within the BMP.
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    // An empty result rejects the whole inserted chunk, not just the bad
                    // character. Pasting "hi😀" inserts nothing.
                    return "";
                }
            }
            // null keeps the source text unchanged.
            return null;
        }
    }
}
