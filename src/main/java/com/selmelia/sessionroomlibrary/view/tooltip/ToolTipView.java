package com.selmelia.sessionroomlibrary.view.tooltip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selmelia.sessionroomlibrary.R;

/**
 * A shown tooltip: a pointer to its view over a frame holding the content view.
 */
public class ToolTipView extends LinearLayout implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {

    public interface OnToolTipViewClickedListener {
        void onToolTipViewClicked(ToolTipView toolTipView);
    }

    private final ViewGroup contentHolder;
    private final ImageView pointerUp;
    private final View topFrame;
    private final View bottomFrame;
    private View masterView;
    private OnToolTipViewClickedListener listener;

    public ToolTipView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.tooltip, this, true);
        contentHolder = (ViewGroup) findViewById(R.id.tooltip_contentholder);
        pointerUp = (ImageView) findViewById(R.id.tooltip_pointer_up);
        topFrame = findViewById(R.id.tooltip_topframe);
        bottomFrame = findViewById(R.id.tooltip_bottomframe);
        setOnClickListener(this);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    void setToolTip(ToolTip toolTip, View view) {
        masterView = view;
        if (toolTip.getContentView() != null) {
            if (toolTip.getContentView().getParent() != null) {
                ((ViewGroup) toolTip.getContentView().getParent()).removeView(toolTip.getContentView());
            }
            contentHolder.addView(toolTip.getContentView());
        }
        final GradientDrawable background = new GradientDrawable();
        background.setColor(toolTip.getColor());
        background.setStroke(1, toolTip.getBorderColor());
        topFrame.setBackgroundDrawable(background);
        bottomFrame.setVisibility(toolTip.getShadow() ? VISIBLE : GONE);
    }

    public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Places the tooltip under its view, the pointer at the view's middle.
     */
    @Override
    public boolean onPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        if (masterView != null && getParent() != null) {
            final int[] master = new int[2];
            final int[] parent = new int[2];
            masterView.getLocationOnScreen(master);
            ((View) getParent()).getLocationOnScreen(parent);
            final int x = master[0] - parent[0] + masterView.getWidth() / 2;
            setX(Math.max(0, x - getWidth() / 2));
            setY(master[1] - parent[1] + masterView.getHeight());
            pointerUp.setX(x - getX() - pointerUp.getWidth() / 2);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onToolTipViewClicked(this);
        }
    }

    public void remove() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
