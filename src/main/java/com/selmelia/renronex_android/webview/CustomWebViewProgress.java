/*
 * Draws a web page loading bar that fakes steady progress until the real load takes over. When a
 * network is available at construction, init records whether it is Wi-Fi, sets the drawable and
 * posts progressRunnable after 300 ms. Each run adds a step through the superclass setter and
 * posts itself again 20 ms later until the cap is reached. The overridden setProgress drops any
 * value at or below the cap, so outside calls can only move the bar past the simulated range.
 */
package com.selmelia.renronex_android.webview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.utils.NetworkUtils;

public class CustomWebViewProgress extends ProgressBar {

    private Context mContext;
    /**
     * Picks the cap and duration used by both the runnable and setProgress; stays false when no
     * network was found, so the slower values apply.
     */
    private boolean isWifi = false;

    //進度條模擬跑到幾趴
    private static final int PASS_PROGRESS_WIFI = 80;
    private static final int PASS_PROGRESS_SLOW = 85;
    private static final long TIME_FREQUENCY = 20L; // 跑進度條的頻率

    //wifi或非wifi時模擬進度跑完所花的時間
    private static final long DURING_WHEN_WIFI = 1000L;
    private static final long DURING_WHEN_SLOW = 1500L;

    private Handler handler = new Handler();


    public CustomWebViewProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public CustomWebViewProgress(Context context) {
        this(context, null);
        mContext = context;
        init();
    }

    public CustomWebViewProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        init();
    }

    private void init() {
        boolean networkAvailabled = NetworkUtils.checkNetAvailable(mContext);
        if (networkAvailabled) {
            isWifi = NetworkUtils.isWifi(mContext);
            handler.postDelayed(progressRunnable, 300);
            setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_gradient_ralbevo_main));
        }
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            //判断是否為wifi
            int passProgress = isWifi ? PASS_PROGRESS_WIFI : PASS_PROGRESS_SLOW;
            long during = isWifi ? DURING_WHEN_WIFI : DURING_WHEN_SLOW;
            // The step is passProgress / times with integer division: Wi-Fi gives 80 / (1000 / 20
            // = 50) = 1 and slow gives 85 / 75 = 1, so the bar gains one point per 20 ms tick and
            // hits the cap after about 80 or 85 ticks.
            long times = during / TIME_FREQUENCY; //執行幾次迴圈

            // Once the view is hidden or the cap is reached, no further tick is posted.
            if (isShown() && getProgress() < passProgress) {
                int progress = (int) (getProgress() + passProgress / times);
                if (progress > passProgress) { //防呆
                    CustomWebViewProgress.super.setProgress(passProgress);
                } else {
                    CustomWebViewProgress.super.setProgress(progress);
                }
                handler.postDelayed(progressRunnable, TIME_FREQUENCY);
            }
        }
    };


    @Override
    public synchronized void setProgress(int progress) {
        //只接受超過模擬進度的值，模擬的進度由Runnable直接呼叫Super設定
        if ((isWifi && progress > PASS_PROGRESS_WIFI) || (!isWifi && progress > PASS_PROGRESS_SLOW)) {
            CustomWebViewProgress.super.setProgress(progress);
        }
    }
}
