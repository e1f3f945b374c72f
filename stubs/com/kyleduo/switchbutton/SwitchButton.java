package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Stand-in for kyleduo's SwitchButton (com.kyleduo.switchbutton, not served): a two-state button; the settings page
 * uses setChecked and setOnCheckedChangeListener, which CompoundButton provides. Styled as the framework's checkbox (its
 * button drawable, clickable), so it is drawn and taps toggle it.
 */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.checkboxStyle);
    }
}
