/*
 * Builds one row of a settings screen from XML attributes: a title, an optional description and
 * summary, and a trailing arrow, a switch or nothing. The constructor inflates the row layout into
 * itself, reads the attributes, binds the child views with ButterKnife and calls applyState, which
 * sets visibility from the flags and the item type. The other methods change texts, read or set
 * the switch, and turn the attribute's text array into dialog list items.
 */
package com.sysazo.browser.widget.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ScreenUtil;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sysazo.browser.widget.dialog.InDialogListItem;
import com.sysazo.utils.SPUtils;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

public class SettingsItemView extends FrameLayout {
    public boolean descVisible = false;
    public boolean summaryVisible = false;
    public boolean switchEffect = true;
    /**
     * Row type from siv_type. The -1 default matches no case in applyState, so the arrow and
     * switch keep the visibility the layout gives them.
     */
    public int itemType = -1;
    public String title, summary;
    public int iconResId = -1;
    /**
     * Choice labels from siv_childArray; null when the attribute is absent.
     */
    public CharSequence[] itemChildArray;

    @Bind(R.id.tv_setting_title)
    public TextView tv_setting_title;
    @Bind(R.id.tv_setting_dec)
    public TextView tv_item_desc_settings_fragment;
    @Bind(R.id.iv_setting_arrow)
    public ImageView iv_item_icon_settings_fragment;
    @Bind(R.id.sb_setting)
    public SwitchButton sb_setting;
    @Bind(R.id.v_red_point)
    public View v_red_point;
    @Bind(R.id.fl_item_icon_settings_fragment)
    public View fl_item_icon_settings_fragment;
    @Bind(R.id.tv_setting_summary)
    public TextView tv_setting_summary;
    @Bind(R.id.setting_icon)
    public ImageView setting_icon;

    public CharSequence[] getItemChildArray() {
        return itemChildArray;
    }

    public void setItemChildArray(CharSequence[] itemChildArray) {
        this.itemChildArray = itemChildArray;
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout as children of this FrameLayout and
        // returns the row itself, which is the view ButterKnife searches.
        View view = layoutInflater.inflate(R.layout.layout_setting_item_d, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView, 0, 0);
        // Any exception from binding or applyState is caught and printed. Construction still
        // succeeds, but the later steps are skipped and bound fields may stay null; the finally
        // block recycles the attributes either way.
        try {
            descVisible = typedArray.getBoolean(R.styleable.SettingsItemView_siv_descVisible, false);

            summaryVisible = typedArray.getBoolean(R.styleable.SettingsItemView_siv_showSummary, false);

            switchEffect = typedArray.getBoolean(R.styleable.SettingsItemView_siv_enableEffect, true);

            itemType = typedArray.getInt(R.styleable.SettingsItemView_siv_type, -1);

            title = typedArray.getString(R.styleable.SettingsItemView_siv_title);

            summary = typedArray.getString(R.styleable.SettingsItemView_siv_summary);

            itemChildArray = typedArray.getTextArray(R.styleable.SettingsItemView_siv_childArray);

            iconResId = typedArray.getResourceId(R.styleable.SettingsItemView_siv_icon, -1);

            // Binding must come before the setText calls and applyState, which all use the bound
            // fields.
            ButterKnife.bind(this, view);

            tv_setting_title.setText(title);
            tv_setting_summary.setText(summary);
            applyState();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Caps the description at two fifths of ScreenUtil.getScreenWidth(), for example 1080
        // gives 432, and recomputes it on each configuration change.
        tv_item_desc_settings_fragment.setMaxWidth(ScreenUtil.getScreenWidth() * 2 / 5);
    }

    public final void applyState() {
        if (descVisible) {
            setVisible(tv_item_desc_settings_fragment);
        } else {
            setGone(tv_item_desc_settings_fragment);
        }
        if (summaryVisible) {
            setVisible(tv_setting_summary);
        } else {
            setGone(tv_setting_summary);
        }
        // 0: plain, 1: with arrow, 2: with switch, 3: centered title only
        switch (itemType) {
            case 0:
                setGone(fl_item_icon_settings_fragment);
                setGone(sb_setting);
                break;
            case 1:
                setVisible(fl_item_icon_settings_fragment);
                setGone(sb_setting);
                break;
            case 2:
                setVisible(sb_setting);
                setGone(fl_item_icon_settings_fragment);
                sb_setting.setEnableEffect(switchEffect);
                // For switch rows a non-empty summary is shown even when siv_showSummary is false,
                // which overrides the step above.
                if (!TextUtils.isEmpty(summary)) {
                    setVisible(tv_setting_summary);
                }
                break;
            case 3:
                setGone(fl_item_icon_settings_fragment);
                setGone(sb_setting);
                setGone(tv_setting_summary);
                setGone(tv_item_desc_settings_fragment);
                tv_setting_title.setGravity(Gravity.CENTER);
            default:
                break;
        }
        // With the -1 default no image is set, and the icon keeps its layout visibility.
        if (iconResId > 0) {
            setting_icon.setVisibility(VISIBLE);
            setting_icon.setImageResource(iconResId);
        }
        // Runs on every applyState call and replaces any background set from XML.
        setBackgroundResource(R.drawable.setting_item_bg);
    }

    public void setShowRedPoint(boolean isShow) {
        v_red_point.setVisibility(isShow ? VISIBLE : GONE);
    }

    private void setGone(View v) {
        v.setVisibility(GONE);
    }

    private void setVisible(View v) {
        v.setVisibility(VISIBLE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setText(String text) {
        tv_setting_title.setText(text);
    }

    public void setDescTxt(String descText) {
        // Text is applied only when the row was declared with siv_descVisible; otherwise the call
        // does nothing. The "" prefix turns a null argument into the text "null".
        if (descVisible) {
            tv_item_desc_settings_fragment.setText("" + descText);
            tv_item_desc_settings_fragment.setMaxWidth(ScreenUtil.getScreenWidth() * 2 / 5);
        }
    }

    public void setSubText(String subText) {
        // Same rule with siv_showSummary: without it the summary text is left unchanged.
        if (summaryVisible) {
            tv_setting_summary.setText("" + subText);
        }
    }

    public void setTextSize(int unit, int dimenId) {
        // The dimension is read in pixels and then interpreted in the caller's unit, so only
        // TypedValue.COMPLEX_UNIT_PX keeps the resource's size; only the title and description
        // change.
        int size = getContext().getResources().getDimensionPixelOffset(dimenId);
        tv_setting_title.setTextSize(unit, size);
        tv_item_desc_settings_fragment.setTextSize(unit, size);
    }

    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        // A null listener is ignored, so this method cannot clear a listener already set on the
        // switch.
        if (listener != null) {
            sb_setting.setOnCheckedChangeListener(listener);
        }
    }

    public void changeSelectStatus(boolean isCheckStatus) {
        sb_setting.setChecked(isCheckStatus);
    }

    public boolean isChecked() {
        return sb_setting.isChecked();
    }

    public List<InDialogListItem> getItemChildList(String selectKey) {
        List<InDialogListItem> list = new ArrayList<>();
        if (itemChildArray != null) {
            for (int i = 0; i < itemChildArray.length; i++) {
                InDialogListItem item = new InDialogListItem();
                item.setDisplayStr(itemChildArray[i].toString());
                // Every item gets the same selected id, the int stored under selectKey, and its
                // own array index as its id.
                item.setSelectId(SPUtils.getInt(selectKey));
                item.setId(i);
                list.add(item);
            }
        }
        return list;
    }

    public String getSelectName(int position) {
        // A null array or a position at or past the end gives an empty string; a negative position
        // is not checked and throws.
        if (itemChildArray != null && position < itemChildArray.length) {
            String name = itemChildArray[position].toString();
            return name;
        }
        return "";
    }

    public String getTitle() {
        // title holds only the siv_title attribute value; setText changes the shown title but not
        // this field.
        if (title != null) {
            return title;
        }
        return "";
    }
}
