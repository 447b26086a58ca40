/*
 * Binds a header row by showing the item's module name. Unlike the data row, it sets no listener
 * and reports nothing.
 */
package org.welberia.callshow.data;

import android.view.View;
import android.widget.TextView;

import org.welberia.callshow.R;

/**
 * Header row: the module's name.
 */
public class ModuleViewHolder extends FeatureViewHolder {

    private final TextView name;

    public ModuleViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.call_show_module_name);
    }

    @Override
    public void bind(ConsentItem data) {
        name.setText(data.getModuleName());
    }
}
