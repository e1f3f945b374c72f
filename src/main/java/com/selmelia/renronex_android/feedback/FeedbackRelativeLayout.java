/*
 * Relative layout that adds a custom state_filled drawable state, so drawable selectors can style
 * it differently when filled. filled starts as true; setFilled stores the flag and calls
 * refreshDrawableState, which runs onCreateDrawableState again.
 */
package com.selmelia.renronex_android.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selmelia.renronex_android.R;

public class FeedbackRelativeLayout extends RelativeLayout {

    private static final int[] STATE_FILLED = { R.attr.state_filled };

    private boolean filled = true;

    public FeedbackRelativeLayout(Context context) {
        super(context);
    }

    public FeedbackRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that mergeDrawableStates has room for the single
        // STATE_FILLED entry.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (filled) {
            mergeDrawableStates(drawableState, STATE_FILLED);
        }
        return drawableState;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
        refreshDrawableState();
    }

}
