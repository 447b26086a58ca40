/*
 * Renders a TextCardItem, such as those from FuncCardFactory, into a feature card. It applies the
 * card, hill and button colors, an icon, three texts, a button text color and the button's click
 * listener. Any other item type hides the card's root view.
 */
package org.lormetor.notify.clean.cards.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.lormetor.notify.clean.R;
import org.lormetor.notify.clean.items.CleanItem;
import org.lormetor.notify.clean.items.TextCardItem;
import org.lormetor.notify.clean.utils.HillRelativeLayout;
import org.lormetor.notify.clean.utils.SizeUtils;
import org.galvalor.stark.nativeads.NativeImageHelper;

public class FuncViewHolder extends CardViewHolder {

    private HillRelativeLayout root;
    private TextView title;
    private TextView summary;
    private TextView button;
    private ImageView icon;

    public FuncViewHolder(View itemView) {
        super(itemView);
        
        icon = itemView.findViewById(R.id.clean_func_icon);
        root = itemView.findViewById(R.id.clean_notify_func_root);
        title = itemView.findViewById(R.id.clean_func_title);
        summary = itemView.findViewById(R.id.clean_func_summary);
        button = itemView.findViewById(R.id.clean_func_button);
    }
    
    @Override
    public void bind(CleanItem item) {
        if (item instanceof TextCardItem) {
            TextCardItem textCardItem = (TextCardItem) item;
            root.setBackgroundColor(textCardItem.getCardColor());
            root.setHillColor(textCardItem.getHillColor());
            // A non-null icon URL is loaded through NativeImageHelper; otherwise a background
            // resource is set on the icon.
            if (textCardItem.getIconUrl() != null) {
                NativeImageHelper.loadImageView(textCardItem.getIconUrl(), icon);
            } else {
                icon.setBackgroundResource(textCardItem.getIconResId());
            }
            // A null text leaves its view untouched, so a recycled holder keeps whatever text the
            // previous item set there.
            if (textCardItem.getTitle() != null) {
                title.setText(textCardItem.getTitle());
            }
            if (textCardItem.getSummary() != null) {
                summary.setText(textCardItem.getSummary());
            }
            if (textCardItem.getButtonText() != null) {
                button.setText(textCardItem.getButtonText());
            }
            // Button color and text color are applied on every bind, whatever value the item
            // holds.
            button.setBackgroundColor(textCardItem.getButtonColor());
            SizeUtils.applyTextColor(button, textCardItem.getTextColor());
            // Assigned on every bind, so a recycled holder never keeps the previous item's
            // listener; a null listener leaves the button with none.
            button.setOnClickListener(textCardItem.getClickListener());
        } else {
            root.setVisibility(View.GONE);
        }
    }
}
