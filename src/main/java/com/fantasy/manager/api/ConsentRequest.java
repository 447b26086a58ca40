package com.fantasy.manager.api;

import java.util.ArrayList;

/**
 * The data keys of one module that the user is asked for, or has agreed to.
 */
public class ConsentRequest {
    private String moduleId;
    private ArrayList<String> dataKeys = new ArrayList<>();

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public ArrayList<String> getDataKeys() {
        return dataKeys;
    }

    public void setDataKeys(ArrayList<String> dataKeys) {
        this.dataKeys = dataKeys;
    }
}
