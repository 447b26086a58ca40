/*
 * Builds the result list once in onCreate. The cleaned-memory header comes first, then an ad card
 * if the cache holds an ad, then the function cards the factory returns, then a game card when
 * game.url is set. The list is a plain RecyclerView, used as the whole content view, with vertical
 * dividers and a CardAdapter over the items.
 */
package org.lormetor.notify.clean;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.NativeAd;
import org.lormetor.notify.clean.ad.CleanConfig;
import org.lormetor.notify.clean.ad.NotifyCleanAdCache;
import org.lormetor.notify.clean.cards.CardAdapter;
import org.lormetor.notify.clean.cards.DividerItemDecoration;
import org.lormetor.notify.clean.cards.FuncCardFactory;
import org.lormetor.notify.clean.items.AdCardItem;
import org.lormetor.notify.clean.items.AnimationItem;
import org.lormetor.notify.clean.items.CleanItem;
import org.lormetor.notify.clean.items.GameItem;

/**
 * The clean result screen: the freed memory, the ad when one is loaded, the function cards and the
 * game card when a game URL is set, as a list of cards.
 */
public class NotifyCleanFlowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken as bytes; 0 when the extra is missing. For example, 524,288,000 bytes gives
        // 524,288,000,000 / 1,048,576 = 500,000, shown as 500 MB.
        long freeMemory = getIntent().getLongExtra("total_free_memory", 0L);

        List<CleanItem> items = new ArrayList<>();
        AnimationItem result = new AnimationItem();
        result.setAnimating(true);
        // ResultViewHolder shows this value / 1000 as MB.
        result.setCleanedSize(freeMemory * 1000L / (1024L * 1024L));
        items.add(result);
        // No ad card when the cache returns no ad.
        NativeAd ad = NotifyCleanAdCache.getInstance(this).getNativeAd();
        if (ad != null) {
            AdCardItem adItem = new AdCardItem();
            adItem.setAd(ad);
            items.add(adItem);
        }
        // A factory call that returns null leaves that card out; the rest keep the order lock,
        // call, back clean.
        CleanItem[] cards = {FuncCardFactory.createLockCard(this), FuncCardFactory.createCallCard(this),
                FuncCardFactory.createBackCleanCard(this)};
        for (CleanItem card : cards) {
            if (card != null) {
                items.add(card);
            }
        }
        // A missing or empty game.url leaves the game card out.
        if (!TextUtils.isEmpty(CleanConfig.getInstance(this).getGameUrl())) {
            items.add(new GameItem());
        }

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        list.setAdapter(new CardAdapter(items));
        setContentView(list);
    }
}
