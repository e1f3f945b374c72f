/*
 * RecyclerView item decoration that adds the same spacing to one chosen side of every item. The
 * spacing is given either in raw pixels or in dp, which is converted to pixels by screen density.
 */
package com.selmelia.renronex_android.tutorabcjr.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.selmelia.renronex_android.base.TutorApp;

/**
 * RecyclerView 間格設定
 *
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration{


    private int space;  // 間格
    /**
     * Any value other than 0 to 3 adds no offset at all.
     */
    private int position; //0-上, 1-下, 2-左, 3-右
    private int dp;
    private Context context;

    public SpacesItemDecoration(int space, int position) {
        this.space = space;
        this.position = position;
    }

    public SpacesItemDecoration(int dp, int position, Context context) {
        this.position = position;
        this.dp = dp;
        this.context = context;
        // Converts dp to pixels, e.g. 8 dp at density 1.5 gives 12 px, and 5 dp gives round(7.5) =
        // 8 px.
        this.space = Math.round(dp * getDensity(context));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        switch (position) {
            case 0:
                outRect.top = space;
                break;
            case 1:
                outRect.bottom = space;
                break;
            case 2:
                outRect.left = space;
                break;
            case 3:
                outRect.right = space;
                break;
            default:
                break;
        }
    }


    /**
     * 計算螢幕畫素密度
     */
    public static float getDensity(Context context) {
        // Density comes from the application instance's resources, so the context argument is not
        // read.
        DisplayMetrics displayMetrics = TutorApp.getInstance().getResources().getDisplayMetrics();
        return displayMetrics.density;
    }

}
