/*
 * Fills MarketView's entry list from the bundled adx.json file, then hides the progress bar, shows
 * the list and hands the entries to the adapter. doInBackground appends to marketView.items and
 * onPostExecute reads that same list, so the display step relies on running after the parsing
 * step.
 */
package app.market;

import android.view.View;

import app.async.TaskExecutor;
import app.common.FileActivityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.plus.adx.MarketView;

public class MarketLoader extends TaskExecutor.Task<Object> {
    public final MarketView marketView;

    public MarketLoader(MarketView marketView) {
        this.marketView = marketView;
    }

    @Override
    public void onPostExecute(Object obj) {
        marketView.progressBar.setVisibility(View.GONE);
        marketView.recyclerView.setVisibility(View.VISIBLE);
        marketView.adapter.setItems(marketView.items);
    }

    @Override
    public Object doInBackground() {
        // Expects a root object holding an "array" of objects; a missing score or type key makes
        // the unboxing of the fastjson value throw, and entries are appended without clearing
        // items, so each run adds to what is already there.
        String json = FileActivityUtils.readAsset("adx.json");
        JSONObject root = JSON.parseObject(json);
        JSONArray market = root.getJSONArray("array");

        for (int i = 0; i < market.size(); i++) {
            JSONObject item = market.getJSONObject(i);
            MarketEntry entry = new MarketEntry();
            entry.title = item.getString("title");
            entry.dec = item.getString("dec");
            entry.packageName = item.getString("packageName");
            entry.icon = item.getString("icon");
            entry.score = item.getFloat("score");
            entry.type = item.getInteger("type");
            marketView.items.add(entry);
        }

        return null;
    }
}
