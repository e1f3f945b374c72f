/*
 * Provides the "back" easing curves as an Android Interpolator. These curves dip below 0 or rise
 * above 1 by an overshoot amount before settling, and the Type given to the constructor picks the
 * IN, OUT or INOUT curve.
 */
package com.selmelia.sessionroomlibrary.view.nousage;

import android.view.animation.Interpolator;

import com.selmelia.sessionroomlibrary.view.nousage.EasingType.Type;

public class BackInterpolator implements Interpolator {
    private Type type;
    private float overshot;

    public BackInterpolator(Type type,float overshot) {
        this.type = type;
        this.overshot = overshot;
    }

    @Override
    public float getInterpolation(float input) {
        // A null type matches no branch and yields 0 for every input.
        return this.type == Type.IN ? this.in(input,overshot)
                : this.type == Type.OUT ? this.out(input,overshot)
                : this.type == Type.INOUT ? this.inout(input,overshot)
                : 0 ;
    }

    private float in(float time,float overshot) {
        float s = overshot;
        // Zero selects the default overshoot of 1.70158, so a curve with no overshoot cannot be
        // requested.
        if (s == 0) s = 1.70158f;
        return (time) * time * (( s + 1 ) * time - s);
    }

    private float out(float time,float overshot) {
        float s = overshot;
        if (s == 0) s = 1.70158f;
        return (time - 1) * (time - 1) * ((s + 1) * (time - 1) + s) + 1;
    }

    private float inout(float time,float overshot) {
        float s = overshot;
        if (s == 0) s = 1.70158f;
        float t = time * 2;
        if (t < 1) {
            // Time is doubled so each half runs over 0..1, and s is scaled by 1.525. For input
            // 0.5, t is 1 here and the result is 1*1*((s+1)-s)*0.5 = 0.5.
            return t * t * (((s *= (1.525)) + 1) * t - s) * 0.5f;
        }
        // The second half shifts t to -1..0; at input 1, t becomes 0 and the result is 0.5*(0+2) =
        // 1.
        return 0.5f * ((( t -= 2 ) * t * (((s *= (1.525)) + 1) * t + s)) + 2);
    }
}
