/*
 * Lets the user pick a demo session: it builds four date tabs starting from today, and selecting a
 * tab requests that day's demo plan from MobileApi for the span from 00:00:00 to 23:59:59 local
 * time. The first tab is selected automatically after a short delay. The TaskListener fills the
 * session grid with the response or hands errors to the hosting activity. Picking a session stores
 * it as the tag of txtTime, which the Next button reads to open the confirmation fragment with the
 * session's start time, so a session must be picked before confirming.
 */
package com.selmelia.renronex_android.demo.reservation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.BaseFullScreenFragment;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.DemoPlanData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DemoReservationFragment extends BaseFullScreenFragment{
    private static final String TAG = DemoReservationFragment.class.getSimpleName();
    private static final String LOG_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private LinearLayout layTabDates;
    private TextView txtNext;
    private TextView txtTime;
    private RecyclerView recyclerViewSession;

    /**
     * Created lazily on the first date selection and reused for every later tab; taskListener
     * dereferences it without a null check, so responses are expected only after setDateSelected
     * has run.
     */
    private DemoReservationSessionAdapter demoReservationSessionAdapter;



    public static DemoReservationFragment newInstance() {
        DemoReservationFragment fragment = new DemoReservationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_demo_reservation, container, false);
        txtNext =(TextView)parentView.findViewById(R.id.txtNext);
        txtTime =(TextView)parentView.findViewById(R.id.txtTime);
        layTabDates = (LinearLayout)parentView.findViewById(R.id.layTabDates);
        recyclerViewSession = (RecyclerView)parentView.findViewById(R.id.recyclerViewSession);
        // Six session cells per grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),6);
        recyclerViewSession.setLayoutManager(gridLayoutManager);
        txtNext.setOnClickListener(onClickNextListener);
        parentView.findViewById(R.id.imgBack).setOnClickListener(onBackListener);
        // Runs after layTabDates is bound, because each tab is added as a child of it.
        buildDateTabs();
        return parentView;
    }

    private void buildDateTabs(){
        List<DateEntity> dates = getDatas();
        for(int i =0;i<dates.size();i++){
            // Each tab carries its DateEntity as its tag so setDateSelected can recover the day's
            // timestamp from the clicked view.
            final TextView textView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.demo_date_textview,layTabDates,false);
            textView.setOnClickListener(onClickDateTabListener);
            textView.setText(DemoDateHelper.convertDateToStr(getContext(),dates.get(i).timeMs));
            textView.setTag(dates.get(i));
            layTabDates.addView(textView);
            // Only the first tab (today) is auto-selected. The 512 ms delay on the main looper
            // fires after this view has been returned, and the isAdded check skips selection if
            // the fragment was removed in the meantime.
            if(i == 0){
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) setDateSelected(textView);
                    }
                },512);
            }
        }
    }
    /**
     * Highlights the given tab, resets every other TextView child to the default date colour, then
     * requests sessions for that tab's day; every tab click comes back here, so the selection
     * listener and the request are replaced each time.
     */
    private void setDateSelected(final TextView textView){
        int count = layTabDates.getChildCount();
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setSelected(true);
        for(int i =0;i<count;i++){
            View view = layTabDates.getChildAt(i);
            if(!view.equals(textView)&& view instanceof  TextView){
                TraceLog.i(TAG, " change other textview ");
                TextView textViewOther = ((TextView) view);
                textViewOther.setSelected(false);
                textViewOther.setTextColor(getResources().getColor(R.color.demo_date_text_color));
            }
        }
        if(demoReservationSessionAdapter == null){
            demoReservationSessionAdapter = new DemoReservationSessionAdapter(getContext());
            this.recyclerViewSession.setAdapter(demoReservationSessionAdapter);
        }
        DateEntity dateEntity = (DateEntity) textView.getTag();

        // When a session is picked, its start time is shown in txtTime and the item is kept as
        // txtTime's tag for onClickNextListener.
        demoReservationSessionAdapter.setOnSelectedItemListener(new DemoReservationSessionAdapter.OnSelectedItemListener() {
            @Override
            public void onSelectedItemChanged(DemoPlanData.DataBean sessionItem) {
                String time = CalendarUtils.getyyyyMdhmsstr(getContext(),sessionItem.getStartTime(), "yyyy/MM/dd HH:mm");
                txtTime.setText(String.format(getString(R.string.txt_demo_order_time),time));
                txtTime.setTag(sessionItem);
                demoReservationSessionAdapter.notifyDataSetChanged();
            }
        });

        // shutdownNow is called on the shared MobileApi before the new request, which covers the
        // whole day of the same timestamp, from convertBeginDate to convertEndDate.
        MobileApi.getInstance(getContext()).shutdownNow();
        MobileApi.getInstance(getContext()).getDemoPlan(taskListener,convertBeginDate(dateEntity.timeMs),convertEndDate(dateEntity.timeMs));
        // The progress shown here is dismissed in both callbacks of taskListener.
        getBaseAppCompatActivity().showProgress();
    }

    /**
     * Both callbacks check getBaseAppCompatActivity for null before touching the activity.
     */
    private TaskListener taskListener = new TaskListener() {
        @Override
        public void onTaskSuccess(int i, Object o, StatusCode statusCode) {
            if(getBaseAppCompatActivity() != null){
                getBaseAppCompatActivity().dismissProgress();
            }
            TraceLog.i(TAG, " onTaskSuccess ");
            if(o instanceof DemoPlanData){
                TraceLog.i(TAG, " onTaskSuccess set data");
                DemoPlanData demoPlanData = (DemoPlanData)o;
                // 100000 is treated as success; any other code and message are copied into
                // statusCode for the activity's error handler, and 200016 additionally closes this
                // fragment.
                if(demoPlanData.getCode() != 100000){
                    statusCode.code = demoPlanData.getCode();
                    statusCode.msg = demoPlanData.getMessage();
                    if (getBaseAppCompatActivity() != null) getBaseAppCompatActivity().doErrorHandle(statusCode);
                    if(demoPlanData.getCode() == 200016){
                        dismiss();
                    }
                }
                else{
                    demoReservationSessionAdapter.setData(demoPlanData.getData());
                }
            }
            else{
                demoReservationSessionAdapter.setData(null);
                if (getBaseAppCompatActivity() != null) getBaseAppCompatActivity().doErrorHandle(statusCode);
                BugReportManager.getsInstance().reportIssue(" DemoReservationFragment onTaskSuccess,but get data is null ");
            }
            // Runs on every success path; with an error code the adapter keeps whatever data it
            // already had.
            demoReservationSessionAdapter.notifyDataSetChanged();
        }

        @Override
        public void onTaskFailed(int i, StatusCode statusCode) {
            // On failure the grid is left unchanged.
            TraceLog.i(TAG, " onTaskFailed ");
            if(getBaseAppCompatActivity() != null) {
                getBaseAppCompatActivity().dismissProgress();
                getBaseAppCompatActivity().doErrorHandle(statusCode);
            }
        }
    };

    /**
     * Moves to 23:59:59 of the same day in the default time zone; milliseconds are not reset and
     * carry over from date, so 14:30:12.345 becomes 23:59:59.345.
     */
    private long convertEndDate(Long date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        calendar.set(Calendar.SECOND,59);
        TraceLog.i(TAG, " convertEndDate = "+CalendarUtils.getyyyyMdhmsstr(getContext(), calendar.getTimeInMillis(), LOG_TIME_FORMAT));
        return calendar.getTimeInMillis();
    }
    /**
     * Moves to 00:00:00 of the same day, again keeping the milliseconds: 14:30:12.345 becomes
     * 00:00:00.345.
     */
    private long convertBeginDate(Long date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        TraceLog.i(TAG, " convertBeginDate = "+CalendarUtils.getyyyyMdhmsstr(getContext(), calendar.getTimeInMillis(), LOG_TIME_FORMAT));
        return calendar.getTimeInMillis();
    }
    /**
     * Returns four entries: now, and now plus one, two and three days of 86,400,000 ms each; the
     * largest offset, 259,200,000, is computed in int and fits before it is added to the long.
     */
    private List<DateEntity> getDatas(){
        List<DateEntity> dates = new ArrayList<>();
        DateEntity dateEntity = new DateEntity();
        dateEntity.timeMs = System.currentTimeMillis();
        dates.add(dateEntity);

        DateEntity dateEntity1 = new DateEntity();
        dateEntity1.timeMs = System.currentTimeMillis()+24*60*60*1000;
        dates.add(dateEntity1);

        DateEntity dateEntity2 = new DateEntity();
        dateEntity2.timeMs = System.currentTimeMillis()+24*60*60*1000*2;
        dates.add(dateEntity2);

        DateEntity dateEntity3 = new DateEntity();
        dateEntity3.timeMs = System.currentTimeMillis()+24*60*60*1000*3;
        dates.add(dateEntity3);

        return dates;
    }



    private View.OnClickListener onClickNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is only a DataBean once a session has been picked in the grid; otherwise an
            // alert asks the user to select one.
            if(txtTime.getTag() instanceof DemoPlanData.DataBean){
                DemoPlanData.DataBean sessionItem = (DemoPlanData.DataBean) txtTime.getTag();
                DemoReservationConfirmFragment demoReservationConfirmFragment = DemoReservationConfirmFragment.newInstance(sessionItem.getStartTime());
                getBaseAppCompatActivity().showDialogFragment(DemoReservationConfirmFragment.class.getSimpleName(),demoReservationConfirmFragment);
            }
            else{
                getBaseAppCompatActivity().showAlertDialog(getString(R.string.txt_demo_pls_select));
            }
        }
    };

    private View.OnClickListener onBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    private View.OnClickListener onClickDateTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TraceLog.i(TAG, " onClickDateTabListener onClick ");
            setDateSelected(((TextView) v));
        }
    };

    /**
     * Holds one tab's timestamp in milliseconds; it is stored as the tab's view tag.
     */
    public static class DateEntity{
        public long timeMs;
    }
}
