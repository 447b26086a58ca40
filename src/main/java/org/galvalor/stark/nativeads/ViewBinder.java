/*
 * An immutable set of view ids tied to one root view, built through Builder. The constructor takes
 * the root, each setter records one id and returns the builder for chaining, and build copies
 * everything into final fields. StaticNativeViewHolder.fromViewBinder reads those fields directly
 * within the package. An id that is never set stays 0, which that lookup treats as absent.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

/**
 * Names the views of a layout that a native ad binds to.
 */
public class ViewBinder {
    final View mainView;
    final int titleId;
    final int textId;
    final int callToActionId;
    final int mainImageId;
    final int iconImageId;
    final int mediaViewId;
    final int adChoiceViewGroupId;

    /**
     * Copies each value at build time, so later calls on the same Builder do not change a
     * ViewBinder already built.
     */
    private ViewBinder(Builder builder) {
        mainView = builder.mainView;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;
        mainImageId = builder.mainImageId;
        iconImageId = builder.iconImageId;
        mediaViewId = builder.mediaViewId;
        adChoiceViewGroupId = builder.adChoiceViewGroupId;
    }

    /**
     * Setters can be called in any order and repeated, and the last value wins:
     * titleId(5).titleId(7) gives 7.
     */
    public static class Builder {
        private final View mainView;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int mainImageId;
        private int iconImageId;
        private int mediaViewId;
        private int adChoiceViewGroupId;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder textId(int id) {
            textId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder mediaViewId(int id) {
            mediaViewId = id;
            return this;
        }

        public Builder adChoiceViewGroupId(int id) {
            adChoiceViewGroupId = id;
            return this;
        }

        /**
         * Each call returns a new snapshot, so one builder can make several binders.
         */
        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
