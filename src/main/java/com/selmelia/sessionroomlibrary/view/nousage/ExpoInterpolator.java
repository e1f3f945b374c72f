/*
 * Exponential easing Interpolator built on powers of 2 scaled by 10 across the input. The Type
 * chosen at construction selects IN, OUT or INOUT, and a null type yields 0.
 */
package com.selmelia.sessionroomlibrary.view.nousage;

import android.view.animation.Interpolator;

import com.selmelia.sessionroomlibrary.view.nousage.EasingType.Type;

public class ExpoInterpolator implements Interpolator {
    private Type type;

    public ExpoInterpolator(Type type) {
        this.type = type;
    }

    @Override
    public float getInterpolation(float input) {
        return this.type == Type.IN ? this.in(input)
                : this.type == Type.OUT ? this.out(input)
                : this.type == Type.INOUT ? this.inout(input)
                : 0 ;
    }

    private float in(float time) {
        // Pinned to 0 at time 0 because 2^(10*(0-1)) is 2^-10, which is small but not zero; at
        // time 1 the result is exactly 1.
        return (time == 0) ? (float) 0 : (float) Math.pow(2, 10 * (time - 1));
    }

    private float out(float time) {
        // Clamps inputs of 1 or more to 1, since 1 - 2^-10 would fall just short of it.
        return (time >= 1 ? 1 : (float) (-Math.pow(2, -10 * time) + 1));
    }

    private float inout(float time) {
        float percent = 0;
        if (time == 0) {
            return 0;
        }
        if (time >= 1) {
            return 1;
        }
        // Doubling maps each half onto 0..1. For input 0.5, time becomes 1 and the else branch
        // runs; --time makes the exponent 0, so the result is 0.5*(-1+2) = 0.5.
        if ((time *= 2) < 1) {
            percent = (float) (0.5 * Math.pow(2, 10 * (time - 1)));
        } else {
            percent = (float) (0.5 * (-Math.pow(2, -10 * --time) + 2));
        }
        return percent;
    }
}
