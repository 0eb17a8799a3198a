/*
 * Wires the settings screen's views to a SettingsActivity. bind finds each required view by id in
 * the source, casts it into the matching public field and attaches debounced click listeners that
 * forward to onBack or onItemClick; unbind later clears those fields. SettingsActivity.initView
 * reads siv_about and adx_banner, so bind must have run first, and after unbind the fields are
 * null again, which onResume guards against for siv_set_language. The description strings passed
 * to the finder only appear in the error raised when a view is missing or has the wrong type.
 */
package com.sysazo.browser.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sysazo.browser.widget.settings.SettingsItemView;
import com.plus.adx.AdxListView;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * Generic over T so one binder serves SettingsActivity and any subclass; fields are assigned
 * directly, so they must stay non-private in the activity.
 */
public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
   @Override
   public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      // One local is reused for every lookup; findRequiredView throws instead of returning null
      // when the id is absent from the layout.
      View view;
      view = (View) finder.findRequiredView(source, R.id.ll_settings, "field 'll_settings'");
      target.ll_settings = (LinearLayout) finder.castView(view, R.id.ll_settings, "field 'll_settings'");
      // The back arrow both fills a field and gets a click handler, so its description names both.
      view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back_settings' and method 'onBack'");
      target.iv_back_settings = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back_settings'");
      // DebouncingOnClickListener ignores a second tap until its reset is posted to the main
      // thread, so a quick double tap calls onBack once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(
                 View p0
         ) {
            target.onBack();
         }
      });
      view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title_settings'");
      target.tv_title_settings = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title_settings'");
      view = (View) finder.findRequiredView(source, R.id.ll_settings_item_child, "field 'll_settings_item_child'");
      target.ll_settings_item_child = (LinearLayout) finder.castView(view, R.id.ll_settings_item_child, "field 'll_settings_item_child'");
      // Rows kept as fields also route clicks to onItemClick, passing the tapped view so the
      // activity can switch on its id.
      view = (View) finder.findRequiredView(source, R.id.siv_set_language, "field 'siv_set_language' and method 'onItemClick'");
      target.siv_set_language = (SettingsItemView) finder.castView(view, R.id.siv_set_language, "field 'siv_set_language'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(
                 View p0
         ) {
            target.onItemClick(p0);
         }
      });
      view = (View) finder.findRequiredView(source, R.id.siv_privacy_safety, "field 'siv_privacy_safety' and method 'onItemClick'");
      target.siv_privacy_safety = (SettingsItemView) finder.castView(view, R.id.siv_privacy_safety, "field 'siv_privacy_safety'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(
                 View p0
         ) {
            target.onItemClick(p0);
         }
      });
      view = (View) finder.findRequiredView(source, R.id.siv_about, "field 'siv_about' and method 'onItemClick'");
      target.siv_about = (SettingsItemView) finder.castView(view, R.id.siv_about, "field 'siv_about'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(
                 View p0
         ) {
            target.onItemClick(p0);
         }
      });
      // The banner is only stored; it gets no click handler here.
      view = (View) finder.findRequiredView(source, R.id.adx_banner, "field 'adx_banner'");
      target.adx_banner = (AdxListView) finder.castView(view, R.id.adx_banner, "field 'adx_banner'");
      // The last five rows are looked up only to attach listeners; no field holds them, so unbind
      // has nothing of theirs to clear.
      view = (View) finder.findRequiredView(source, R.id.siv_share, "method 'onItemClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(
                 View p0
         ) {
            target.onItemClick(p0);
         }
      });
      view = (View) finder.findRequiredView(source, R.id.siv_download, "method 'onItemClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(
                 View p0
         ) {
            target.onItemClick(p0);
         }
      });
      view = (View) finder.findRequiredView(source, R.id.siv_feedback, "method 'onItemClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(
                 View p0
         ) {
            target.onItemClick(p0);
         }
      });
      view = (View) finder.findRequiredView(source, R.id.siv_rate_us, "method 'onItemClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(
                 View p0
         ) {
            target.onItemClick(p0);
         }
      });
      view = (View) finder.findRequiredView(source, R.id.siv_more_apps, "method 'onItemClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(
                 View p0
         ) {
            target.onItemClick(p0);
         }
      });
   }

   /**
    * Nulls exactly the eight fields set in bind; the click listeners stay on the views.
    */
   @Override
   public void unbind(T target) {
      target.ll_settings = null;
      target.iv_back_settings = null;
      target.tv_title_settings = null;
      target.ll_settings_item_child = null;
      target.siv_set_language = null;
      target.siv_privacy_safety = null;
      target.siv_about = null;
      target.adx_banner = null;
   }
}
