/*
 * Fetches the subscribed classes for the next 24 hours and opens a detail dialog for the first
 * one. A shared instance keeps a weak reference to MainActivity and a listener, both set through
 * setMainActivity. Results come back through taskListener. A failed request calls the listener,
 * and a successful request goes through navigateToLpClassDetail.
 */
package com.selmelia.renronex_android.lpclass;

import com.selmelia.renronex_android.base.TutorApp;
import com.obleno.MobileApi;
import com.obleno.common.data.SubscribeClassInfoData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.view.main.MainActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class LpVipManager {
    /**
     * Created lazily on the first getInstance call and then kept for the whole process.
     */
    private static LpVipManager lpVipManager;

    /**
     * Weak reference, so the manager does not keep the activity alive; navigation is skipped once
     * it has been collected.
     */
    private WeakReference<MainActivity> mainActivityWeakReference;

    private List<SubscribeClassInfoData> subscribeClassInfoDataList;

    private LpVipListener lpVipListener;



    public static LpVipManager getInstance() {
        if(lpVipManager == null){
            lpVipManager = new LpVipManager();
        }
        return lpVipManager;
    }

    /**
     * Must be called before a request fails, because onTaskFailed dereferences lpVipListener.
     */
    public void setMainActivity(MainActivity mainActivity, LpVipListener lpVipListener){
        mainActivityWeakReference = new WeakReference<>(mainActivity);
        this.lpVipListener = lpVipListener;
    }

    private void navigateToLpClassDetail(List<SubscribeClassInfoData> subscribeClassInfoDataList){
        TraceLog.i();

        // With no activity the call only logs. An empty or null list shows nothing and does not
        // call onNoLpVipClass.
        if (mainActivityWeakReference == null || mainActivityWeakReference.get() == null){
            TraceLog.i("mainActivityWeakReference is null");

        } else if(subscribeClassInfoDataList == null || 0 >= subscribeClassInfoDataList.size()) {
            // 沒有課程時不顯示
        } else {
            TraceLog.i("subscribeClassInfoDataList.size():" + subscribeClassInfoDataList.size());
            // Only the first class in the list is shown, even if there are more.
            SubscribeClassInfoData subscribeClassInfoData = subscribeClassInfoDataList.get(0);
            //呼叫跳轉fragment
            LpVipClassDetailFullFragment lpVipClassDetailFullFragment
                    = LpVipClassDetailFullFragment.newInstance(subscribeClassInfoData);
            //唯一tag
             String TAG = "LpVipClassDetailFullFragment";
            mainActivityWeakReference.get().showDialogFragment(TAG, lpVipClassDetailFullFragment);
        }
    }

    public void getLpVipInfo(){
        TraceLog.i();
        // The literal subscription id is passed unchanged to the request.
        int subscribeId = 99;
        long fromDate = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so the window is now to one day from now.
        long toDate = fromDate + 24 * 60 * 60 * 1000;

        MobileApi.getInstance(TutorApp.getInstance()).getSessionGetTimeTbl(taskListener, subscribeId, fromDate, toDate);
    }

    private TaskListener taskListener = new TaskListener() {
        @Override
        public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
            TraceLog.i();
            // Unchecked cast: the result is assumed to be a list of SubscribeClassInfoData and is
            // stored before navigating.
            subscribeClassInfoDataList = (List<SubscribeClassInfoData>) result;

            navigateToLpClassDetail(subscribeClassInfoDataList);
        }

        @Override
        public void onTaskFailed(int taskId, StatusCode statusCode) {
            TraceLog.i();
            lpVipListener.onNoLpVipClass();
        }
    };


    public interface LpVipListener {
        void onNoLpVipClass();
    }
}
