/*
 * Robolectric tests of NotifyCleanFlowActivity, the clean result screen. It shows an ad card when
 * the result ad cache holds an ad, and function cards filtered by the CleanActionListener. It also
 * shows a freed-memory line built from the total_free_memory extra, and a game card when game.url
 * is set. setUp installs a listener that hides only the call card. tearDown clears it because it
 * is set through a static method and would otherwise reach other tests. collectTexts gathers every
 * visible text in the window so the tests can check which cards are present.
 */
package org.lormetor.notify.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.env.TestSettings;
import org.lormetor.notify.clean.ad.CleanConfig;
import org.lormetor.notify.clean.ad.NotifyCleanAdCache;
import org.lormetor.notify.clean.cards.holder.CardViewHolder;
import org.lormetor.notify.clean.helper.CleanActionListener;
import org.lormetor.notify.clean.items.AdCardItem;
import org.lormetor.notify.clean.utils.SafeWebViewActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The 2000dp-tall screen lets the RecyclerView lay out all cards at once, so views far down the
 * list exist for findViewById.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class NotifyCleanFlowActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSetup.reset(NotifyCleanAdCache.class, CleanConfig.class);
        // Only the call card is hidden; the second test checks that the back-clean title is shown
        // and the call title is absent.
        NotifyCleanController.setCleanListener(new CleanActionListener() {
            @Override
            public boolean isLockCardHidden() {
                return false;
            }

            @Override
            public boolean isCallCardHidden() {
                return true;
            }

            @Override
            public boolean isBackCleanCardHidden() {
                return false;
            }
        });
    }

    @After
    public void tearDown() {
        NotifyCleanController.setCleanListener(null);
    }

    /**
     * Walks the tree depth first and adds the text of each TextView whose own visibility is
     * VISIBLE; a TextView inside a hidden parent is still collected, because only its own flag is
     * checked.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void showsTheLoadedAdAsACard() throws Exception {
        TestSettings.writeProp(RuntimeEnvironment.getApplication(), "notify_clean.prop",
                "ad.enable=1\nstark.full.ad.source.strategy=bat:nc-result:1\n");
        // Preloading fills the result ad cache from the prop just written, and idling lets the
        // load finish before the activity reads the cache.
        NotifyCleanAdCache.getInstance(RuntimeEnvironment.getApplication()).preload();
        shadowOf(Looper.getMainLooper()).idle();

        NotifyCleanFlowActivity activity = Robolectric.buildActivity(NotifyCleanFlowActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.clean_ad_title);
        assertEquals("Ad nc-result", title.getText().toString());
        assertNull(activity.findViewById(R.id.clean_h5_root_view)); // no game URL, no game card

        // A holder reused for an item without an ad, then for one with the ad, shows the card again.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Adapter position 1 is expected to hold the ad card here.
        CardViewHolder holder = (CardViewHolder) list.findViewHolderForAdapterPosition(1);
        // Binding an item without an ad first, then one carrying the cached ad, checks that a
        // reused holder shows the ad root again and does not keep the state of its previous bind.
        holder.bind(new AdCardItem());
        AdCardItem item = new AdCardItem();
        item.setAd(NotifyCleanAdCache.getInstance(activity).getNativeAd());
        holder.bind(item);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_ad_root_view).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the card, hill included
    public void showsResultFunctionCardsAndGameCard() throws Exception {
        // Only game.url is set and ads stay off, so the game card shows and no ad card does.
        TestSettings.writeProp(RuntimeEnvironment.getApplication(), "notify_clean.prop", "game.url=https://game.test/\n");
        // 50 × 1024 × 1024 = 52,428,800 bytes, which the screen must show as "50.0MB freed", that
        // is, divided by 1024 × 1024 with one decimal.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyCleanFlowActivity.class)
                .putExtra("total_free_memory", 50L * 1024 * 1024);
        NotifyCleanFlowActivity activity = Robolectric.buildActivity(NotifyCleanFlowActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);

        // The whole list is passed as the message, so a failure shows every text that was found.
        assertTrue(texts.toString(), texts.contains("50.0MB freed"));
        assertTrue(texts.contains(activity.getString(R.string.clean_func_card_back_clean_title)));
        assertFalse(texts.contains(activity.getString(R.string.clean_func_card_call_title)));
        // The first function card is the lock card, each text and colour in its place.
        TextView summary = activity.findViewById(R.id.clean_func_summary);
        TextView button = activity.findViewById(R.id.clean_func_button);
        assertEquals(activity.getString(R.string.clean_func_card_lock_summary), summary.getText().toString());
        assertEquals(activity.getString(R.string.clean_func_card_lock_button), button.getText().toString());
        View card = activity.findViewById(R.id.clean_notify_func_root);
        assertEquals(activity.getResources().getColor(R.color.clean_func_card_bg_green),
                ((ColorDrawable) card.getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.clean_func_card_button_bg_green),
                ((ColorDrawable) button.getBackground()).getColor());
        assertEquals(R.drawable.clean_icon_lockscreen,
                shadowOf(activity.findViewById(R.id.clean_func_icon).getBackground()).getCreatedFromResId());
        // The sampled pixel sits at three fifths of the width, two pixels above the bottom edge; a
        // 1000 × 300 px card is sampled at (600, 298).
        Bitmap drawn = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(drawn)); // the hill fills the card's lower middle
        assertEquals(activity.getResources().getColor(R.color.clean_func_card_hill_bg_green),
                drawn.getPixel(card.getWidth() * 3 / 5, card.getHeight() - 2));

        // Tapping the game card must start SafeWebViewActivity with the configured address in the
        // url extra.
        activity.findViewById(R.id.clean_h5_root_view).performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(SafeWebViewActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("https://game.test/", game.getStringExtra("url"));
    }
}
