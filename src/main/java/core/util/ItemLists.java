/*
 * Copies any index-addressable collection of items into a new list, with the Accessor supplying
 * its size and element lookup.
 */
package core.util;

import java.util.ArrayList;
import java.util.List;

import core.model.Item;

/**
 * Walks any list of items through its accessor.
 */
public class ItemLists {

    public interface Accessor<T> {
        int size(T list);

        Item get(T list, int index);
    }

    public static <T> List<Item> toList(T list, Accessor<T> accessor) {
        List<Item> items = new ArrayList<>();
        // The size is read once, before copying starts.
        for (int i = 0, size = accessor.size(list); i < size; i++) {
            items.add(accessor.get(list, i));
        }
        return items;
    }
}
