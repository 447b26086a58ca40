/*
 * Base class for all card holders: each subclass fills its views from a CleanItem in bind, and may
 * override the attach, detach and recycle hooks that CardAdapter forwards, which do nothing here.
 */
package org.lormetor.notify.clean.cards.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.lormetor.notify.clean.items.CleanItem;

public abstract class CardViewHolder extends RecyclerView.ViewHolder {
    
    public CardViewHolder(View itemView) {
        super(itemView);
    }
    
    public abstract void bind(CleanItem item);

    public void onAttached() {
        
    }

    public void onDetached() {

    }

    public void onRecycled() {

    }

}
