/*
 * Shows a game-center card whose content comes entirely from its layout, so bind has nothing to
 * fill. A tap on the root view logs an event through AdCallbacks. It then opens the game URL from
 * CleanConfig via WebViewLauncher.
 */
package org.lormetor.notify.clean.cards.holder;

import android.content.Context;
import android.view.View;

import org.sybelix.types.AdCallbacks;
import org.lormetor.notify.clean.R;
import org.lormetor.notify.clean.ad.CleanConfig;
import org.lormetor.notify.clean.items.CleanItem;
import org.lormetor.notify.clean.utils.WebViewLauncher;

public class GameViewHolder extends CardViewHolder implements View.OnClickListener {
    
    private Context context;
    public GameViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext().getApplicationContext();
        itemView.findViewById(R.id.clean_h5_root_view).setOnClickListener(this);
    }
    
    @Override
    public void bind(CleanItem item) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clean_h5_root_view) {
            AdCallbacks.logEvent("NotifyClean","nc_game_center_card", "nc_result_ui");
            // The URL is read from CleanConfig on every tap, and the launch uses the item view's
            // context rather than the stored application context.
            WebViewLauncher.openUrl(itemView.getContext(), CleanConfig.getInstance(context).getGameUrl(), null);
        }
    }

}
