/*
 * Holds one list row for the dialog adapter: the text shown, an id that starts at -1 until set,
 * and selectId, which the adapter compares with the row's position to mark it chosen.
 */
package com.sysazo.browser.widget.dialog;

import java.io.Serializable;

/**
 * dialog中显示列表的item
 */
public class InDialogListItem  implements Serializable {

    public int id;
    public String displayStr;
    public int selectId;

    {
        this.id = -1;
    }

    public String getDisplayStr() {
        return displayStr;
    }

    public int getId() {
        return id;
    }

    public int getSelectId() {
        return selectId;
    }

    public void setDisplayStr(String displayStr) {
        this.displayStr = displayStr;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }
}
