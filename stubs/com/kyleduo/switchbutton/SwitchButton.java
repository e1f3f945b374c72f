package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Stand-in for kyleduo's SwitchButton (com.kyleduo.switchbutton, not served): a two-state button; the settings page
 * uses setChecked and setOnCheckedChangeListener, which CompoundButton provides.
 */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
