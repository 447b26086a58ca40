/*
 * Exercises SearchHotWordRankView inside a Robolectric activity. setUp writes an 8x8 PNG into the
 * app's files so one row has a loadable image, sends RankConfig reports into reports and item taps
 * into clicks, then makes the view the activity content. Each view test passes categories() in,
 * runs the main looper and reads the tab strip and pager by id. The fixture mixes out-of-order
 * ranks, a row with an empty word and a category with no rows, so the tests cover sorting, row
 * filtering and tab skipping. The last test drives HotRankAdapter directly.
 */
package org.ralmeno.hotwordrank.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmeno.hotwordrank.R;
import org.ralmeno.hotwordrank.adapter.HotRankAdapter;
import org.ralmeno.hotwordrank.callback.RankCallback;
import org.ralmeno.hotwordrank.config.RankConfig;
import org.ralmeno.hotwordrank.history.HotWordClickRecorder;
import org.ralmeno.hotwordrank.viewholder.RankItemViewHolder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.tercel.searchprotocol.lib.model.TopRankCategory;
import org.tercel.searchprotocol.lib.model.TopRankDetail;

@RunWith(RobolectricTestRunner.class)
public class SearchHotWordRankViewTest {
    /**
     * Every bundle handed to the configured callback, in arrival order; tests read index 0, index
     * 1 and the last entry.
     */
    private final List<Bundle> reports = new ArrayList<>();
    /**
     * Each entry holds the item, the category id and the detail id passed to onItemClick.
     */
    private final List<Object[]> clicks = new ArrayList<>();
    private SearchHotWordRankView view;
    private String imageUrl;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File image = new File(activity.getFilesDir(), "img.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real file lets Glide decode it from the file URI; PNG is lossless, so the quality
            // value 100 has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        imageUrl = Uri.fromFile(image).toString();
        RankConfig.ConfigBuilder.getInstance().setCallback((code, bundle) -> reports.add(bundle)).build(activity);
        view = new SearchHotWordRankView(activity);
        view.setHotWordRankCallback(new RankCallback() {
            @Override
            public void onItemClick(TopRankDetail item, String categoryId, int detailId) {
                clicks.add(new Object[]{item, categoryId, detailId});
            }

            @Override
            public void onRankListScroll() {
            }
        });
        activity.setContentView(view);
    }

    private List<TopRankCategory> categories() {
        // The tests read the first argument back as the detail id (10 reaches clicks) and the
        // second as the shown ordinal. The rows are listed as 3, 2, 1 so the view has to sort
        // them.
        TopRankDetail third = new TopRankDetail(30, 3, "c", "Third", null, null);
        TopRankDetail first = new TopRankDetail(10, 1, "a", "First", null, "file:///x/hot.png");
        // The empty third argument makes this row the one the first test expects not to be shown.
        TopRankDetail noWord = new TopRankDetail(20, 2, "", "No word", null, null);
        // The "Empty" category has no rows and is expected to get no tab, so three categories
        // yield two tabs.
        return Arrays.asList(
                new TopRankCategory("news", "News", new ArrayList<>(Arrays.asList(third, noWord, first))),
                new TopRankCategory("empty", "Empty", new ArrayList<>()),
                new TopRankCategory("sport", "Sport", new ArrayList<>(Collections.singletonList(
                        new TopRankDetail(40, 1, "d", "Goal", imageUrl, null)))));
    }

    private RecyclerView tabs() {
        return view.findViewById(R.id.search_rank_tab_recycler);
    }

    private NestedViewPager pager() {
        return view.findViewById(R.id.search_rank_viewpager);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTabsAndRankedRowsAndRowTapReachesCallback() {
        assertTrue(view.setCategories(categories()));
        idle();

        assertEquals(2, tabs().getChildCount());
        assertEquals("News", ((TextView) tabs().getChildAt(0).findViewById(R.id.search_rank_tab_title)).getText().toString());
        assertEquals("Sport", ((TextView) tabs().getChildAt(1).findViewById(R.id.search_rank_tab_title)).getText().toString());

        RecyclerView rows = pager().getChildAt(0).findViewById(R.id.search_rank_recycler);
        // Two rows: "No word" is left out, and "First" (ordinal 1) is placed before "Third"
        // (ordinal 3).
        assertEquals(2, rows.getChildCount());
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.ordinal_view)).getText().toString());
        assertEquals("First", ((TextView) rows.getChildAt(0).findViewById(R.id.title_view)).getText().toString());
        assertEquals("Third", ((TextView) rows.getChildAt(1).findViewById(R.id.title_view)).getText().toString());

        rows.getChildAt(0).performClick();

        assertEquals(1, clicks.size());
        assertEquals("First", ((TopRankDetail) clicks.get(0)[0]).getTitle());
        assertEquals("news", clicks.get(0)[1]);
        assertEquals(10, clicks.get(0)[2]);
        // The tap is recorded under the detail id as a key in the recorder's preferences file.
        assertTrue(view.getContext().getSharedPreferences(HotWordClickRecorder.PREFS_NAME, Context.MODE_PRIVATE).contains("10"));
        // One tap yields two reports in order: the item report carrying from, style and rank, then
        // a ter_search_ranking report.
        assertEquals("ter_ranking_item", reports.get(0).getString("event"));
        assertEquals("ter_news", reports.get(0).getString("from"));
        assertEquals("hot", reports.get(0).getString("style"));
        assertEquals(1, reports.get(0).getInt("rank"));
        assertEquals("ter_search_ranking", reports.get(1).getString("event"));
    }

    @Test
    public void tabTapSwitchesPageShowsTheRowImageAndReportsThroughConfiguredCallback() throws Exception {
        view.setCategories(categories());
        idle();

        // Tapping the second tab is expected to move the pager to page 1.
        tabs().getChildAt(1).performClick();
        idle();

        assertEquals(1, pager().getCurrentItem());
        RecyclerView sportRows = pager().getChildAt(1).findViewById(R.id.search_rank_recycler);
        ImageView image = sportRows.getChildAt(0).findViewById(R.id.image_view);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Glide loads off the main thread, so this polls up to 100 times, sleeping 50 ms and
        // idling the looper each time (about five seconds), until the drawable is a GlideDrawable.
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof GlideDrawable); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(image.getDrawable() instanceof GlideDrawable);
        // Only the selected tab shows its bottom line.
        assertEquals(View.GONE, tabs().getChildAt(0).findViewById(R.id.search_rank_tab_bottom_line).getVisibility());
        assertEquals(View.VISIBLE, tabs().getChildAt(1).findViewById(R.id.search_rank_tab_bottom_line).getVisibility());
        // The tab tap's report is the most recent one, so it is read from the end of the list.
        Bundle report = reports.get(reports.size() - 1);
        assertEquals("ter_search_ranking_tab", report.getString("event"));
        assertEquals("ter_sport", report.getString("label"));
        assertEquals("ter_locker", report.getString("tag"));
    }

    @Test
    public void newCategoriesReplaceTheOldPages() {
        view.setCategories(categories());
        idle();
        // Setting the same data again still leaves two pages, so the old pages are replaced rather
        // than added to.
        view.setCategories(categories());
        idle();

        assertEquals(2, pager().getChildCount());
        // subList(0, 1) keeps only "News", which leaves a single page.
        view.setCategories(categories().subList(0, 1));
        idle();
        assertEquals(1, pager().getChildCount());
        // A single category with no rows leaves nothing to show, and setCategories reports that
        // with false.
        assertFalse(view.setCategories(Collections.singletonList(new TopRankCategory("x", "", new ArrayList<>()))));
    }

    @Test
    public void aRowRecycledFromANullItemShowsTheRealItem() {
        HotRankAdapter adapter = new HotRankAdapter(view.getContext());
        // A null item at position 0 and a real one at position 1; binding one holder to each in
        // turn mimics a recycled row.
        adapter.setData(Arrays.asList(null, new TopRankDetail(10, 1, "a", "First", null, null)), "news");
        RankItemViewHolder holder = adapter.onCreateViewHolder(null, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);

        // A holder first bound to the null item must be visible again once it is bound to a real
        // one.
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
    }
}
