/*
 * Connects an ExitDialog to its layout: bind finds the required ad container and casts it into the
 * field, and wires the exit view so taps reach target.onClick through a debouncing listener.
 * unbind clears the container field but leaves the click listener in place.
 */
package com.sysazo.browser.widget.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tik.tiktok.video.downloader.no.watermark.R;

public class ExitDialog$$ViewBinder<T extends ExitDialog> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.fl_ad_container = finder.castView(finder.findRequiredView(source, R.id.fl_ad_container, "field 'fl_ad_container'"), R.id.fl_ad_container, "field 'fl_ad_container'");
    View view;
    view = finder.findRequiredView(source, R.id.tv_exit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.fl_ad_container = null;
  }
}
