package com.sysazo.browser.bean;

import java.io.Serializable;

/**
 * Describes one selectable language by code, optional country, name and dec.
 */
public class LanguageItem implements Serializable {
    public String lang;
    /**
     * Stays empty unless the four-argument constructor sets it; the no-argument constructor leaves
     * the other fields null.
     */
    public String country = "";
    public String name;
    public String dec;

    public LanguageItem() {
    }

    public LanguageItem(String lang, String name, String dec) {
        this.lang = lang;
        this.name = name;
        this.dec = dec;
    }

    public LanguageItem(String lang, String country, String name, String dec) {
        this.lang = lang;
        this.country = country;
        this.name = name;
        this.dec = dec;
    }
}
