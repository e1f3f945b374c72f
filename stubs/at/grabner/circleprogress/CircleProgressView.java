package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for the CircleProgressView of the circleprogress library (at.grabner:circleprogress, not served):
 * a filled circle with an arc for the value out of 100, in the colours set.
 */
public class CircleProgressView extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int[] barColors = new int[] {0xff000000};
    private int fillColor = 0x00000000;
    private float value;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaints();
    }

    public void setBarColor(int... colors) {
        barColors = colors;
    }

    public void setFillCircleColor(int color) {
        fillColor = color;
    }

    /** Applies the colours set. */
    public void setupPaints() {
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
        barPaint.setColor(barColors[0]);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void setValueAnimated(float value) {
        ValueAnimator animator = ValueAnimator.ofFloat(this.value, value);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setValue((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = barPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, fillPaint);
        canvas.drawArc(bounds, -90, 360 * value / 100, false, barPaint);
    }
}
