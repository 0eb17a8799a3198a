/*
 * Wires the feedback screen's views into an AFeedbackActivity and sends taps on the submit button
 * and the back arrow to its onItemClick. bind looks up each required view by resource id in the
 * source, casts it to the field's widget type and stores it on the target. unbind clears those
 * same nine fields. Until bind runs, every bound field on the activity is null.
 */
package com.sysazo.browser.activity.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tik.tiktok.video.downloader.no.watermark.R;

public class AFeedbackActivity$$ViewBinder<T extends AFeedbackActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is not in the layout, and castView fails when the
        // found view is not the field's type; the quoted text names the field or method in those
        // errors.
        target.tv_title_settings = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title_settings'"), R.id.tv_title, "field 'tv_title_settings'");
        target.et_feedback_content = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_feedback_content, "field 'et_feedback_content'"), R.id.et_feedback_content, "field 'et_feedback_content'");
        target.et_feedback_email = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_feedback_email, "field 'et_feedback_email'"), R.id.et_feedback_email, "field 'et_feedback_email'");
        target.iv_feedback_star_1 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_feedback_star_1, "field 'iv_feedback_star_1'"), R.id.iv_feedback_star_1, "field 'iv_feedback_star_1'");
        target.iv_feedback_star_2 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_feedback_star_2, "field 'iv_feedback_star_2'"), R.id.iv_feedback_star_2, "field 'iv_feedback_star_2'");
        target.iv_feedback_star_3 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_feedback_star_3, "field 'iv_feedback_star_3'"), R.id.iv_feedback_star_3, "field 'iv_feedback_star_3'");
        target.iv_feedback_star_4 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_feedback_star_4, "field 'iv_feedback_star_4'"), R.id.iv_feedback_star_4, "field 'iv_feedback_star_4'");
        target.iv_feedback_star_5 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_feedback_star_5, "field 'iv_feedback_star_5'"), R.id.iv_feedback_star_5, "field 'iv_feedback_star_5'");
        // The button is looked up once, and that one view serves both as the field value and as
        // the owner of the click listener.
        View feedbackBtnView = (View) finder.findRequiredView(source, R.id.tv_feedback_btn, "field 'tv_feedback_btn' and method 'onItemClick'");
        target.tv_feedback_btn = (TextView) finder.castView(feedbackBtnView, R.id.tv_feedback_btn, "field 'tv_feedback_btn'");
        // DebouncingOnClickListener ignores further clicks until the main thread's next pass, so a
        // fast double tap does not reach onItemClick twice in a row.
        feedbackBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.iv_back, "method 'onItemClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the target's references are dropped; the click listeners set in bind stay on the
        // views.
        target.tv_title_settings = null;
        target.et_feedback_content = null;
        target.et_feedback_email = null;
        target.iv_feedback_star_1 = null;
        target.iv_feedback_star_2 = null;
        target.iv_feedback_star_3 = null;
        target.iv_feedback_star_4 = null;
        target.iv_feedback_star_5 = null;
        target.tv_feedback_btn = null;
    }
}
