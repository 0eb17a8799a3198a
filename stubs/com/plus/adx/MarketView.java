// Stand-in for the house-ad library's MarketView: a list of the publisher's apps (icon, name, line of text)
// that opens an app's store page when tapped; a progress bar shows until MarketLoader has filled it.
package com.plus.adx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.async.TaskExecutor;
import app.market.MarketEntry;
import app.market.MarketLayoutManager;
import app.util.ScreenUtil;

import com.sysazo.browser.utils.ChannelUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MarketView extends FrameLayout {
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final MarketAdapter adapter = new MarketAdapter();
    public final List<MarketEntry> items = new ArrayList<>();

    public MarketView(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new MarketLayoutManager(this, context, 1));
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.GONE);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Reads the list in the background; MarketLoader shows it when done. */
    public void load(TaskExecutor.Task<Object> loader) {
        TaskExecutor.getInstance().execute(loader);
    }

    public class MarketAdapter extends RecyclerView.Adapter<Holder> {
        public final List<MarketEntry> entries = new ArrayList<>();

        public void setItems(List<MarketEntry> list) {
            entries.clear();
            entries.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final MarketEntry entry = entries.get(position);
            holder.title.setText(entry.title);
            holder.dec.setText(entry.dec);
            Bitmap icon = null;
            try (InputStream in = getContext().getAssets().open(String.valueOf(entry.icon))) {
                icon = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            if (icon != null) {
                holder.icon.setImageBitmap(icon);
            } else {
                holder.icon.setImageResource(R.drawable.adx_icon_placeholder);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelUtil.rateUs(v.getContext(), entry.packageName);
                }
            });
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView dec;

        public Holder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = ScreenUtil.dpToPx(12f);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            icon = new ImageView(context);
            row.addView(icon, new LinearLayout.LayoutParams(ScreenUtil.dpToPx(48f), ScreenUtil.dpToPx(48f)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            title = new TextView(context);
            title.setTextColor(0xFF222222);
            title.setTextSize(16);
            dec = new TextView(context);
            dec.setTextColor(0xFF888888);
            dec.setTextSize(13);
            texts.addView(title);
            texts.addView(dec);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
