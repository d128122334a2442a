package de.daldazo.servicenative.dealersearch;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks, so callers override only the one they need.
 */
public abstract class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
