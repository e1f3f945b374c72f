/*
 * ViewPager that keeps its own reference to the adapter and drives an externally supplied
 * BannerHandler for automatic banner scrolling. startScroll starts the handler only when there is
 * more than one page. Of the gesture callbacks, only onDown acts, and it stops scrolling; the
 * others do nothing and return false.
 */
package com.selvilia.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class CusLayoutViewPager extends ViewPager implements GestureDetector.OnGestureListener{

    private PagerAdapter mPageAdapter;
    private Context mContext;

    /**
     * Supplied through the setter; while it is null, the start, stop and delay calls do nothing.
     */
    private BannerHandler mBannerScrollHandler;
    private GestureDetector mGestureDetector;


    public CusLayoutViewPager(Context context) {
        super(context);
        initContext(context);
    }

    public CusLayoutViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    private void initContext(Context context){
        mContext = context;
        // This view is its own gesture listener.
        mGestureDetector = new GestureDetector(mContext, this);

    }

    /**
     * Use this instead of setAdapter so that startScroll can read the adapter's page count.
     */
    public void setDataAdapter(PagerAdapter pagerAdapter){
        mPageAdapter = pagerAdapter;
        this.setAdapter(mPageAdapter);
    }

    public PagerAdapter getViewPagerAdapter(){
        return  mPageAdapter;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A touch-down halts the auto scroll; returning false does not consume the event.
        stopScroll();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
	return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	    float distanceY) {
	return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	    float velocityY) {
	return false;
    }

    public BannerHandler getmBannerScrollHandler() {
        return mBannerScrollHandler;
    }

    public void setmBannerScrollHandler(BannerHandler mBannerScrollHandler) {
        this.mBannerScrollHandler = mBannerScrollHandler;
    }

    /**
     * <p>
     * 开始滚动广告
     */
    public void startScroll() {
        int iPagerAdapterCount = 0;
        if (mPageAdapter != null) {
            iPagerAdapterCount = mPageAdapter.getCount();
        }

        // A single page never auto-scrolls; for example, the view-based adapter reports 1 page for
        // an empty list.
        if(mBannerScrollHandler != null && iPagerAdapterCount > 1){
            mBannerScrollHandler.start();
        }
    }

    /**
     * <p>
     * 停止滚动广告
     */
    public void stopScroll() {
    	if(mBannerScrollHandler!=null){
    	    mBannerScrollHandler.stop();
    	}
    }

    /**
     * Forwards the delay to the handler; nothing is stored here.
     */
    public void setScrollSwitchDelay(long delay) {
        if(mBannerScrollHandler!=null){
    	    mBannerScrollHandler.setSwitchDelay(delay);
    	}
    }
}
