/*
 * Rotates the whole layout, children included, through 1080 degrees over 1500 ms, then tells the
 * AnimationState set through setCallBack. The callback field is read only when the spin ends, so
 * it can be set or replaced while the spin runs.
 */
package org.lormetor.notify.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The cleaning icon: its content spins three turns, then the callback hears the end.
 */
public class CleanIconAnimationLayout extends FrameLayout {

    public interface AnimationState {
        void onAnimationEnd();
    }

    private AnimationState callBack;

    public CleanIconAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(AnimationState callBack) {
        this.callBack = callBack;
    }

    public void startAnimation() {
        // Each call makes a new animator starting from 0 degrees; 1080 degrees in 1500 ms is 720
        // degrees per second.
        ObjectAnimator spin = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 1080f);
        spin.setDuration(1500);
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel; when no callback is set, the end passes
                // silently.
                if (callBack != null) {
                    callBack.onAnimationEnd();
                }
            }
        });
        spin.start();
    }
}
