// Stand-in for the house-ad library's AdxListView: a vertical block that, on buildAdViews(), shows a MarketView
// with the app's own entries (AdRegistry) and those of the bundled assets/adx.json (MarketLoader).
package com.plus.adx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.market.AdItem;
import app.market.AdRegistry;
import app.market.MarketEntry;
import app.market.MarketLoader;

public class AdxListView extends LinearLayout {
    public MarketView marketView;

    public AdxListView(Context context) {
        this(context, null);
    }

    public AdxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void buildAdViews() {
        removeAllViews();
        marketView = new MarketView(getContext());
        AdRegistry.removeInstalledAds();
        for (AdItem ad : AdRegistry.ads) {
            MarketEntry entry = new MarketEntry();
            entry.title = getContext().getString(ad.title);
            entry.dec = getContext().getString(ad.dec);
            entry.icon = ad.icon;
            entry.packageName = ad.packageName;
            marketView.items.add(entry);
        }
        addView(marketView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        marketView.load(new MarketLoader(marketView));
    }
}
