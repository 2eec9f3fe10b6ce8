/*
 * Eases animation progress with a damped sine, 2^(-10x) times sin((x - period/4) * 2π / period)
 * plus 1, which overshoots and then swings around 1.
 */
package com.evrovan.groupwenwen.view.animation;

import android.view.animation.Interpolator;

public class SpringScaleInterpolator implements Interpolator{
    private float period;

    public SpringScaleInterpolator(float period) {
        this.period = period;
    }
    @Override
    public float getInterpolation(float x) {
        // At x = 0 the sine term is sin(-π/2) = -1, so the output starts at 0.
        return (float) ((Math.pow(2, -10 * x) * Math.sin((x - period / 4) * (2 * Math.PI) / period)) + 1);
    }
}
