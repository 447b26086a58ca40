/*
 * Holds one contact's display data, filled through setters. getDisplayName and getSubtitle turn
 * null or empty text into "", while the other getters return the stored field as is.
 */
package org.welberia.callshow.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class ContactInfo {
    private String nickname;
    private String displayName;
    private String label;
    private int simType;
    private Bitmap avatar;
    private String note;
    private String subtitle;
    private Drawable icon;

    private String summary;
    private String tag;

    /**
     * Starts unselected until setSelected is called.
     */
    private boolean selected = false;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns "" for null or empty, so callers can compare or concatenate without a null check.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(displayName)) {
            return "";
        }

        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSimType() {
        return simType;
    }

    public void setSimType(int simType) {
        this.simType = simType;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Follows the same null-or-empty to "" rule as getDisplayName.
     */
    public String getSubtitle() {
        if (TextUtils.isEmpty(subtitle)) {
            return "";
        }
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
