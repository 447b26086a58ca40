/*
 * A mutable holder filled through setters. The adapter's view holders read it to show a header or
 * a data row and its check state.
 */
package org.welberia.callshow.data;

import com.fantasy.manager.api.GdprModule;

import java.util.ArrayList;

/**
 * One row of the data guide: a module header (type 0) or one of its data items (type 1).
 * Selecting a row checks it.
 */
public class ConsentItem {

    private int type;
    private String moduleId;
    private String moduleName;
    private ArrayList<GdprModule.ModuleData> dataList;
    private String dataKey;
    private String dataName;
    private boolean checked;
    /**
     * Starts true, and no member here changes it, so isSelectable returns true.
     */
    private boolean selectable = true;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setDataList(ArrayList<GdprModule.ModuleData> dataList) {
        this.dataList = dataList;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * DataViewHolder writes the user's check changes here, so the item keeps the state when its
     * row is bound again.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Writes the same flag as setChecked. Whichever of the two is called last sets the state.
     */
    public void setSelected(boolean selected) {
        this.checked = selected;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
