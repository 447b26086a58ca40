/*
 * Plain data holder for a TYPE_TEXT_CARD row: texts, colors, an icon resource, padding and a click
 * listener, each set and read through its own accessor. Nothing is validated or derived, so unset
 * ints read 0 and unset references read null.
 */
package org.lormetor.notify.clean.items;

import android.view.View;

public class TextCardItem implements CleanItem {

    /**
     * Kept as CharSequence, so styled spans pass through unchanged.
     */
    private CharSequence title, summary, buttonText;
    /**
     * The five color fields take any int; the class neither checks nor converts them, and an unset
     * color reads 0.
     */
    private int textColor;
    private int backgroundColor;
    private int cardColor, buttonColor, hillColor;
    /**
     * iconResId reads 0 until set; padding is stored without a unit or range check.
     */
    private int iconResId, padding;
    /**
     * Nothing in this class assigns iconUrl, so getIconUrl returns null.
     */
    private String iconUrl;
    /**
     * Stored as given, null included, and never invoked by this class.
     */
    private View.OnClickListener clickListener;


    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getButtonText() {
        return buttonText;
    }

    public void setButtonText(CharSequence buttonText) {
        this.buttonText = buttonText;
    }


    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }


    /**
     * Alias of setIconResId; both write the same field, so the later call wins.
     */
    public void setIconRes(int iconResId) {
        setIconResId(iconResId);
    }

    public int getCardColor() {
        return cardColor;
    }

    public void setCardColor(int cardColor) {
        this.cardColor = cardColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public int getHillColor() {
        return hillColor;
    }

    public void setHillColor(int hillColor) {
        this.hillColor = hillColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }


    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public int getType() {
        return TYPE_TEXT_CARD;
    }
}
