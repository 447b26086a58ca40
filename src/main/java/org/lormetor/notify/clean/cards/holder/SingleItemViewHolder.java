/*
 * Shows the cleaned-size result for a ProgressItem as a title and summary, using the same string
 * resources as the result card. The progress value is converted with SizeUtils.bytesToMegabytes. A
 * positive progress gives the finish texts; zero or a negative progress gives the nothing-to-clean
 * texts.
 */
package org.lormetor.notify.clean.cards.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.text.NumberFormat;

import org.lormetor.notify.clean.R;
import org.lormetor.notify.clean.items.CleanItem;
import org.lormetor.notify.clean.items.ProgressItem;
import org.lormetor.notify.clean.utils.SizeUtils;
import org.lormetor.notify.clean.text.NotifyCleanBuilder;

public class SingleItemViewHolder extends CardViewHolder {

    private TextView titleView;
    private TextView summaryView;
    
    private Context context;
    private static NumberFormat numberFormat;

    public SingleItemViewHolder(View itemView) {
        super(itemView);
        try {
            numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
        } catch (Exception e) {}
        this.context = itemView.getContext().getApplicationContext();

        this.titleView = itemView.findViewById(R.id.clean_icon_toast_top_title);
        this.summaryView = itemView.findViewById(R.id.clean_icon_toast_top_summary);
    }
    
    @Override
    public void bind(CleanItem item) {
        ProgressItem pItem = null;
        if (item instanceof ProgressItem) {
            pItem = (ProgressItem) item;
        }
        showSize(pItem.getProgress());
    }
    
    public void showSize(long size) {
        updateText(size);
    }

    private void updateText(long size) {
        if (size > 0L) {
            // There is no rounding step here, unlike ResultViewHolder; the float is printed
            // through String.valueOf as returned.
            float value = SizeUtils.bytesToMegabytes(size);
            // If the conversion gives 0 or less for a positive size, the title keeps its previous
            // text while the summary still switches to the finish text.
            if (value > 0) {
                titleView.setText(NotifyCleanBuilder.buildText(context,R.string.clean_icon_toast_layout_clean_finish_title, R.color.clean_alert_yellow, 1, String.valueOf(value) + "MB"));
            }
            summaryView.setText(context.getResources().getString(R.string.clean_icon_toast_layout_clean_finish_summary));
        } else {
            titleView.setText(context.getResources().getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title));
            summaryView.setText(context.getResources().getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_summary));
        }
    }

}
