package org.calnelix.libathene.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/** Names for mobile country codes, read once from the asset mcc_table.csv ("mcc,name" lines). */
public class MccTable {
    private static MccTable instance;
    private final Map<String, String> names = new HashMap<>();

    private MccTable(Context context) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open("mcc_table.csv"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int comma = line.indexOf(',');
                if (comma > 0) {
                    names.put(line.substring(0, comma).trim(), line.substring(comma + 1).trim());
                }
            }
        } catch (Exception e) {
            // no table: every lookup gives ""
        }
    }

    public static synchronized MccTable getInstance(Context context) {
        if (instance == null) {
            instance = new MccTable(context.getApplicationContext());
        }
        return instance;
    }

    /** The name for a three-digit code, or "" when unknown. */
    public String lookup(String mcc) {
        String name = names.get(mcc);
        return name == null ? "" : name;
    }
}
