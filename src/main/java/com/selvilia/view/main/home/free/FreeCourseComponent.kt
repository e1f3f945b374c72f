/*
 * A LinearLayout subclass whose three constructors pass their arguments straight to the matching
 * LinearLayout constructors, so it can be created in code or inflated from XML.
 */
package com.selvilia.view.main.home.free

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class FreeCourseComponent : LinearLayout{
    constructor(context: Context):super(context){

    }

    constructor(context: Context,attrs: AttributeSet?):super(context,attrs){

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){

    }

    fun setData(){

    }
}
