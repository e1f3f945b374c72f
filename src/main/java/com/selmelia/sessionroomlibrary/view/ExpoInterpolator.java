/*
 * Exponential easing for Android animations, choosing the in, out or in-out curve by EasingType.
 */
package com.selmelia.sessionroomlibrary.view;

import android.view.animation.Interpolator;

public class ExpoInterpolator implements Interpolator{

	private EasingType.Type type;
	
	public ExpoInterpolator(EasingType.Type type){
		
		this.type = type;
	}
	
	public float getInterpolation(float elapsed) {
		
		float val = 0;
		if(type == EasingType.Type.IN){
			
			val = in(elapsed);
			
		}else if(type == EasingType.Type.OUT){
			
			val = out(elapsed);
			
		}else if(type == EasingType.Type.INOUT){
			
			val = inout(elapsed);
			
		}	
		return val;
	}
	
	private  float in(float t){
		
		// t=0 is special-cased because 2^-10 is not exactly 0. Example: t=0.5 gives 2^-5 =
		// 0.03125.
		return t == 0.0 ? 0.0f : (float)Math.pow(2.0, 10.0f*(t - 1.0f));		
	}
	
	private  float out(float t){
		
		// Clamped at t>=1 so the curve lands on exactly 1. Example: t=0.5 gives 0.96875.
		return (t >= 1.0f) ? 1.0f : (float)(1.0 +-Math.pow(2.0, -10.0f * t));		
	}
	
	private float inout(float t){
		
		float tmp = 0.0f;
		if(t == 0.0)
			tmp = 0.0f;
		else if(t >= 1.0)
			tmp = 1.0f;
		else{
			// Example: t=0.25 becomes 0.5, which gives 0.5*2^-5 = 0.015625.
			t = t*2.0f;
			
			if( t < 1.0)
				tmp = (float)(0.5*Math.pow(2.0, 10.0f*(t - 1.0f)));
			else
				tmp = (float)(0.5*(-Math.pow(2.0, -10.0f*(t - 1.0f)) + 2.0));			
		}
		
		return tmp;		
	}
}
