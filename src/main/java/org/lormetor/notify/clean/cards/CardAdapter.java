/*
 * Feeds a RecyclerView from a list of CleanItem cards. Each item's getType value chooses which
 * holder layout gets built. CardViewHolderFactory creates the holders, and binding passes the item
 * at a position to the holder's bind. The adapter forwards the attach, detach and recycle
 * callbacks so holders can start or stop work such as animations. Inserting or removing an item
 * changes the adapter's own list and then refreshes every row.
 */
package org.lormetor.notify.clean.cards;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.lormetor.notify.clean.cards.holder.CardViewHolder;
import org.lormetor.notify.clean.items.CleanItem;

public class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
    List<CleanItem> items;

    /**
     * The caller's elements are copied into a new ArrayList, so later changes to the caller's list
     * do not reach the adapter.
     */
    public CardAdapter(List<CleanItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
    }

    public void insertItem(int position, CleanItem item) {
        // A position equal to the current size is accepted and appends at the end; a larger
        // position is ignored without any refresh.
        if (this.items != null && this.items.size() >= position) {
            this.items.add(position, item);
            // notifyDataSetChanged rebinds every visible holder instead of reporting a single
            // insertion.
            notifyDataSetChanged();
        }
    }
    
    public void removeItem(CleanItem item) {
        if (this.items != null) {
            // Removes only the first element equal to item; if none matches, the list is unchanged
            // but the full refresh still runs.
            this.items.remove(item);
            notifyDataSetChanged();
        }
    }
    
    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return CardViewHolderFactory.create(viewGroup.getContext(), viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(CardViewHolder cardViewHolder, int position) {
        cardViewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This value reaches onCreateViewHolder as viewType, so it has to be one of the constants
        // CardViewHolderFactory switches on.
        return items.get(position).getType();
    }

    @Override
    public void onViewAttachedToWindow(CardViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null) {
            holder.onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(CardViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder != null) {
            holder.onDetached();
        }
    }

    @Override
    public void onViewRecycled(CardViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null) {
            holder.onRecycled();
        }
    }

}
