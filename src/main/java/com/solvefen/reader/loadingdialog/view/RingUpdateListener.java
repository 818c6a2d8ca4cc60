/*
 * On each animation frame, turns the animator's current fraction into the ring's start angle and
 * redraws the ring.
 */
package com.solvefen.reader.loadingdialog.view;

import android.animation.ValueAnimator;

class RingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LVCircularRing ring;

    RingUpdateListener(LVCircularRing ring) {
        this.ring = ring;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, as ValueAnimator.ofFloat does; a value of 0.25
        // gives a start angle of 90 degrees.
        float value = (Float) animation.getAnimatedValue();//取到当前的值
        // 设置旋转角度
        ring.startAngle = 360 * value;
        // 重新绘制
        ring.invalidate();
    }

}
