package org.lormetor.notify.clean.items;

import org.lormetor.notify.clean.CleanIconAnimationLayout;

/**
 * Animation row state; with no setters here, animating stays false, startTime 0 and animationState
 * null.
 */
public class AnimationItem implements CleanItem {

    private boolean animating = false;
    private long startTime = 0L;
    private CleanIconAnimationLayout.AnimationState animationState;

    public boolean isAnimating() {
        return animating;
    }

    public CleanIconAnimationLayout.AnimationState getAnimationState() {
        return animationState;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public int getType() {
        return TYPE_ANIMATION;
    }
}
