/*
 * Backs a NestedViewPager with one RankDetailListView page per rank category. Pages are built
 * lazily in instantiateItem and reused from a cache keyed by position. Each time a page is
 * instantiated, it is re-bound to its category, listener and scroll mode and registered with the
 * pager through setPageView. setCategories clears the cache and, through the overridden
 * notifyDataSetChanged, arms a countdown so the pager discards and recreates the pages it
 * currently holds. Cached pages keep the colors they were created with until setCategories clears
 * the cache.
 */
package org.ralmeno.hotwordrank.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralmeno.hotwordrank.callback.RankCallback;
import org.ralmeno.hotwordrank.view.NestedViewPager;
import org.ralmeno.hotwordrank.view.RankDetailListView;
import org.tercel.searchprotocol.lib.model.TopRankCategory;

public class RankCategoryPagerAdapter extends PagerAdapter {
    private Context context;
    private List<TopRankCategory> categories = new ArrayList();
    /**
     * destroyItem detaches a page from its container but leaves it in this map, so a page that
     * scrolls back into range is reused rather than rebuilt.
     */
    private Map<Integer, RankDetailListView> viewCache = new HashMap();
    private int textColor = -1;
    private int numberBgColor;
    private RankCallback listener;
    private boolean nestedScroll;
    /**
     * This counts how many more getItemPosition calls must still answer POSITION_NONE after the
     * last data change.
     */
    private int pendingRefreshCount = 0;
    private NestedViewPager pager;

    public RankCategoryPagerAdapter(Context context, NestedViewPager pager) {
        this.context = context;
        this.pager = pager;
    }

    private RankDetailListView getPageView(Context context, int position) {
        TopRankCategory category = this.categories.get(position);
        RankDetailListView child = this.viewCache.get(position);
        if (null == child) {
            child = RankDetailListView.create(context);
            child.setColors(this.textColor, this.numberBgColor);
        }

        child.setCategory(category, this.listener, this.nestedScroll);
        // A freshly created page is stored too, so the next instantiateItem for this position
        // reuses it.
        this.viewCache.put(position, child);
        return child;
    }

    public void setColors(int textColor, int numberBgColor) {
        this.textColor = textColor;
        this.numberBgColor = numberBgColor;
    }

    public void setCategories(List<TopRankCategory> categories) {
        this.categories = categories;
        this.viewCache.clear();
        this.notifyDataSetChanged();
    }

    public void setListener(RankCallback listener, boolean nestedScroll) {
        this.listener = listener;
        this.nestedScroll = nestedScroll;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, which is also why isViewFromObject
        // can compare by identity.
        RankDetailListView child = (RankDetailListView) object;
        if (null != child) {
            container.removeView(child);
        }
    }

    public int getCount() {
        return this.categories.size();
    }

    // After a data change, every current page is reported as gone once so it gets recreated.
    public int getItemPosition(Object object) {
        if (this.pendingRefreshCount > 0) {
            --this.pendingRefreshCount;
            return POSITION_NONE;
        } else {
            // Once the countdown is used up, the default POSITION_UNCHANGED leaves the remaining
            // pages in place.
            return super.getItemPosition(object);
        }
    }

    public Object instantiateItem(ViewGroup container, int position) {
        RankDetailListView view = this.getPageView(this.context, position);
        container.addView(view);
        this.pager.setPageView(view, position);
        return view;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void notifyDataSetChanged() {
        // The count is taken from the pager's child views before the base call, because the base
        // call is what makes the pager ask getItemPosition about each live page. If it were set
        // afterwards, no page would be reported as gone.
        this.pendingRefreshCount = this.pager.getChildCount();
        super.notifyDataSetChanged();
    }
}
