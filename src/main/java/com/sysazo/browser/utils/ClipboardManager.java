package com.sysazo.browser.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sysazo.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a most-recent-first history of up to ten non-empty text entries, stored in SPUtils as one
 * JSON array string under a single key. saveClipboardText reads the list, moves the text to the
 * front, trims it and writes it back.
 */
public class ClipboardManager {

    private static final String KEY = "clipboard_key";

    public static void clear() {
        SPUtils.clear(KEY);
    }

    public static List<String> getClipboardList() {
        List<String> userList = new ArrayList<>();
        try {
            String string = SPUtils.getString(KEY);
            // A missing or unparsable stored value ends in the catch and leaves the list empty.
            JSONArray array = JSON.parseArray(string);
            for (int i = 0; i < array.size(); i++) {
                if(!TextUtils.isEmpty(array.getString(i))) {
                    userList.add(array.getString(i));
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return userList;
    }

    public static void saveClipboardText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        List<String> dataList = getClipboardList();
        // Removes an earlier copy so repeated text moves to the front instead of appearing twice;
        // saving "a" to [b, a, c] gives [a, b, c].
        dataList.remove(text);
        dataList.add(0, text);
        // With eleven entries, the oldest one at the end is dropped.
        if (dataList.size() > 10) {
            dataList = dataList.subList(0, 10);
        }
        String jsonString = JSON.toJSONString(dataList);
        SPUtils.put(KEY, jsonString);
    }
}
