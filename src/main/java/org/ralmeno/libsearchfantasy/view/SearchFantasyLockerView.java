/*
 * Builds a consent screen that lists the modules still awaiting permission for locker search and
 * offers agree and disagree buttons. Every constructor inflates the layout into this view, wires
 * both buttons to onClick and fills the list once from the exposed data for g_search_c and
 * locker_search. Either button hides the view; agree also records the locker_search grant before
 * notifying the callback, while disagree only notifies it.
 */
package org.ralmeno.libsearchfantasy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fantasy.manager.FantasyManager;
import com.fantasy.manager.api.ExposedDataWrapper;
import com.fantasy.manager.api.GdprModule;
import com.fantasy.manager.utils.ExposedDataUtils;

import java.util.ArrayList;

import org.ralmeno.libsearchfantasy.R;
import org.ralmeno.libsearchfantasy.callback.LockerCallback;
import org.ralmeno.libsearchfantasy.locker.LockerSettings;

public class SearchFantasyLockerView extends RelativeLayout implements View.OnClickListener {


    private TextView titleView;
    private TextView subTitleView;
    private TextView disagreeButton;
    private TextView agreeButton;

    private RecyclerView recyclerView;
    private LockerAdapter adapter;
    /**
     * Optional; without it, clicks still hide the view and agree still stores the grant.
     */
    private LockerCallback callback;

    public SearchFantasyLockerView(Context context){
        super(context);
        initViews();
    }

    public SearchFantasyLockerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    public SearchFantasyLockerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        // Inflated with this as the root and attached, so the findViewById calls below find the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_fantasy_locker, this);
        titleView = findViewById(R.id.consent_title);
        subTitleView = findViewById(R.id.consent_sub_title);
        agreeButton = findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(this);
        disagreeButton = findViewById(R.id.btn_disagree);
        disagreeButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.consent_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new LockerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Runs during construction, so the list reflects grant state at that moment; nothing in
        // this class reloads it.
        loadUngrantedModules();
    }

    /**
     * The grant call returns before the callback runs, so the callback follows the stored grant.
     */
    private void onAgree() {
        LockerSettings.grantLockerSearch(getContext());
        if (callback != null) {
            callback.onAgree();
        }
    }

    // Lists only the modules whose data has not been granted yet
    private void loadUngrantedModules(){
        ExposedDataWrapper exposedDataWrapper = ExposedDataUtils.getExposedData(getContext(), "g_search_c", "locker_search");
        String title = exposedDataWrapper.getTitle();
        String subtitle = exposedDataWrapper.getSubTitle();
        ArrayList<GdprModule> modules = exposedDataWrapper.getModules();
        // A module is added when isModuleGranted returns false for its name and all its data
        // names; a module with no data list is checked with an empty name list.
        ArrayList<GdprModule> ungranted = new ArrayList<>();
        // Null or empty modules still reach setItems with an empty list, which clears the adapter.
        if(modules != null && modules.size() > 0){
            for(GdprModule module : modules){
                String name = module.getModuleName();
                ArrayList<String> dataNames = new ArrayList<>();
                ArrayList<GdprModule.ModuleData> data = module.getDataList();
                if(data != null){
                    for(GdprModule.ModuleData moduleData : data){
                        dataNames.add(moduleData.name);
                    }
                }
                if(!FantasyManager.isModuleGranted(getContext(), name, dataNames)){
                    ungranted.add(module);
                }
            }
        }
        adapter.setItems(ungranted);
        titleView.setText(title);
        subTitleView.setText(subtitle);
    }

    @Override
    public void onClick(View v) {
        // Matching by id means only the two buttons react; any other view using this listener is
        // ignored.
        if(v.getId() == R.id.btn_disagree){
            setVisibility(View.GONE);
            if (callback != null) {
                callback.onDisagree();
            }
        } else if (v.getId() == R.id.btn_agree) {
            setVisibility(View.GONE);
            onAgree();
        }
    }

    /**
     * Usually set after construction; the list loads before any callback exists, and only clicks
     * use it.
     */
    public void setFantasyCallback(LockerCallback callback){
        this.callback = callback;
    }
}
