package org.lormetor.notify.clean.items;

/**
 * Carries no data; the TYPE_SPACE type alone marks a spacer row.
 */
public class SpaceItem implements CleanItem {
    @Override
    public int getType() {
        return TYPE_SPACE;
    }
}
