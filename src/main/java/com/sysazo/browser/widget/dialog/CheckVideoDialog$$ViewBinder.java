/*
 * Binds CheckVideoDialog's views. It stores tv_no_mark on the dialog and routes taps on tv_no_mark
 * and tv_cancel to its onClick; findRequiredView throws if either view is missing from the source.
 */
package com.sysazo.browser.widget.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tik.tiktok.video.downloader.no.watermark.R;

public class CheckVideoDialog$$ViewBinder<T extends com.sysazo.browser.widget.dialog.CheckVideoDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_no_mark, "field 'tv_no_mark' and method 'onClick'");
    target.tv_no_mark = finder.castView(view, R.id.tv_no_mark, "field 'tv_no_mark'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field is cleared; the click listeners stay on the views.
    target.tv_no_mark = null;
  }
}
