/*
 * Animator listener bound to an LVCircularRing; when the animation ends it falls back to
 * AnimatorListenerAdapter's default handling.
 */
package com.solvefen.reader.loadingdialog.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RingAnimatorListener extends AnimatorListenerAdapter {
    final LVCircularRing ring;
    RingAnimatorListener(LVCircularRing ring){
        this.ring = ring;
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
