/*
 * Back easing curves for Android animations, where progress dips below 0 or runs past 1 by an
 * amount set by overshot before settling.
 */
package com.selmelia.sessionroomlibrary.view;

import android.view.animation.Interpolator;

public class BackInterpolator implements Interpolator{
	
	private EasingType.Type type;
	private float overshot;
	
	public BackInterpolator(EasingType.Type type, float overshot){
		this.type = type;
		this.overshot = overshot;
	}
	
	public float getInterpolation(float elapsed) {
	
		float val = 0;
		// An unknown or null type leaves val at 0.
		if(type == EasingType.Type.IN){
			val = in(elapsed, overshot);
		}
		else if(type == EasingType.Type.OUT){
			val = out(elapsed, overshot);
		}else if(type == EasingType.Type.INOUT){
			val = inout(elapsed, overshot);
		}
		
		return val;
	}
	
	private float in(float t, float overshot){
		
		// An overshot of zero selects the built-in default. Example: t=0.5 with the default gives
		// 0.25*(2.70158*0.5-1.70158) ≈ -0.088, below the start.
		float s = (overshot == 0) ? 1.70158f : overshot;
		
		return t*t*((s + 1)*t - s);
	}
	
	private  float out(float t, float overshot){
		
		float s = (overshot == 0) ? 1.70158f : overshot;
				
		t = t - 1.0f;
		
		return (t*t*((s + 1.0f)*t + s) + 1.0f);		
		
	}
	
	private float inout(float t, float overshot){
		
		float s = (overshot == 0) ? 1.70158f : overshot;
		
		// Time is doubled so each half of inout runs the curve over 0..1 with a scaled overshoot
		// and covers half the output range.
		t = t*2.0f;
		
		if( t < 1.0f){
			
			s *= 1.525;
			return (t*t*((s + 1.0f)*t - s)*0.5f);
			
		}else{
			
			s *= 1.525;
			t = (t - 2.0f);
			
			return ((t*t*((s + 1.0f)*t + s) + 2.0f)*0.5f);
		}
				
	}
}
