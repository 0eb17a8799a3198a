package com.sysazo.browser.bean;

import java.io.Serializable;

/**
 * Pairs the previous and current fragment class names; BaseFragment shows the fragment whose
 * getClass().getName() equals fragmentName.
 */
public class FragmentHistoryItem implements Serializable {
    public final String lastFragmentName;
    public final String fragmentName;

    public FragmentHistoryItem(String last, String current) {
        this.lastFragmentName = last;
        this.fragmentName = current;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public String getLastFragmentName() {
        return lastFragmentName;
    }
}
