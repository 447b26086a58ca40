package org.welberia.callshow.data;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.welberia.callshow.R;

/**
 * Data row: the item's name and its check box. A change by the user is stored on the item, then
 * reported with the item's key.
 */
public class DataViewHolder extends FeatureViewHolder {

    private final TextView name;
    private final CheckBox check;

    public DataViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.call_show_data_name);
        check = itemView.findViewById(R.id.call_show_data_check);
    }

    @Override
    public void bind(final ConsentItem data) {
        name.setText(data.getDataName());
        check.setOnCheckedChangeListener(null);
        check.setChecked(data.isChecked());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                data.setChecked(isChecked);
                if (listener != null) {
                    listener.onItemChecked(isChecked, data.getDataKey());
                }
            }
        });
    }
}
