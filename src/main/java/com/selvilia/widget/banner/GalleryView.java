/*
 * Concrete gallery that adds a loading image to the base layout. setDataAdapter hides that image,
 * installs the adapter in the pager, binds the indicator to the pager, and starts auto scrolling
 * if it is enabled. setIsAutoSwitch must therefore be called before setDataAdapter to take effect.
 */
package com.selvilia.widget.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selmelia.renronex_android.R;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 继承基类BaseGalleryView, 负责相关业务实现
 * </p>
 * 
 */
public class GalleryView extends BaseGalleryView {

    protected List<String> mDatas;
    protected PagerAdapter mPagerAdapter;
    /**
     * Assigned inside initView during the super constructor; because it has no initializer, that
     * value survives, whereas adding one would reset it to null.
     */
    protected ImageView mLoadingView;
    private boolean isAutoSwitch = false;
    
    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GalleryView(Context context) {
        this(context, null);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public void setmLoadingViewBac(Drawable bac){
        if(mLoadingView!=null){
            mLoadingView.setBackgroundDrawable(bac);
        }
    }

    @Override
    protected void initView(Context context) {
	// Inflates a second copy of the layout in place of the base one; this copy is the one the base
	// constructor adds.
	mChildView = LayoutInflater.from(mContext).inflate(
		R.layout.layout_step_grally_view, null);
	mViewPager = (CusLayoutViewPager) mChildView
		.findViewById(R.id.image_viewpager);
	mFixedIndicator = (CusLayoutCircleIndicator) mChildView
		.findViewById(R.id.fixed_indicator);
	mLoadingView = (ImageView) mChildView
	.findViewById(R.id.grally_loading);
    }
    

    @Override
    protected void afterView() {
    }

    /**
     * <p>
     * 设置滚动图片的数据
     * </p>
     * 
     * @param data
     */
    public void setDatas(ArrayList<String> data) {
	// 查看是否有数据不为空
	if (data == null || data.size() == 0) {
	    // With no data, the loading image is hidden and mDatas keeps its earlier value.
	    mLoadingView.setVisibility(View.GONE);
	    TraceLog.v("GalleryView", " data is empty !!!");
	}else{
	    // Stores the reference only; the adapter is not updated.
	    mDatas = data;
	}
    }
    
    public void setDataAdapter(PagerAdapter pagerAdapter){
        if(mLoadingView!=null){
            mLoadingView.setVisibility(View.GONE);
        }
        mPagerAdapter = pagerAdapter;
        // The pager must hold the adapter before the indicator binds to it and before autoSwitch
        // reads its page count.
        mViewPager.setDataAdapter(mPagerAdapter);
        mFixedIndicator.setViewPager(mViewPager);
        autoSwitch();
    }
    
    public PagerAdapter getDataPagerAdapter(){
        return mPagerAdapter;
    }
    
    /**
     * <p>
     * 是否自动轮播
     * </p>
     * 
     * @param isAutoSwitch
     */
    public void setIsAutoSwitch(boolean isAutoSwitch){
    	// Read only by autoSwitch, so it applies from the next setDataAdapter call.
    	this.isAutoSwitch = isAutoSwitch;
    }
    
    public void setScrollSwitchDelay(long delay){
        // Has no effect unless the pager already has a scroll handler.
        mViewPager.setScrollSwitchDelay(delay);
    }

    /**
     * <p>
     * viewpager设置数据到页面上同时是否需要自动播放
     * </p>
     */
    protected void autoSwitch() {
    	if(this.isAutoSwitch){
    	    mViewPager.startScroll();
    	}
    }
}
