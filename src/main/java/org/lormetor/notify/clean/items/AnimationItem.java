/*
 * Mutable state for the TYPE_ANIMATION row: whether the clean animation is running and how much
 * was cleaned.
 */
package org.lormetor.notify.clean.items;

import org.lormetor.notify.clean.CleanIconAnimationLayout;

/**
 * Animation row state; animationState stays null, so the animation runs without a callback.
 */
public class AnimationItem implements CleanItem {

    /**
     * Starts false and changes only through setAnimating.
     */
    private boolean animating = false;
    /**
     * A long with no unit fixed here; it starts at 0 and only setCleanedSize changes it.
     */
    private long cleanedSize = 0L;
    private CleanIconAnimationLayout.AnimationState animationState;

    public boolean isAnimating() {
        return animating;
    }

    public CleanIconAnimationLayout.AnimationState getAnimationState() {
        return animationState;
    }

    public long getCleanedSize() {
        return cleanedSize;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setCleanedSize(long cleanedSize) {
        this.cleanedSize = cleanedSize;
    }

    @Override
    public int getType() {
        return TYPE_ANIMATION;
    }
}
