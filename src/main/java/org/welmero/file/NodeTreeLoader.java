/*
 * Writes each item of the server's answer into the preferences file named by
 * RemoteConfigClient.PREFS as a string under the item's name, in one editor. Items are put in list
 * order, so if two items share a name, the later value is the one stored.
 */
package org.welmero.file;

import android.content.Context;
import android.content.SharedPreferences;

import config.remote.RemoteConfigClient;
import core.model.Item;
import core.model.ItemGroup;
import core.util.ItemLists;

/**
 * Stores the config values of the server's answer where the config service reads them.
 */
public class NodeTreeLoader {
    private final Context context;

    public NodeTreeLoader(Context context) {
        this.context = context;
    }

    public void load(ItemGroup values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(RemoteConfigClient.PREFS, Context.MODE_PRIVATE).edit();
        for (Item item : ItemLists.toList(values, new NodeAccessor(this))) {
            editor.putString(item.name, item.value);
        }
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so nothing here waits for the disk write.
        editor.apply();
    }
}
