/*
 * Direction constants that select which curve the interpolators in this package compute.
 */
package com.selmelia.sessionroomlibrary.view;

public class EasingType {
	public enum Type{
		IN, OUT, INOUT, 
	}
}
