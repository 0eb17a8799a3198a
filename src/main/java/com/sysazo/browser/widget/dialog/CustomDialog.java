/*
 * Builds and shows a configurable dialog. The Builder only stores settings in public fields of one
 * CustomDialog; initView later reads those fields to show or hide the title, message, custom view,
 * item list and buttons, and onStart sizes and places the window. The list path runs through
 * DialogRecyclerAdapter and MyViewHolder, which report the chosen InDialogListItem to OnItemClick
 * and then try to close the dialog. Closing goes through dismiss, which does nothing when
 * cancelable is false, while forceDismiss always closes and then calls the dismiss listener.
 * STYLE_GUIDE picks another layout and restyles the buttons, dividers and margins.
 */
package com.sysazo.browser.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ResourceUtil;
import app.util.ScreenUtil;

import com.sysazo.browser.base.ABaseDialog;

import java.util.ArrayList;
import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * 用于显示自定义dialog，可支持各类参数自定义
 */
public class CustomDialog extends ABaseDialog implements View.OnClickListener {

    /**
     * Set by the Builder and read only by show(); a dialog made with the bare constructor has it
     * null.
     */
    public Context context;

    // 初始化各项参数
    public int gravity=Gravity.CENTER;
    /**
     * Null or empty text hides the matching view in initView, so a button with a listener but no
     * text is not shown.
     */
    public String title,message,positiveText,negativeText;
    /**
     * 0 keeps the layout's own max lines; any other value is applied to the title.
     */
    public int titleMaxLines;
    public OnDismissListener dismissListener=null;
    public OnContentViewCreateListener contentViewCreateListener=null;
    public OnItemClick itemClickListener=null;
    /**
     * When set, a button tap goes to the listener and the dialog stays open unless the listener
     * closes it; when null, the tap calls dismiss().
     */
    public OnDialogClickListener positiveListener,negativeListener;
    /**
     * 0 counts as not set: the common style keeps the layout's color, and the guide style falls
     * back to its theme color.
     */
    public int positiveButtonColor;
    // 是否允许点外围和back关闭dialog
    public boolean cancelable=true;
    // 自定义view及其相关参数
    public View customView;
    /**
     * Inflated in initView only when customView is null, so a given View wins over this id.
     */
    public int customViewLayoutId;
    /**
     * Read only in initView; the guide style applies the same weighted height whether or not this
     * flag is set.
     */
    public boolean scrollSupport;
    // recyclerView添加数据
    public List<InDialogListItem> recyclerData;
    // 调整按钮组件是否可视
    public int buttonContainerVisibility;

    // view相关
    public TextView titleView,messageView,positiveButton,negativeButton;
    public ViewGroup containerView,contentContainer,buttonContainer,messageBody;
    public RecyclerView recyclerView;
    public View line1,line2;

    /**
     * Honored only in STYLE_GUIDE; the icon closes through forceDismiss, so it works even when
     * cancelable is false.
     */
    public boolean showCloseIcon;

    // 消息体四周的边距，小于0时不设置
    public int margin;

    /**
     * Read by getLayoutId to pick the layout and by initView for the guide restyling; any value
     * other than STYLE_GUIDE gets the common layout.
     */
    public int style;
    public static final int STYLE_GUIDE = 1;
    public static final int STYLE_COMMON = 0;

    /**
     * -1 marks margin as unset, because 0 is a valid margin that initView would apply.
     */
    public CustomDialog() {
        this.buttonContainerVisibility = View.VISIBLE;
        this.margin = -1;
    }

    @Override
    public void initView(View contentView) {
        titleView = contentView.findViewById(R.id.tv_dialog_title);
        messageView = contentView.findViewById(R.id.tv_dialog_message);
        positiveButton = contentView.findViewById(R.id.tv_dialog_confirm);
        positiveButton.setOnClickListener(this);
        negativeButton = contentView.findViewById(R.id.tv_dialog_cancel);
        negativeButton.setOnClickListener(this);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        containerView = contentView.findViewById(R.id.fl_dialog_container);
        contentContainer = contentView.findViewById(R.id.ll_content_container);
        buttonContainer = contentView.findViewById(R.id.ll_dialog_button);
        messageBody = contentView.findViewById(R.id.id_msg_body);
        line1 = contentView.findViewById(R.id.view_line_1);
        line2 = contentView.findViewById(R.id.view_line_2);

        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (titleMaxLines != 0) {
            titleView.setMaxLines(titleMaxLines);
        }

        // A message hides the list here, but the list check further down shows it again when
        // recyclerData is non-empty.
        if (!TextUtils.isEmpty(message)) {
            recyclerView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // A custom view replaces the default content area: containerView is shown holding the view
        // at full width and wrapped height, and contentContainer is hidden.
        if (customView != null || customViewLayoutId != 0) {
            if (customView == null && customViewLayoutId != 0) {
                // Inflated with a null parent, so the layout root's params come from the addView
                // call below.
                customView = View.inflate(activity, customViewLayoutId, null);
            }
            containerView.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
            containerView.addView(customView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            containerView.setClipChildren(false);
        }else {
            containerView.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            if (positiveButtonColor != 0) {
                positiveButton.setTextColor(positiveButtonColor);
            }
        }

        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
        }

        if (recyclerData != null && recyclerData.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
            // Passes this dialog so the adapter can close it after a row tap.
            DialogRecyclerAdapter adapter = new DialogRecyclerAdapter(activity, recyclerData, itemClickListener, this);
            recyclerView.setAdapter(adapter);
            // 忽略布局时可能抛出的越界异常
            recyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false){
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            });
        }

        // Runs after text, buttons and lists are in place but before margin, cancelable and guide
        // styling, so the listener sees rootView without those later changes.
        if (contentViewCreateListener != null){
            contentViewCreateListener.onContentViewCreate(CustomDialog.this,getContentView());
        }

        // 对messageBody编辑margin
        if (margin > -1) {
            ((FrameLayout.LayoutParams)messageBody.getLayoutParams()).setMargins(margin,margin,margin,margin);
        }
        // 不可取消
        if (!cancelable) {
            // Applies the flag to the inherited dialog as well; the field itself separately turns
            // dismiss() into a no-op.
            setCancelable(false);
        }

        // 内容区域按权重占满剩余高度
        if (scrollSupport) {
            contentContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1));
        }

        // The guide style overrides the Builder's gravity and margin: onStart reads gravity later,
        // the body keeps only horizontal guide margins, and the content area gets the weighted
        // height.
        if (style == STYLE_GUIDE) {
            // 居中显示
            gravity = Gravity.CENTER;

            int padding = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_guide_width_margin);
            ViewGroup.LayoutParams params = messageBody.getLayoutParams();
            // Changed only when the parent gives margin params; otherwise the body keeps its
            // layout margins.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
                marginParams.setMargins(padding,0,padding,0);
                messageBody.setLayoutParams(marginParams);
            }

            contentContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1));
            contentContainer.setPadding(0,0,0,0);

            int paddingHalf = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_guide_button_padding_half);
            buttonContainer.setPadding(paddingHalf,paddingHalf,paddingHalf,paddingHalf);

            if (showCloseIcon) {
                ImageView imageView = new ImageView(activity);
                int closeIconWidth = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_guide_close_icon_size);
                int closeIconPadding = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_guide_close_icon_padding);
                // RelativeLayout params with ALIGN_PARENT_END put the icon at the end edge, which
                // expects containerView in the guide layout to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(closeIconWidth,closeIconWidth);
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_END);
                imageView.setLayoutParams(layoutParam);
                imageView.setImageResource(R.drawable.dialog_close_icon_b);
                imageView.setPadding(closeIconPadding,closeIconPadding,closeIconPadding,closeIconPadding);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forceDismiss();
                    }
                });
                containerView.addView(imageView);
            }

            // Writes the fallback back into the field, so later reads see the theme color instead
            // of 0.
            if (positiveButtonColor == 0) {
                positiveButtonColor = ResourceUtil.getColor(R.color.custom_dialog_base_theme_btn_text_color);
            }
            styleButton(positiveButton,R.drawable.shape_orange_button_d,positiveButtonColor);
            styleButton(negativeButton,R.drawable.shape_grey_button_d,ResourceUtil.getColor(R.color.custom_dialog_gery_btn_text_color));

            // 让divider消失
            if (line1 != null) {
                line1.setVisibility(View.GONE);
            }
            if (line2 != null) {
                line2.setVisibility(View.GONE);
            }

            // The button row switches to wrap-content height, and requestLayout makes the change
            // take effect.
            if (buttonContainer != null) {
                buttonContainer.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                buttonContainer.requestLayout();
            }
        }

        // Applied last so it wins over everything above; the button row can be hidden even when
        // button texts are set.
        buttonContainer.setVisibility(buttonContainerVisibility);
    }

    @Override
    public void dismiss() {
        // With cancelable false every dismiss() call is ignored, including button taps without
        // listeners and list taps; only forceDismiss closes the dialog then.
        if (cancelable) {
            forceDismiss();
        }

    }

    /**
     * In this class the dismiss listener is called only here, after the parent has closed the
     * dialog.
     */
    public void forceDismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public int getLayoutId() {
        if (style == STYLE_GUIDE) {
            return R.layout.layout_custom_guide_dialog;
        }
        return R.layout.layout_custom_dialog;
    }

    /**
     * Returns the inherited rootView, the same view handed to OnContentViewCreateListener.
     */
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are told apart by view id; other ids are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.tv_dialog_cancel:
                if (negativeListener != null) {
                    negativeListener.onClick(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_dialog_confirm:
                if (positiveListener != null) {
                    positiveListener.onClick(this);
                } else {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        // With gravity 0 the whole window setup below is skipped, so width, dim and background
        // keep the dialog defaults.
        super.onStart();
        // 设置窗口位置、宽度和背景
        if (gravity != 0) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = gravity;
            // Example: a 900 px dialog width on a 720 px screen gives MATCH_PARENT; on a 1080 px
            // screen the window is 900 px wide.
            if (ScreenUtil.getScreenWidth() < ScreenUtil.getDialogWidth()) {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                attributes.width = ScreenUtil.getDialogWidth();
            }
            attributes.dimAmount = 0.39999998f;
            window.setAttributes(attributes);
            // A transparent window background lets the layout's own background and shape show
            // instead of the default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void show() {
        // Needs context, which the Builder sets; the context and its class name are passed to the
        // inherited show.
        show(context,context.getClass().getName());
    }

    /**
     * Background, text size, color, all caps and end ellipsis always apply, while margins, fixed
     * height, centering and horizontal padding apply only when the button has margin params.
     */
    public final void styleButton(TextView button, int resId, int color) {
        int padding = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_guide_button_padding_half);
        int height = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_guide_button_height);
        // The size is read in pixels and set with COMPLEX_UNIT_PX, so it is not scaled a second
        // time.
        int textSize = activity.getResources().getDimensionPixelOffset(R.dimen.base_text_size_middle);

        button.setBackgroundResource(resId);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        button.setTextColor(color);
        button.setAllCaps(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)layoutParams;
            params.setMargins(padding,padding,padding,padding);
            params.height = height;

            button.setLayoutParams(params);
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding,0,padding,0);
        }
    }

    /**
     * Each setter returns the builder for chaining, and create returns the same instance every
     * time, so calling create twice gives one dialog and later setters still change it.
     */
    public static class Builder {

        public final CustomDialog dialog;

        public Builder(Context context) {
            this.dialog = new CustomDialog();
            dialog.context = context;
        }

        public CustomDialog create() {
            return dialog;
        }

        public Builder setButtonContainerVisible(int visibility) {
            dialog.buttonContainerVisibility = visibility;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        public Builder setContentViewCreateListener(OnContentViewCreateListener contentViewCreateListener) {
            dialog.contentViewCreateListener = contentViewCreateListener;
            return this;
        }

        public Builder setCustomStyle(int style) {
            dialog.style = style;
            return this;
        }

        public Builder setDismissListener(OnDismissListener dismissListener) {
            dialog.dismissListener = dismissListener;
            return this;
        }

        public Builder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }


        public Builder setMargin(int margin) {
            dialog.margin = margin;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        /**
         * The string is resolved right away through ResourceUtil, not when the dialog is shown;
         * the other resource-id overloads do the same.
         */
        public Builder setMessage(int resId){
            return setMessage(ResourceUtil.getString(resId));
        }

        public Builder setNegativeButton(String text, CustomDialog.OnDialogClickListener listener) {
            dialog.negativeListener = listener;
            dialog.negativeText = text;
            return this;
        }

        public Builder setNegativeButton(int resId, CustomDialog.OnDialogClickListener listener) {
            String text = ResourceUtil.getString(resId);
            dialog.negativeListener = listener;
            dialog.negativeText = text;
            return this;
        }

        public Builder setPositiveButton(String text, CustomDialog.OnDialogClickListener listener) {
            dialog.positiveListener = listener;
            dialog.positiveText = text;
            return this;
        }

        public Builder setPositiveButton(int resId, CustomDialog.OnDialogClickListener listener) {
            String text = ResourceUtil.getString(resId);
            dialog.positiveListener = listener;
            dialog.positiveText = text;
            return this;
        }

        public Builder setPositiveButtonColor(int buttonColor) {
            dialog.positiveButtonColor = buttonColor;
            return this;
        }

        /**
         * A null or empty list shows no list; a null listener makes a row tap just call dismiss().
         */
        public Builder setRecyclerData(List<InDialogListItem> recyclerData, OnItemClick itemClickListener) {
            dialog.recyclerData = recyclerData;
            dialog.itemClickListener = itemClickListener;
            return this;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(ResourceUtil.getString(resId));
        }

        public Builder setTitleMaxLines(int titleMaxLines) {
            dialog.titleMaxLines = titleMaxLines;
            return this;
        }

        /**
         * Takes precedence over setView(int) when both are used.
         */
        public Builder setView(View view) {
            dialog.customView = view;
            return this;
        }

        public Builder setView(int resId) {
            dialog.customViewLayoutId = resId;
            return this;
        }

        public Builder setViewScrollSupport() {
            dialog.scrollSupport = true;
            return this;
        }

        /**
         * Has an effect only together with setCustomStyle(STYLE_GUIDE).
         */
        public Builder setCloseIcon() {
            dialog.showCloseIcon = true;
            return this;
        }

    }

    /**
     * 列表项的ViewHolder
     *
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final ImageView statusIcon;
        public final TextView contentText;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            contentText = itemView.findViewById(R.id.tv_content_dialog);
            statusIcon = itemView.findViewById(R.id.iv_status_dialog);
        }
    }

    /**
     * 创建dialog的adapter类
     *
     */
    public class DialogRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {
        /**
         * A null list becomes an empty one, so getItemCount returns 0 instead of failing.
         */
        public final List<InDialogListItem> items;
        public final CustomDialog dialog;
        public final OnItemClick itemClickListener;
        public final Context context;

        public DialogRecyclerAdapter(Context context, List<InDialogListItem> items, OnItemClick itemClickListener, CustomDialog thisDialog) {
            if (items != null) {
                this.items = items;
            } else {
                this.items = new ArrayList<>();
            }
            this.itemClickListener = itemClickListener;
            this.context = context;
            this.dialog = thisDialog;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onClick(View v) {
            // The tag is the row position stored by onBindViewHolder.
            Object itemTag = v.getTag();
            if (itemClickListener != null && itemTag != null) {
                int index = (int) itemTag;
                itemClickListener.onItemClick(items.get(index));
                // dismiss() still obeys cancelable, so a non-cancelable dialog reports the item
                // but stays open.
                CustomDialog.this.dismiss();
            } else {
                dialog.dismiss();
            }
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            if (holder != null) {
                // A row counts as selected when its own selectId equals its position: if every
                // item has selectId 2, only the third row turns orange and shows the select icon.
                boolean isOpen = items.get(position).getSelectId() == position;
                String displayStr = items.get(position).getDisplayStr();
                if (isOpen) {
                    holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.shortcut_dialog_text_orange));
                    holder.statusIcon.setImageResource(R.drawable.select_icon);
                } else {
                    holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.shortcut_dialog_text_black_type));
                    // Clearing the icon matters because holders are reused; otherwise a recycled
                    // row could keep the previous row's icon.
                    holder.statusIcon.setImageDrawable(null);
                }
                holder.contentText.setText(displayStr);

                // One adapter-wide listener serves all rows, and the position tag tells onClick
                // which item was tapped.
                holder.itemView.setOnClickListener(this);
                holder.itemView.setTag(position);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (context != null) {
                return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_in_dialog, parent, false));
            } else {
                return null;
            }
        }
    }

    public interface OnContentViewCreateListener{

        /**
         * Receives the dialog and its root view right after the content is filled in, for extra
         * setup.
         */
        void onContentViewCreate(CustomDialog dialog, View contentView);

    }

    public interface OnDialogClickListener {

        /**
         * Replaces the default dismiss for that button, so the implementation decides whether to
         * close the dialog.
         */
        void onClick(CustomDialog dialog);

    }

    /**
     * 当Dialog消失的事件监听器
     *
     */
    public interface OnDismissListener {

        void onDismiss();

    }

    /**
     * 当item被点击的事件监听器
     *
     */
    public interface OnItemClick {

        /**
         * Called with the tapped item before the dialog tries to dismiss.
         */
        void onItemClick(InDialogListItem item);

    }



}
