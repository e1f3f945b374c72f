/*
 * Runs the toolbar of a session room screen. It inflates its buttons, passes their clicks to the
 * hosting SessionRoomActivity, and shows popups anchored to the tapped button: a student status
 * picker, an IT help chat, and a shared list popup that holds notices, IT help presets or volume
 * settings. Popups go inside a ToolTipRelativeLayout looked up in the activity, with a mask view
 * behind them that closes them on tap. So setConnection or setSessionRoomActivity, and
 * setMaskView, must run before any popup opens. toolTipView holds the current popup, and
 * isShowToolTip and isShowHelpMessage record which popup is open so clearButtonStatus can reset
 * only that one; a notice badge, a 10-second cooldown after sending an IT help message, and five
 * star images make up the rest.
 */
package com.selmelia.sessionroomlibrary.view.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.sessionroomlibrary.R;
import com.selmelia.sessionroomlibrary.SessionRoomActivity;
import com.selmelia.sessionroomlibrary.base.BaseUtils;
import com.selmelia.sessionroomlibrary.base.RenroNexUtils;
import com.view.SegmentedGroup;
import com.selmelia.sessionroomlibrary.view.chat.ITHelpMessageChat;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTip;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTipRelativeLayout;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTipView;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.Utils;
import com.ralbevo.androidcore.utils.TraceLog;

/**
 * Serves as the click listener of its own toolbar buttons and as the row listener of the list
 * popup built in createPopupView.
 */
public class SessionToolBar extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    final String TAG = "SessionToolBar";
    Context context;
    Resources res;
    LayoutInflater inflater;
    SessionRoomActivity activity;
    NoticeAdapter noticeAdapter;
    Handler handler;

    View popupView;
    /**
     * Id of the button whose list popup was built last; onItemClick acts on rows only when this
     * equals the talk-to-IT button id.
     */
    int popupId = 0;
    /**
     * When true, it is passed to each new ListPopupAdapter and makes onItemClick ignore row taps.
     */
    boolean isDemo = false;

    SegmentedGroup segmentedGroup;
    RadioButton consultantRadioButton;
    RadioButton itRadioButton;
    ListPopupAdapter listPopupAdapter;
    ListView listView;
    /**
     * Cooldown in milliseconds (10 seconds) during which limitTalkFunction keeps another IT help
     * message from being sent.
     */
    private static final long LIMIT_CLICK_TALK_TIME = 10000;
    /**
     * True while an IT help message may be sent; clickTalkToIT checks it and each new
     * ListPopupAdapter receives it through setClick.
     */
    private boolean isSendTalkInfo = true;
    /**
     * Counts addNotice calls since the last clearNotice and is shown as the badge text.
     */
    private int noticeCount = 0;

    private ImageView exitButton;
    private TextView studentStatus;
    private ImageView refreshButton;
    private ImageView infoDemoButton;
    private ImageView notice;
    private ImageView volumeSetting;
    private ImageView helpMsgButton;
    private RelativeLayout studentLayout;
    private ImageView talkToIT;
    private BadgeView noticeBadgeView;
    private boolean isShowToolTip;
    private ITHelpMessageChat itHelpMessageChat;
    private boolean isShowHelpMessage;

    public boolean isShowToolTip() {
        return isShowToolTip;
    }

    public void setShowToolTip(boolean showStudentToolTip) {
        isShowToolTip = showStudentToolTip;
    }

    public TextView getStudentStatus() {
        return studentStatus;
    }

    public boolean isShowHelpMessage() {
        return isShowHelpMessage;
    }

    public void setShowHelpMessage(boolean showHelpMessage) {
        isShowHelpMessage = showHelpMessage;
    }

    public ITHelpMessageChat getItHelpMessageChat() {
        return itHelpMessageChat;
    }

    /**
     * Hands the connection and user details to the chat created in init; the help chat needs them
     * before it can send anything.
     */
    public void setITHelpMessageParams(Connection connection, String userSn, String name) {
        getItHelpMessageChat().setConnection(connection);
        getItHelpMessageChat().setClientSn(userSn);
        getItHelpMessageChat().setUserName(name);
    }

    /**
     * Passes the message together with whether the help chat popup is open right now, a flag set
     * by createPopUpChatViewFromIT and cleared by clearButtonStatus.
     */
    public void addItMsg(Utils.ChatMessage chatMessage) {
        getItHelpMessageChat().addItMsg(chatMessage, isShowHelpMessage());
    }

    private SeekBarAdapter seekBarAdapter;
    public SeekBarAdapter getSeekBarAdapter() {
        return seekBarAdapter;
    }

    //for zhuge
    private OnClickInterface onClickObject;
    public void setOnclickObject(OnClickInterface objectZhuge){
        onClickObject = objectZhuge;
    }
    public void setIsDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }
    /**
     * Each call builds a new NoticeAdapter, so addNotice and the notice popup depend on this
     * having run; it also looks up the tooltip layout now that the activity is known.
     */
    public void setConnection(SessionRoomActivity activity, Connection myConnection) {
        this.activity = activity;
        this.connection = myConnection;
        noticeAdapter = new NoticeAdapter(this, context, myConnection);
        initToolTipRelativeLayout();
    }

    /**
     * Sets only the activity, leaving connection and noticeAdapter unset; the volume popup then
     * returns early because connection is null.
     */
    public void setSessionRoomActivity(SessionRoomActivity activity) {
        this.activity = activity;
        initToolTipRelativeLayout();
    }

    ToolTipRelativeLayout toolTipRelativeLayout;
    View maskView;

    /**
     * A tap on the mask closes the open popup and resets the button flags, so the mask acts as the
     * outside-tap dismiss area.
     */
    public void setMaskView(View maskView) {
        this.maskView = maskView;
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeToolTip();
                clearButtonStatus();
            }
        });
    }

    /**
     * Needs toolTipRelativeLayout and maskView to be set; it drops the current popup reference so
     * the next popup starts fresh.
     */
    private void closeToolTip() {
        TraceLog.d(TAG, "closeToolTip");
        if (toolTipView != null) {
            toolTipView.remove();
            toolTipView = null;
        }
        toolTipRelativeLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
    }

    public SessionToolBar(Context context) {
        super(context);
        init(context);
    }

    public SessionToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SessionToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated with attachToRoot true, so the
     * findViewById calls below search this view's own children.
     */
    private void init(Context context) {
        this.context = context;
        handler = new Handler();
        res = getResources();
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.session_toolbar, this, true);

        studentLayout = (RelativeLayout) findViewById(R.id.student_layout);
        exitButton = (ImageView) findViewById(R.id.exitButton);
        exitButton.setOnClickListener(this);
        studentStatus = (TextView) findViewById(R.id.studentStatus);
        studentStatus.setOnClickListener(this);
        refreshButton = (ImageView) findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(this);
        infoDemoButton = (ImageView) findViewById(R.id.infoDemoButton);
        infoDemoButton.setOnClickListener(this);
        notice = (ImageView) findViewById(R.id.notice);
        notice.setOnClickListener(this);
        talkToIT = (ImageView) findViewById(R.id.talkToIT);
        talkToIT.setOnClickListener(this);
        helpMsgButton = (ImageView) findViewById(R.id.helpMsg);
        helpMsgButton.setOnClickListener(this);
        volumeSetting = (ImageView) findViewById(R.id.volumeSetting);
        volumeSetting.setOnClickListener(this);

        // The badge sits on the notice button with margins of 12dp and 6dp converted to pixels,
        // and its text is 10sp.
        noticeBadgeView = new BadgeView(context, notice);
        noticeBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        noticeBadgeView.setBadgeMargin(BaseUtils.convertDpToPixelInteger(12, context), BaseUtils.convertDpToPixelInteger(6, context));
        noticeBadgeView.setBadgeBackgroundColor(Color.parseColor("#ff001f"));

        // The help chat is tied to the help button and reused; each opening only gives it a new
        // view.
        itHelpMessageChat = new ITHelpMessageChat(getContext(), helpMsgButton);
    }

    /**
     * Hides every control used during a live session, leaving the exit button.
     */
    public void setPlayBackMode() {
        studentLayout.setVisibility(GONE);
        notice.setVisibility(GONE);
        talkToIT.setVisibility(GONE);
        volumeSetting.setVisibility(GONE);
        infoDemoButton.setVisibility(GONE);
        refreshButton.setVisibility(GONE);
        helpMsgButton.setVisibility(GONE);
    }

    /**
     * Callback for click tracking: process(View) gets toolbar clicks, and process(View, int,
     * boolean) gets a confirmed IT help message with its row index and false.
     */
    public interface OnClickInterface {
        void process(View viewID);

        void process(View viewID, int index, boolean isVoiceHealthTalkSend);
    }

    Connection connection;

    /**
     * Forwards the click to onClickObject first, then dispatches by view id. Notice, talk-to-IT
     * and volume clicks fall to the last branch, and createPopupView forwards them to
     * onClickObject a second time.
     */
    @Override
    public void onClick(final View view) {
        if(onClickObject != null){
            onClickObject.process(view);
        }
        if (view.getId() == exitButton.getId()) {
            activity.exit();
        } else if (view.getId() == studentStatus.getId()) {
            studentStatus.setSelected(true);
            changeStudent(view);
        } else if (view.getId() == refreshButton.getId()) {
            // Before refreshing, puts the layout back: it un-zooms full-screen material, shows the
            // consultant layout again and closes two-way user video.
            if (activity.isMaterialFull) {
                activity.zoomMaterial();
            }
            if (!activity.getConsultantLayoutShow()) {
                activity.showConsultantLayout();
            }
            if (activity.isTwoWayVideo(Connection.roomType)) {
                activity.closeUserVideoAndResetAllMask();
            }
            activity.refreshSessionRoom();
        } else if (view.getId() == infoDemoButton.getId()) {
            activity.showInfo();
        }else if (view.getId() == helpMsgButton.getId()) {
            createPopUpChatViewFromIT(view);
        } else {
            // Any other toolbar button builds the list popup later, through the handler, instead
            // of within this click callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    createPopupView(view);
                }
            });
        }

    }

    /**
     * Opens the student status picker. Status 0 sets "class now" text. Status 1 sets "temporarily
     * leave", saves the mute and video state, and tells the activity. Any other value only closes
     * the popup.
     */
    private void changeStudent(View view) {
        setShowToolTip(true);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_chang_student_status, null);

        ChangeStudentStatus status = new ChangeStudentStatus(context, contentView);
        status.setStatusChangeListener(new ChangeStudentStatus.StatusChangeListener() {
            @Override
            public void statusChange(int statusType) {
                closeToolTip();
                clearButtonStatus();
                if (0 == statusType) {
                    TraceLog.d(TAG, "STATUS_CLASS_NOW");
                    studentStatus.setText(R.string.student_status_class_now);
                } else if (1 == statusType) {
                    TraceLog.d(TAG, "STATUS_TEMP_LEAVE");
                    studentStatus.setText(R.string.student_status_temp_leave);
                    recordButton();
                    activity.showTemporarilyLeave();
                }

            }
        });

        toolTipRelativeLayout.setVisibility(View.VISIBLE);
        // Overwrites toolTipView with the new popup; a popup already shown is not removed here.
        toolTipView = toolTipRelativeLayout.showToolTipForView(getContentToolTip(contentView, ToolTip.AnimationType.FROM_TOP), view);
        toolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
            @Override
            public void onToolTipViewClicked(ToolTipView toolTipView) {
                // Tapping the popup itself hides the mask and resets the flags but does not call
                // closeToolTip, so toolTipRelativeLayout keeps its visibility.
                maskView.setVisibility(GONE);
                clearButtonStatus();
            }
        });
        // Clears the tooltip's inner padding so the inflated content fills it.
        final ViewGroup mContentHolder = (ViewGroup) toolTipView.findViewById(R.id.tooltip_contentholder);
        mContentHolder.setPadding(0, 0, 0, 0);
        maskView.setVisibility(VISIBLE);
    }

    /**
     * Copies the current mute and user video states into the record flags, so each record flag
     * equals its status flag. It runs just before showTemporarilyLeave.
     */
    private void recordButton() {
        if (activity.recordUserStatus.getStatusOfMute()) {
            activity.recordUserStatus.setRecordMute(true);
        } else {
            activity.recordUserStatus.setRecordMute(false);
        }

        if (activity.recordUserStatus.getStatusOfUserVideo()) {
            activity.recordUserStatus.setRecordVideo(true);
        } else {
            activity.recordUserStatus.setRecordVideo(false);
        }

    }
    private View contentView;
    private View chatView;
    /**
     * Inflates a new chat view on every opening and sets the help flag before init, so the chat
     * starts in the open state.
     */
    private void createPopUpChatViewFromIT(View view){
        setShowHelpMessage(true);
        chatView = LayoutInflater.from(context).inflate(R.layout.layout_it_help_chat, null);

        itHelpMessageChat.init(chatView, isShowHelpMessage());

        toolTipRelativeLayout.setVisibility(View.VISIBLE);
        toolTipView = toolTipRelativeLayout.showToolTipForView(getContentToolTip(chatView, ToolTip.AnimationType.FROM_TOP), view);
        toolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {

            @Override
            public void onToolTipViewClicked(ToolTipView toolTipView) {
                maskView.setVisibility(GONE);
                clearButtonStatus();
            }

        });
        final ViewGroup mContentHolder = (ViewGroup) toolTipView.findViewById(R.id.tooltip_contentholder);
        mContentHolder.setPadding(0, 0, 0, 0);
        maskView.setVisibility(VISIBLE);
    }
    /**
     * Resets only what is open: for the help chat, it clears the flag and the chat's notice; for
     * the status picker, it clears the flag and deselects the status text.
     */
    private void clearButtonStatus() {
        if (isShowHelpMessage()) {
            setShowHelpMessage(false);
            getItHelpMessageChat().clearNotice();
        }

        if (isShowToolTip()) {
            setShowToolTip(false);
            studentStatus.setSelected(false);
        }
    }

    /**
     * Builds the shared list popup, 302 by 380 dp, and picks the title and adapter from the tapped
     * button. popupId is set first, so it changes even when the volume branch returns early.
     */
    private void createPopupView(View view) {
        if (onClickObject != null) {
            onClickObject.process(view);
        }
        popupId = view.getId();
        popupView = LayoutInflater.from(context).inflate(R.layout.layout_poplist, null);

        LinearLayout rootLinear = (LinearLayout) popupView.findViewById(R.id.rootLinear);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) RenroNexUtils.convertDpToPixel(302, activity), (int) RenroNexUtils.convertDpToPixel(380, context));
        rootLinear.setLayoutParams(lp);

        segmentedGroup = (SegmentedGroup) popupView.findViewById(R.id.segmentedGroup);
        consultantRadioButton = (RadioButton) popupView.findViewById(R.id.consultantRadioButton);
        itRadioButton = (RadioButton) popupView.findViewById(R.id.itRadioButton);

        listView = (ListView) popupView.findViewById(R.id.popupListView);
        listView.setOnItemClickListener(this);

        listPopupAdapter = new ListPopupAdapter(context);
        listPopupAdapter.setIsDemo(isDemo);
        // The new adapter gets the current cooldown state, so a popup opened during the cooldown
        // shows its rows as not clickable.
        listPopupAdapter.setClick(isSendTalkInfo);
        TextView popupTitle = (TextView) popupView.findViewById(R.id.popupTitle);
        if (view.getId() == notice.getId()) {
            popupTitle.setText(context.getString(R.string.titleNotice));
            // With no notices, the list is swapped for the no-data text instead of showing an
            // empty list.
            if (noticeAdapter.getCount() == 0) {
                //show no data
                TextView noDataText = ((TextView) popupView.findViewById(R.id.noDataText));
                noDataText.setVisibility(VISIBLE);
                listView.setVisibility(GONE);
            } else {
                listView.setAdapter(noticeAdapter);
            }
        } else if (view.getId() == talkToIT.getId()) {
            popupTitle.setText(context.getString(R.string.titleTalkToIt));
            setITHelpList();
        } else if (view.getId() == volumeSetting.getId()) {
            if (connection == null)
                return;

            popupTitle.setText(context.getString(R.string.titleVolumeSetting));
            // The volume adapter is created once and reused; notifySeekBarDataChange later updates
            // that same instance.
            if(seekBarAdapter == null){
                seekBarAdapter = new SeekBarAdapter(activity, connection);
            }
            listView.setAdapter(seekBarAdapter);
        }
        toolTipRelativeLayout.setVisibility(View.VISIBLE);
        TraceLog.d(TAG, "toolTipRelativeLayout:" + popupView.getX());
        toolTipView = toolTipRelativeLayout.showToolTipForView(getContentToolTip(popupView, ToolTip.AnimationType.FROM_TOP), view);
        // Unlike the status and chat popups, tapping this one only hides the mask and leaves the
        // flags alone.
        toolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
            @Override
            public void onToolTipViewClicked(ToolTipView toolTipView) {
                maskView.setVisibility(GONE);
            }
        });
        final ViewGroup mContentHolder = (ViewGroup) toolTipView.findViewById(R.id.tooltip_contentholder);
        mContentHolder.setPadding(0, 0, 0, 0);
        maskView.setVisibility(VISIBLE);
    }

    /**
     * Posts to the UI thread so it can be called from any thread. It needs the volume popup to
     * have been opened once, because until then getSeekBarAdapter returns null.
     */
    public void notifySeekBarDataChange() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSeekBarAdapter().setActivity(activity);
                getSeekBarAdapter().setConnection(connection);
                getSeekBarAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads two parallel string arrays, labels and send ids, matched by index; clickTalkToIT later
     * parses the id at the tapped index as an int.
     */
    private void setITHelpList() {
        listPopupAdapter.setData(res.getStringArray(R.array.talkToItArray), res.getStringArray(R.array.talkToItArrayID));
        listView.setAdapter(listPopupAdapter);
        listPopupAdapter.notifyDataSetChanged();
    }

    ToolTipView toolTipView;

    /**
     * Both color arguments get the same light value, and the content view, a shadow and the given
     * animation are added on top.
     */
    private ToolTip getContentToolTip(View contentView, ToolTip.AnimationType animationType) {
        return new ToolTip()
                .withColor(Color.parseColor("#fafafa"), Color.parseColor("#fafafa"))
                .withContentView(contentView)
                .withShadow()
                .withAnimationType(animationType);

    }


    /**
     * Does nothing in demo mode, and acts only when the last list popup was the talk-to-IT list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int index, long l) {
        TraceLog.d(TAG, "onItemClick index=" + index);

        if(isDemo) return;
        if(popupId == talkToIT.getId()) {
            TraceLog.d(TAG, "talk to it");
            clickTalkToIT(index);
        }
    }

    /**
     * Works only outside the cooldown. The dialog text puts the row label in quotes between two
     * strings. On confirm it sends the parsed id with the label; for example, a row with id "3"
     * sends sendHelpMsgData(3, label). It then closes the dialog and popup and starts the
     * cooldown. A non-numeric id makes Integer.parseInt throw.
     */
    private void clickTalkToIT(final int index) {
        if (isSendTalkInfo) {
            final int iconid = R.drawable.sessionroom_icon_send_msg;
            final String title = context.getString(R.string.dialog_send_title);
            final String content = context.getString(R.string.sendto01) + "\"" + listPopupAdapter.getItem(index) + "\"" + context.getString(R.string.sendto02);
            final String send = context.getString(R.string.send);
            final String cancel = context.getString(R.string.cancel);

            OnClickListener talkToItListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickObject != null) {
                        onClickObject.process(view, index, false);
                    }
                    TraceLog.d(TAG, "getSendId:" + listPopupAdapter.getSendId(index));
                    TraceLog.d(TAG, "getItem:" + listPopupAdapter.getItem(index));
                    TraceLog.d(TAG, "sendHelpMsgData(" + Integer.parseInt(listPopupAdapter.getSendId(index)) + "," + listPopupAdapter.getItem(index));
                    connection.sendHelpMsgData(Integer.parseInt(listPopupAdapter.getSendId(index)), listPopupAdapter.getItem(index));
                    activity.dismissConfirmDialog();
                    closeToolTip();
                    limitTalkFunction();
                }
            };
            activity.showConfirmDialog(iconid, title, content, send, talkToItListener, cancel);
        }
    }

    /**
     * Each call adds one notice and raises the count; three calls in a row, for example, show "3"
     * on the badge at position 2.
     */
    public void addNotice(String msgid, String msg) {
        TraceLog.d(TAG, "addNotice" + noticeCount);
        noticeCount++;
        noticeAdapter.addData(msgid, msg);
        noticeBadgeView.setText("" + noticeCount);
        noticeBadgeView.setBadgePosition(2);
        noticeBadgeView.show();
    }

    /**
     * Resets the count and hides the badge, but the notices stay in the adapter. The no-data text
     * is shown only if the adapter is empty, and it uses popupView from the last createPopupView
     * call.
     */
    public void clearNotice() {
        noticeCount = 0;
        noticeBadgeView.setText("0");
        noticeBadgeView.setBadgePosition(2);
        noticeBadgeView.hide();
        if (noticeAdapter.getCount() == 0) {
            //show no data
            TextView noDataText = ((TextView) popupView.findViewById(R.id.noDataText));
            noDataText.setVisibility(VISIBLE);
            listView.setVisibility(GONE);
        }
    }

    public View getInfoDemoButton() {
        return infoDemoButton;
    }

    // blocks sending another help message to IT for a while
    private void limitTalkFunction() {
        // Sets the flag off and redraws the rows at once. The runnable re-enables them after
        // LIMIT_CLICK_TALK_TIME on the Handler of the calling thread's looper. Each call posts its
        // own timer, so the earliest pending one turns sending back on.
        isSendTalkInfo = false;
        listPopupAdapter.setClick(isSendTalkInfo);
        listPopupAdapter.notifyDataSetChanged();
        Handler timeHandle = new Handler();
        timeHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSendTalkInfo = true;
                listPopupAdapter.setClick(isSendTalkInfo);
                listPopupAdapter.notifyDataSetChanged();
            }
        }, LIMIT_CLICK_TALK_TIME);
    }

    /**
     * Looks the layout up only once; later calls keep the first reference. With no activity, only
     * a warning is logged and the layout stays null, so popups cannot open.
     */
    private void initToolTipRelativeLayout() {
        if (activity == null) {
            TraceLog.w(TAG, "activity is null");
        } else if (toolTipRelativeLayout == null) {

            toolTipRelativeLayout = (ToolTipRelativeLayout) activity.findViewById(R.id.activity_main_tooltipRelativeLayout);
        }
    }

    /**
     * Ids of the five star images; the star methods index into this array, so valid indices are 0
     * to 4, and anything else throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] STAR_ID = {
            R.id.star_1,
            R.id.star_2,
            R.id.star_3,
            R.id.star_4,
            R.id.star_5
    };

    /**
     * Returns the star's on-screen x and y in pixels, in that order, as filled in by
     * getLocationOnScreen.
     */
    public int[] getStarPosition(int index) {
        int[] location = new int[2];
        findViewById(STAR_ID[index]).getLocationOnScreen(location);
        return location;
    }

    /**
     * Shows the first star image when isStar is true, otherwise the second.
     */
    public void changeStarImg(int index, boolean isStar) {
        ImageView imv = (ImageView) findViewById(STAR_ID[index]);
        imv.setImageResource(isStar ? R.drawable.star_navigation_1 : R.drawable.star_navigation_2);
    }

    /**
     * Sets the first len stars, at most five, to the first image and leaves the rest unchanged.
     */
    public void initStarImg(int len) {
        for (int i = 0; i < len; ++i) {
            ImageView imv = (ImageView) findViewById(STAR_ID[i]);
            imv.setImageResource(R.drawable.star_navigation_1);
        }
    }

    public void showStarLayout() {
        View starLayout = findViewById(R.id.starLayout);
        starLayout.setVisibility(VISIBLE);
    }
}
