package com.view;

import android.content.Context;

/**
 * 列表项之间的分隔线（orientation：0 横向，1 纵向），由 support 库的同名类绘制
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
