package org.ralmeno.hotwordrank.model;

/**
 * One category tab: its title and whether it is the selected one.
 */
public class HotWordItem {
    public String title;
    public boolean selected;
}
