/*
 * Connects DownloadFragment's annotated view fields and its click handler to a laid-out view tree.
 * bind finds each required view by resource id in source, casts it to the field's type and stores
 * it on the target. It then attaches debounced click listeners that all forward to the single
 * target.onClick, which branches on the view id. unbind clears the same thirteen fields so the
 * fragment stops holding its views, and it pairs with an earlier bind on the same target.
 */
package com.sysazo.browser.activity.ins;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.sysazo.browser.activity.ins.view.DownloadTaskView;

import tik.tiktok.video.downloader.no.watermark.R;

public class DownloadFragment$$ViewBinder<T extends DownloadFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused holder for a view that is both stored in a field and given a listener, so each
        // such view is looked up once for the two uses.
        View view;
        // findRequiredView throws when the id is absent from source, so a layout missing any of
        // these views fails here at bind time; the quoted text only names the field in that error
        // message.
        target.ll_download_button = finder.castView(finder.findRequiredView(source, R.id.ll_download_button, "field 'll_download_button'"), R.id.ll_download_button, "field 'll_download_button'");
        view = finder.findRequiredView(source, R.id.btn_download, "field 'btn_download' and method 'onClick'");
        target.btn_download = finder.castView(view, R.id.btn_download, "field 'btn_download'");
        // The debouncing listener drops clicks that arrive in quick succession, so a fast double
        // tap on the download button reaches onClick once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every bound listener lands in the same method; onClick tells the views apart by
                // view.getId(), so a new clickable view needs both a listener here and a case
                // there.
                target.onClick(v);
            }
        });
        target.ll_download = finder.castView(finder.findRequiredView(source, R.id.ll_download, "field 'll_download'"), R.id.ll_download, "field 'll_download'");
        target.spin_kit = finder.castView(finder.findRequiredView(source, R.id.spin_kit, "field 'spin_kit'"), R.id.spin_kit, "field 'spin_kit'");
        target.et_url = finder.castView(finder.findRequiredView(source, R.id.et_url, "field 'et_url'"), R.id.et_url, "field 'et_url'");
        target.ll_download_guide = finder.castView(finder.findRequiredView(source, R.id.ll_download_guide, "field 'll_download_guide'"), R.id.ll_download_guide, "field 'll_download_guide'");
        target.download_task_view = finder.castView(finder.findRequiredView(source, R.id.download_task_view, "field 'download_task_view'"), R.id.download_task_view, "field 'download_task_view'");
        target.fl_ad_container = finder.castView(finder.findRequiredView(source, R.id.fl_ad_container, "field 'fl_ad_container'"), R.id.fl_ad_container, "field 'fl_ad_container'");
        target.fl_web_container = finder.castView(finder.findRequiredView(source, R.id.fl_web_container, "field 'fl_web_container'"), R.id.fl_web_container, "field 'fl_web_container'");

        // Each server label is both a field, used for setSelected highlighting, and a click target
        // that changes the fragment's selected server.
        view = finder.findRequiredView(source, R.id.tv_server_1, "field 'tv_server_1' and method 'onClick'");
        target.tv_server_1 = finder.castView(view, R.id.tv_server_1, "field 'tv_server_1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.tv_server_2, "field 'tv_server_2' and method 'onClick'");
        target.tv_server_2 = finder.castView(view, R.id.tv_server_2, "field 'tv_server_2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.tv_server_3, "field 'tv_server_3' and method 'onClick'");
        target.tv_server_3 = finder.castView(view, R.id.tv_server_3, "field 'tv_server_3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.tv_server_4, "field 'tv_server_4' and method 'onClick'");
        target.tv_server_4 = finder.castView(view, R.id.tv_server_4, "field 'tv_server_4'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // btn_parse has no field on the fragment, only a click binding, so it is looked up by id
        // and never cast.
        view = finder.findRequiredView(source, R.id.btn_parse, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the references are nulled and the listeners stay on the views; fragment code that
        // runs after this sees null fields, which fillAndDownload and isDownloadButtonHidden check
        // for.
        target.ll_download_button = null;
        target.btn_download = null;
        target.ll_download = null;
        target.spin_kit = null;
        target.et_url = null;
        target.ll_download_guide = null;
        target.download_task_view = null;
        target.fl_ad_container = null;
        target.fl_web_container = null;

        target.tv_server_1 = null;
        target.tv_server_2 = null;
        target.tv_server_3 = null;
        target.tv_server_4 = null;
    }
}
