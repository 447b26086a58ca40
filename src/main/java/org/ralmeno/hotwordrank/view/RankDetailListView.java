/*
 * Shows one ranking category as a vertical RecyclerView list. setCategory sorts the category's
 * entries by rank, drops those with an empty word, and hands the rest with the category id to
 * HotRankAdapter. The RankCallback given there is also shared with the adapter and is told
 * whenever the list's scroll state changes.
 */
package org.ralmeno.hotwordrank.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.adapter.HotRankAdapter;
import org.ralmeno.hotwordrank.callback.RankCallback;
import org.tercel.searchprotocol.lib.model.TopRankCategory;
import org.tercel.searchprotocol.lib.model.TopRankDetail;

public class RankDetailListView extends FrameLayout {

    private HotRankAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RankCallback callback;

    public RankDetailListView(@NonNull Context context) {
        super(context);
        init();
    }

    public static RankDetailListView create(Context context) {
        return new RankDetailListView(context);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_hotword_rank_detail_list, this);

        recyclerView = findViewById(R.id.search_rank_recycler);
        adapter = new HotRankAdapter(getContext());
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        RankDividerDecoration decoration = new RankDividerDecoration(getContext());
        recyclerView.addItemDecoration(decoration);


        // onScrollStateChanged fires on each change between idle, dragging and settling, so the
        // callback hears each start and stop of a scroll, not every scrolled pixel; the field is
        // read at that moment, so a later setCallback takes effect.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (callback != null) {
                    callback.onRankListScroll();
                }

            }
        });
    }

    public void setColors(int textColor, int numberBgColor) {
        if (adapter != null) {
            adapter.setColors(textColor, numberBgColor);
        }
    }

    /**
     * Replaces the callback, then loads the category; the category and its detail list must not be
     * null.
     */
    public void setCategory(TopRankCategory category, RankCallback callback, boolean nestedScroll) {
        this.callback = callback;

        List<TopRankDetail> rankDetails = new ArrayList<>();

        // order the entries by rank, ascending
        Collections.sort(category.getDetails(), new Comparator<TopRankDetail>() {
            @Override
            public int compare(TopRankDetail o1, TopRankDetail o2) {
                return o1.getRank() - o2.getRank();
            }
        });

        // Entries with a null or empty word are skipped; with ranks 1, 2, 3 and an empty word at
        // rank 2, the adapter gets ranks 1 and 3.
        for (TopRankDetail detail : category.getDetails()) {
            if (!TextUtils.isEmpty(detail.getWord())) {
                rankDetails.add(detail);
            }
        }


        if (adapter != null) {
            adapter.setListener(callback);
            adapter.setData(rankDetails, category.getId());
        }

        if (recyclerView != null) {
            // Only turns nested scrolling off; a false value leaves whatever an earlier call set.
            if (nestedScroll) {
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCallback(RankCallback callback) {
        this.callback = callback;
    }
}
