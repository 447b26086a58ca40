/*
 * Base for consent row holders: each subclass draws one ConsentItem in bind, and the adapter sets
 * the shared listener before every bind.
 */
package org.welberia.callshow.data;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FeatureViewHolder extends RecyclerView.ViewHolder {

    public FeatureViewHolder(View itemView) {
        super(itemView);
    }

    public void setListener(ConsentAdapter.ConsentListener listener) {
        this.listener = listener;
    }

    public ConsentAdapter.ConsentListener listener;

    public abstract void bind(ConsentItem data);
}
