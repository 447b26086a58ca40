/*
 * Horizontal strip of category tabs backed by HotRankTabAdapter. setCategories turns each non-null
 * category into a HotWordItem that carries its name and whether it is the selected one, hands the
 * list to the adapter, and scrolls the strip toward the selected tab. setCallback passes the
 * tab-selection listener straight to the adapter.
 */
package org.ralmeno.hotwordrank.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.adapter.HotRankTabAdapter;
import org.ralmeno.hotwordrank.model.HotWordItem;
import org.ralmeno.hotwordrank.callback.TabSelectCallback;
import org.tercel.searchprotocol.lib.model.TopRankCategory;

public class SearchHotWordRankTabLayout extends FrameLayout {

    private RecyclerView recyclerView;
    private HotRankTabAdapter adapter;
    private List<HotWordItem> tabItems = new ArrayList<>();

    public SearchHotWordRankTabLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SearchHotWordRankTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchHotWordRankTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_hotword_rank_tab, this);

        recyclerView = findViewById(R.id.search_rank_tab_recycler);
        adapter = new HotRankTabAdapter(getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager
                .HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);
    }

    public void setColors(int normalColor, int selectedColor) {
        if (adapter != null) {
            adapter.setColors(normalColor, selectedColor);
        }
    }

    /**
     * Rebuilds every item on each call, so changing the selection means calling this again with
     * the new index, as SearchHotWordRankView does. A null list is ignored and leaves the current
     * tabs.
     */
    public void setCategories(List<TopRankCategory> categories, int startIndex) {
        if (categories == null) return;
        // The same list object is cleared and refilled each time and then handed to the adapter
        // again.
        tabItems.clear();
        for (int i = 0; i < categories.size(); ++i) {
            TopRankCategory category = categories.get(i);
            if (category != null) {
                HotWordItem item = new HotWordItem();
                item.title = category.getName();
                // The selection is matched against the index in the input list, so a skipped null
                // before it moves the highlighted tab one slot left: for [A, null, C] with
                // startIndex 2, C is highlighted at position 1.
                if (i == startIndex) {
                    item.selected = true;
                } else {
                    item.selected = false;
                }
                tabItems.add(item);
            }
        }
        adapter.setData(tabItems);
        recyclerView.smoothScrollToPosition(startIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Forwarded to the adapter only; this view keeps no reference to the listener.
     */
    public void setCallback(TabSelectCallback callback) {
        if (adapter != null) {
            adapter.setListener(callback);
        }
    }
}
