/*
 * Shows a single-choice list for either the default search engine (mode 1) or the app language
 * (mode 2), chosen by the "status" intent extra. initView sets the title and builds a
 * SelectListAdapter, whose getView marks the row at the activity's selectedIndex. onItemClick
 * either moves that index and saves it, or, for a new language, opens a restart confirmation
 * dialog handled by LanguageConfirmListener and DismissDialogListener, then redraws the list. The
 * adapter writes selectedIndex in its constructor, so it must be built after mode is set.
 */
package com.sysazo.browser.activity.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.remoteconfig.AppSettings;
import app.ui.settings.DismissDialogListener;
import app.ui.settings.LanguageConfirmListener;
import app.util.ResourceUtil;

import butterknife.Bind;

import com.sysazo.browser.base.ABaseActivity;
import com.sysazo.browser.bean.EventInfo;
import com.sysazo.browser.bean.LanguageItem;
import com.sysazo.browser.utils.ChangeLanguageUtil;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

public class ASelectListActivity extends ABaseActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.iv_back) public ImageView iv_back;
    @Bind(R.id.tv_title) public TextView tv_title;
    @Bind(R.id.lv_select) public ListView lv_select;

    public SelectListAdapter adapter;
    // 1: 默认搜索引擎, 2: 语言
    public int mode = 1;
    /**
     * Index of the marked row, read by the adapter; in mode 1 it comes from
     * AppSettings.getSearchEngine, and in mode 2 the adapter constructor sets it.
     */
    public int selectedIndex;

    @Override
    public void initView(View view) {
        // Defaults to 1 when the extra is absent; a value other than 1 or 2 leaves the title
        // unset.
        mode = getIntent().getIntExtra("status", 1);
        if (mode == 1) {
            tv_title.setText(R.string.settings_item_default_search_engine);
            selectedIndex = AppSettings.getSearchEngine();
        } else if (mode == 2) {
            tv_title.setText(R.string.settings_language);
        }
        // Built after mode is assigned, because the constructor reads this.mode.
        adapter = new SelectListAdapter(ASelectListActivity.this, mode);
        lv_select.setAdapter(adapter);
        lv_select.setOnItemClickListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_select_list_d;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onEvent(EventInfo eventInfo) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (mode == 1) {
            // In mode 1 a tap moves the radio mark and saves the choice that getSearchEngine reads.
            selectedIndex = position;
            SPUtils.put("search_engines", position);
        } else if (mode == 2) {
            // Row 0 is always the device-language label, and the row after it may be the current
            // language.
            String language = adapter.items[position];
            // Tapping the current language only redraws the list; in mode 2 selectedIndex is not
            // moved here, so the mark stays on the current language.
            if (!TextUtils.equals(language, AppSettings.getLanguageName())) {
                new CustomDialog.Builder(this).setTitle(R.string.settings_language_restart_effect)
                        .setPositiveButtonColor(ResourceUtil.getColor(R.color.btn_confirm))
                        .setPositiveButton(R.string.settings_language_restart, new LanguageConfirmListener(ASelectListActivity.this, language))
                        .setNegativeButton(R.string.base_cancel, new DismissDialogListener(ASelectListActivity.this))
                        .create().show();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows come from items, built only in language mode; without them the list is empty.
     */
    public class SelectListAdapter extends BaseAdapter {
        public final LayoutInflater inflater;
        public String[] items;

        public SelectListAdapter(Context context, int mode) {
            // 只有语言模式下才填充列表
            if (mode != 1 && ASelectListActivity.this.mode == 2) {
                String deviceLanguage = ResourceUtil.getString(R.string.settings_language_device_language);
                String currentLanguage = AppSettings.getLanguageName();
                List<LanguageItem> list = ChangeLanguageUtil.getSupportLanguages();
                List<String> names = new ArrayList<>();
                names.add(deviceLanguage);
                // The device-language label is row 0 and is marked by default. For example, with
                // the label "System" and current "Français", the rows are System, Français, then
                // every supported language except Français, and row 1 is marked.
                selectedIndex = 0;
                if (!TextUtils.equals(deviceLanguage, currentLanguage)) {
                    names.add(currentLanguage);
                    selectedIndex = 1;
                }
                for (int i = 0; i < list.size(); i++) {
                    // The current language is skipped here so it is listed only once.
                    if (!currentLanguage.equals(list.get(i).name)) {
                        names.add(list.get(i).name);
                    }
                }
                items = names.toArray(new String[names.size()]);
            }
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view passed in is not reused.
            view = inflater.inflate(R.layout.base_select_list_item, viewGroup, false);
            ImageView iv_select_item = view.findViewById(R.id.iv_select_item);
            TextView tv_select_item = view.findViewById(R.id.tv_select_item);
            ImageView iv_checkbox = view.findViewById(R.id.iv_checkbox);
            ImageView iv_radiobutton = view.findViewById(R.id.iv_radiobutton);

            tv_select_item.setText(items[i]);
            // Mode 1 shows the item icon and a radio mark on the selected row only; mode 2 shows
            // the checkbox on every row and sets its selected state.
            if (mode == 1) {
                iv_select_item.setVisibility(View.VISIBLE);
                if (i == selectedIndex) {
                    iv_radiobutton.setVisibility(View.VISIBLE);
                } else {
                    iv_radiobutton.setVisibility(View.GONE);
                }
            } else if (mode == 2) {
                iv_checkbox.setVisibility(View.VISIBLE);
                if (i == selectedIndex) {
                    iv_checkbox.setSelected(true);
                } else {
                    iv_checkbox.setSelected(false);
                }
            }
            return view;
        }
    }
}
