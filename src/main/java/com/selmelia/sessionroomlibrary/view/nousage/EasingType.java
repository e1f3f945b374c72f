/*
 * Holds the Type enum that BackInterpolator and ExpoInterpolator use to pick their IN, OUT or
 * INOUT curve.
 */
package com.selmelia.sessionroomlibrary.view.nousage;

public class EasingType {
    public enum Type {
        IN,OUT,INOUT
    };
}
