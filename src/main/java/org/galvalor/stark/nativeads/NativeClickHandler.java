/*
 * Removes click listeners from a view and, recursively, from every descendant; a null view is
 * ignored.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Takes the click listeners off an ad's views when they are cleared. */
public class NativeClickHandler {

    public NativeClickHandler(Context context) {
    }

    public void clearOnClickListener(View view) {
        if (view == null) {
            return;
        }
        // Cleared on containers as well, because a ViewGroup can itself carry a listener, such as
        // the main view bound in prepare.
        view.setOnClickListener(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearOnClickListener(group.getChildAt(i));
            }
        }
    }
}
