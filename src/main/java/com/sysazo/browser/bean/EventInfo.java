package com.sysazo.browser.bean;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Immutable event posted on the EventBus: id selects how subscribers handle it, while msg, obj and
 * bundle carry optional data, e.g. BaseFragment reads msg as a class name and obj as a
 * FragmentHistoryItem.
 */
public class EventInfo implements Serializable {
    public final int id;
    public final String msg;
    public final Object obj;
    public final Bundle bundle;

    public EventInfo(int id,String msg,Object obj,Bundle bundle){
        this.id=id;
        this.msg=msg;
        this.obj=obj;
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public Object getObj() {
        return obj;
    }
}
