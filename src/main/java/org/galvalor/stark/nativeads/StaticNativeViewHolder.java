/*
 * Copies a ViewBinder's root view and resolves each of its ids within that root into typed view
 * fields, so a native ad's prepare step can fill the views without looking them up again.
 */
package org.galvalor.stark.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views a ViewBinder names, looked up in its main view; an unset or absent id gives null.
 */
public class StaticNativeViewHolder {
    public View mainView;
    public TextView titleView;
    public TextView textView;
    public View callToActionView;
    public ImageView mainImageView;
    public ImageView iconImageView;
    public ViewGroup mediaView;
    public ViewGroup adChoiceViewGroup;

    /**
     * Each lookup result is cast to its field's type, so an id that names a view of another class
     * throws ClassCastException here. A null binder root leaves every field null.
     */
    static StaticNativeViewHolder fromViewBinder(ViewBinder binder) {
        StaticNativeViewHolder holder = new StaticNativeViewHolder();
        holder.mainView = binder.mainView;
        holder.titleView = (TextView) find(binder.mainView, binder.titleId);
        holder.textView = (TextView) find(binder.mainView, binder.textId);
        holder.callToActionView = find(binder.mainView, binder.callToActionId);
        holder.mainImageView = (ImageView) find(binder.mainView, binder.mainImageId);
        holder.iconImageView = (ImageView) find(binder.mainView, binder.iconImageId);
        holder.mediaView = (ViewGroup) find(binder.mainView, binder.mediaViewId);
        holder.adChoiceViewGroup = (ViewGroup) find(binder.mainView, binder.adChoiceViewGroupId);
        return holder;
    }

    /**
     * Zero counts as an unset id, so no lookup is done for it.
     */
    private static View find(View root, int id) {
        return root == null || id == 0 ? null : root.findViewById(id);
    }
}
