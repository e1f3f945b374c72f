/*
 * Shows a full-screen booking page where the user picks lesson slots for one session type, then
 * confirms and submits them. On start and on each tab change it either embeds a web or project
 * page, or requests a timeline (task 53) and then a timetable (task 22), or requests period info
 * (task 58), which carries its own timeline. Responses are turned into a grid of 12 days by
 * timeline slots in sessionNodes, with a parallel status list for the table fragments. Table
 * adapters report taps through onSessionSelected, which fills sessionNodeIndex and
 * sessionIndexDay. The confirm button steps clickStatus from picking to a summary page to
 * submission, and DismissReceiver either closes the page or resets it to the default session type.
 */
package com.selmelia.renronex_android.tutorabcjr;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.renronex_android.AoShuWebFragment;
import com.selmelia.renronex_android.FragmentFactory;
import com.selmelia.renronex_android.R;
import com.selmelia.renronex_android.base.AppSetting;
import com.selmelia.renronex_android.base.BaseFullScreenFragment;
import com.selmelia.renronex_android.reservation.ContractInfoSingleton;
import com.selmelia.renronex_android.reservation.NewbieGiftDialogFragment;
import com.selmelia.renronex_android.reservation.control.LoopReservedControl;
import com.selmelia.renronex_android.reservation.control.ReservationControl;
import com.selmelia.renronex_android.reservation.projectup.ProjectupReserveFragment;
import com.selmelia.renronex_android.reservation.viewdata.SubscribeClassSessionTypeViewData;
import com.selmelia.renronex_android.tutorabcjr.adapter.FlexibleSessionTableAdapter;
import com.selmelia.renronex_android.utils.CalendarUtils;
import com.selmelia.renronex_android.utils.TrackUtils;
import com.selmelia.renronex_android.utils.RenroNexUtils;
import com.obleno.MobileApi;
import com.obleno.common.data.NewbieGiftData;
import com.obleno.common.data.SubscribeClassInfoData;
import com.obleno.common.data.SubscribeClassPeriodData;
import com.obleno.common.data.TimeLineData;
import com.dorvonex.base.StatusCode;
import com.dorvonex.connect.TaskListener;
import com.view.dialog.StandardDialog;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;
import com.selvilia.view.main.MainActivity;
import com.selvilia.view.webview.AoShuNewWebFragment;
import com.selvilia.view.webview.OneByOneWebFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Junior Reserve Class page.
 */
public class ReserveFragment extends BaseFullScreenFragment implements TaskListener, View.OnClickListener, ReserveTabFragment.TabListener, FlexibleSessionTableAdapter.OnSessionSelectListener, OneOnOneSessionTableFragment.CallTimeIntervalListener {
    private final String TAG = ReserveFragment.class.getSimpleName();
    private MobileApi mobileApi;
    private ImageView closeBtn;//close Button
    private TextView confirmBtn;//confirmBtn Button
    private LinearLayout main;
    private DismissReceiver dismissReceiver;
    /**
     * Midnight of the current date in millis, computed once when the fragment is constructed;
     * every period-info request and the one-on-one table's 12-day window start from it.
     */
    private final long todayMillis = CalendarUtils.getTimeInMillisForDate(CalendarUtils.getTodayDateYYYYMMDD());

    private TextView totalCount, tv_period, minusStrTextView, minusPointTextView, availableSessionsTextView;
    private View sep,overlay_layout;
    private CheckBox ckLoopReserved;
    /**
     * sessionCount is the number of slots currently selected and gates the confirm button;
     * fragmentType copies targetSessionType whenever it changes and picks which summary page and
     * submit path run.
     */
    private int sessionCount = 0, fragmentType,targetSessionType;
    /**
     * Step counter for the confirm button: 0 while picking, 1 on the summary page, 2 when
     * submitting. onClick increments it before dispatching, so the first press produces 1.
     */
    private int clickStatus = 0;
    private final int CLICKSTATUS_NEXT = 0, CLICKSTATUS_CONFIRM = 1, CLICKSTATUS_SEND = 2;
    /**
     * Start of the 12-day window used to place records on days; it is reset to now on creation, on
     * tab change and on a receiver reset.
     */
    private long currentTime;
    /**
     * Parallel to sessionIndexDay: each selection appends a node index here and its day index
     * there, and each deselection removes one matching value from each list.
     */
    private List<Integer> sessionNodeIndex = new ArrayList<>();
    private List<Integer> sessionIndexDay = new ArrayList<>();
    /**
     * Flat grid with one entry per day and slot, indexed as day * slotsPerDay + slot; each entry
     * lists the bookable sessions that start in that slot.
     */
    private ArrayList<List<SubscribeClassInfoData>> sessionNodes = new ArrayList<>();
    private List<SubscribeClassInfoData> subscribeClassList = new ArrayList<>();
    private AlertDialog alertDialog;
    /**
     * Used only as a set of adapters (key equals value), so adding the same adapter twice keeps a
     * single entry.
     */
    private HashMap<FlexibleSessionTableAdapter, FlexibleSessionTableAdapter> adapterHashMap = new HashMap<>();
    private MainActivity mainActivity;
    private FlexibleSessionTableFragment quickSessionTableFragment,flexibleSessionTableFragment;
    private OneOnOneSessionTableFragment oneOnOneSessionTableFragment;
    /**
     * Sorted "HH:mm" strings built by getTimeLineData; its size is the number of slots per day in
     * the grid.
     */
    private List<String> timeLineList;

    private ReservationControl reservationControl;
    private RegularSessionFragment regularSessionFragment;
    private SpecialSessionFragment specialSessionFragment;
    private OneByOneWebFragment oneByOneWebFragment;
    private ProjectupReserveFragment projectupReserveFragment;
    private ReserveTabFragment reserveTabFragment;
    private AoShuNewWebFragment mAoShuWebFragment;
    private AoShuWebFragment mSJWebFragment;
    /**
     * When true, onTaskSuccess hides the overlay after handling any result; it is set for the
     * web-page session types and cleared for the table types.
     */
    private boolean showMath;

    private LoopReservedControl loopReservedControl;

    public int getSessionCount(){
        return sessionCount;
    }

    /**
     * Returns the field itself, so callers share the same list that setFlexibleSessionTable fills
     * and resetSelectSessionSetting clears.
     */
    public ArrayList<List<SubscribeClassInfoData>> getSessionNodes(){
        return sessionNodes;
    }

    /**
     * Stores the adapter, then registers this fragment as the selection listener on every stored
     * adapter, including ones registered earlier, so that their taps reach onSessionSelected.
     */
    public void setSessionAdapter(FlexibleSessionTableAdapter sessionAdapter){
        adapterHashMap.put(sessionAdapter, sessionAdapter);
        Iterator<FlexibleSessionTableAdapter> iterator = adapterHashMap.values().iterator();
        while(iterator.hasNext()) {
            ((FlexibleSessionTableAdapter)iterator.next()).addSessionSelectListener(this);
        }
    }

    /**
     * Returns the field when it is set; otherwise it builds a new control bound to the current
     * activity for this call.
     */
    private ReservationControl getReservationControl(){
        return reservationControl==null ? new ReservationControl(getBaseAppCompatActivity()) : reservationControl;
    }

    public ReserveFragment() {
        TraceLog.i();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The MainActivity reference is kept only when the host is of that type; onStop checks it
        // for null before use.
        if (activity instanceof MainActivity){
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceLog.i();
        mobileApi = MobileApi.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        TraceLog.i();
        View view = inflater.inflate(R.layout.fragment_reserve_tjr, container, false);
        // Must be created before setSelfDeclareView runs, because that method calls
        // disableLoopReservedFeature on it.
        loopReservedControl = new LoopReservedControl(this);
        setSelfDeclareView(view);

        return view;
    }

    /*
     * func: 自我宣告，View
     * param：Inflate of View
     */

    public void setSelfDeclareView(View view) {
        // Binds the bar widgets, links the tab fragment and picks the first child content. It then
        // resets the bar to the "next step" state and registers DismissReceiver on the activity;
        // onDestroy unregisters it.
        TraceLog.i();
        setMainContentView(view, R.anim.zoom_in, R.anim.zoom_out, true);
        overlay_layout = view.findViewById(R.id.overlay_layout);
        // Hidden until the first table load; executeUIBehaviorAfterLoadingData shows it, and the
        // web-page branches set it to GONE.
        overlay_layout.setVisibility(View.INVISIBLE);

        // The tab fragment is looked up in the parent fragment manager, not the child one, which
        // is why onDestroyView removes it from that manager.
        reserveTabFragment=(ReserveTabFragment) getFragmentManager().findFragmentById(R.id.tab_reserve);
        reserveTabFragment.setUsageFragment(this);
        reserveTabFragment.setTabListener(this);

        FragmentTransaction childFragmentTransaction = getChildFragmentManager().beginTransaction();

        flexibleSessionTableFragment = new FlexibleSessionTableFragment();

        // Types the user may book. Their count and the first one or two types decide whether a web
        // page or the session table fills the content area.
        List<SubscribeClassSessionTypeViewData> list = (List<SubscribeClassSessionTypeViewData>) RenroNexUtils.getAvailableSessionTypeViewDataList(getActivity());

        // With at most two types, the first type decides. If it is in the group 82, 79, 77 or an
        // AoShu type, a web page is shown when it is the only type or when the second type is also
        // in that group; otherwise the flexible table is shown. For example, types [82, 1] give
        // the table and [79] gives AoShuWebFragment. An empty list commits nothing.
        if(list.size() <= 2) {
            TraceLog.i("11111111111");
            Iterator<SubscribeClassSessionTypeViewData> iterator = list.iterator();
            if (iterator.hasNext()) {
                SubscribeClassSessionTypeViewData item = iterator.next();
                if(item.getSessionType() == 82
                        || item.getSessionType() == 79
                        || item.getSessionType() == 77
                        || RenroNexUtils.isAoShuSessionType(item.getSessionType())){
                    // Types 82 and 79 open AoShuWebFragment, 77 opens OneByOneWebFragment with
                    // showMath cleared, and any other member of the group (an AoShu type) opens
                    // AoShuNewWebFragment.
                    if(list.size() == 1) {//如果只有一种课程类型且是神经，慢写等类型直接进h5
                        showMath = true;
                        overlay_layout.setVisibility(View.GONE);
                        if(item.getSessionType() == 82
                                || item.getSessionType() == 79){
                            mSJWebFragment = AoShuWebFragment.newInstance(item.getSessionType());
                            childFragmentTransaction.replace(R.id.contentFragment, mSJWebFragment).commitAllowingStateLoss();
                            TraceLog.i("commitAllowingStateLoss 33333333");
                        }
                        else if (item.getSessionType() == 77){
                            showMath = false;
                            oneByOneWebFragment = OneByOneWebFragment.build();
                            childFragmentTransaction.replace(R.id.contentFragment, oneByOneWebFragment).commitAllowingStateLoss();
                            TraceLog.i("commitAllowingStateLoss 444444444");
                        }
                        else{
                            mAoShuWebFragment = AoShuNewWebFragment.Companion.build(item.getSessionType());
                            childFragmentTransaction.replace(R.id.contentFragment, mAoShuWebFragment).commitAllowingStateLoss();
                            TraceLog.i("commitAllowingStateLoss 555555555555");
                        }
                    }
                    else{
                        // get(1) cannot go out of range here: the list has at most two items, has
                        // at least one, and its size is not 1.
                        SubscribeClassSessionTypeViewData secondItem = list.get(1);//第2个也是这些类型时，默认显示第一个
                        if(secondItem.getSessionType() == 82
                                || secondItem.getSessionType() == 79
                                || secondItem.getSessionType() == 77
                                || RenroNexUtils.isAoShuSessionType(secondItem.getSessionType())){
                            showMath =true;
                            overlay_layout.setVisibility(View.GONE);
                            // Only the first type chooses the page; the second type is used only
                            // to decide between a web page and the table.
                            if(item.getSessionType() == 82
                                    || item.getSessionType() == 79)
                            {
                                mSJWebFragment = AoShuWebFragment.newInstance(item.getSessionType());
                                childFragmentTransaction.replace(R.id.contentFragment, mSJWebFragment).commitAllowingStateLoss();
                                TraceLog.i("commitAllowingStateLoss");
                            }
                            else if (item.getSessionType() == 77){
                                showMath = false;
                                oneByOneWebFragment = OneByOneWebFragment.build();
                                childFragmentTransaction.replace(R.id.contentFragment,oneByOneWebFragment).commitAllowingStateLoss();
                                TraceLog.i("commitAllowingStateLoss");
                            }
                            else{
                                mAoShuWebFragment = AoShuNewWebFragment.Companion.build(item.getSessionType());
                                childFragmentTransaction.replace(R.id.contentFragment, mAoShuWebFragment).commitAllowingStateLoss();
                                TraceLog.i("commitAllowingStateLoss");
                            }
                        }
                        else{//第2个是其他情况时加载table
                            childFragmentTransaction.replace(R.id.contentFragment, flexibleSessionTableFragment, "FlexibleSessionTable").commitAllowingStateLoss();
                            TraceLog.i("commitAllowingStateLoss");
                        }
                    }
                }
                else {
                    childFragmentTransaction.replace(R.id.contentFragment, flexibleSessionTableFragment, "FlexibleSessionTable").commitAllowingStateLoss();
                    TraceLog.i("commitAllowingStateLoss 22222222222");
                }
            }
        }
        else{
            // With three or more types the flexible table is used whatever the types are.
            showMath = false;
            childFragmentTransaction.replace(R.id.contentFragment, flexibleSessionTableFragment, "FlexibleSessionTable").commitAllowingStateLoss();
        }


        confirmBtn = (TextView) view.findViewById(R.id.tv_confirm);
        confirmBtn.setOnClickListener(this);

        closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        main = (LinearLayout) view.findViewById(R.id.main);

        totalCount = (TextView) view.findViewById(R.id.tv_count);
        tv_period = (TextView) view.findViewById(R.id.tv_period);
        minusStrTextView = (TextView) view.findViewById(R.id.tv_minus_str);
        minusPointTextView = (TextView) view.findViewById(R.id.tv_minus_point);
        ckLoopReserved = (CheckBox) view.findViewById(R.id.ckLoopReserved);

        sep = view.findViewById(R.id.separator);
        availableSessionsTextView = (TextView) view.findViewById(R.id.AvailableSessionsTextView);
        // The default type starts both targetSessionType and fragmentType, and the
        // loop-reservation control adjusts the checkbox for it.
        targetSessionType = RenroNexUtils.getDefaultSelectSessionType(getActivity());

        loopReservedControl.disableLoopReservedFeature(targetSessionType, ckLoopReserved);
        fragmentType = targetSessionType;
        // Puts the button into its inactive "next step" look; the cost fields stay hidden until
        // changePointCost receives a positive amount.
        confirmBtn.setText(getString(R.string.next_step));
        confirmBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_97));
        confirmBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.green_btn_bg_normal));
        minusStrTextView.setVisibility(View.INVISIBLE);
        minusPointTextView.setVisibility(View.INVISIBLE);
        sep.setVisibility(View.INVISIBLE);

        //以原始設定找到的時間開始取time table
        currentTime = CalendarUtils.getNowTime();
        //追加接收onclick的觸發事件
        dismissReceiver = new DismissReceiver();
        IntentFilter intentFilter = new IntentFilter("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
        // Registered on the activity, so it receives the same action that
        // sendBroadcastRelatePageRefresh sends; onDestroy unregisters it.
        getActivity().registerReceiver(dismissReceiver, intentFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Handles back only on key release: it opens the leave dialog and returns true to consume
        // the event. The key press returns false, so that event is passed on.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isBackKey = false;
                if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
                    showDialogForDismissFragment();
                    isBackKey = true;
                }
                return isBackKey;
            }
        });
    }

    @Override
    protected void onStartAnimationDone() {
        super.onStartAnimationDone();
        //檢查,推送初始資料
        checkNewbieGift();
    }

    /**
     * Routes the default session type: 71 and 73 embed the project page, 83, 30, 80 and 77 only
     * log, and every other type requests the timeline, which then chains to the timetable.
     */
    private void checkNewbieGift() {
        TraceLog.i();
        if (targetSessionType == 71) {
            replaceProjectUp1V2(targetSessionType);
        }
        else if (targetSessionType == 73) {
            replaceProjectUp1V2(targetSessionType);
        }
        else if(targetSessionType == 83 || targetSessionType == 30){
            TraceLog.i(" checkNewbieGift targetSessionType == TutorConstants.SESSION_TYPE_AOSHU_1");
        }
        else if(targetSessionType == 80 || targetSessionType == 77){
            TraceLog.i(" checkNewbieGift targetSessionType == TutorConstants.SESSION_TYPE_1_1_25_MINUTES");
        }
        else {
            TraceLog.i("targetSessionType="+targetSessionType);
            executeGetTimeLine(CalendarUtils.getNowTime(), targetSessionType);
        }
    }

    //進行新手推送
    private void receiveCheckNewbieGift(NewbieGiftData data) {
        // The gift dialog appears only for newbie data. For any non-null data the "call newbie
        // API" flag is cleared and saved, so the call is not repeated; a null result leaves the
        // flag as it is.
        TraceLog.i();
        if (null != data) {//如果申請到資料
            if (data.isNewbie()) {//如果是新手會員,時就顯示新手訊息推送
                getBaseAppCompatActivity().showDialogFragment(NewbieGiftDialogFragment.class.getSimpleName(),
                        NewbieGiftDialogFragment.newInstance(data));
            }
            AppSetting.getInstance(getBaseAppCompatActivity()).setCallNewbieAPI(false);
            AppSetting.getInstance(getBaseAppCompatActivity()).saveData();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the tab fragment found in the parent manager before the view is torn down, so a
        // later inflation of the layout does not find a leftover fragment with the same id.
        FragmentManager fm = getFragmentManager();
        Fragment xmlFragment = fm.findFragmentById(R.id.tab_reserve);
        if (xmlFragment != null) {
            fm.beginTransaction().remove(xmlFragment).commitAllowingStateLoss();
            TraceLog.i("commitAllowingStateLoss");
        }

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mainActivity) {
            mainActivity.getTime(false);//控制获取时间并退出时停止获取
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the view was never created, because the receiver is
        // only made in setSelfDeclareView.
        if (null != dismissReceiver) {
            getActivity().unregisterReceiver(dismissReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm presses are ignored while nothing is selected; otherwise clickStatus advances
        // and the new step runs. For example, 0 goes to 1 and shows the summary, then 1 goes to 2
        // and submits.
        if (id == R.id.tv_confirm) {
            if (sessionCount > 0) {
                clickStatus = clickStatus + 1;
                executeFunctionByButtonStatus(clickStatus);
                TrackUtils.customTrack(getActivity(), "\u8ba2\u8bfe", "\u65f6\u6bb5\u9009\u62e9", "\u6570\u91cf", String.valueOf(sessionCount));//count
            }
        } else if (id == R.id.close_btn) {
            showDialogForDismissFragment();
            TrackUtils.customTrack(getActivity(), "\u8ba2\u8bfe", "\u5173\u95ed");
        } else if (id == R.id.iv_arrow_prev) {
            // Only rewinds the counter; the button text and tab lock stay as they are.
            clickStatus = CLICKSTATUS_NEXT;
        }
    }

    /* 根据按钮状态执行跳转页面跟做数据查询动作 */
    private void executeFunctionByButtonStatus(int click) {
        // Step 1 locks the tabs, relabels the button and opens either the loop-reservation view or
        // the summary page; step 2 submits. Any other value sets the counter back to 1, so after a
        // submit (2), the next press gives 3, which resets to 1, and the press after that gives 2
        // and submits again.
        TraceLog.i();
        switch (click) {
            case 1://next按钮
                reserveTabFragment.setTabItemClickable(false);
                confirmBtn.setText(getString(R.string.confirm));
                confirmBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                confirmBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.green_btn_bg_active));
                tv_period.setText(getString(R.string.lesson));
                // The loop path is taken only when the checkbox is both visible and checked; it
                // receives the session data chosen through sessionNodeIndex.
                if(ckLoopReserved.getVisibility() == View.VISIBLE && ckLoopReserved.isChecked()){
                    loopReservedControl.showLoopReserved(loopReservedControl.getSubscribeClassInfoDatas(sessionNodeIndex, sessionNodes));
                    loopReservedControl.setCurrent(true);
                }
                else {
                    loopReservedControl.setCurrent(false);
                    replaceReservePage(fragmentType);
                }
                // The checkbox stays hidden after the first step until the receiver's reset calls
                // disableLoopReservedFeature again.
                ckLoopReserved.setVisibility(View.GONE);
                TrackUtils.customTrack(getActivity(), "\u8ba2\u8bfe", "\u4e0b\u4e00\u6b65");
                break;
            case 2://ok按钮
                // isCurrent reflects the choice made in step 1, so submission follows the same
                // path that was opened then.
                if(loopReservedControl.isCurrent()){
                    loopReservedControl.submit();
                }
                else {
                    reserveSessionByFragmentID(fragmentType);
                }
                TrackUtils.customTrack(getActivity(), "\u8ba2\u8bfe", "\u786e\u5b9a");
                break;
            default:
                clickStatus = CLICKSTATUS_CONFIRM;
                break;
        }
    }

    private void replaceReservePage(int FragmentType) {
        TraceLog.i(String.valueOf(FragmentType));

        // Types 1, 2, 3, 4, 6, 77 and 80 open the regular summary and 10, 20, 93 and 99 the
        // special one. Any other type opens nothing, and the current child content stays in place.
        switch (FragmentType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 77:
            case 80:
                executeRegularSessionPage(FragmentType);
                break;
            case 10:
            case 20:
            case 93:
            case 99:
                executeSpecialSessionPage(FragmentType);
                break;
        }
    }

    private void executeRegularSessionPage(int FragmentType) {
        TraceLog.i(String.valueOf(FragmentType));
        // The factory decides the concrete fragment for the type; the selection grid and sorted
        // indices are handed over before it is shown.
        regularSessionFragment = (RegularSessionFragment) FragmentFactory.getInstance().getFragment(FragmentType);
        regularSessionFragment.setNodes(sessionNodes);
        // sortingList sorts the list in place and returns it, so sessionNodeIndex and
        // sessionIndexDay are themselves left in ascending order.
        regularSessionFragment.setSessionNodeIndex(sortingList(sessionNodeIndex));
        regularSessionFragment.setSessionNodeIndexDay(sortingList(sessionIndexDay));
        // Only types 80 and 77 receive the slot count; it comes from the most recent
        // getTimeLineData call.
        if(targetSessionType == 80
                || targetSessionType == 77){
            regularSessionFragment.setTimeLineListSize(timeLineList.size());
        }
        replaceChildFragment(R.id.contentFragment, regularSessionFragment);
        // Guide 2 is the regular-session prompt, shown at most once per install because of the
        // AppSetting flag.
        showGuidePrompt(2);
    }

    private void executeSpecialSessionPage(int FragmentType) {
        TraceLog.i(String.valueOf(FragmentType));
        specialSessionFragment = (SpecialSessionFragment) FragmentFactory.getInstance().getFragment(FragmentType);
        specialSessionFragment.setNodes(sessionNodes);
        specialSessionFragment.setSessionNodeIndex(sortingList(sessionNodeIndex));
        replaceChildFragment(R.id.contentFragment, specialSessionFragment);
        showGuidePrompt(1);
    }

    /* 声明订课动作会所运作的fragment */
    private void reserveSessionByFragmentID(int FragmentType) {
        // Submission happens only when the summary fragment exists, its list is non-empty, and the
        // available points are positive or exactly -10000. Otherwise the press does nothing.
        TraceLog.i(String.valueOf(FragmentType));
        switch (FragmentType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 77:
            case 80:
                if (null != regularSessionFragment) {//如果已经申请过课LIST
                    subscribeClassList = regularSessionFragment.getReserveList();
                    //订课送出
                    if (subscribeClassList.size() > 0 && (ContractInfoSingleton.getSingleton().getAvailablePoints() > 0||ContractInfoSingleton.getSingleton().getAvailablePoints()==-10000)) {
                        executeTaskSessionReserve(subscribeClassList);
                    }
                }
                break;
            case 10:
            case 20:
            case 93:
            case 99:
                if (null != specialSessionFragment) {
                    subscribeClassList = specialSessionFragment.getTakePointsDataList();
                    //订课送出
                    if (subscribeClassList.size() > 0 && (ContractInfoSingleton.getSingleton().getAvailablePoints() > 0 ||ContractInfoSingleton.getSingleton().getAvailablePoints() == -10000)) {
                        executeTaskSessionReserve(subscribeClassList);
                    }
                }
                break;
        }
    }

    /* 进行订课动作 */
    public void executeTaskSessionReserve(List<SubscribeClassInfoData> dataList) {
        // Shows progress, then passes the list and the fixed argument 2 to the reservation
        // control, which runs the booking.
        getBaseAppCompatActivity().showProgress();
        getReservationControl().startReserveClassActionWithoutGetPlan( dataList, 2 );
    }

    /**
     * A tab change clears the selection and removes any cached web or project child. It then
     * branches by type: 80 requests period info from today, AoShu, 82 and 79 show a web page and
     * return early, 71 and 73 show the project page, 77 shows the one-by-one page, and all others
     * request the timeline. Only the branches that do not return reach the loop-reservation update
     * at the end.
     */
    @Override
    public void onTabsSelected(int SessionType) {
        TraceLog.i(String.valueOf(SessionType));
        main.setVisibility(View.VISIBLE);
        overlay_layout.setVisibility(View.VISIBLE);
        TraceLog.i();
        // Clears the previous grid and selections so the next response builds a fresh grid.
        resetSelectSessionSetting();//清空已选课程的信息
        targetSessionType = SessionType;
        fragmentType = SessionType;
        currentTime = CalendarUtils.getNowTime();
        // Cached web and project children are removed before any replace, so a cached instance can
        // be added again by a later replace.
        if(mAoShuWebFragment != null){
            removeChildFragment(mAoShuWebFragment);
        }
        if(projectupReserveFragment != null){
            removeChildFragment(projectupReserveFragment);
        }
        if(mSJWebFragment != null){
            removeChildFragment(mSJWebFragment);
        }
        //check sessionTypes.
        if (80 == targetSessionType) {
            showMath = false;
            executeGetPeriodSession( todayMillis, targetSessionType );
            if( oneOnOneSessionTableFragment != null ){
                // The one-on-one table, if it already exists, is reset to its default UI while the
                // new period data loads.
                oneOnOneSessionTableFragment.setDefaultUISetting();
            }
        }
        else if(RenroNexUtils.isAoShuSessionType(targetSessionType)){
            overlay_layout.setVisibility(View.GONE);
            showMath = true;
            // The AoShu web page is created only once and reused; it keeps the session type it was
            // first built with.
            if(mAoShuWebFragment == null){
                mAoShuWebFragment = AoShuNewWebFragment.Companion.build(targetSessionType);
            }
            getChildFragmentManager().beginTransaction().replace(R.id.contentFragment,mAoShuWebFragment).commitAllowingStateLoss();
            TraceLog.i("commitAllowingStateLoss");
            return;
        }
        else if(82 == targetSessionType
                || 79 == targetSessionType){
            overlay_layout.setVisibility(View.GONE);
            showMath = true;
            if(mSJWebFragment == null){
                mSJWebFragment = AoShuWebFragment.newInstance(targetSessionType);
            }
            getChildFragmentManager().beginTransaction().replace(R.id.contentFragment, mSJWebFragment).commitAllowingStateLoss();
            TraceLog.i("commitAllowingStateLoss");
            return;
        }
        else if (targetSessionType == 71) {
            replaceProjectUp1V2(targetSessionType);
            TraceLog.i("SESSION_TYPE_PROJECTUP_1_2");
        }
        else if(targetSessionType == 73){
            replaceProjectUp1V2(targetSessionType);
            TraceLog.i("SESSION_TYPE_PROJECTUP_1_2");
        }
        else if(77 == targetSessionType){
            showMath = false;
            overlay_layout.setVisibility(View.GONE);
            if(oneByOneWebFragment == null){
                oneByOneWebFragment = OneByOneWebFragment.build();
            }
            getChildFragmentManager().beginTransaction().replace(R.id.contentFragment, oneByOneWebFragment).commitAllowingStateLoss();
            TraceLog.i("commitAllowingStateLoss");
        }
        else {//其他radio,在此声明获取课程表
            showMath = false;
            executeGetTimeLine(currentTime, targetSessionType);
        }

        loopReservedControl.disableLoopReservedFeature(SessionType, ckLoopReserved);
    }

    /**
     * Hides the overlay and swaps in the project page, which is created on first use with the
     * given type and reused afterwards.
     */
    private void replaceProjectUp1V2(int type) {
        TraceLog.i(String.valueOf(type) + " targetType = " + targetSessionType);
        overlay_layout.setVisibility(View.GONE);
        if(projectupReserveFragment== null){
            projectupReserveFragment = ProjectupReserveFragment.newInstance(type);
        }
        showFragment(projectupReserveFragment);
    }

    private void showFragment(Fragment fragment) {
        TraceLog.i();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentFragment, fragment).commitAllowingStateLoss();
        TraceLog.i("commitAllowingStateLoss");
    }

    /**
     * Clears the selection count, grid and index lists and restores the inactive button look; the
     * button text and clickStatus are left unchanged.
     */
    private void resetSelectSessionSetting() {
        TraceLog.i();
        sessionCount = 0;
        totalCount.setText(String.valueOf(sessionCount));
        confirmBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_97));
        confirmBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.green_btn_bg_normal));
        sessionNodes.clear();
        sessionNodeIndex.clear();
        sessionIndexDay.clear();
    }

    /**
     * Called for each tap. An add appends the node and day; a removal deletes the first occurrence
     * of each value separately. For example, nodes [5, 17] with days [0, 1], after removing node
     * 17 on day 1, become [5] and [0]. The overlap check, button look and count label then
     * refresh.
     */
    @Override
    public void onSessionSelected(boolean isAdd, int node, int indexDay) {// 局部刷新，每些一个添加或删除就会调用一次
        TraceLog.i();
        if (isAdd) {//如果是增加课程按钮
            sessionCount++;
            sessionNodeIndex.add(node);//记录下node的位置
            sessionIndexDay.add(indexDay);//下面记录在哪一天
        } else {//移除课程按钮
            sessionCount--;
            sessionNodeIndex.remove(sessionNodeIndex.indexOf(node));//将总LIST中填入的NODE移除
            sessionIndexDay.remove(sessionIndexDay.indexOf(indexDay));//将总LIST中填入的indexDay移除
        }
        //選課時，判別是否同時間有重複上課
        calculateRepeatClass();
        changeConfirmButtonUIStatus(sessionCount);
        totalCount.setText(String.valueOf(sessionCount));
    }

    // checking session repeat or not.
    private void calculateRepeatClass() {
        // Compares the first session of every pair of selected nodes, so each selected node must
        // hold at least one session.
        TraceLog.i();
        long firstTime, secondTime = 0;
        if (sessionNodeIndex.size() > 1) {//前提应该是要有些一个课程以上才需要判别
            for (int cnt = 0; cnt < sessionNodeIndex.size(); cnt++) {//记录下已选课程的位置
                firstTime = (sessionNodes.get(sessionNodeIndex.get(cnt))).get(0).getStartTime();//直接由记录的课程位置调入DATA，拿出其中的时间数值以MS呈现
                for (int next = cnt + 1; next < sessionNodeIndex.size(); next++) {
                    // A pair whose start times differ by exactly 1,200,000 ms (20 minutes) raises
                    // the warning, for example 18:00 and 18:20; 18:00 and 18:30 do not. While a
                    // dialog is already showing, the check returns without opening another.
                    secondTime = (sessionNodes.get(sessionNodeIndex.get(next))).get(0).getStartTime();
                //相邻两堂课开始时间相差20分钟
                if (Math.abs(secondTime - firstTime) == 1200000) {
                    //對話框已顯示時不再重複彈出
                    if (null != alertDialog && alertDialog.isShowing()) {
                        return;
                    }
                    alertDialog = StandardDialog.getConfirmDialog(getActivity(), R.drawable.learning_icon_tips, getString(R.string.reminder),
                            getString(R.string.oneonone30_session_duplicate), getString(R.string.iknown), null, null, null);
                }
                }
            }
        }
    }

    private void changeConfirmButtonUIStatus(int count) {
        TraceLog.i();
        // A positive count shows the active look; zero or less shows the inactive look. The button
        // stays clickable in both cases, and onClick does the real gating.
        if (count > 0) {
            totalCount.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_color_green));
            confirmBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            confirmBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.green_btn_bg_active));
        } else if (count <= 0) {
            totalCount.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_f1));
            confirmBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_97));
            confirmBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.green_btn_bg_normal));
        }
    }

    private void showDialogForDismissFragment() {
        TraceLog.i();
        // Shares alertDialog with the overlap warning, so while either dialog is showing a second
        // one is not opened.
        if (null == alertDialog || !alertDialog.isShowing()) {
            alertDialog = StandardDialog.getConfirmDialog(getActivity(), R.drawable.learning_icon_tips,
                    getString(R.string.reminder), getString(R.string.confirm_cancel_subscribe_action), getString(R.string.subscribe_class_continue),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtils.customTrack(getActivity(), "\u8ba2\u8bfe", "\u8ba2\u8bfe\u7ed3\u679c",
                                    "\u5f39\u51fa\u6846\u503c", "\u7ee7\u7eed\u8ba2\u8bfe");
                        }
                    }, getString(R.string.reserve_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != getBaseAppCompatActivity()) {
                                // The broadcast uses action 30, which this fragment's own receiver
                                // ignores, so only other listeners react before the page closes.
                                sendBroadcastRelatePageRefresh(); //如果離開fragment 進行更新上一頁
                                dismissDialogFragmentAnimation();
                            }
                            TrackUtils.customTrack(getActivity(), "\u8ba2\u8bfe", "\u8ba2\u8bfe\u7ed3\u679c",
                                    "\u5f39\u51fa\u6846\u503c", "\u53d6\u6d88\u8ba2\u8bfe");
                        }
                    });
        }
    }

    /**
     * Results are dropped once the activity is gone. Task 39 handles the gift data, then loads the
     * timeline or the period info. Task 53 stores the timeline and then asks for the timetable.
     * Task 22 builds the grid and shows the table guide. Task 58 takes the timeline from inside
     * the period data and then builds the grid.
     */
    @Override
    public void onTaskSuccess(int taskId, Object result, StatusCode statusCode) {
        TraceLog.i();
        if (null != getBaseAppCompatActivity()) {
            switch (taskId) {
                //進行新手推送
                case 39:
                    receiveCheckNewbieGift((NewbieGiftData) result);
                    if (targetSessionType != 80
                            && targetSessionType != 77) {
                        executeGetTimeLine(CalendarUtils.getNowTime(), targetSessionType);
                    } else {
                        executeGetPeriodSession( todayMillis, targetSessionType );
                    }
                    break;
                case 53:
                    // Calls getClass on the result, so this log line needs a non-null result.
                    TraceLog.i( "TASK_GET_TIMELINE" + result.getClass().getSimpleName());
                    //獲取時間列是否成功
                    if( getTimeLineData( result ) ){
                        //請求課程表
                        executeGetTimeTable(CalendarUtils.getNowTime(), targetSessionType);
                    }
                    break;
                // 進行課程的時間表
                case 22:
                    TraceLog.i("TASK_SESSION_GET_TIME_TBL");
                    setFlexibleSessionTable( result, targetSessionType );
                    showGuidePrompt( 0 );
                    break;
                case 58:
                    TraceLog.i("TASK_SESSION_GET_PERIOD_INFO");
                    //先执行获取时间表动作
                    SubscribeClassPeriodData data = (SubscribeClassPeriodData) result;
                    // getTimeLineData returns true in every path, so the grid is always built
                    // after the timeline is stored.
                    if( getTimeLineData( data.getTimeLine() ) ){
                        setFlexibleSessionTable( result, targetSessionType );
                    }
                    break;
            }
            //有顯示覆蓋時，把它解開來
            if( showMath){
                overlay_layout.setVisibility( View.GONE );
            }
        }
    }

    @Override
    public void onTaskFailed(int taskId, StatusCode statusCode) {
        TraceLog.d(TAG, "onTaskFailed:" + statusCode.msg);
        if (null != getBaseAppCompatActivity()) {
            // The activity handles the error display; the close button is re-enabled whether or
            // not the activity is still attached.
            getBaseAppCompatActivity().doErrorHandle(statusCode);
        }
        //點選關閉的按鈕
        closeBtn.setClickable(true);
    }

    private void executeGetTimeLine(long startTime, int targetSessionType) {

        // The parameter hides the field of the same name. The listed types return at once, with no
        // progress shown and no request sent; every other type asks for a timeline covering 12
        // days from startTime.
        TraceLog.i();
        //这些课种不请求时间列
        if(targetSessionType == 71
                || targetSessionType == 83
                || targetSessionType == 84
                || targetSessionType == 31
                || targetSessionType == 30
                || targetSessionType == 32
                || targetSessionType == 73
                || targetSessionType == 82
                || targetSessionType == 79
                || targetSessionType == 77 ){
            TraceLog.i();
            return;
        }
        TraceLog.i(String.valueOf(targetSessionType));
        getBaseAppCompatActivity().showProgress();
        //SubscribeClassSession_GetTimeline,取得TimeLine資料
        mobileApi.getGetTimeLine(this, startTime, CalendarUtils.getTwelveDaysTime(startTime), targetSessionType);
    }

    private void executeGetTimeTable(long startTime, int targetSessionType) {
        TraceLog.i(String.valueOf(targetSessionType));
        // Asks for the timetable over the same 12-day span; the reply arrives as task 22.
        getBaseAppCompatActivity().showProgress();
        //SubscribeClassSession_GetTimePeriodInfo,以type顯示狀態用
        mobileApi.getSessionGetTimeTbl(this, targetSessionType, startTime, CalendarUtils.getTwelveDaysTime(startTime));
    }

    private void executeGetPeriodSession(long startTime, int sessionType) {
        //从今天开始推算
        TraceLog.i(String.valueOf(sessionType));
        getBaseAppCompatActivity().showProgress();
        // The window starts 43,200,000 ms (12 hours) after startTime and ends 21,600,000 ms (6
        // hours) after the 12-day mark of that shifted start. For midnight input T, the request
        // runs from T+12h to getTwelveDaysTimeMillis(T+12h)+6h.
        long getDaysTime = startTime + 43200000L;
        //獲取需求天數(需求時間)
        mobileApi.getSessionPeriodInfo(this, sessionType, getDaysTime, CalendarUtils.getTwelveDaysTimeMillis(getDaysTime) + 21600000L);
    }

    public void executeGetPeriodSessionByInterval(long startTime, long endTime, int sessionType) {
        TraceLog.i();
        // Used by onClickTimeInterval with the exact bounds chosen in the one-on-one table; the
        // reply arrives as task 58.
        getBaseAppCompatActivity().showProgress();
        //获取需求天数(需求时间)
        mobileApi.getSessionPeriodInfo(this, sessionType, startTime, endTime);
    }

    /* 获取时间表的资料 */
    private boolean getTimeLineData(Object result) {
        // Accepts either a list of TimeLineData, using only the first item's timeline, or a list
        // of Integer offsets. It adds the start of today to each offset, formats each as HH:mm,
        // converts to seconds of the day, sorts, and formats again. An empty list gives an empty
        // timeLineList, which makes a grid with no slots. Duplicate times are kept.
        TraceLog.i();
        // todayBegin subtracts the remainder of now modulo 86,400,000 ms, which gives the start of
        // the current day counted in UTC.
        List<Long> timeline = new ArrayList<>();
        //今天零点的时间
        long todayBegin = CalendarUtils.getNowTime() - (CalendarUtils.getNowTime() % 86400000L);

        List<?> obj = (List<?>) result;
        //判别两种格式：TimeLineData 列表或 Integer 列表
        if (!obj.isEmpty()) {

            if (obj.get(0) instanceof TimeLineData) {
                TraceLog.i(" TimeLineData ");
                // Only the first TimeLineData in the list contributes times; any further items are
                // not read.
                List<TimeLineData> data = (List<TimeLineData>) result;
                //拿出时间列表
                timeline = data.get(0).getTimeline();
            } else {
                TraceLog.i(" Integer ");
                List<Integer> temp = (List<Integer>) result;
                //转换格式
                for (Integer integer : temp) {
                    timeline.add(Long.valueOf(integer));
                }
            }
        }

        //加上今天零点的时间
        for (int cnt = 0; cnt < timeline.size(); cnt++) {
            // Offsets become absolute times by adding todayBegin, so they are formatted below as
            // times of today.
            timeline.set(cnt, timeline.get(cnt) + todayBegin);
        }

        //重新筛选出正确时间呈现
        List<Integer> time = new ArrayList<>();
        for (int cnt = 0; cnt < timeline.size(); cnt++) {
            //以目前timeline的时间转成HH:mm
            String HHmm = CalendarUtils.getHHmmDateFormat(timeline.get(cnt));
            String[] temp = HHmm.split(":");//时间转换以:断开
            int HH = Integer.valueOf(temp[0]);//前面的时数
            int mm = Integer.valueOf(temp[1]);//后面的分钟数
            //以秒数计算时间
            int second = HH * 3600 + mm * 60;
            // Example: "17:30" gives 17 * 3600 + 30 * 60 = 63000 seconds.
            time.add(cnt, second);
        }
        //排序
        sortingList(time);
        //最后再呈现出来，以HH:mm呈现
        List<String> timeLineList = new ArrayList<>();
        // Reverse of the step above: 63000 / 3600 = 17 and (63000 % 3600) / 60 = 30, which gives
        // "17:30" again, now in ascending order.
        for (Integer i : time) {
            int HH = i / 3600;//取出小时部分
            int mm = (i % 3600) / 60;//再取出分钟部分
            String timeString = String.format("%02d:%02d", HH, mm);//最后再合成一次字符串，例如17:30
            timeLineList.add(timeString);
        }
        this.timeLineList = timeLineList;
        return true;
    }

    /* 显示flexibleri gridView的image */
    private void setFlexibleSessionTable(Object object, int sessionType) {
        // Makes two passes over the records. The first marks each slot's status as bookable (1) or
        // reserved (2) and notes the reserved type; the second puts bookable sessions into
        // sessionNodes. It then hands the timeline and status lists to the table fragment that
        // matches the type and finishes the loading UI.
        TraceLog.i();
        List<SubscribeClassInfoData> originalData = new ArrayList<>();
        SubscribeClassPeriodData periodData = new SubscribeClassPeriodData();
        // Types 80 and 77 expect SubscribeClassPeriodData, converted record by record. A failed
        // cast is reported and aborts before the grid is touched. Every other type expects a ready
        // list of SubscribeClassInfoData.
        if( sessionType == 80 || sessionType == 77 ){
            try {
                periodData = (SubscribeClassPeriodData) object;
            } catch (Exception pe) {
                BugReportManager.getsInstance().reportIssue("\nsessionType:" + sessionType + "\nobject:" + object.toString());
                pe.printStackTrace();
                return;
            }
            int index = 0;
            for (SubscribeClassPeriodData.TimeTableBean data : periodData.getTimeTable()) {
                originalData.add( index, ChangePeriodDataToClassInfoData(data) );
                ++index;
            }
        }
        else {
            originalData = (List<SubscribeClassInfoData>) object;
        }
        List<String> timeLineList = this.timeLineList;

        ArrayList<Integer> status = new ArrayList<>();
        ArrayList<Integer> reservedSessionType = new ArrayList<>();
        int i;
        // 可用時間
        int availableTime = timeLineList.size();
        // 課程列表 12*天
        int availableTimeTotalSize = availableTime * 12;

        // sessionNodes變成12天乘以一天可用节数
        for (i = 0; i < availableTimeTotalSize; i++) {
            // Grid size is slots per day times 12. With 4 slots, 48 nodes are appended.
            // sessionNodes should be empty on entry so that indices 0 to 47 are the new slots; the
            // reset paths clear it before reloads.
            sessionNodes.add(i, new ArrayList<SubscribeClassInfoData>());
            status.add(i, 0);
            // null marks a slot with no reservation; a reserved slot later gets a type value.
            reservedSessionType.add(i, null);
        }

        TraceLog.i( TAG , "\nReserve Session availableTime: " +availableTime+   " sessionNodes size: " + sessionNodes.size());
        //前一個id
        long before = 0;
        // 进行第二层的钻研给予预约状态
        int CarryDay = 0;
        int sessionTimeIndex = 0;
        long beforeKeeping= 0;
        // The day-of-month string of currentTime, read as an integer, marks which day records
        // belong to while scanning.
        int beforeDay = Integer.valueOf(CalendarUtils.getDDEEArray(currentTime)[0]);
        long beforeTime = 0;

        // A record is skipped when it has the same start time as the previous kept record, or when
        // its HH:mm is not in the timeline. Only the first record for each start time sets the
        // slot status.
        for (SubscribeClassInfoData data : originalData) {
            // 使用StartTime作为判别是否重复
            if (before == data.getStartTime()||!isMatchTimeLineData(data.getStartTime())) {//如果上一筆時間等於此時間，或不存在時間表，忽略此筆
                continue;
            } else {//不相等时，针对此筆进行处理
                before = data.getStartTime();
                String[] date = CalendarUtils.getDDEEArray(data.getStartTime());//这笔资料的日期
                // 如果日期不相同，则更换到下一天
                if(beforeDay != Integer.valueOf(date[0])){//如果不是本日
                    // getCarryDayIndex returns null for a date outside the 12-day window, and the
                    // pass stops there, so later records are not examined.
                    Integer temp = getCarryDayIndex(currentTime, date[0]);
                    if (null == temp) {
                        break;
                    }
                    CarryDay = temp;
                    beforeDay = Integer.valueOf(date[0]);//更新本日
                }
                if(beforeTime != data.getStartTime()) {//如果不是本時間
                    String HHmm = CalendarUtils.getHHmmDateFormat(data.getStartTime());//找出目前id的上課時間
                    // Every record that reaches this point passed isMatchTimeLineData, so a
                    // matching slot exists; if a time appears twice, the last match wins.
                    for (i = 0; i < timeLineList.size(); i++) {//從時間表找對應的時間
                        if (timeLineList.get(i).equals(HHmm)) {
                            sessionTimeIndex = i;
                        }
                    }
                    beforeTime = data.getStartTime();
                }
                // Statuses 1 and 7 mark the slot bookable (1), and 2, 3, 4 and 8 mark it reserved
                // (2). Example: 4 slots per day, a record on day 2 in slot 3 sets status[2 * 4 +
                // 3] = status[11].
                if (1 == data.getSessionStatus() || 7 == data.getSessionStatus() ) {
                    status.set(CarryDay * availableTime + sessionTimeIndex, 1);
                } else if (2 == data.getSessionStatus() ||
                        3 == data.getSessionStatus() ||
                        4 == data.getSessionStatus() ||
                        8 == data.getSessionStatus() ) {
                    if (beforeKeeping != data.getStartTime()) {//若前一筆時間不相同，增加成已预约的状态
                        beforeKeeping = data.getStartTime();
                        // The reserved type comes from the first otherAttend entry parsed as an
                        // integer when one exists, otherwise from the record's own type.
                        if(data.getOtherAttend().size() > 0){
                            reservedSessionType.set(CarryDay * availableTime + sessionTimeIndex, Integer.valueOf(data.getOtherAttend().get(0)));
                        }
                        else{
                            reservedSessionType.set(CarryDay * availableTime + sessionTimeIndex, data.getSessionType());
                        }
                        status.set(CarryDay * availableTime + sessionTimeIndex, 2);
                    }
                }
            }
        }

        //逐筆將SDK 傳來的資料取出，依各個可用時間
        sessionTimeIndex = 0;
        // The second pass does not skip repeated start times, so every bookable session in a slot
        // is kept. For example, three status-1 records at 18:00 on day 0 give that node three
        // entries.
        CarryDay = 0;
        beforeDay = Integer.valueOf(CalendarUtils.getDDEEArray(currentTime)[0]);
        beforeTime = 0;
        int sessionIndex = 0;
        for (SubscribeClassInfoData data : originalData) {
            if( !isMatchTimeLineData( data.getStartTime() ) ){
                continue;
            }
            String[] date = CalendarUtils.getDDEEArray(data.getStartTime());//这笔资料的日期
            // 如果日期不相同，则更换到下一天
            if(beforeDay != Integer.valueOf(date[0])){//如果不是本日
                Integer temp = getCarryDayIndex(currentTime, date[0]);
                if (null == temp) {
                    break;
                }
                CarryDay = temp;
                beforeDay = Integer.valueOf(date[0]);//更新本日
            }
            if(beforeTime != data.getStartTime()) {//如果不是本時間
                // sessionIndex counts the sessions added since the start time changed, so
                // consecutive records for one slot are appended in arrival order.
                sessionIndex = 0;//因为开启新时间表，重置以下点数
                String HHmm = CalendarUtils.getHHmmDateFormat(data.getStartTime());//找出目前id的上課時間
                for (i = 0; i < timeLineList.size(); i++) {//從時間表找對應的時間，找到的話就進去
                    if (timeLineList.get(i).equals(HHmm)) {
                        sessionTimeIndex = i;
                    }
                }
                beforeTime = data.getStartTime();
            }
            // Same day * slotsPerDay + slot index as the status list, so sessionNodes and status
            // line up entry for entry.
            int nodeIndex = CarryDay * availableTime + sessionTimeIndex;

            // 只有状态为1或7的课程放入节点
            if ( 1 == data.getSessionStatus() || 7 == data.getSessionStatus()) {
                sessionNodes.get(nodeIndex).add(sessionIndex, data);
                sessionIndex++;
            }
        }

        // Types 1, 2, 3, 4, 6 and 99 reuse the flexible table, 71 and 73 the project page, 77 and
        // 80 a one-on-one table created on first use, and all other types a quick table created on
        // first use.
        FragmentTransaction childFragmentTransaction = getChildFragmentManager().beginTransaction();
        // 继续往下执行
        switch (sessionType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 99:
                //設定旗到元件上
                flexibleSessionTableFragment.setInformation(sessionType, currentTime, timeLineList, status, reservedSessionType);
                //把元件設定上去
                childFragmentTransaction.replace(R.id.contentFragment, flexibleSessionTableFragment).commitAllowingStateLoss();
                // The refresh and content display are requested right after the commit, which runs
                // asynchronously.
                flexibleSessionTableFragment.notifyDataSetChanged();
                flexibleSessionTableFragment.showContent(true);
                break;
            case 71:
            case 73:
                replaceProjectUp1V2(sessionType);
                break;
            case 77:
            case 80:
                if (null != oneOnOneSessionTableFragment) {
                    setOneOnOneSessionTableFragment(sessionType, timeLineList, status, reservedSessionType);
                    childFragmentTransaction.replace( R.id.contentFragment, oneOnOneSessionTableFragment).commitAllowingStateLoss();
                    TraceLog.i("commitAllowingStateLoss");
                } else {
                    /* 将OneOnOne tables 独立开来 */
                    oneOnOneSessionTableFragment = new OneOnOneSessionTableFragment();
                    setOneOnOneSessionTableFragment( sessionType, timeLineList, status , reservedSessionType );
                    childFragmentTransaction.replace( R.id.contentFragment, oneOnOneSessionTableFragment ).commitAllowingStateLoss();
                    TraceLog.i("commitAllowingStateLoss");
                }
                break;

            default:
                // The quick table is kept between loads, so later loads only pass it new
                // information.
                if(quickSessionTableFragment != null){
                    quickSessionTableFragment.setInformation(sessionType, currentTime, timeLineList, status, reservedSessionType);
                    childFragmentTransaction.replace(R.id.contentFragment, quickSessionTableFragment).commitAllowingStateLoss();
                }
                else{
                    quickSessionTableFragment = new QuickSessionTableFragment();
                    quickSessionTableFragment.setInformation(sessionType, currentTime, timeLineList, status, reservedSessionType);
                    childFragmentTransaction.replace(R.id.contentFragment, quickSessionTableFragment).commitAllowingStateLoss();
                }
                break;
        }
        // Ends every successful build by showing the overlay, dismissing progress and re-enabling
        // close; the early return on a failed cast skips this step.
        executeUIBehaviorAfterLoadingData();
    }

    private void setOneOnOneSessionTableFragment(int sessionType, List<String> timeLineList, ArrayList<Integer> status, ArrayList<Integer> reservedSessionType ){
        TraceLog.i();
        // Besides the grid data, the table gets the 12-day window measured from todayMillis, and
        // this fragment is registered for its interval taps, which reach onClickTimeInterval.
        oneOnOneSessionTableFragment.setInformation( sessionType, currentTime, timeLineList, status , reservedSessionType );
        oneOnOneSessionTableFragment.setTimeMillisData( todayMillis, CalendarUtils.getTwelveDaysTimeMillis( todayMillis ) );
        oneOnOneSessionTableFragment.setListener( this );
    }

    private void executeUIBehaviorAfterLoadingData(){
        // The overlay is made visible for every type except 71; onTaskSuccess hides it again
        // afterwards when showMath is set.
        TraceLog.i();
        // 顯示覆蓋層
        if( targetSessionType != 71){
            overlay_layout.setVisibility( View.VISIBLE );
        }
        if (null != getBaseAppCompatActivity()) {
            getBaseAppCompatActivity().dismissProgress();
        }
        //點選關閉的按鈕
        closeBtn.setClickable(true);
    }

    //这里是区间需求时间
    private SubscribeClassInfoData ChangePeriodDataToClassInfoData(SubscribeClassPeriodData.TimeTableBean in) {
        // Copies type, status, times and points from the period bean into a new info object.
        TraceLog.i();
        SubscribeClassInfoData obj = new SubscribeClassInfoData();
        obj.setSessionType(in.getSessionType());
        obj.setSessionStatus(in.getSessionStatus());
        obj.setEndTime(in.getEndTime());
        obj.setStartTime(in.getStartTime());
        obj.setUsePoints(in.getUsePoints());
        // otherAttend entries are turned into strings by concatenation, which the first pass of
        // setFlexibleSessionTable parses back with Integer.valueOf.
        List<String> attendData = new ArrayList<>();
        //将otherAttend转成字符串列表
        for(int i = 0; i < in.getOtherAttend().size(); i++){
            attendData.add( i, in.getOtherAttend().get( i ) + "" );
        }
        obj.setOtherAttend(attendData);
        return obj;
    }

    /* 给予队列内数字排序 */
    private List<Integer>  sortingList(List<Integer> list) {
        // Sorts the given list in place in ascending order and returns that same list, not a copy.
        TraceLog.i();
        Collections.sort(list, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs - rhs;
            }
        });
        return list;
    }

    /**
     * Updates the count label and the cost display in one call.
     */
    public void changeBarInformation(int count, double point){
        TraceLog.i();
        changeTotalCount(count);
        changePointCost(point);
    }

    public void changeTotalCount(int count){
        TraceLog.i();
        totalCount.setText(String.valueOf(count));
    }

    /**
     * A positive cost shows the cost fields. If available points are positive and cover the cost,
     * the button is enabled; if they are positive but lower, or if they are zero or less and not
     * -10000, the shortage message appears and the button is disabled. For example, 3 points
     * against a cost of 4.5 disables it. At exactly -10000 neither branch runs and the button
     * stays as it was. A cost of zero or less hides the cost fields.
     */
    public void changePointCost(double point){
        TraceLog.i();
        if(point > 0){
            sep.setVisibility(View.VISIBLE);
            minusStrTextView.setVisibility(View.VISIBLE);
            minusPointTextView.setVisibility(View.VISIBLE);
            minusPointTextView.setText(String.valueOf(point));
            //提醒真正buy point的数值。
            if(ContractInfoSingleton.getSingleton().getAvailablePoints() > 0){
                if(ContractInfoSingleton.getSingleton().getAvailablePoints()>= point){
                    availableSessionsTextView.setVisibility(View.INVISIBLE);
                    confirmBtn.setClickable(true);
                    confirmBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    confirmBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.green_btn_bg_active));
                }else if(ContractInfoSingleton.getSingleton().getAvailablePoints() < point){
                    availableSessionsTextView.setVisibility(View.VISIBLE);
                    showPointsNotEnough();
                }
            }else if(ContractInfoSingleton.getSingleton().getAvailablePoints() <= 0 && ContractInfoSingleton.getSingleton().getAvailablePoints()!= -10000){
                availableSessionsTextView.setVisibility(View.VISIBLE);
                showPointsNotEnough();
            }
        }else if(point <= 0){
            sep.setVisibility(View.INVISIBLE);
            minusStrTextView.setVisibility(View.INVISIBLE);
            minusPointTextView.setVisibility(View.INVISIBLE);
            minusPointTextView.setText(String.valueOf(point));
        }
    }

    /**
     * Types 10, 20, 93 and 99 get a plain shortage message; the others get a message that includes
     * the available points. Both cases leave the button unclickable until changePointCost enables
     * it again.
     */
    private void showPointsNotEnough(){
        TraceLog.i();
        if(10 == targetSessionType
                || 20 == targetSessionType
                || 93 == targetSessionType
                || 99 == targetSessionType){
            availableSessionsTextView.setText(getString(R.string.subscribe_class_point_insufficient));
        }else{
            availableSessionsTextView.setText(getString(R.string.subscribe_class_point_insufficient_for_regular, ContractInfoSingleton.getSingleton().getAvailablePoints()));
        }
        confirmBtn.setClickable(false);
        confirmBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_97));
        confirmBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.green_btn_bg_normal));
    }

    /**
     * func: 通知上一頁進行刷新
     */
    private void sendBroadcastRelatePageRefresh() {
        // Uses the same action string as DismissReceiver's filter, but with extra 30, which
        // DismissReceiver's switch does not handle.
        TraceLog.i();
        Intent updateIntent = new Intent("ACTION_UPDATE_SUBSCRIBE_FRAGMENT");
        updateIntent.putExtra("KEY_OF_ACTION", 30);
        getBaseAppCompatActivity().sendBroadcast(updateIntent);
    }

    /**
     * Does nothing when ProjectUp is present. Guides 2, 1 and 0 each have their own first-time
     * flag, which is cleared and saved right after the dialog is shown, so each guide appears at
     * most once.
     */
    private void showGuidePrompt( int guide ) {
        //ProjectUp不顯示以下的Guide
        TraceLog.i();
        if( RenroNexUtils.hasProjectUp() ){
            return;
        }
        switch ( guide ) {
            case 2:
                if (AppSetting.getInstance( getBaseAppCompatActivity() ).isFirstTimeRegularSessionPrompt() ) {
                    GuideSubscribeDialogFragment guideDialog = new GuideSubscribeDialogFragment();
                    guideDialog.setGuide( guide );
                    getBaseAppCompatActivity().showDialogFragment( GuideSubscribeDialogFragment.class.getSimpleName(), guideDialog );
                    AppSetting.getInstance( getBaseAppCompatActivity() ).setFirstTimeRegularSessionPrompt( false );
                    AppSetting.getInstance( getBaseAppCompatActivity() ).saveData();
                }
                break;
            case 1:
                if (AppSetting.getInstance( getBaseAppCompatActivity() ).isFirstTimeSpecialSessionPrompt() ) {
                    GuideSubscribeDialogFragment guideDialog = new GuideSubscribeDialogFragment();
                    guideDialog.setGuide( guide );
                    getBaseAppCompatActivity().showDialogFragment( GuideSubscribeDialogFragment.class.getSimpleName(), guideDialog );
                    AppSetting.getInstance( getBaseAppCompatActivity() ).setFirstTimeSpecialSessionPrompt( false );
                    AppSetting.getInstance( getBaseAppCompatActivity() ).saveData();
                }
                break;
            case 0:
                if (AppSetting.getInstance( getBaseAppCompatActivity() ).isFirstTimeSessionTablePrompt() ) {
                    GuideSubscribeDialogFragment guideDialog = new GuideSubscribeDialogFragment();
                    guideDialog.setGuide( guide );
                    getBaseAppCompatActivity().showDialogFragment( GuideSubscribeDialogFragment.class.getSimpleName(), guideDialog );
                    AppSetting.getInstance( getBaseAppCompatActivity() ).setFirstTimeSessionTablePrompt( false );
                    AppSetting.getInstance( getBaseAppCompatActivity() ).saveData();
                }
                break;
        }
    }

    /* 计算对应第几天，12天内找不到时回传null */
    private Integer getCarryDayIndex(long currentTime, String dateStr) {
        // Checks the day-of-month of currentTime plus 0 to 11 days and returns the first offset
        // whose day matches, otherwise null. For example, starting on the 30th of a 31-day month,
        // the 2nd gives 3. A day-of-month cannot repeat within 12 days, so the match is unique.
        TraceLog.i();
        Integer carryDayIdx = null;
        for (int cnt = 0; cnt < 12; cnt++) {
            if (dateStr.equals(CalendarUtils.getDDEEArray(currentTime + 86400000L * cnt)[0])) {
                carryDayIdx = cnt;
                return carryDayIdx;
            }
        }
        return carryDayIdx;
    }

    private boolean isMatchTimeLineData( long dataTime ){
        TraceLog.i();
        // Needs timeLineList to be set already; a record matches only if its HH:mm string is one
        // of the timeline slots.
        return timeLineList.contains( CalendarUtils.getHHmmDateFormat( dataTime ) );
    }

    @Override
    public void onClickTimeInterval( int index , long startDateInMillis, long endDateInMillis ) {
        TraceLog.i();
        // 请先进行UI刷新
        resetSelectSessionSetting();
        // 再进行async 处理资料
        executeGetPeriodSessionByInterval( startDateInMillis, endDateInMillis, targetSessionType );
    }

    /**
     * Handles two values of the "KEY_OF_ACTION" extra: 10 closes the page, and 22 resets it to the
     * default session type and reloads. Every other value, including the 30 this fragment sends,
     * is ignored.
     */
    private class DismissReceiver extends BroadcastReceiver {
        public DismissReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            TraceLog.i();
            switch (intent.getIntExtra("KEY_OF_ACTION", -1)) {
                case 10:
                    if (null != getBaseAppCompatActivity()) {
                        dismissDialogFragmentAnimation();
                    }
                    break;
                case 22:
                    //將按關閉button 鎖住
                    closeBtn.setClickable(false);
                    // Action 22 first locks the close button and returns to the picking step with
                    // an empty selection; executeUIBehaviorAfterLoadingData or onTaskFailed unlock
                    // it again.
                    clickStatus = CLICKSTATUS_NEXT;
                    sessionCount = 0;
                    targetSessionType = RenroNexUtils.getDefaultSelectSessionType(getActivity());//此為切換不同選課站時，選課方式也會切換
                    fragmentType = targetSessionType;
                    loopReservedControl.disableLoopReservedFeature(targetSessionType, ckLoopReserved);
                    reserveTabFragment.setTabItemClickable(true);
                    tv_period.setText(getString(R.string.period));
                    sessionNodes.clear();
                    sessionNodeIndex.clear();
                    sessionIndexDay.clear();
                    // Registered adapters are forgotten, so the adapters of the new tables
                    // register again through setSessionAdapter.
                    adapterHashMap.clear();
                    // Cached quick, one-on-one and project fragments are dropped, so each is
                    // created again on its next use.
                    if (null != quickSessionTableFragment) {
                        quickSessionTableFragment = null;
                    }
                    if (null != flexibleSessionTableFragment) {
                        // A fresh flexible table replaces the old one because the reset swaps it
                        // into the content area right away.
                        flexibleSessionTableFragment = new FlexibleSessionTableFragment();
                    }
                    if (null != oneOnOneSessionTableFragment) {
                        oneOnOneSessionTableFragment = null;
                    }
                    if(null != projectupReserveFragment){
                        projectupReserveFragment = null;
                    }
                    replaceChildFragment(R.id.contentFragment, flexibleSessionTableFragment);
                    totalCount.setText(String.valueOf(sessionCount));
                    confirmBtn.setText(getString(R.string.next_step));
                    confirmBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_97));
                    confirmBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.green_btn_bg_normal));
                    overlay_layout.setVisibility(View.INVISIBLE);
                    minusStrTextView.setVisibility(View.INVISIBLE);
                    minusPointTextView.setVisibility(View.INVISIBLE);
                    sep.setVisibility(View.INVISIBLE);
                    //以原始設定找到的時間開始取time table
                    currentTime = CalendarUtils.getNowTime();
                    // Reloads data for the new default type: 80 and 77 request period info from
                    // today, and every other type goes through executeGetTimeLine, which returns
                    // early for the types on its list.
                    if(targetSessionType == 80
                            || targetSessionType == 77) {
                        executeGetPeriodSession( todayMillis, targetSessionType );
                    }
                    else {
                        executeGetTimeLine(currentTime, targetSessionType);
                    }
                    break;
            }
        }
    }
}
