package org.ralmeno.hotwordrank.callback;

import org.tercel.searchprotocol.lib.model.TopRankDetail;

/**
 * Supplied by the screen that hosts SearchHotWordRankView.
 */
public interface RankCallback {
    void onItemClick(TopRankDetail item, String categoryId, int detailId);

    void onRankListScroll();
}
