/*
 * Feeds a RecyclerView with rank entries. setData swaps in a new list and category id and triggers
 * a full rebind. Each bind pushes the colors from setColors, the listener and the category id into
 * a RankItemViewHolder. Colors and listener are read only at bind time, so changing them affects
 * only rows bound afterwards.
 */
package org.ralmeno.hotwordrank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.callback.RankCallback;
import org.ralmeno.hotwordrank.viewholder.RankItemViewHolder;
import org.tercel.searchprotocol.lib.model.TopRankDetail;

public class HotRankAdapter extends RecyclerView.Adapter<RankItemViewHolder> {
    private List<TopRankDetail> items = new ArrayList();
    private LayoutInflater inflater;
    private int textColor = -1;
    private int bgColor = 0;
    private RankCallback listener;
    private Context context;
    private String categoryId;

    public HotRankAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RankItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemHolder(parent, viewType);
    }

    public RankItemViewHolder inflateItemHolder(ViewGroup parent, int viewType) {
        // The parent is null here, so the row root's XML layout params are not resolved against
        // the RecyclerView. viewType is ignored, and every row uses the same layout.
        return new RankItemViewHolder(this.inflater.inflate(R.layout.layout_hot_board_text_with_img_item, null));
    }

    public void setColors(int textColor, int bgColor) {
        this.textColor = textColor;
        this.bgColor = bgColor;
    }

    public void setData(List<TopRankDetail> items, String categoryId) {
        // The list is held by reference and must not be null, because getItemCount calls size() on
        // it.
        this.items = items;
        this.categoryId = categoryId;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RankItemViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public void bindItemHolder(RankItemViewHolder holder, int position) {
        holder.setColors(this.textColor, this.bgColor);
        // The position doubles as the rank the row displays, so the list must already be in rank
        // order.
        holder.bindItem(this.items.get(position), position, this.listener, this.categoryId);
    }

    public void setListener(RankCallback listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return this.items.size();
    }
}
