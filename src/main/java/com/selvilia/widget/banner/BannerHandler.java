package com.selvilia.widget.banner;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

/**
 * 广告自动轮播：每隔 switchDelay 换到下一页
 */
public class BannerHandler extends Handler {

    private static final long DEFAULT_SWITCH_DELAY = 3000L;
    private final ViewPager viewPager;
    private long switchDelay = DEFAULT_SWITCH_DELAY;

    public BannerHandler(ViewPager viewPager) {
        super(Looper.getMainLooper());
        this.viewPager = viewPager;
    }

    private final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            postDelayed(this, switchDelay);
        }
    };

    public void start() {
        stop();
        postDelayed(switchRunnable, switchDelay);
    }

    public void stop() {
        removeCallbacks(switchRunnable);
    }

    public void setSwitchDelay(long delay) {
        switchDelay = delay;
    }
}
