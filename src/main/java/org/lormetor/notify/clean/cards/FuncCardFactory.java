/*
 * Builds the TextCardItem models for three feature cards: lock screen, call and background clean.
 * Each item gets its colors, icon, texts and button label from app resources. Each method first
 * asks the CleanActionListener registered with NotifyCleanController whether that card is hidden.
 * With no listener registered, or with the card hidden, the method returns null, so callers must
 * skip null results before adding items to the adapter. None of these methods sets a click
 * listener or text color on the item.
 */
package org.lormetor.notify.clean.cards;

import android.content.Context;

import org.lormetor.notify.clean.NotifyCleanController;
import org.lormetor.notify.clean.R;
import org.lormetor.notify.clean.items.TextCardItem;
import org.lormetor.notify.clean.helper.CleanActionListener;
import org.lormetor.notify.clean.utils.SizeUtils;

public class FuncCardFactory {
    /**
     * Lock card uses the green palette for card background, button and hill.
     */
    public static TextCardItem createLockCard(Context context) {
        CleanActionListener actionListener = NotifyCleanController.getCleanListener();
        if (actionListener != null) {
            if (actionListener.isLockCardHidden()) {
                return null;
            }
            TextCardItem item = new TextCardItem();
            // getColor returns a packed ARGB int, which FuncViewHolder applies directly as a
            // background color.
            item.setCardColor(context.getResources().getColor(R.color.clean_func_card_bg_green));
            item.setIconRes(R.drawable.clean_icon_lockscreen);
            item.setTitle(context.getResources().getString(R.string.clean_func_card_lock_title));
            item.setSummary(context.getResources().getString(R.string.clean_func_card_lock_summary));
            item.setButtonColor(context.getResources().getColor(R.color.clean_func_card_button_bg_green));
            item.setHillColor(context.getResources().getColor(R.color.clean_func_card_hill_bg_green));
            item.setButtonText(context.getResources().getString(R.string.clean_func_card_lock_button));
            return item;
        }
        return null;
    }

    /**
     * Call card uses the blue palette and otherwise follows the same steps as the lock card.
     */
    public static TextCardItem createCallCard(Context context) {
        CleanActionListener actionListener = NotifyCleanController.getCleanListener();
        if (actionListener != null) {
            if (actionListener.isCallCardHidden()) {
                return null;
            }
            TextCardItem item = new TextCardItem();
            item.setCardColor(context.getResources().getColor(R.color.clean_func_card_bg_blue));
            item.setIconRes(R.drawable.clean_icon_call);
            item.setTitle(context.getResources().getString(R.string.clean_func_card_call_title));
            item.setSummary(context.getResources().getString(R.string.clean_func_card_calll_summary));
            // The call card's button label reuses the lock card's button string resource.
            item.setButtonText(context.getResources().getString(R.string.clean_func_card_lock_button));
            item.setButtonColor(context.getResources().getColor(R.color.clean_func_card_button_bg_blue));
            item.setHillColor(context.getResources().getColor(R.color.clean_func_card_hill_bg_blue));
            return item;
        }
        return null;
    }
    
    /**
     * Background-clean card uses the orange palette and is the only card whose summary carries a
     * computed value.
     */
    public static TextCardItem createBackCleanCard(Context context) {
        CleanActionListener actionListener = NotifyCleanController.getCleanListener();
        if (actionListener != null) {
            if (actionListener.isBackCleanCardHidden()) {
                return null;
            }
            TextCardItem item = new TextCardItem();
            item.setCardColor(context.getResources().getColor(R.color.clean_func_card_bg_orange));
            item.setIconRes(R.drawable.clean_icon_back_clean);
            item.setTitle(context.getResources().getString(R.string.clean_func_card_back_clean_title));
            // The summary resource is a format string whose placeholder receives
            // SizeUtils.getCleanableSize(context), evaluated now; the card keeps the size at
            // creation time, not at display time.
            item.setSummary(String.format(context.getResources().getString(R.string.clean_func_card_back_clean_summary), 
                    SizeUtils.getCleanableSize(context)));
            item.setButtonText(context.getResources().getString(R.string.clean_func_card_back_clean_button));
            item.setButtonColor(context.getResources().getColor(R.color.clean_func_card_button_bg_orange));
            item.setHillColor(context.getResources().getColor(R.color.clean_func_card_hill_bg_orange));
            return item;
        }
        return null;
    }
}
