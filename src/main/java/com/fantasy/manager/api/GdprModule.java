package com.fantasy.manager.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A module of a feature: the data items it uses, with the texts shown when consent is asked.
 */
public class GdprModule implements Serializable {
    private final String moduleId;
    private final String moduleName;
    private final ArrayList<String> descriptions;
    private final ArrayList<ModuleData> dataList;

    public GdprModule(String moduleId, String moduleName, ArrayList<String> descriptions, ArrayList<ModuleData> dataList) {
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.descriptions = descriptions;
        this.dataList = dataList;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public ArrayList<String> getDescriptions() {
        return descriptions;
    }

    public ArrayList<ModuleData> getDataList() {
        return dataList;
    }

    public static class ModuleData implements Serializable {
        public String dataKey;
        public String name;
        public String description;
        /** Whether the user has agreed to this item on this device. */
        public boolean checked;
    }
}
