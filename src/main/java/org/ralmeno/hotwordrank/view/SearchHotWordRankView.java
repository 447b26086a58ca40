/*
 * Combines a tab strip with a NestedViewPager whose pages come from RankCategoryPagerAdapter, one
 * page per ranking category. setCategories filters the input and, if anything remains, refresh
 * pushes the callback, flag, colours and categories to the pager adapter and resets the pager and
 * the tabs to the first entry. Tab taps arrive through onTabSelected, which moves the pager and
 * reports a stat. Page swipes arrive through the page-change listener, which moves the tab
 * highlight.
 */
package org.ralmeno.hotwordrank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.adapter.RankCategoryPagerAdapter;
import org.ralmeno.hotwordrank.callback.RankCallback;
import org.ralmeno.hotwordrank.callback.TabSelectCallback;
import org.ralmeno.hotwordrank.config.RankConfig;
import org.ralmeno.hotwordrank.stats.RankStatReporter;
import org.tercel.searchprotocol.lib.model.TopRankCategory;

public class SearchHotWordRankView extends LinearLayout implements TabSelectCallback {

    private SearchHotWordRankTabLayout tabLayout;
    private NestedViewPager viewPager;
    private RankCallback callback;
    private RankCategoryPagerAdapter adapter;
    private List<TopRankCategory> categories = new ArrayList<>();
    private List<RankDetailListView> detailViews = new ArrayList<>();
    private boolean nestedScroll = false;
    /**
     * Colours are ARGB ints; these defaults apply when the view is created without attributes, and
     * setCustomStyle overwrites them otherwise.
     */
    private int tabNormalColor = 0x7FFFFFFF;
    private int tabSelectedColor = 0xFFFFFFFF;
    private int bottomLineColor = 0x19FFFFFF;
    private int dividerColor = 0x19FFFFFF;
    private int rankTextColor = 0xFFFFFFFF;
    private int normalNumBg;
    private boolean needMeasure = false;
    private View lineView;

    public SearchHotWordRankView(Context context) {
        super(context);
        initView(null);
    }

    public SearchHotWordRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public SearchHotWordRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void refresh() {
        if (categories == null) return;
        // The listener, nested-scroll flag and colours go to the adapter before the categories;
        // the tabs are rebuilt with index 0 selected to match the page set just above.
        adapter.setListener(callback, nestedScroll);
        adapter.setColors(rankTextColor, normalNumBg);
        adapter.setCategories(categories);

        if (categories.size() > 0 && viewPager != null) {
            viewPager.setCurrentItem(0);
        }

        if (tabLayout != null) {
            tabLayout.setCategories(categories, 0);
        }
    }

    /**
     * normalNumBg gets its resource default before setCustomStyle may override it. setCustomStyle
     * must run before the views are configured below, because needMeasure and the line and tab
     * colours are read from the fields it fills.
     */
    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_hotword_rank_view, this);
        normalNumBg = getResources().getColor(R.color.color_7330bf);
        setCustomStyle(attrs);

        lineView = findViewById(R.id.search_rank_tab_line);
        viewPager = findViewById(R.id.search_rank_viewpager);
        viewPager.setNeedMeasure(needMeasure);
        tabLayout = findViewById(R.id.search_rank_tab_layout);

        lineView.setBackgroundColor(bottomLineColor);
        tabLayout.setColors(tabNormalColor, tabSelectedColor);
        tabLayout.setCallback(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (tabLayout != null) {
                    // Keeps the highlighted tab on the page the user swiped to.
                    tabLayout.setCategories(categories, position);
                }
                viewPager.onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter = new RankCategoryPagerAdapter(getContext(), viewPager);
        viewPager.setAdapter(adapter);
    }

    private void setCustomStyle(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.RankView);
        tabNormalColor = array.getColor(R.styleable.RankView_tab_normal_color, 0x7FFFFFFF);
        tabSelectedColor = array.getColor(R.styleable.RankView_tab_selected_color, 0xFFFFFFFF);

        bottomLineColor = array.getColor(R.styleable.RankView_tab_bottom_line_color, 0x19FFFFFF);
        rankTextColor = array.getColor(R.styleable.RankView_rank_text_color, 0xFFFFFFFF);
        dividerColor = array.getColor(R.styleable.RankView_rank_divider_color, 0x19FFFFFF);
        needMeasure = array.getBoolean(R.styleable.RankView_rank_need_measure, false);
        normalNumBg = array.getColor(R.styleable.RankView_rank_normal_num_bg, getResources().getColor(R.color.color_7330bf));

        array.recycle();
    }

    @Override
    public void onTabSelected(int curIndex) {
        if (viewPager != null) {
            viewPager.setCurrentItem(curIndex);
        }

        if (categories != null) {
            tabLayout.setCategories(categories, curIndex);

            // The event value is "ter_" followed by the selected category's id, or just "ter_"
            // when curIndex is out of range; lockerTag is null until RankConfig's builder has run
            // build.
            RankStatReporter.report("ter_search_ranking_tab", "ter_" + ((categories.size() > curIndex && categories
                    .get(curIndex) != null) ? categories.get(curIndex).getId() : ""), RankConfig.lockerTag);
        }
    }

    public void setViewVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Keeps only non-null categories that have a non-empty name and at least one detail; [A with 3
     * details, B with an empty name, null] keeps [A] and returns true. When nothing survives, it
     * returns false without refreshing, but the field already holds the empty list while the pager
     * keeps its current pages.
     */
    public boolean setCategories(List<TopRankCategory> categories) {
        List<TopRankCategory> filterList = new ArrayList<>();
        if (categories != null && categories.size() > 0) {
            for (TopRankCategory category : categories) {
                if (category != null && !TextUtils.isEmpty(category.getName()) && category.getDetails() != null && category.getDetails().size() > 0) {
                    filterList.add(category);
                }
            }
        }

        this.categories = filterList;
        if (this.categories.size() <= 0) return false;

        refresh();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stored; it reaches the pages at the next successful setCategories, so call it before
     * that.
     */
    public void setHotWordRankCallback(RankCallback callback) {
        this.callback = callback;
    }

    /**
     * Like the callback, this flag is applied only by the next successful setCategories.
     */
    public void setIsNestedScrollView(boolean nestedScroll) {
        this.nestedScroll = nestedScroll;
    }
}
