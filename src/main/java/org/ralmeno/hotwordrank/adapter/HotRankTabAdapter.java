/*
 * Shows the category tabs of the rank screen in a RecyclerView. Before handing each tab to
 * RankTabViewHolder, it gives the tab a minimum width and the normal and selected colors. Five or
 * fewer tabs split the screen width evenly, and more than five get a fixed 50dp each. Which tab is
 * selected is read from each HotWordItem at bind time, so the caller changes those flags and calls
 * setData to redraw.
 */
package org.ralmeno.hotwordrank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.callback.TabSelectCallback;
import org.ralmeno.hotwordrank.model.HotWordItem;
import org.ralmeno.hotwordrank.viewholder.RankTabViewHolder;

public class HotRankTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HotWordItem> items = new ArrayList();
    private int normalTextColor = Integer.MAX_VALUE;
    private int selectedTextColor = -1;
    private TabSelectCallback listener;
    private Context context;

    public HotRankTabAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankTabViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_hotword_rank_tab, null));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RankTabViewHolder) {
            RankTabViewHolder tabViewHolder = (RankTabViewHolder) holder;
            // For example, 4 tabs on a 1080px-wide screen get 270px each, while 6 tabs at density
            // 3.0 get 150px each. RecyclerView binds only positions below getItemCount, so the
            // list has at least one item here and the division never sees zero.
            int width = this.items.size() <= 5 ? this.screenWidth() / this.items.size() : dpToPx(this.context, 50.0F);
            tabViewHolder.setColors(this.normalTextColor, this.selectedTextColor);
            tabViewHolder.bindTab(this.items.get(position), this.listener, position, width);
        }
    }

    private int screenWidth() {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    private static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel: 50dp at density 1.33 is
        // 66.5, which becomes 67.
        return (int) (dp * metrics.density + 0.5F);
    }

    public void setColors(int normalTextColor, int selectedTextColor) {
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
    }

    public void setData(List<HotWordItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(TabSelectCallback listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return this.items.size();
    }
}
