/*
 * Lists the consent data for the modules passed in the "G" extra in a bottom-anchored window and
 * records the user's agreement. onCreate flattens the modules into module and data rows, sizes the
 * window, then wires the views and adapter. initData must run before initAdapter because it
 * assigns the RecyclerView. The check-all box and per-row callbacks both edit
 * partConfirmCheckList, and allChecked tracks the box. On agree, the chosen keys become
 * ConsentRequests sent to ConsentManager, a permission request is made, CallShow is warmed up and
 * the activity finishes.
 */
package org.welberia.callshow.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.fantasy.manager.ConsentManager;
import com.fantasy.manager.api.ConsentRequest;
import com.fantasy.manager.api.ExposedDataWrapper;
import com.fantasy.manager.api.GdprModule;

import java.util.ArrayList;

import org.welberia.callshow.R;
import org.welberia.callshow.CallShow;

public class CallShowDataGuideActivity extends Activity implements View.OnClickListener, ConsentAdapter.ConsentListener {
    private RecyclerView callShowDataList;
    private CheckBox callShowCheckAll;
    /**
     * Mirrors the check-all box through its change listener and decides which request the agree
     * button builds.
     */
    private boolean allChecked;
    private ExposedDataWrapper data;
    /**
     * Source tag from the "FROM_SOURCE" extra, passed on to the permission helpers.
     */
    private String fromSource;
    private Context context;
    private ArrayList<ConsentItem> dataList;
    private ConsentAdapter adapter;
    /**
     * Number of data rows built by constructDataList. onItemChecked ticks the check-all box when
     * that many rows are checked.
     */
    private int count = 0;
    /**
     * Data keys sent for a partial agreement, created on first use by whichever handler runs
     * first.
     */
    private ArrayList<String> partConfirmCheckList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_show_data_guide_layout);
        context = getApplicationContext();

        // 获取数据列表
        data = getIntent().getParcelableExtra("G");
        fromSource = getIntent().getStringExtra("FROM_SOURCE");
        // With no wrapper or no modules there is nothing to list, so the activity closes before
        // any view is touched.
        if (data == null || data.getModules() == null || data.getModules().isEmpty()) {
            finish();
            return;
        }
        constructDataList();

        Window window = getWindow();
        if (null != window) {
            // Full width and 61% of the display height; for example, a 2000 px display gives 1220
            // px. The gravity below anchors it to the bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (0.61f * getDialogHeight()));
            window.setGravity(Gravity.BOTTOM);
        }
        initData();
        initAdapter();

    }

    /**
     * Flattens modules into one list: each module row (type 0) is followed by its data rows (type
     * 1). count records how many data rows there are. onItemChecked compares against that
     * number.
     */
    private void constructDataList() {
        dataList = new ArrayList<>();
        for (GdprModule module : data.getModules()) {
            ConsentItem moduleItem = new ConsentItem();
            moduleItem.setType(0);
            moduleItem.setModuleId(module.getModuleId());
            moduleItem.setModuleName(module.getModuleName());
            moduleItem.setDataList(module.getDataList());
            dataList.add(moduleItem);
            for (GdprModule.ModuleData moduleData : module.getDataList()) {
                ConsentItem dataItem = new ConsentItem();
                dataItem.setType(1);
                dataItem.setModuleId(module.getModuleId());
                dataItem.setDataKey(moduleData.dataKey);
                dataItem.setDataName(moduleData.name);
                dataItem.setChecked(moduleData.checked);
                count++;
                dataList.add(dataItem);
            }
        }
    }

    private void initAdapter() {
        adapter = new ConsentAdapter(dataList, context);
        adapter.setListener(this);
        callShowDataList.setAdapter(adapter);
    }

    private void initData() {
        Button button_agree = findViewById(R.id.btn_agree);
        button_agree.setOnClickListener(this);
        Button button_disagree = findViewById(R.id.btn_disagree);
        button_disagree.setOnClickListener(this);
        callShowCheckAll = findViewById(R.id.call_show_check_data_all);
        callShowCheckAll.setOnClickListener(this);
        // CompoundButton toggles before its click listener runs, so allChecked already holds the
        // new state when onClick handles the same tap.
        callShowCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                allChecked = isChecked;
            }
        });
        callShowDataList = findViewById(R.id.consent_feature_content_list);
        callShowDataList.setHasFixedSize(true);
        callShowDataList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Height in pixels of the default display, used to size the window.
     */
    private int getDialogHeight() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point.y;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_agree) {
            CallShow.applyPolicy(context, true);
            ArrayList<ConsentRequest> uiRequest = new ArrayList<>();
            ConsentRequest uiRequestData;
            // When the box is ticked, every data key of every module is sent, regardless of the
            // individual rows.
            if (allChecked) {
                // all checked
                for (GdprModule moduleEntry : data.getModules()) {
                    uiRequestData = new ConsentRequest();
                    uiRequestData.setModuleId(moduleEntry.getModuleId());
                    ArrayList<String> dataKeys = new ArrayList<>();
                    for (GdprModule.ModuleData moduleData : moduleEntry.getDataList()) {
                        dataKeys.add(moduleData.dataKey);
                    }
                    uiRequestData.setDataKeys(dataKeys);
                    uiRequest.add(uiRequestData);
                }
                Toast.makeText(context, R.string.call_show_data_agree_all_data_toast, Toast.LENGTH_SHORT).show();
                // Full agreement requests the call-show permissions, while the partial branch
                // below requests only the phone permission.
                CallShowHelper.requestCallShowPermissions(context, fromSource);
            } else {
                // part checked
                uiRequestData = new ConsentRequest();
                if (null == partConfirmCheckList) {
                    partConfirmCheckList = new ArrayList<>();
                }
                // "MD_20" is appended to the user's choices on every partial agreement, and the
                // request targets module "FM_265" alone.
                partConfirmCheckList.add("MD_20");
                uiRequestData.setModuleId("FM_265");
                uiRequestData.setDataKeys(partConfirmCheckList);
                uiRequest.add(uiRequestData);
                Toast.makeText(context, R.string.call_show_data_agree_part_data_toast, Toast.LENGTH_SHORT).show();
                CallShowHelper.requestPhonePermission(context,fromSource);
            }
            // Consent is updated only after the request list is complete, and the activity
            // finishes once CallShow is warmed up.
            ConsentManager.updateConsent(context, uiRequest);
            CallShow.warmUp(context);
            finish();
        } else if (id == R.id.btn_disagree) {
            finish();
        } else if (id == R.id.call_show_check_data_all) {
            // Only selectable data rows follow the check-all state. Module rows and non-selectable
            // rows are left unchanged. The keys a partial agreement sends follow the rows too.
            if (null == partConfirmCheckList) {
                partConfirmCheckList = new ArrayList<>();
            }
            for (ConsentItem item : dataList) {
                if (item.getType() == 1 && item.isSelectable()) {
                    // Removing before adding keeps each key at most once in the list when
                    // check-all is toggled repeatedly.
                    partConfirmCheckList.remove(item.getDataKey());
                    if (allChecked) {
                        item.setSelected(true);
                        partConfirmCheckList.add(item.getDataKey());
                    } else {
                        item.setSelected(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChecked(boolean checked, String key) {
        // Recounts the checked data rows on every change instead of keeping a running tally.
        int currentCount = 0;
        for (ConsentItem item : dataList) {
            if (item.getType() == 1) {
                if (item.isChecked()) {
                    currentCount++;
                }
            }
        }

        // Ticked only when every data row is checked. setChecked fires the box's change listener,
        // which keeps allChecked in step.
        callShowCheckAll.setChecked(currentCount == count);
        if (null == partConfirmCheckList) {
            partConfirmCheckList = new ArrayList<>();
        }
        // The key list follows the row: the key is added when checked and its first match is
        // removed when cleared.
        if (checked) {
            partConfirmCheckList.add(key);
        } else {
            partConfirmCheckList.remove(key);
        }
    }
}
