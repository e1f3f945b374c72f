/*
 * Builds a Fresco drawee hierarchy with default settings and gives it per-corner rounding radii in
 * the order top-left, top-right, bottom-right, bottom-left.
 */
@file:JvmName("ImageUtilKt")

package com.selvilia.view

import android.content.res.Resources
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams

fun dealWithRadio(res:Resources,topLeft: Float,topRight: Float,bottomRight:Float,bottomLeft:Float):GenericDraweeHierarchy{

    val roundingParams: RoundingParams  = RoundingParams()

    roundingParams.apply {
        setCornersRadii(topLeft,topRight,bottomRight, bottomLeft)
    }

    val builder:GenericDraweeHierarchyBuilder  = GenericDraweeHierarchyBuilder(res)
    val hierarchy: GenericDraweeHierarchy = builder.build()

    // The rounding is set after build, because the builder itself carries no rounding params.
    hierarchy.roundingParams =roundingParams
    return hierarchy
}
