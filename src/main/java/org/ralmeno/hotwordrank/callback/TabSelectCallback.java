/*
 * Receives the index of a selected tab; SearchHotWordRankView implements it.
 */
package org.ralmeno.hotwordrank.callback;

public interface TabSelectCallback {
    void onTabSelected(int curIndex);
}
