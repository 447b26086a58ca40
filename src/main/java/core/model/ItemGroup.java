/*
 * Copies each key of a JSON object, with its value as text, into an Item in the object's key order
 * and exposes the items by index. A null object gives an empty group.
 */
package core.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The config values of the server's answer, by name.
 */
public class ItemGroup {
    private final List<Item> items = new ArrayList<>();

    public ItemGroup(JSONObject values) {
        if (values != null) {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString renders numbers as text, so 30 becomes "30".
                items.add(new Item(key, values.optString(key)));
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
