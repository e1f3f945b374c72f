/*
 * PagerAdapter that inflates a fresh page layout for every position and hands it to an
 * OnBuildViewAction with the step and a page index. Pages are the list size divided by the step,
 * rounded up. In endless mode that page count is repeated 1000 times, and positions fold back onto
 * pages by modulo. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds
 * all pages.
 */
package com.selvilia.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CusLayoutAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> mListData;
    private int mRelayoutId;
    /**
     * Repeat multiplier for the page count: 0 means no looping, 1000 means endless.
     */
    private int mLoopCount = 0;
    /**
     * Number of list items shown per page; it must be non-zero, since it divides the list size.
     */
    private int mDataStep = 1;
    /**
     * Cached page count used to fold positions; only initView refreshes it, while getCount works
     * out its own value.
     */
    private int mPageCount = 0;
    private OnBuildViewAction action;

    ///构造自定义viewPage adapter
    public CusLayoutAdapter(Context context, List<String> listData, int releaselayoutID){
        mContext = context;
        mListData = listData;
        mRelayoutId = releaselayoutID;
        initView();
    }

    public void initView(){
        if(mListData != null){
            // For example, 7 items with a step of 3 give ceil(2.33) = 3 pages.
            mPageCount = (int) Math.ceil((double)mListData.size()/mDataStep);
        }
    }

    /**
     * 步长
     * 用于每次滚动列表项，每页的view重新扫描绑定数据指针设定
     * @param step
     */
    public void setDataStep(int step){
        mDataStep = step;
        // Recomputes the cached page count so that folding follows the new step.
        initView();
    }

    /**
     * 步长 获取
     */
    public int getDataStep(){
        return mDataStep;
    }

    /**
     * 获取数据列表
     * @return
     */
    public List<String> getListData(){
        return mListData;
    }

    /**
     * 获取数据列表项大小
     * @return
     */
    public int getDataCount(){
        return mListData == null ? 0 : mListData.size();
    }

    /**
     * 对外的视图绑定接口
     * @param action
     */
    public void setAction(OnBuildViewAction action){
        this.action = action;
    }

    /**
     *设置无限循环
     */
    public void setEndless(Boolean isTrue){
        mLoopCount = isTrue ? 1000 : 0;
    }

    public int getLoopCount(){
        return mLoopCount;
    }

    // 需要设置成这样，否则notifyDataSetChanged就不会再刷新视图了
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds a looped position onto a page, e.g. position 4 with 3 pages gives page 1.
        int point = position % mPageCount;
        // No recycling: every instantiation inflates a new view, which destroyItem later removes.
        View v = View.inflate(mContext, mRelayoutId, null);
        if(action != null){
            // Init is always called before bind on the same view, with the step and the folded
            // page index.
            action.onInitView(v, mDataStep, point);
            action.onBindData(v, mDataStep, point);
        }

        container.addView(v, 0);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        // A null or empty list still reports one page.
        int count = 1;

        if(mListData != null && mListData.size() > 0){
            int pageCount = (int) Math.ceil((double)mListData.size()/mDataStep);
            if(mLoopCount > 0){
                // For example, 3 pages in endless mode give 3000 positions.
                count = pageCount * mLoopCount;
            }else {
                count = pageCount;
            }
        }
        return count;
    }
}
