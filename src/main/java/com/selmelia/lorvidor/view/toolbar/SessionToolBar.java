/*
 * A toolbar for a live session room screen and its playback screen. It inflates its own button
 * layout, then either forwards taps to the hosting activity (exit, refresh, info) or opens a popup
 * anchored at the tapped button: a student status chooser, an IT help chat, or a list of notices,
 * help topics or volume sliders. Popups open in a ToolTipRelativeLayout looked up in the
 * activity's layout, with a mask view behind them, and toolTipView holds the one that is open.
 * Call setConnection or setSessionRoomActivity and setMaskView before any popup opens, since the
 * popup code uses both the tooltip layout and the mask.
 */
package com.selmelia.lorvidor.view.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmelia.siena.UserInfo;
import com.selmelia.siena.course.LiveClass;
import com.selmelia.siena.util.HelperInfoUtils;
import com.selmelia.siena.wrapper.struct.PrivateChatMessage;
import com.selmelia.lorvidor.R;
import com.selmelia.lorvidor.LorviDorPlayActivity;
import com.selmelia.lorvidor.LorviDorPlayBackActivity;
import com.selmelia.lorvidor.base.BaseUtils;
import com.selmelia.lorvidor.base.RenroNexUtils;
import com.selmelia.lorvidor.data.HelpItemIssue;
import com.selmelia.lorvidor.view.chat.ITHelpMessageChat;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTip;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTipRelativeLayout;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTipView;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every toolbar button and as the item click listener for the
 * popup list. All three constructors funnel into init.
 */
public class SessionToolBar extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final String TAG = "SessionToolBar";

    /**
     * Only one of these two hosts is normally set; fromPlayBack picks which one gets exit(), while
     * the live-mode branches always use activity.
     */
    private LorviDorPlayActivity activity;
    private LorviDorPlayBackActivity playBackActivity;

    private Context context;
    private LiveClass liveClass;

    private BadgeView noticeBadgeView;
    /**
     * Mirrors the number on the notice badge: updateHelpList sets it to the list size, and
     * clearNotice lowers it, never letting it go below zero.
     */
    private int noticeCount = 0;

    private Handler handler;
    private Resources res;

    private LayoutInflater inflater;

    private TextView studentStatus;
    private ImageView exitButton;

    private ImageView refreshButton;
    private ImageView infoDemoButton;

    private ImageView notice;
    private ImageView talkToIT;
    private ImageView volumeSetting;

    private ImageView helpMsgButton;

    private ListView listView;
    private ListPopupAdapter listPopupAdapter;
    private SeekBarAdapter seekBarAdapter;
    private NoticeAdapter noticeAdapter;

    private View popupView;
    private ToolTipRelativeLayout toolTipRelativeLayout;

    /**
     * The tooltip currently on screen. Each popup builder assigns it and closeToolTip sets it back
     * to null; addPrivateChat treats null as "no popup open".
     */
    private ToolTipView toolTipView;
    /**
     * maskView is the overlay behind a popup, and tapping it closes the popup. contentView holds
     * the status chooser and chatView the IT chat content.
     */
    private View maskView, contentView, chatView;

    private ITHelpMessageChat itHelpMessageChat;

    /**
     * These flags record which button-linked popup is active so that clearButtonStatus knows which
     * button state to reset.
     */
    private boolean isShowToolTip;
    private boolean isShowHelpMessage;

    private boolean fromPlayBack;

    private UserInfo ITInfo, userInfo;

    /**
     * Private chat messages in arrival order; addPrivateChat skips any message already contained,
     * judged by PrivateChatMessage equality.
     */
    private List<PrivateChatMessage> privateChatList;

    private RelativeLayout studentLayout;

    public SessionToolBar(Context context) {
        super(context);
        init(context);
    }

    public SessionToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SessionToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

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

    public SeekBarAdapter getSeekBarAdapter() {
        return this.seekBarAdapter;
    }

    /**
     * Id of the button that opened the latest list popup; onItemClick acts only when this equals
     * the talk-to-IT button's id.
     */
    private int popupId = 0;

    private boolean isDemo = false;
    /**
     * Gate for sending help requests. It is true except during the LIMIT_CLICK_TALK_TIME window
     * after a send, and it is also pushed to the list adapter through setClick.
     */
    private boolean isSendTalkInfo = true;


    public void setIsDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    /**
     * Live-mode wiring. noticeAdapter is created only here, so the notice popup, updateHelpList
     * and clearNotice all depend on this call having run.
     */
    public void setConnection(LorviDorPlayActivity activity, LiveClass liveClass, UserInfo mUserInfo) {
        this.activity = activity;
        this.userInfo = mUserInfo;
        this.liveClass = liveClass;
        noticeAdapter = new NoticeAdapter(this, context, liveClass, mUserInfo);

        initToolTipRelativeLayout();
    }

    /**
     * Sets the host and looks up the tooltip layout, but creates no noticeAdapter, unlike
     * setConnection.
     */
    public void setSessionRoomActivity(LorviDorPlayActivity activity) {
        this.activity = activity;
        initToolTipRelativeLayout();
    }

    public void setSessionRoomPlayBackActivity(LorviDorPlayBackActivity activity) {
        this.playBackActivity = activity;
    }

    /**
     * Must run before any popup is shown, because closeToolTip and every popup builder change the
     * mask's visibility. A tap on the mask both closes the popup and resets the button flags.
     */
    public void setMaskView(View maskView) {
        this.maskView = maskView;

        maskView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeToolTip();
                clearButtonStatus();
            }
        });
    }

    /**
     * Removes the open tooltip, if there is one, and hides both the tooltip layout and the mask.
     * It needs toolTipRelativeLayout and maskView to be set already.
     */
    public void closeToolTip() {


        TraceLog.d(TAG, "closeToolTip");
        if (toolTipView != null) {
            toolTipView.remove();
            toolTipView = null;
        }
        toolTipRelativeLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);

    }

    /**
     * The layout is inflated straight into this view, so findViewById below searches the toolbar's
     * own children. Every button gets this class as its click listener, the notice badge is
     * attached to the notice button, and the help chat is bound to helpMsgButton.
     */
    private void init(Context context) {
        this.context = context;

        handler = new Handler();
        res = getResources();

        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tm_session_toolbar, this, true);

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

        // The badge text is 10sp, and its margins are converted from 12dp and 6dp into whole
        // pixels for the current screen density.
        noticeBadgeView = new BadgeView(context, notice);
        noticeBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        noticeBadgeView.setBadgeMargin(BaseUtils.convertDpToPixelInteger(12f, context), BaseUtils.convertDpToPixelInteger(6f, context));
        noticeBadgeView.setBadgeBackgroundColor(Color.parseColor("#ff001f"));
        itHelpMessageChat = new ITHelpMessageChat(getContext(), helpMsgButton);

        privateChatList = new ArrayList<PrivateChatMessage>();
    }

    /**
     * Switches exit handling to the playback activity and hides the live-only controls; exitButton
     * is not touched here.
     */
    public void setPlayBackMode() {
        fromPlayBack = true;
        studentLayout.setVisibility(View.GONE);
        notice.setVisibility(View.GONE);
        talkToIT.setVisibility(View.GONE);
        volumeSetting.setVisibility(View.GONE);
        infoDemoButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        helpMsgButton.setVisibility(View.GONE);
    }

    /**
     * Disables the help chat, talk-to-IT and notice buttons without hiding them. Each one is
     * null-checked before use.
     */
    public void setIsOpenClass() {
        TraceLog.i();
        if (null != helpMsgButton) {
            helpMsgButton.setEnabled(false);
        }
        if (null != talkToIT) {
            talkToIT.setEnabled(false);
        }
        if (null != notice) {
            notice.setEnabled(false);
        }
    }

    /**
     * Dispatches on the tapped view's id. Every id not matched explicitly (notice, talkToIT,
     * volumeSetting) reaches the last branch, which posts createPopupView to run on a later pass
     * of the main loop instead of inside this callback.
     */
    @Override
    public void onClick(final View view) {
        if(view.getId() == exitButton.getId()){
            if (fromPlayBack) {
                playBackActivity.exit();
            } else {
                activity.exit();
            }
        }else if (view.getId() == studentStatus.getId()){
            // The selected state marks the status button while its chooser is open;
            // clearButtonStatus turns it off again.
            studentStatus.setSelected(true);
            changeStudent(view);
        }else if(view.getId() == refreshButton.getId()) {
            // Refresh first leaves full-screen material and shows the consultant layout, then
            // reloads the activity and the class only when liveClass is set.
            if (activity.isMaterialFull) {
                activity.zoomMaterial();
            }
            if(!activity.getConsultantLayoutShow()){
                activity.showConsultantLayout();
            }
            if (liveClass != null) {
                activity.reload();
                liveClass.reload();
            }
        }else if(view.getId() == infoDemoButton.getId()) {
            activity.showInfo();
        }else if(view.getId() == helpMsgButton.getId()) {
            createPopUpChatViewFromIT(view);
        }else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    createPopupView(view);
                }
            });
        }
    }

    /**
     * Rebinds the existing seekBarAdapter and reloads it on the UI thread. It expects the volume
     * popup to have created that adapter already, since the adapter is built only in
     * createPopupView.
     */
    public void notifySeekBarDataChange() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSeekBarAdapter().setActivity(activity);
                getSeekBarAdapter().setConnection(liveClass);
                getSeekBarAdapter().load();
                getSeekBarAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Help topics cached after the first fetch, so later talk-to-IT popups reuse them without
     * fetching again.
     */
    private List<HelperInfoUtils.HelpItemInfo> helpItemInfos;

    /**
     * On the first call it fetches the topics and fills the list from the callback; on later calls
     * it fills the list at once from the cache.
     */
    public void initITHelperData() {
        if (helpItemInfos == null) {
            HelperInfoUtils.getHelpIssueList(getContext(), new HelperInfoUtils.GetHelpIssueCallback() {
                @Override
                public void onHelpIssueList(List<HelperInfoUtils.HelpItemInfo> helpItemInfos) {
                    SessionToolBar.this.helpItemInfos = helpItemInfos;
                    setITHelpListData();
                }
            });
        } else {
            setITHelpListData();
        }
    }

    /**
     * Does nothing until a list popup has created listPopupAdapter. The adapter is set again so
     * that a list opened for another purpose now shows the help topics.
     */
    private void setITHelpListData() {
        if (listPopupAdapter != null) {
            listPopupAdapter.setDataSource(helpItemInfos);
            listView.setAdapter(listPopupAdapter);
            listPopupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the status chooser as a tooltip on the tapped button. Status 0 shows "class now";
     * status 1 shows "temporary leave", saves the media state and opens the activity's leave
     * screen; any other value only closes the chooser.
     */
    private void changeStudent(View view) {
        setShowToolTip(true);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_chang_student_status, null);
        ChangeStudentStatus status = new ChangeStudentStatus(context, contentView);
        status.setStatusChangeListener(new ChangeStudentStatus.StatusChangeListener() {
            @Override
            public void statusChange(int status) {

                closeToolTip();
                clearButtonStatus();


                if (0 == status)  {
                    TraceLog.d(TAG, "STATUS_CLASS_NOW");
                    studentStatus.setText(R.string.student_status_class_now);
                } else if (1 == status) {
                    TraceLog.d(TAG, "STATUS_TEMP_LEAVE");
                    studentStatus.setText(R.string.student_status_temp_leave);
                    // Captures the mute and video state before showTemporarilyLeave runs, so the
                    // values saved are the ones from before the leave.
                    recordButton();
                    activity.showTemporarilyLeave();
                }

            }
        });
        toolTipRelativeLayout.setVisibility(View.VISIBLE);
        toolTipView = toolTipRelativeLayout.showToolTipForView(getContentToolTip(contentView, ToolTip.AnimationType.FROM_TOP), view);
        toolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
            @Override
            public void onToolTipViewClicked(ToolTipView toolTipView) {
                maskView.setVisibility(View.GONE);
                clearButtonStatus();
            }
        });
        // Clears the tooltip library's content padding so the inflated content fills the bubble;
        // the other popup builders do the same.
        ViewGroup mContentHolder = (ViewGroup) toolTipView.findViewById(R.id.tooltip_contentholder);
        mContentHolder.setPadding(0, 0, 0, 0);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the current mute and video status into the record fields. Each if/else passes its
     * boolean straight through, for example a muted status records mute as true.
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

    /**
     * ITInfo is rebuilt from each incoming message's sender before the duplicate check, so even a
     * repeated message updates the reply target. On the UI thread, with no popup open, it raises
     * the chat notice and sets up the chat with the full list; with a popup open, it only reloads
     * the chat.
     */
    public void addPrivateChat(PrivateChatMessage privateChatMessage) {
        TraceLog.i();

        ITInfo = new UserInfo();
        ITInfo.userId = privateChatMessage.sender;
        ITInfo.role = privateChatMessage.senderRole;
        ITInfo.name = privateChatMessage.name;


        if (privateChatList.contains(privateChatMessage)) {
            return;
        }
        privateChatList.add(privateChatMessage);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toolTipView == null) {
                    TraceLog.i();
                    getItHelpMessageChat().addNotice();
                    chatView = LayoutInflater.from(context).inflate(R.layout.layout_it_help_chat, null);
                    itHelpMessageChat.setConnection(liveClass);
                    itHelpMessageChat.init(chatView, isShowHelpMessage(), privateChatList, ITInfo);
                } else {
                    TraceLog.i();
                    if (itHelpMessageChat != null) {
                        TraceLog.i();
                        itHelpMessageChat.load(privateChatList);
                    }
                }
            }
        });
    }

    /**
     * Opens the IT chat tooltip. The chat is first set up with an empty list, and the stored
     * messages are loaded only after the tooltip has been shown.
     */
    private void createPopUpChatViewFromIT(View view) {


        TraceLog.i();
        setShowHelpMessage(true);
        TraceLog.i();
        chatView = LayoutInflater.from(context).inflate(R.layout.layout_it_help_chat, null);
        TraceLog.i();
        itHelpMessageChat.setConnection(liveClass);
        TraceLog.i();
        toolTipRelativeLayout.setVisibility(View.VISIBLE);
        TraceLog.i();
        itHelpMessageChat.init(chatView, isShowHelpMessage(), new ArrayList<PrivateChatMessage>(), ITInfo);
        TraceLog.i("init end");
        toolTipView = toolTipRelativeLayout.showToolTipForView(getContentToolTip(chatView, ToolTip.AnimationType.FROM_TOP), view);
        TraceLog.i("showToolTipForView");
        toolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {

            @Override
            public void onToolTipViewClicked(ToolTipView toolTipView) {
                maskView.setVisibility(View.GONE);
                clearButtonStatus();
            }
        });
        TraceLog.i();
        ViewGroup mContentHolder = (ViewGroup) toolTipView.findViewById(R.id.tooltip_contentholder);
        TraceLog.i();
        mContentHolder.setPadding(0, 0, 0, 0);
        TraceLog.i();
        maskView.setVisibility(View.VISIBLE);
        TraceLog.i();

        // After a 250 ms delay the full privateChatList is loaded into the chat and its content
        // view is switched on, once the tooltip is already on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                itHelpMessageChat.load(privateChatList);
                itHelpMessageChat.contentViewControl(true);
            }
        }, 250);
    }

    /**
     * Resets only the flags that are set. Closing the help chat also clears its notice, and
     * closing the status chooser deselects the status button.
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
     * Builds a 302 x 380 dp list popup whose title and adapter depend on the tapped button. For
     * talk-to-IT the list is filled by initITHelperData, which may finish asynchronously. For
     * volume the method returns without showing anything when liveClass is null.
     */
    private void createPopupView(View view) {
        popupId = view.getId();
        popupView = LayoutInflater.from(context).inflate(R.layout.layout_tm_poplist, null);
        LinearLayout rootLinear = (LinearLayout) popupView.findViewById(R.id.rootLinear);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) RenroNexUtils.convertDpToPixel(302f, activity), (int) RenroNexUtils.convertDpToPixel(380f, context));
        rootLinear.setLayoutParams(lp);

        listView = (ListView) popupView.findViewById(R.id.popupListView);
        listView.setOnItemClickListener(this);

        // A fresh adapter is made for each popup and gets the current demo flag and send gate, so
        // a popup opened during the send lockout starts out blocked.
        listPopupAdapter = new ListPopupAdapter(context);
        listPopupAdapter.setIsDemo(isDemo);
        listPopupAdapter.setClick(isSendTalkInfo);
        TextView popupTitle = (TextView) popupView.findViewById(R.id.popupTitle);

        if (view.getId() == notice.getId()) {
            popupTitle.setText(context.getString(R.string.titleNotice));
            // An empty notice list hides the ListView and shows the no-data text instead.
            if (noticeAdapter.getCount() == 0) {
                TextView noDataText = (TextView) popupView.findViewById(R.id.noDataText);
                noDataText.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                listView.setAdapter(noticeAdapter);
            }
        } else if (view.getId() == talkToIT.getId()) {
            popupTitle.setText(context.getString(R.string.titleTalkToIt));
            initITHelperData();
        } else if (view.getId() == volumeSetting.getId()) {
            if (liveClass == null) {
                return;
            }
            popupTitle.setText(context.getString(R.string.titleVolumeSetting));
            seekBarAdapter = new SeekBarAdapter(activity, liveClass);
            seekBarAdapter.load();
            listView.setAdapter(seekBarAdapter);
        }

        toolTipRelativeLayout.setVisibility(View.VISIBLE);
        TraceLog.d(TAG, "toolTipRelativeLayout:" + popupView.getX());
        toolTipView = toolTipRelativeLayout.showToolTipForView(getContentToolTip(popupView, ToolTip.AnimationType.FROM_TOP), view);
        // This listener only hides the mask, because list popups set no button flags that would
        // need resetting.
        toolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {

            @Override
            public void onToolTipViewClicked(ToolTipView toolTipView) {
                maskView.setVisibility(View.GONE);

            }
        });
        ViewGroup mContentHolder = (ViewGroup) toolTipView.findViewById(R.id.tooltip_contentholder);
        mContentHolder.setPadding(0, 0, 0, 0);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Both colour arguments get the same light value; the tooltip also gets a shadow and the
     * requested entry animation.
     */
    private ToolTip getContentToolTip(View contentView, ToolTip.AnimationType animationType) {
        return new ToolTip().withColor(Color.parseColor("#fafafa"), Color.parseColor("#fafafa")).withContentView(contentView)
                .withShadow().withAnimationType(animationType);
    }

    /**
     * Ignores taps in demo mode and in every list except talk-to-IT; a position the adapter cannot
     * resolve gives null and is skipped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TraceLog.d(TAG, "onItemClick index=" + position);

        if (!isDemo && popupId == talkToIT.getId()) {
            TraceLog.d(TAG, "talk to it ");

            final HelperInfoUtils.HelpItemInfo helpItemInfo = listPopupAdapter.getObjectByIndex(position);
            if (helpItemInfo != null) {
                sendITHelpInfo(helpItemInfo);
            }
        }
    }

    /**
     * Does nothing while the send gate is closed. The confirm text puts the item name in quotes
     * between two string resources. On send, the user's own id is passed as both id arguments; if
     * sendHelpIssue returns false, a centred toast is shown. The dialog and popup are then closed
     * and the lockout starts, whichever result came back.
     */
    private void sendITHelpInfo(final HelperInfoUtils.HelpItemInfo helpItemInfo) {
        if (isSendTalkInfo) {
            int iconid = R.drawable.sessionroom_icon_send_msg;
            String title = context.getString(R.string.dialog_send_title);
            String content = context.getString(R.string.sendto01) + "\"" + helpItemInfo.itemName + "\"" + context.getString(R.string.sendto02);
            String send = context.getString(R.string.send);
            String cancel = context.getString(R.string.cancel);

            OnClickListener talkToItListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    TraceLog.d("sendHelpMsgData(" + helpItemInfo.id + "," + helpItemInfo.itemName);
                    if (null != liveClass) {
                        if (!liveClass.sendHelpIssue(liveClass.getSelfInfo().userId, liveClass.getSelfInfo().userId, helpItemInfo.id, "")) {
                            TraceLog.e("send too fast ");
                            Toast toast = Toast.makeText(activity, activity.getString(R.string.helpTooFast), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                        }
                    }
                    activity.dismissConfirmDialog();
                    closeToolTip();
                    limitTalkFunction();
                }
            };

            activity.showConfirmDialog(iconid, title, content, send, talkToItListener, cancel);
        }
    }

    /**
     * Runs on the UI thread. The badge is set to the size of the new list and the notice adapter
     * is refreshed with the same list.
     */
    public void updateHelpList(final List<HelpItemIssue> helpItemIssues) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noticeCount = helpItemIssues.size();
                noticeBadgeView.setText(noticeCount + "");
                noticeBadgeView.setBadgePosition(2);
                noticeBadgeView.show();
                noticeAdapter.setHelpLists(helpItemIssues);
                noticeAdapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Forwards to the live activity, like update below; both need activity to be set.
     */
    public void delete(HelpItemIssue helpItemIssue) {
        activity.delete(helpItemIssue);
    }

    public void update(HelpItemIssue helpItemIssue) {
        activity.update(helpItemIssue);
    }

    /**
     * Lowers the badge count, for example 2 to 1, which stays shown; 1 to 0 resets the count to 0
     * and hides the badge. If the notice adapter is then empty, the list in popupView switches to
     * the no-data text, so a popup must have been created first.
     */
    public void clearNotice() {
        noticeCount--;
        if (noticeCount > 0) {
            noticeBadgeView.setText(noticeCount + "");
            noticeBadgeView.setBadgePosition(2);
            noticeBadgeView.show();
        } else {
            noticeCount = 0;
            noticeBadgeView.setText(noticeCount + "");
            noticeBadgeView.setBadgePosition(2);
            noticeBadgeView.hide();
        }

        if (noticeAdapter.getCount() == 0) {
            TextView noDataText = (TextView) popupView.findViewById(R.id.noDataText);
            noDataText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    public View getInfoDemoButton() {
        return infoDemoButton;
    }

    /**
     * 10 * 1000 ms, a ten-second lockout.
     */
    private static final long LIMIT_CLICK_TALK_TIME = 10 * 1000;

    // Blocks further help requests for a while after one has been sent
    private void limitTalkFunction(){
        // The gate closes and the adapter is redrawn at once so that the list shows the blocked
        // state; the delayed task reopens both after LIMIT_CLICK_TALK_TIME.
        isSendTalkInfo = false;
        listPopupAdapter.setClick(isSendTalkInfo);
        listPopupAdapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isSendTalkInfo = true;
                listPopupAdapter.setClick(isSendTalkInfo);
                listPopupAdapter.notifyDataSetChanged();
            }
        }, LIMIT_CLICK_TALK_TIME);
    }

    /**
     * Looks up the tooltip layout in the activity's view tree only once and keeps it. With no
     * activity set, it logs a warning and leaves the layout null.
     */
    private void initToolTipRelativeLayout() {
        if (activity == null) {
            TraceLog.w(TAG, "activity is null");
        }else if (toolTipRelativeLayout == null) {
            toolTipRelativeLayout = (ToolTipRelativeLayout) activity.findViewById(R.id.activity_main_tooltipRelativeLayout);
        }
    }
}
