/*
 * Parses the asset once into a JSON object cached for the process. Each call then builds fresh
 * GdprModule lists, so every checked flag reflects consent at the time of that call.
 * getExposedData reads one "group/feature" entry and getAllModules reads every entry. Both go
 * through modules, which uses opt getters, so missing fields become empty strings and missing
 * arrays are skipped.
 */
package com.fantasy.manager.utils;

import android.content.Context;

import com.fantasy.manager.ConsentManager;
import com.fantasy.manager.api.ExposedDataWrapper;
import com.fantasy.manager.api.GdprModule;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads the features' modules from the asset fantasy_features.json ("group/feature" to title,
 * subtitle and modules), each data item marked with the consent stored on the device.
 */
public class ExposedDataUtils {
    static final String ASSET = "fantasy_features.json";
    /**
     * Set on the first load and kept afterwards. An unreadable asset leaves an empty object, so
     * later calls do not retry.
     */
    private static JSONObject features;

    /** Never null: a feature that is not declared has no modules. */
    public static ExposedDataWrapper getExposedData(Context context, String group, String feature) {
        // The lookup key joins the two names, for example group "clean" and feature "boost" give
        // "clean/boost".
        JSONObject f = load(context).optJSONObject(group + "/" + feature);
        if (f == null) {
            return new ExposedDataWrapper("", "", new ArrayList<GdprModule>());
        }
        return new ExposedDataWrapper(f.optString("title"), f.optString("subtitle"), modules(context, f));
    }

    /** The modules of every declared feature. */
    public static ArrayList<GdprModule> getAllModules(Context context) {
        ArrayList<GdprModule> all = new ArrayList<>();
        JSONObject root = load(context);
        for (Iterator<String> it = root.keys(); it.hasNext(); ) {
            // A module id declared under several features appears once per feature in the result.
            all.addAll(modules(context, root.optJSONObject(it.next())));
        }
        return all;
    }

    private static ArrayList<GdprModule> modules(Context context, JSONObject feature) {
        ArrayList<GdprModule> list = new ArrayList<>();
        JSONArray modules = feature.optJSONArray("modules");
        // A missing "modules" or "data" array yields an empty list because the loop condition
        // tests for null.
        for (int i = 0; modules != null && i < modules.length(); i++) {
            JSONObject m = modules.optJSONObject(i);
            String moduleId = m.optString("id");
            ArrayList<String> descriptions = new ArrayList<>();
            JSONArray d = m.optJSONArray("descriptions");
            for (int j = 0; d != null && j < d.length(); j++) {
                descriptions.add(d.optString(j));
            }
            ArrayList<GdprModule.ModuleData> dataList = new ArrayList<>();
            JSONArray data = m.optJSONArray("data");
            for (int j = 0; data != null && j < data.length(); j++) {
                JSONObject o = data.optJSONObject(j);
                GdprModule.ModuleData item = new GdprModule.ModuleData();
                item.dataKey = o.optString("key");
                item.name = o.optString("name");
                item.description = o.optString("description");
                // isAgreed reads the preference "<module id>:<key>", for example id "ads" and key
                // "gaid" give "ads:gaid". Where consent is not required it returns true.
                item.checked = ConsentManager.isAgreed(context, moduleId, item.dataKey);
                dataList.add(item);
            }
            list.add(new GdprModule(moduleId, m.optString("name"), descriptions, dataList));
        }
        return list;
    }

    /**
     * synchronized so that concurrent first callers parse the asset only once. Catching Exception
     * covers both a missing asset and malformed JSON.
     */
    private static synchronized JSONObject load(Context context) {
        if (features == null) {
            try (InputStream in = context.getAssets().open(ASSET)) {
                features = new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8));
            } catch (Exception e) {
                features = new JSONObject();
            }
        }
        return features;
    }
}
