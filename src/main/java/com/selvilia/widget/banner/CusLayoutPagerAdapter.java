/*
 * Fragment-based variant of the page adapter. Each position becomes a CusViewPageFragment that
 * wraps an inflated page view. The step and folded page index travel in the fragment's arguments,
 * and the OnBuildViewAction runs once the fragment's view exists. Counting and looping work as in
 * the view-based adapter, and destroyItem also strips the fragment's root view.
 */
package com.selvilia.widget.banner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CusLayoutPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentActivity mActivity;
    private List<String> mListData;
    private int mRelayoutId;
    private int mLoopCount = 0;
    private int mDataStep = 1;
    private int mPageCount;
    private View[] cacheView;
    /**
     * Size of the view slot array; positions map onto slots by modulo this value.
     */
    private int mCacheCount = 3;
    private OnBuildViewAction action;

    ///构造自定义viewPage adapter
    public CusLayoutPagerAdapter(FragmentActivity activity, List<String> listData, int releaselayoutID){
        // Fragments are managed by the activity's support fragment manager.
        super(activity.getSupportFragmentManager());
        cacheView = new View[mCacheCount];
        mActivity = activity;
        mListData = listData;
        mRelayoutId = releaselayoutID;
    }

    /**
     * 步长
     * 用于每次滚动列表项，每页的view重新扫描绑定数据指针设定
     * @param step
     */
    public void setDataStep(int step){
        mDataStep = step;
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

    @Override
    public Fragment getItem(int position) {
        // Slot index from 0 to 2, e.g. position 7 gives slot 1.
        int cachepoint = position % (cacheView.length);
        // cacheView is set in the constructor, so this replaces the array on every call, and the
        // null check below always inflates a new view.
        if(cacheView != null){
            cacheView = new View[mCacheCount];
        }

        if(cacheView[cachepoint] == null){
            cacheView[cachepoint] = View.inflate(mActivity, mRelayoutId, null);
        }

        // mListData must be non-null here. For example, 5 items with a step of 2 give 3 pages, and
        // position 7 then folds to page 1.
        mPageCount = (int) Math.ceil((double)mListData.size()/mDataStep);
        int point = position % mPageCount;


        // The view and action go into fields of the fragment; the step and page index go into its
        // arguments.
        return CusViewPageFragment.getInstance(cacheView[cachepoint], action, mDataStep, point);
    }

    // 需要设置成这样，否则notifyDataSetChanged就不会再刷新视图了
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        int count = 1;
        if(mListData != null && mListData.size() > 0){
            // Refreshes the cached page count with the same rule getItem uses.
            mPageCount = (int) Math.ceil((double) mListData.size() / mDataStep);
            if(mLoopCount > 0){
                count = mPageCount * mLoopCount;
            }else {
                count = mPageCount;
            }
        }
        return count;
    }

    public int getDataCount(){
        return mListData == null ? 0 : mListData.size();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The base class first handles removal of the fragment's state and view.
        super.destroyItem(container, position, object);

        // Casts the fragment's root to ViewGroup and clears its children; a fragment that has no
        // view yet is skipped.
        ViewGroup vg = (ViewGroup)((Fragment)object).getView();
        if(vg != null){
            vg.removeAllViews();
        }

    }


    /**
     * Fragment showing a prebuilt page view. Only the step and position are kept in its arguments;
     * the view and action are held in plain fields.
     */
    public static class CusViewPageFragment extends Fragment{

        private View mView;
        private OnBuildViewAction mAction;
        private int mDataStep;
        private int mPosition;

        public static CusViewPageFragment getInstance(View view, OnBuildViewAction action, int step, int pointAt){
            CusViewPageFragment cvpFragment = new CusViewPageFragment();
            cvpFragment.setmView(view);
            cvpFragment.setmAction(action);

            // The keys "datastep" and "position" must match those read in onViewCreated.
            Bundle argsPDStep = new Bundle();
            argsPDStep.putInt("datastep", step);
            argsPDStep.putInt("position", pointAt);

            cvpFragment.setArguments(argsPDStep);

            return cvpFragment;
        }

        public void setmView(View view){
            mView = view;
        }

        public void setmAction(OnBuildViewAction aAction){
            mAction = aAction;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // An Android view may have only one parent, so any previous parent is emptied before
            // the view is returned again.
            if (mView != null && mView.getParent() != null){
                ((ViewGroup) mView.getParent()).removeAllViews();
            }

            // When mView is null, no view is created and onViewCreated does not run.
            return mView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The callbacks receive mView, which is the view onCreateView returned, together with
            // the step and page read back from the arguments.
            if(mAction != null){
                Bundle bun = getArguments();
                if(bun != null){
                    mDataStep = bun.getInt("datastep");
                    mPosition = bun.getInt("position");

                    mAction.onInitView(mView, mDataStep, mPosition);
                    mAction.onBindData(mView, mDataStep, mPosition);
                }
            }
        }

    }


}
