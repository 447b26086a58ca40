package com.fantasy.manager.api;

/**
 * One data item of a module, as reported to a ConsentCallback.
 */
public class DataItem {
    public final String moduleId;
    public final String dataKey;

    public DataItem(String moduleId, String dataKey) {
        this.moduleId = moduleId;
        this.dataKey = dataKey;
    }
}
