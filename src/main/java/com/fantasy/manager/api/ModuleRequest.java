package com.fantasy.manager.api;

import java.util.ArrayList;

/**
 * A request for the data keys (ids) of one feature.
 */
public class ModuleRequest {
    private ArrayList<String> ids = new ArrayList<>();
    private String feature;

    public ArrayList<String> getIds() {
        return ids;
    }

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }
}
