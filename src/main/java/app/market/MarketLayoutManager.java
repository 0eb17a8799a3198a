/*
 * Grid layout with spanCount columns that reports it cannot scroll vertically, so its RecyclerView
 * does not scroll content vertically by itself.
 */
package app.market;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.plus.adx.MarketView;

public class MarketLayoutManager extends GridLayoutManager {

    public MarketLayoutManager(MarketView marketView, Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
