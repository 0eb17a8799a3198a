/*
 * Shows a list of text items in a popup window, placed next to an anchor view or at given screen
 * coordinates, and runs the chosen item's callback before closing. MenuAdapter holds the strings.
 * MenuListView sizes itself to its widest row, and getListViewHeight adds up the row heights, so
 * each show method can choose between opening below or above the anchor. The show methods pick a
 * PopupAnimation corner and hand it to ScrollScaleAnimator, which scales the list in from that
 * corner. dismiss goes through the same animator whenever one is held in scrollAnimator.
 */
package com.sysazo.browser.widget.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.prefs.ApiPrefs;
import app.util.ResourceUtil;
import app.util.ScreenUtil;

import app.common.FileActivityUtils;
import app.support.common.math.MathUtil;

import java.util.ArrayList;
import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

public class MenuDialog extends PopupWindow {

    /**
     * The show methods replace this adapter's strings before each display, so positions in the
     * click callback index the list passed to that call.
     */
    public final MenuAdapter adapter;
    public final ListView listView;

    // 绑定缩放动画
    public ScrollScaleAnimator scrollAnimator = null;

    public MenuDialog(Context context) {
        // The content view is a MenuListView whose width is that of its widest row; the
        // constructor casts it back to ListView to configure dividers, background and adapter.
        super(new MenuListView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.MenuPopupWindowStyle);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        this.listView = (ListView) getContentView();
        // getListViewHeight adds up only row heights, so a zero divider height keeps that sum
        // equal to the rows' total height.
        listView.setDividerHeight(0);
        listView.setBackgroundResource(R.drawable.common_popmenu_background);
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        // While an animator is attached, closing is handed to animateDismiss instead of closing
        // the window at once.
        if (scrollAnimator != null) {
            scrollAnimator.animateDismiss();
        } else {
            super.dismiss();
        }
    }

    public MenuDialog setTargetView(View targetView) {
        return this;
    }

    public static class MenuAdapter extends BaseAdapter {

        /**
         * Row texts in display order; getView indexes this list directly by position.
         */
        public final List<String> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its TextView in a tag only when the ListView has no
            // recycled view, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_web_menu, null);
                holder = new ViewHolder();
                holder.textView = convertView.findViewById(R.id.tv_web_menu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(items.get(position));
            return convertView;
        }

        public void setData(List<String> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public class ViewHolder {
            public TextView textView;
        }
    }

    public static class MenuListView extends ListView {
        public MenuListView(Context context) {
            super(context);
        }

        /**
         * Measures every row unconstrained, passing the previous row back in as convertView so one
         * view is reused. With row widths 180, 240 and 200 the result is 240, and an empty adapter
         * gives 0.
         */
        public int measureWidthByChild() {
            int maxWidth = 0;
            View view = null;
            for (int i = 0; i < getAdapter().getCount(); i++) {
                view = getAdapter().getView(i, view, this);
                view.measure(0, 0);
                if (view.getMeasuredWidth() > maxWidth) {
                    maxWidth = view.getMeasuredWidth();
                }
            }
            return maxWidth;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = measureWidthByChild();
            width = width + getPaddingLeft();
            width = width + getPaddingRight();
            // The width is forced to exactly the widest row plus left and right padding, so the
            // popup's WRAP_CONTENT width wraps the longest label.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Inflates each row fresh, with no convertView, and adds up the unconstrained heights. A null
     * adapter gives 0, and the list's own padding is not counted.
     */
    public int getListViewHeight(ListView listView) {

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return 0;
        }

        int totalHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * Shows the menu attached to targetView, with vibration feedback, placing it below the target
     * when there is room and above it otherwise.
     */
    public void showAsDropDown(View targetView, final List<String> itemsData, final AdapterView.OnItemClickListener listener) {
        targetView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        adapter.setData(itemsData);

        // Wraps the caller's listener so every item click closes the menu after the callback runs;
        // listener must be non-null or a click throws.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        // Measures the content so getMeasuredWidth returns a current value for the newly set
        // items.
        getContentView().measure(0, 0);
        int listHeight = getListViewHeight(listView);
        int h = ScreenUtil.getScreenHeight(),itemHeight = targetView.getHeight(),height = targetView.getHeight(),width = getContentView().getMeasuredWidth();
        PopupAnimation animation;

        // Compares screen height with MathUtil.scaleAndAdd of the target height with 3 and 4, plus
        // the target's window top and the list height; if that sum is smaller, the menu opens
        // below.
        if (h > MathUtil.scaleAndAdd(itemHeight, 3, 4, location[1] + listHeight)) { // 如果下方样 showAsDropDown
            // Shifts the menu up by a quarter of the target height, so a 200 px target gives a y
            // offset of -50 and the menu overlaps the target's lower part.
            showAsDropDown(targetView, 0, -height / 4, FileActivityUtils.isRtl() ? Gravity.END : Gravity.START);
            animation = FileActivityUtils.isRtl() ? PopupAnimation.ScaleFromLeftTop : PopupAnimation.ScaleFromRightTop;
        }else{
            // A drop-down is anchored at the target's bottom, so an offset of -listHeight - height
            // puts the menu's bottom at the target's top. With listHeight 600 and height 100, the
            // offset is -700.
            showAsDropDown(targetView, 0, -listHeight - height, FileActivityUtils.isRtl() ? Gravity.END : Gravity.START);
            animation = FileActivityUtils.isRtl() ? PopupAnimation.ScaleFromLeftBottom : PopupAnimation.ScaleFromRightBottom;
        }
        // A scale-in is built and started only when no animator is held; if one already exists, it
        // is kept and no new show animation runs.
        if(scrollAnimator == null){
            scrollAnimator = new ScrollScaleAnimator(getContentView());
            scrollAnimator.setPopupAnimation(animation);
            scrollAnimator.animateShow();
        }
    }

    /**
     * Places the menu at an absolute left position in root's window, moving it up when bottom plus
     * the estimated menu height would pass the real screen height.
     */
    public void showItems(final View root, final int left, int bottom, final List<String> itemsData, final AdapterView.OnItemClickListener listener) {
        adapter.setData(itemsData);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        int paddingV = (int) ResourceUtil.getDimension(R.dimen.web_menu_dialog_extra_height);
        // 得到真是的高度
        int size = itemsData.size();
        // The height is estimated from the dimension resources, each row's dimen height times the
        // item count plus the extra height, rather than from measured rows.
        int h = (int) ResourceUtil.getDimension(R.dimen.web_menu_height) * size + paddingV;
        Display display = ((WindowManager) ApiPrefs.getInstance().context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int screenHeight;
        // Reads the full display height through reflection on Display.getRealMetrics; on any
        // exception the height becomes 0.
        try {
            // 通过反射获取屏幕真实高度
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, metrics);
            screenHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            screenHeight = 0;
        }
        // With bottom 1500, h 600 and a screen height of 2000, 2100 is not below 2000, so top
        // becomes 1400 and the menu ends at the screen's bottom edge.
        int top = (bottom + h < screenHeight) ? bottom : screenHeight - h;

        showAtLocation(root, Gravity.NO_GRAVITY, left, top);
    }

    /**
     * Like the other drop-down overload, but x and y are caller offsets from the target's
     * bottom-left, and the horizontal side is flipped when the menu would pass the screen's right
     * edge.
     */
    public void showAsDropDown(View targetView, int x, int y, List<String> itemsData, final AdapterView.OnItemClickListener listener){
        targetView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        adapter.setData(itemsData);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        getContentView().measure(0, 0);
        int listHeight = getListViewHeight(listView);
        int h = ScreenUtil.getScreenHeight(),w = ScreenUtil.getScreenWidth();
        int itemHeight = targetView.getHeight(),height = targetView.getHeight();
        int width = getContentView().getMeasuredWidth();
        PopupAnimation animation;

        // With a screen height of 2000, listHeight 600 and y 1000, 1800 is below 2000 and the menu
        // opens downward. With x 800, width 400 and screen width 1080, 1200 passes 1080, so the
        // menu shifts to x 400 and scales from the right top.
        if (h > listHeight + y + 200.0F) { // 如果下方样 showAsDropDown
            if(x + width >w){//放不下了
                animation = PopupAnimation.ScaleFromRightTop;
                showAsDropDown(targetView, x-width, y, FileActivityUtils.isRtl() ? Gravity.END : Gravity.START);
            }else{
                animation = PopupAnimation.ScaleFromLeftTop;
                showAsDropDown(targetView, x, y, FileActivityUtils.isRtl() ? Gravity.END : Gravity.START);
            }
        }else{
            // When opening upward, the scale pivot side depends on which half of the screen width
            // x lies in, not on whether the menu was shifted.
            if(x > w/2){
                animation = PopupAnimation.ScaleFromRightBottom;
            }else{
                animation = PopupAnimation.ScaleFromLeftBottom;
            }
            if(x + width >w){//放不下了
                // Raising y by listHeight puts the menu above the requested point instead of below
                // it.
                showAsDropDown(targetView, x-width, y-listHeight, FileActivityUtils.isRtl() ? Gravity.END : Gravity.START);
            }else {
                showAsDropDown(targetView, x, y - listHeight, FileActivityUtils.isRtl() ? Gravity.END : Gravity.START);
            }
        }
        if(scrollAnimator == null){
            scrollAnimator = new ScrollScaleAnimator(getContentView());
            scrollAnimator.setPopupAnimation(animation);
            scrollAnimator.animateShow();
        }
    }

    // 弹窗动画类型
    public static enum PopupAnimation{
        ScaleFromLeftTop, ScaleFromRightTop, ScaleFromLeftBottom, ScaleFromRightBottom
    }
    /**
     * Scales the popup content between 0 and 1 on a 250 ms FastOutSlowIn curve, using a pivot at
     * the corner chosen by setPopupAnimation.
     */
    public class ScrollScaleAnimator
    {
        public View targetView;
        public PopupAnimation animation = null;

        public ScrollScaleAnimator(View targetView) {
            this.targetView = targetView;
        }

        /**
         * Drives the content's X and Y scale from the animator fraction. If an update sees a
         * fraction at or below zero, it clears the dialog's scrollAnimator and calls PopupWindow's
         * dismiss directly, so the override is skipped.
         */
        public void animateDismiss() {
            ValueAnimator va = ValueAnimator.ofFloat(0,1);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float uf = animation.getAnimatedFraction();
                    targetView.setScaleX(uf);
                    targetView.setScaleY(uf);
                    if (uf <= 0.0f) {
                        scrollAnimator = null;
                        MenuDialog.super.dismiss();
                    }
                }
            });
            va.setDuration(250).setInterpolator(new FastOutSlowInInterpolator());
            va.start();
        }

        public void animateShow() {
            // Posted so the pivot is set after the popup has laid out the view; the width and
            // height used for right and bottom pivots are then known.
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    // Each PopupAnimation value puts the pivot at its named corner, so scaling
                    // grows out of that corner; a null animation leaves the view's default pivot.
                    if(animation == PopupAnimation.ScaleFromRightBottom){
                        targetView.setPivotX(targetView.getMeasuredWidth());
                        targetView.setPivotY(targetView.getHeight());
                    }else if(animation == PopupAnimation.ScaleFromRightTop){
                        targetView.setPivotX(targetView.getMeasuredWidth());
                        targetView.setPivotY(0);
                    }else if(animation == PopupAnimation.ScaleFromLeftTop){
                        targetView.setPivotX(0);
                        targetView.setPivotY(0);
                    }else if(animation == PopupAnimation.ScaleFromLeftBottom){
                        targetView.setPivotX(0);
                        targetView.setPivotY(targetView.getHeight());
                    }
                    ValueAnimator va = ValueAnimator.ofFloat(0,1);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float uf = animation.getAnimatedFraction();
                            targetView.setScaleX(uf);
                            targetView.setScaleY(uf);
                        }
                    });
                    va.setDuration(250).setInterpolator(new FastOutSlowInInterpolator());
                    va.start();
                }
            });
        }

        /**
         * Must be called before the runnable from animateShow runs, since the pivot is read when
         * that runnable executes.
         */
        public void setPopupAnimation(PopupAnimation animation) {
            this.animation = animation;
        }
    }
}
