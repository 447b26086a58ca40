/*
 * Feeds consent modules to a RecyclerView, binding one LockerViewHolder per module.
 */
package org.ralmeno.libsearchfantasy.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fantasy.manager.api.GdprModule;

import java.util.ArrayList;

import org.ralmeno.libsearchfantasy.R;

public class LockerAdapter extends RecyclerView.Adapter<LockerViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setItems is called.
     */
    private ArrayList<GdprModule> items = new ArrayList<>();
    private Context context;

    public LockerAdapter(Context context){
        this.context = context;
    }

    @Override
    public LockerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout params declared on the item's root in XML are
        // not applied.
        return new LockerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_fantasy_locker, null));
    }

    /**
     * Keeps the caller's list itself and redraws every row; items must not be null, since
     * getItemCount calls size on it.
     */
    public void setItems(ArrayList<GdprModule> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(LockerViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
