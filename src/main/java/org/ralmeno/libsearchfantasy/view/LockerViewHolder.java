/*
 * Shows one consent module as two text blocks: the module's descriptions and the descriptions of
 * its data items.
 */
package org.ralmeno.libsearchfantasy.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fantasy.manager.api.GdprModule;

import java.util.ArrayList;

import org.ralmeno.libsearchfantasy.R;

public class LockerViewHolder extends RecyclerView.ViewHolder {

    private TextView moduleDesc;
    private TextView dataDesc;

    public LockerViewHolder(View itemView) {
        super(itemView);
        moduleDesc = itemView.findViewById(R.id.search_locker_module_desc);
        dataDesc = itemView.findViewById(R.id.search_locker_data_desc);
    }

    /**
     * A null module leaves the views with whatever text an earlier binding set.
     */
    public void bind(GdprModule module){
        if(module == null){return;}
        // Non-empty descriptions are joined with newlines, so ["a", "", "b"] gives "a\nb" with no
        // blank line and no trailing separator.
        String desc = "";
        ArrayList<String> descriptions = module.getDescriptions();
        if(descriptions != null){
            for(String description : descriptions){
                if(!TextUtils.isEmpty(description)){
                    if(TextUtils.isEmpty(desc)){
                        desc = description;
                    } else{
                        desc = desc + "\n" + description;
                    }
                }
            }
        }

        String data = "";
        ArrayList<GdprModule.ModuleData>moduleData = module.getDataList();
        if(moduleData != null){
            for(GdprModule.ModuleData item : moduleData){
                // Null entries and entries with an empty description are skipped the same way.
                if(item != null && !TextUtils.isEmpty(item.description)){
                    if(TextUtils.isEmpty(data)){
                        data = item.description;
                    } else {
                        data = data + "\n" + item.description;
                    }
                }
            }
        }
        // Empty strings are set when nothing qualifies, which clears text left over from a reused
        // holder.
        moduleDesc.setText(desc);
        dataDesc.setText(data);
    }
}
