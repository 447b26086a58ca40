/*
 * Reads each object of a JSON array into an Item of its "name" and "interval". Entries that aren't
 * objects are skipped, so indices count only kept modules, and a null array gives an empty list.
 */
package core.remote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import core.model.Item;

/**
 * The modules of the server's answer: each one's name and sync interval in seconds.
 */
public class RemoteItemList {
    private final List<Item> items = new ArrayList<>();

    public RemoteItemList(JSONArray modules) {
        if (modules != null) {
            for (int i = 0; i < modules.length(); i++) {
                JSONObject module = modules.optJSONObject(i);
                if (module != null) {
                    // A missing field becomes "", so a parsed interval may be empty text.
                    items.add(new Item(module.optString("name"), module.optString("interval")));
                }
            }
        }
    }

    public int itemCount() {
        return items.size();
    }

    public Item item(int index) {
        return items.get(index);
    }
}
