/*
 * Binds the flattened consent rows to a RecyclerView. Row type 0 inflates a module layout in a
 * ModuleViewHolder, and type 1 inflates a data layout in a DataViewHolder. Before each bind, the
 * holder is given the current listener, through which rows report check changes to the activity.
 */
package org.welberia.callshow.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.welberia.callshow.R;

public class ConsentAdapter extends RecyclerView.Adapter<FeatureViewHolder> {

    /**
     * The same list object the activity edits, so row changes show after notifyDataSetChanged.
     */
    private ArrayList<ConsentItem> dataList;
    private Context context;
    private static String TAG = "CallShowDataAdapter";
    private static boolean DEBUG = false;
    private ConsentListener listener;


    public ConsentAdapter(ArrayList<ConsentItem> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (DEBUG) {
            Log.d(TAG, "onCreateViewHolder: ");
        }
        // Only types 0 and 1 create a holder; any other type leaves this null.
        FeatureViewHolder holder = null;
        switch (viewType) {
            case 0:
                View moduleView = LayoutInflater.from(context).inflate(R.layout.call_show_module_layout, parent, false);
                holder = new ModuleViewHolder(moduleView);
                break;
            case 1:
                View dataView = LayoutInflater.from(context).inflate(R.layout.call_show_data_layout, parent, false);
                holder = new DataViewHolder(dataView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        // Set on every bind so a recycled holder reports to the adapter's current listener.
        holder.setListener(listener);
        holder.bind(dataList.get(position));
        if (DEBUG) {
            Log.d(TAG, "onBindViewHolder: ");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list or a negative position yields type 3 instead of reading the list.
        if (dataList.isEmpty() || position < 0) {
            return 3;
        }
        return dataList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // Returns 0 when there is no list.
        return dataList != null ? dataList.size() : 0;
    }

    public void setListener(ConsentListener listener) {
        this.listener = listener;
    }


    /**
     * The activity implements this and treats key as a data key to add to or remove from its
     * partial list.
     */
    public interface ConsentListener {
        void onItemChecked(boolean checked, String key);
    }
}
