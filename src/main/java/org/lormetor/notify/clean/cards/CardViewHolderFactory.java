/*
 * Maps an item view type to a concrete CardViewHolder, inflating the matching card layout against
 * the RecyclerView parent. This is the one place where the CleanItem type constants are paired
 * with layouts and holder classes. Adding a card type means adding a case here as well as a holder
 * class.
 */
package org.lormetor.notify.clean.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.lormetor.notify.clean.R;
import org.lormetor.notify.clean.cards.holder.AdViewHolder;
import org.lormetor.notify.clean.cards.holder.CardViewHolder;
import org.lormetor.notify.clean.cards.holder.FuncViewHolder;
import org.lormetor.notify.clean.cards.holder.GameViewHolder;
import org.lormetor.notify.clean.cards.holder.RecommendViewHolder;
import org.lormetor.notify.clean.cards.holder.ResultViewHolder;
import org.lormetor.notify.clean.cards.holder.SingleItemViewHolder;
import org.lormetor.notify.clean.items.CleanItem;

public class CardViewHolderFactory {

    /** Creates the view holder for the given item view type; unknown types give null. */
    public static CardViewHolder create(Context context, ViewGroup parent, int viewType) {
        CardViewHolder holder = null;
        switch (viewType) {
            // Every case inflates with attachToRoot false, because RecyclerView adds the item view
            // itself; the parent is passed only so the layout root's layout params are resolved
            // against it.
            case CleanItem.TYPE_ANIMATION: {
                holder = new ResultViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.clean_notify_result_card, parent, false));
                break;
            }
            case CleanItem.TYPE_AD_CARD: {
                holder = new AdViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.clean_notify_result_ad, parent, false));
                break;
            }
            case CleanItem.TYPE_TEXT_CARD: {
                holder = new FuncViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.clean_notify_func_item, parent, false));
                break;
            }
            // Type names and holder names do not line up one to one: the banner type gets
            // RecommendViewHolder, the progress type SingleItemViewHolder, and the animation type
            // ResultViewHolder.
            case CleanItem.TYPE_AD_BANNER: {
                holder = new RecommendViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.clean_notify_result_recommend, parent, false));
                break;
            }
            case CleanItem.TYPE_PROGRESS: {
                holder = new SingleItemViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.clean_notify_result_single_item, parent, false));
                break;
            }
            case CleanItem.TYPE_GAME: {
                holder = new GameViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.clean_notify_h5_game_item, parent, false));
                break;
            }
        }
        return holder;
    }
}
