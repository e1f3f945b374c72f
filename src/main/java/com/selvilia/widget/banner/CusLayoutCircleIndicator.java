package com.selvilia.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.selvilia.widget.CircleIndicator;

/**
 * 广告轮播的圆点：CusLayoutAdapter 无限循环时，点数是真正的页数
 */
public class CusLayoutCircleIndicator extends CircleIndicator {

    public CusLayoutCircleIndicator(Context context) {
        super(context);
    }

    public CusLayoutCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getPageCount(PagerAdapter adapter) {
        if (adapter instanceof CusLayoutAdapter) {
            CusLayoutAdapter cusLayoutAdapter = (CusLayoutAdapter) adapter;
            return (int) Math.ceil((double) cusLayoutAdapter.getDataCount() / cusLayoutAdapter.getDataStep());
        }
        return super.getPageCount(adapter);
    }
}
