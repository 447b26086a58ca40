/*
 * Draws one category tab. It applies the minimum width chosen by the adapter and shows the title
 * in the selected or normal color. The underline and bold typeface appear only when the item is
 * flagged selected. A click just reports the tab's position to the TabSelectCallback; the tab
 * never changes its own look, so the data's selected flags must be updated and the tabs rebound.
 */
package org.ralmeno.hotwordrank.viewholder;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.callback.TabSelectCallback;
import org.ralmeno.hotwordrank.model.HotWordItem;

public class RankTabViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout layout;
    private TextView titleView;
    private View bottomLine;

    private int normalTextColor = Integer.MAX_VALUE;
    private int selectedTextColor = -1;

    public RankTabViewHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.search_rank_tab_layout);
        titleView = itemView.findViewById(R.id.search_rank_tab_title);
        bottomLine = itemView.findViewById(R.id.search_rank_tab_bottom_line);
    }

    public void setColors(int normalTextColor, int selectedTextColor) {
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
    }

    public void bindTab(final HotWordItem item, final TabSelectCallback callback, final int position, int layoutWidth) {
        // The container and the underline get the same minimum width, so the underline can span
        // the whole tab.
        layout.setMinimumWidth(layoutWidth);
        bottomLine.setMinimumWidth(layoutWidth);
        // With a null item, the recycled holder keeps the title and colors it last showed. Only
        // the width is refreshed, plus the click listener when a callback is given.
        if (null != item) {
            titleView.setText(item.title);
            if (item.selected) {
                titleView.setTextColor(selectedTextColor);
                // The underline reuses the selected text color, so the two always match.
                bottomLine.setBackgroundColor(selectedTextColor);
                bottomLine.setVisibility(View.VISIBLE);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleView.setTextColor(normalTextColor);
                bottomLine.setVisibility(View.GONE);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        // With no callback, any listener attached by an earlier bind of this holder stays in
        // place.
        if (null != callback) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != callback) {
                        callback.onTabSelected(position);
                    }
                }
            });
        }

    }
}
