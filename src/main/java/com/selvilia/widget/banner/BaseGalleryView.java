/*
 * Base banner container that inflates a layout holding a paged view and a circle indicator, then
 * lets a subclass finish setup. The constructor runs in a fixed order: look up the shared views,
 * call initView, add the child to this layout, then call afterView.
 */
package com.selvilia.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selmelia.renronex_android.R;

public abstract class BaseGalleryView extends RelativeLayout {
    protected Context mContext;
    protected View mChildView;
    protected CusLayoutViewPager mViewPager;
    protected CusLayoutCircleIndicator mFixedIndicator;

    public BaseGalleryView(Context context) {
        this(context, null);
    }

    public BaseGalleryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        getDefaultViewContext(context);
        // Subclass hook runs after the defaults are set and may replace mChildView; the view added
        // next is whatever mChildView holds once this returns.
        initView(context);
        addView(mChildView);
        afterView();
    }

    private void getDefaultViewContext(Context context) {
        mContext = context;
    	mChildView = LayoutInflater.from(mContext).inflate(R.layout.layout_step_grally_view, null);
    	mViewPager = (CusLayoutViewPager) mChildView.findViewById(R.id.image_viewpager);
        mFixedIndicator = (CusLayoutCircleIndicator) mChildView.findViewById(R.id.fixed_indicator);
    }

    protected abstract void initView(Context context);
    protected abstract void afterView();

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the spec sizes whatever their mode, so wrap_content under an AT_MOST spec of 1080
		// px still measures 1080 px wide.
		setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
	}
    
}
