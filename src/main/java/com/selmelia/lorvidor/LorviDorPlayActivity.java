/*
 * Runs the live-class room screen. It inflates the room layout, builds a LiveClass session object,
 * and then answers that session's callbacks by updating views. Those callbacks cover users
 * entering and leaving, chat, paging, questionnaires, remote camera, microphone and whiteboard
 * control, and help issues. User taps go through the single onClick dispatcher, which forwards
 * paging, chat and media actions to liveClass and opens popups for the page list, microphone
 * volume, consultant sentences and drawing tool attributes. The drawing tools keep one AttrData
 * per tool in attrDataArr and the open tool in attrType; the stroke, color, triangle and text
 * listeners read both and push the result to the whiteboard container. The room is entered on each
 * onResume and left on each onStop.
 */
package com.selmelia.lorvidor;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.selmelia.siena.RoomInfo;
import com.selmelia.siena.SienaConfig;
import com.selmelia.siena.UserInfo;
import com.selmelia.siena.course.LiveClass;
import com.selmelia.siena.course.LiveClassAppLayerCallback;
import com.selmelia.siena.course.struct.MediaStats;
import com.selmelia.siena.util.HelperInfoUtils;
import com.selmelia.siena.wrapper.struct.ChatMessage;
import com.selmelia.siena.wrapper.struct.PrivateChatMessage;
import com.selmelia.siena.wrapper.struct.Questionnaire;
import com.selmelia.lorvidor.base.AttrData;
import com.selmelia.lorvidor.base.PermissionUtil;
import com.selmelia.lorvidor.base.SessionRoomBaseActivity;
import com.selmelia.lorvidor.base.RenroNexUtils;
import com.selmelia.lorvidor.data.HelpItemIssue;
import com.selmelia.lorvidor.view.Panel;
import com.selmelia.lorvidor.view.ToolTipSingleton;
import com.selmelia.lorvidor.view.chat.ChatBaseAdapter;
import com.selmelia.lorvidor.view.chat.ConsultantHelpAdapter;
import com.selmelia.lorvidor.view.drawpen.DrawAttributesType;
import com.selmelia.lorvidor.view.meterial.MaterialPage;
import com.selmelia.lorvidor.view.meterial.PageAdapter;
import com.selmelia.lorvidor.view.toolbar.RecordUserStatus;
import com.selmelia.lorvidor.view.toolbar.SessionToolBar;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTip;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTipRelativeLayout;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTipView;
import com.lorvidor.whiteboardmodule.WhiteboardContainer;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for every control wired in init and initToolBox, and as the
 * session's callback target. Most callbacks wrap their view work in runOnUiThread or handler.post,
 * so they can be invoked from a thread other than the UI thread.
 */
public class LorviDorPlayActivity extends SessionRoomBaseActivity implements View.OnClickListener, LiveClassAppLayerCallback {

    public static final String TAG = LorviDorPlayActivity.class.getSimpleName();
    /**
     * Compared with roomInfo.memberInfo.bizType in onRoomInfo. A match switches the toolbar to
     * open-class mode and clears isHomeWork, which changes the text exit shows in its confirm
     * dialog.
     */
    public static final int ROOM_OPEN_CLASS = 11;//开放式教室
    /**
     * The only sessionTypeSn value for which isTwoWayVideo returns true. Any other value,
     * including the 0 left when the intent has no sessionTypeSn extra, makes onCreate treat the
     * room as a lobby session.
     */
    public static final int ROOM_TYPE_TWO_WAY_VIDEO_4 = 3;
    private SessionToolBar sessionToolBar;
    /**
     * Filled by initIntent from the intent extra of the same name; it stays 0 when the extra is
     * absent.
     */
    public int sessionTypeSn;

    private TextView consultantName, userNameText;
    private EditText chatEditText;
    private ImageView cameraButton, consultArrowButton, micMuteButton, closeToolBarButton, userDefaultImage;
    private ImageView backButton, forwardButton, zoomButton, userVideoOnOffImage,studentImage;
    private Button submitButton;
    LinearLayout videoLayout, consultantView;
    private LinearLayout studentCircularMaskView;
    private ImageView consultantLoading, previewBackground;
    private ChatBaseAdapter chatBaseAdapter;
    WhiteboardContainer whiteboardContainer;
    private RelativeLayout sendBar, consultantLayout, leftGroup, controlBar, relativeMaterialNumber, studentImageArea;
    private View sendBarEdit;
    private ListView chatListView;
    private LinearLayout panelContent;
    private Panel studentPanel;
    private ImageView talkToConsultantButton;
    // draw button
    private ImageView penForOpenButton, penDrawImage, highLightDrawImage, lineDrawImage, squareDrawImage;
    private ImageView circleDrawImage, triangleDrawImage, eraserDrawImage, textDrawImage, recoverDrawImage;
    private ImageView deleteDrawImage;
    private SeekBar textSizeSeekBar;

    /**
     * Whether the coordinator's video is wanted. showConsultantVideo() flips it, and onUserEnter
     * and showConsultantVideoByAnimation use it to decide whether the consultant video panel is
     * shown.
     */
    protected boolean isEnableCamera = true;
    /**
     * The three questionnaire lists run in parallel. Entry i of questionnaireKeys,
     * questionnaireTimers and questionnaireDialogs belongs to the same running questionnaire, so
     * every removal must take the same index from all three or the lists drift apart.
     */
    private List<AlertDialog> questionnaireDialogs = new ArrayList<>();
    private List<String> questionnaireKeys = new ArrayList<>();
    private List<CountDownTimer> questionnaireTimers = new ArrayList<>();

    /**
     * Set true in onCreate for any room that is not two-way video. For non-demo users it decides
     * whether chat starts enabled, and it stops a coordinator's arrival from raising their volume
     * and unmuting the local microphone.
     */
    private boolean isLobbySession = false;

    private int leftGroupHeight = 0;
    private int consultantLayoutHeight = 0;
    /**
     * One guard shared by showConsultantLayout and zoomMaterial. While either one's 250 ms
     * transition is pending, both ignore further taps, so the consultant panel and the material
     * zoom cannot be toggled at the same moment.
     */
    private boolean isAnimation = false;
    /**
     * Starts true because the consultant panel is visible in the layout. Showing sets it at once;
     * hiding sets it only when the delayed runnable runs.
     */
    private boolean isConsultantLayoutShow = true;
    /**
     * One map per distinct chat sender other than the local user, holding userId, userName and two
     * boolean flags. onChatMessage adds an entry the first time a sender is seen.
     */
    private List<HashMap> chatUsers = new ArrayList<>();
    private List<String> chatHiddenIds = new ArrayList<>();

    private ImageView button_handle_panel;
    /**
     * Built at the end of init from videoLayout and micMuteButton, so both views must already be
     * found when it is constructed.
     */
    public RecordUserStatus recordUserStatus;
    private TextView nowPageTextView, allPageTextView, textSizeText;
    /**
     * The tool whose attribute panel was opened last. The stroke, color, triangle and text
     * listeners use it to choose both the attrDataArr slot and the whiteboard call, so it is set
     * in showDrawToolAttr before any panel that could trigger those listeners exists.
     */
    private DrawAttributesType attrType;
    private ConsultantHelpAdapter consultantHelpAdapter;
    private List<HelpItemIssue> helpItemIssues = new ArrayList<>();
    private RelativeLayout drawContentBar;
    private View drawToolView, transparentView;
    private ToolTipRelativeLayout drawToolTipRelative;
    private View drawMaskView;
    private ToolTipView drawToolTipView;
    private ToolTipSingleton toolTip;
    private View popupPageView, popupMicView;
    private PageAdapter pageAdapter;
    /**
     * True while leftGroup is hidden so the material fills the screen. Set immediately when
     * restoring, but only after the 250 ms delay when enlarging.
     */
    public boolean isMaterialFull = false;
    public LiveClass liveClass;
    public UserInfo mUserInfo;

    // draw tool params
    private View[] strokeSelectedViews = new View[5];
    /**
     * These arrays hold views inside the currently inflated attribute panel, and showDrawToolAttr
     * rebinds them on every inflation. Their lengths (5 strokes, 10 colors, 2 triangle styles, 3
     * text styles) must match the numbered ids in the panel layouts, because the ids are looked up
     * by name with suffixes 1 to length.
     */
    private RelativeLayout[] strokeRelatives = new RelativeLayout[5];
    private CircleProgressView[] strokeCircleViews = new CircleProgressView[5];
    private View[] colorSelectedViews = new View[10];
    private RelativeLayout[] colorRelatives = new RelativeLayout[10];
    private View[] triangleSelectedViews = new View[2];
    private ImageView[] triangleImages = new ImageView[2];
    private RelativeLayout[] triangleRelatives = new RelativeLayout[2];
    private View[] textStyleViews = new View[3];
    private RelativeLayout[] textStyleRelatives = new RelativeLayout[3];
    /**
     * One AttrData per tool type, indexed by DrawAttributesType.getValue() and created in
     * onCreate. Choices persist across panel openings, so reopening a tool restores its last
     * stroke, color or text settings. With seven slots, getValue() has to stay within 0 to 6.
     */
    private AttrData[] attrDataArr = new AttrData[7];

    /**
     * Six cover images. Index 0 is the local user's placeholder set in init, and
     * addOtherStudentList gives other students images starting at index 1, wrapping with a modulo.
     */
    private int[] STUDENT_AVATAR = {R.drawable.img_tjr_pad_sessionroom_photocover_animal01,
            R.drawable.img_tjr_pad_sessionroom_photocover_animal02,
            R.drawable.img_tjr_pad_sessionroom_photocover_animal03,
            R.drawable.img_tjr_pad_sessionroom_photocover_animal04,
            R.drawable.img_tjr_pad_sessionroom_photocover_animal05,
            R.drawable.img_tjr_pad_sessionroom_photocover_animal06
    };

    /**
     * Display names of other non-coordinator participants in the room. It is kept free of
     * duplicates by name rather than by userId, so two students sharing a name occupy one entry
     * and one row.
     */
    private ArrayList<String> students = new ArrayList<>();
    /**
     * True while the microphone volume popup is open. closePopMicView only closes that tooltip
     * when the flag is set, and clears it when it does.
     */
    private boolean isOpenPopVolumeBar ;
    /**
     * Whether the local camera is currently shown. openUserVideo and closeUserVideo set it, and
     * the video toggle button reads it to choose which one to call.
     */
    private boolean isUserVideoShow ;

    public boolean isLobbySession() {
        return isLobbySession;
    }

    public void setLobbySession(boolean lobbySession) {
        isLobbySession = lobbySession;
    }

    public SessionToolBar getSessionToolBar() {
        return sessionToolBar;
    }

    public boolean getConsultantLayoutShow() {
        return isConsultantLayoutShow;
    }

    public boolean isOpenPopVolumeBar() {
        return isOpenPopVolumeBar;
    }

    public void setOpenPopVolumeBar(boolean openPopVolumeBar) {
        isOpenPopVolumeBar = openPopVolumeBar;
    }

    /**
     * Logs the value on every read; showGuideByRoomType uses it to decide whether to collapse the
     * student area.
     */
    public boolean isExpandStudentArea() {
        TraceLog.i(String.valueOf(isExpandStudentArea));
        return isExpandStudentArea;
    }

    public void setExpandStudentArea(boolean expandStudentArea) {
        TraceLog.i(String.valueOf(expandStudentArea));
        this.isExpandStudentArea = expandStudentArea;
    }

    /**
     * Starts true to match init, which shows the student area and sets the handle image to level
     * 1.
     */
    private boolean isExpandStudentArea = true;

    /**
     * The order of steps matters. setMainLayout finds every view and reads the intent, which
     * creates mUserInfo and finds whiteboardContainer, before LiveClass is constructed with both.
     * attrDataArr is filled before any tool panel can open, and the toolbar receives liveClass
     * only after it exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceLog.i(TAG, " onCreate ");
        setMainLayout(R.layout.activity_tm_session_room);
        for (int i = 0; i < attrDataArr.length; i++) {
            attrDataArr[i] = new AttrData();
        }
        liveClass = new LiveClass(getApplicationContext(), this, mUserInfo, whiteboardContainer);

        TraceLog.i(TAG, " onCreate enter SienaConfig.CAGLIARI_SERVER_URI = " + SienaConfig.CAGLIARI_SERVER_URI);

        // Passes the display density to the whiteboard, e.g. 2.0 on a screen whose density is 2.
        whiteboardContainer.setScale(getResources().getDisplayMetrics().density);

        // Hands the toolbar this activity, the session and the user, and sets its demo flag, all
        // before initITHelperData runs.
        sessionToolBar.setConnection(this, liveClass, mUserInfo);
        sessionToolBar.setIsDemo(isDemo);
        sessionToolBar.initITHelperData();

        isConnection = true;

        // Any room that is not two-way video becomes a lobby session. The microphone, pen,
        // student-area handle, student area and its mask are removed from the layout. The consult
        // button is hidden but keeps its space (INVISIBLE).
        if (!isTwoWayVideo()) {
            setLobbySession(true);
            micMuteButton.setVisibility(View.GONE);
            penForOpenButton.setVisibility(View.GONE);
            button_handle_panel.setVisibility(View.GONE);
            studentImageArea.setVisibility(View.GONE);
            studentCircularMaskView.setVisibility(View.GONE);
            talkToConsultantButton.setVisibility(View.INVISIBLE);
        }

        // Demo rooms lock the paging controls and start with chat allowed and the microphone on.
        // Other rooms start muted, with chat allowed only in lobby sessions until a coordinator's
        // arrival enables it in onUserEnter.
        if (isDemo) {
            forwardButton.setEnabled(false);
            relativeMaterialNumber.setEnabled(false);
            backButton.setEnabled(false);
            permissionToChat(true);
            unmute();
        } else {
            mute();
            permissionToChat(isLobbySession());
        }

    }

    /**
     * init must follow setContentView, because every findViewById in it searches the content that
     * setContentView installs.
     */
    private void setMainLayout(int mainLayoutId) {
        TraceLog.i();
        setContentView(mainLayoutId);
        init();
    }

    /**
     * Creates a fresh mUserInfo, then fills sessionTypeSn and userId from the intent when those
     * extras exist. A missing extra leaves sessionTypeSn at 0 and userId unset. The chat adapter
     * is only created if none exists yet, so this path and onLoadConsultantList end up sharing one
     * instance.
     */
    private void initIntent() {
        TraceLog.i();
        mUserInfo = new UserInfo();
        if (getIntent().hasExtra("sessionTypeSn")) {
            sessionTypeSn = getIntent().getIntExtra("sessionTypeSn", 0);
            TraceLog.i(String.valueOf(sessionTypeSn));
        }

        if (getIntent().hasExtra("userId")) {
            mUserInfo.userId = getIntent().getStringExtra("userId");
            TraceLog.i(mUserInfo.userId);
        }
        if (chatBaseAdapter == null) {
            chatBaseAdapter = new ChatBaseAdapter(this, mUserInfo);
        }

        chatListView.setAdapter(chatBaseAdapter);
        // Removes the list dividers so chat rows sit directly against each other.
        chatListView.setDividerHeight(0);
    }

    /**
     * Shows or removes the drawing toolbox by looking it up again by id; it is the same view as
     * drawContentBar.
     */
    private void setToolBoxEnable(boolean enable) {
        TraceLog.i();
        View toolBox = findViewById(R.id.drawContentBar);
        toolBox.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Finds and wires all room views. The calls at the end depend on the lookups before them:
     * initIntent needs chatListView, and recordUserStatus needs videoLayout and micMuteButton.
     * initToolBox must run before setToolBoxEnable(false) hides the toolbox.
     */
    private void init() {
        TraceLog.i();

        sessionToolBar = (SessionToolBar) findViewById(R.id.toolbar);
        sessionToolBar.setMaskView(findViewById(R.id.maskView));

        sessionToolBar.setSessionRoomActivity(this);

        leftGroup = (RelativeLayout) findViewById(R.id.leftGroup);

        videoLayout = (LinearLayout) findViewById(R.id.videoLayout);
        // Own video stays hidden until showMyView(true); the avatar placeholder is shown in its
        // place.
        videoLayout.setVisibility(View.GONE);

        consultantView = (LinearLayout) findViewById(R.id.local_video_view);

        consultantLoading = (ImageView) findViewById(R.id.consultantLoading);

        consultantLayout = (RelativeLayout) findViewById(R.id.consultantLayout);

        consultantName = (TextView) findViewById(R.id.consultantName);

        cameraButton = (ImageView) findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(this);

        consultArrowButton = (ImageView) findViewById(R.id.consultArrowButton);
        consultArrowButton.setOnClickListener(this);

        chatListView = (ListView) findViewById(R.id.chatListView);

        sendBar = (RelativeLayout) findViewById(R.id.sendBar);
        sendBar.setBackgroundResource(R.drawable.bg_grey_bottom_radius);

        talkToConsultantButton = (ImageView) findViewById(R.id.talkToConsultant);
        talkToConsultantButton.setOnClickListener(this);

        chatEditText = (EditText) findViewById(R.id.chatEditText);
        // The hint stays empty until permissionToChat grants chat.
        chatEditText.setHint("");

        sendBarEdit = (View) findViewById(R.id.sendBar_Edit);

        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.draw_tool_color_dark_grey));
        submitButton.setOnClickListener(this);

        // Whiteboard function part
        // Whiteboard right top page part

        whiteboardContainer = (WhiteboardContainer) findViewById(R.id.whiteboardcontainer);
        // Registers this activity for whiteboard long-press grab events; onGrabberStart and
        // onGrabberStop are overridden below to react to them.
        whiteboardContainer.setWBLongPressGrabberEvent(this);

        previewBackground = (ImageView) findViewById(R.id.previewBackground);

        studentCircularMaskView = (LinearLayout)findViewById(R.id.studentCircularMaskView);

        controlBar = (RelativeLayout) findViewById(R.id.controlBar);

        penForOpenButton = (ImageView) findViewById(R.id.penForOpenButton);
        // The pen button starts visible only when the whiteboard reports
        // hasServiceClientDrawEvent. onWhiteboardEnable shows or hides it later.
        penForOpenButton.setVisibility(whiteboardContainer.whiteboard.hasServiceClientDrawEvent
                ? View.VISIBLE : View.GONE);
        penForOpenButton.setOnClickListener(this);

        micMuteButton = (ImageView) findViewById(R.id.micMuteButton);
        micMuteButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        relativeMaterialNumber = (RelativeLayout) findViewById(R.id.relative_material_number);
        relativeMaterialNumber.setOnClickListener(this);

        nowPageTextView = (TextView) findViewById(R.id.nowPageTextView);
        allPageTextView = (TextView) findViewById(R.id.allPageTextView);

        forwardButton = (ImageView) findViewById(R.id.forwardButton);
        forwardButton.setOnClickListener(this);

        button_handle_panel = (ImageView) findViewById(R.id.button_handle_panel);
        // Level 1 is the image for the expanded student area, matching the initial true value of
        // isExpandStudentArea.
        button_handle_panel.setImageLevel(1);
        button_handle_panel.setOnClickListener(this);

        zoomButton = (ImageView) findViewById(R.id.zoomButton);
        zoomButton.setOnClickListener(this);

        studentImageArea = (RelativeLayout) findViewById(R.id.studentImageArea) ;

        userDefaultImage=(ImageView)findViewById(R.id.userDefaultImage);
        // The local user's placeholder always uses the first avatar; other students' rows start
        // from the second.
        userDefaultImage.setImageResource(STUDENT_AVATAR[0]);

        userNameText = (TextView) findViewById(R.id.userNameText);

        userVideoOnOffImage = (ImageView) findViewById(R.id.userVideoOnOffImage);
        userVideoOnOffImage.setOnClickListener(this);

        panelContent = (LinearLayout) findViewById(R.id.panelContent);

        // Toolbox buttons are wired first and the toolbox is then hidden, so it opens only through
        // the pen button.
        initToolBox();
        setToolBoxEnable(false);
        initIntent();
        recordUserStatus = new RecordUserStatus(videoLayout, micMuteButton);

        transparentView = (View) findViewById(R.id.transparentView);

        drawToolTipRelative = (ToolTipRelativeLayout) findViewById(R.id.drawToolTip);
        drawMaskView = findViewById(R.id.drawMaskView);
        drawMaskView.setOnClickListener(this);
    }

    /**
     * Finds every drawing tool button and routes it to this activity's onClick. The delete button
     * starts disabled and is enabled only while a whiteboard item is grabbed, through
     * onGrabberStart.
     */
    private void initToolBox() {
        TraceLog.i();

        drawContentBar = (RelativeLayout) findViewById(R.id.drawContentBar);

        closeToolBarButton = (ImageView) findViewById(R.id.closeToolBarButton);
        closeToolBarButton.setOnClickListener(this);

        penDrawImage = (ImageView) findViewById(R.id.penButton);
        penDrawImage.setOnClickListener(this);

        highLightDrawImage = (ImageView) findViewById(R.id.pencilButton);
        highLightDrawImage.setOnClickListener(this);

        lineDrawImage = (ImageView) findViewById(R.id.lineButton);
        lineDrawImage.setOnClickListener(this);

        squareDrawImage = (ImageView) findViewById(R.id.squareButton);
        squareDrawImage.setOnClickListener(this);

        circleDrawImage = (ImageView) findViewById(R.id.circleButton);
        circleDrawImage.setOnClickListener(this);

        triangleDrawImage = (ImageView) findViewById(R.id.triangleButton);
        triangleDrawImage.setOnClickListener(this);

        eraserDrawImage = (ImageView) findViewById(R.id.eraserButton);
        eraserDrawImage.setOnClickListener(this);

        textDrawImage = (ImageView) findViewById(R.id.aaButton);
        textDrawImage.setOnClickListener(this);

        recoverDrawImage = (ImageView) findViewById(R.id.backNormalButton);
        recoverDrawImage.setOnClickListener(this);

        deleteDrawImage = (ImageView) findViewById(R.id.deleteNormalButton);
        deleteDrawImage.setOnClickListener(this);
        deleteDrawImage.setEnabled(false);

    }

    /**
     * Returns the text before the first tilde, e.g. "abc~12" gives "abc". Null, empty and
     * tilde-free names come back unchanged.
     */
    private String getStudentName(String name) {
        TraceLog.i();
        String studentName = name;
        if (studentName != null && studentName.length() > 0
                && studentName.indexOf("~") > -1) {
            studentName = studentName.substring(0, studentName.indexOf("~"));
        }
        return studentName;
    }

    /**
     * Leaving the foreground runs pause, which turns the local camera off.
     */
    @Override
    protected void onPause() {
        TraceLog.i();
        super.onPause();
        pause();

    }

    /**
     * Turns the local camera off and calls setMicrophoneMute with false for the local user, both
     * with an empty help serial. Does nothing before liveClass exists.
     */
    public void pause() {
        TraceLog.i();
        if (liveClass != null) {
            liveClass.setCameraEnable(mUserInfo, false,"");
            liveClass.setMicrophoneMute(mUserInfo, false,"");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        play();
    }

    /**
     * Runs on every resume. It calls setMicrophoneMute with true. Then reload clears the chat,
     * resets the mic button and clears the help chat. Only then does enter join the room, so each
     * entry starts from an emptied chat list.
     */
    public void play() {
        if (liveClass != null) {
            liveClass.setMicrophoneMute(mUserInfo, true,"");
            TraceLog.i(TAG, " play enter url = " + SienaConfig.CAGLIARI_SERVER_URI);
            reload();
            liveClass.enter();
            TraceLog.i(TAG, " play enter end");
        }
    }

    /**
     * Calls setMicrophoneMute with true for the local user, the same call play makes; it does
     * nothing without a session.
     */
    public void openMic() {
        TraceLog.i();
        if (liveClass != null)
            liveClass.setMicrophoneMute(mUserInfo, true,"");
    }

    /**
     * Leaves the room on every stop with the exit leave type, pairing with the enter in onResume.
     */
    @Override
    protected void onStop() {
        TraceLog.i();
        super.onStop();
        if (liveClass != null)
            liveClass.leave(SienaConfig.LEAVE_TYPE_EXIT);
    }

    /**
     * Replaces the default back behaviour. The activity finishes only through exit, either at once
     * in playback or through its confirm dialog.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Playback finishes at once. Every other case shows a confirm dialog whose positive button
     * sets isFinish, closes the connection, and finishes. Demo, invitee and non-homework sessions
     * get the D01Msg01 text; homework sessions get D01Msg05. onRoomInfo clears isHomeWork for
     * open-class rooms, so those take the first text.
     */
    public void exit() {
        TraceLog.i();
        View.OnClickListener positiveListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // isFinish is set before closeConnection and finish, so base-class code running
                // during teardown can read it.
                isFinish = true;
                closeConnection();
                dismissConfirmDialog();
                finish();
            }
        };

        if (isPlayBack) {

            dismissConfirmDialog();
            isFinish = true;
            finish();
        } else if (isDemo || isInvitee || !isHomeWork) {
            showConfirmDialog(getString(R.string.alertTitle),
                    getString(R.string.D01Msg01), getString(R.string.D01Msg01_YES),
                    positiveListener, getString(R.string.D01Msg01_NO));
        } else {
            showConfirmDialog(getString(R.string.alertTitle),
                    getString(R.string.D01Msg05), getString(R.string.D01Msg01_YES),
                    positiveListener, getString(R.string.D01Msg01_NO));
        }

    }

    /**
     * Posted through handler, so callbacks from any thread may call it. Granting chat restores the
     * send hint and the active white-text send button. Revoking it empties the hint and greys the
     * button with the same color init uses.
     */
    public void permissionToChat(final boolean hasPermission) {
        TraceLog.i();
        handler.post(new Runnable() {
            @Override
            public void run() {

                chatEditText.setEnabled(hasPermission);
                submitButton.setEnabled(hasPermission);

                if (hasPermission) {
                    chatEditText.setHint(getString(R.string.sendHint));
                    submitButton.setBackgroundResource(R.drawable.btn_sessionroom_textsent);
                    submitButton.setTextColor(Color.WHITE);

                } else {
                    chatEditText.setHint("");
                    submitButton.setBackgroundResource(R.drawable.btn_sessionroom_textsent_disable);
                    submitButton.setTextColor(getResources().getColor(R.color.draw_tool_color_dark_grey));
                }

            }
        });
    }

    /**
     * While a whiteboard item is grabbed, only delete stays usable. The delete button is selected
     * and enabled, any open attribute panel is closed with tool selection cleared, and the other
     * drawing tools are disabled.
     */
    @Override
    public void onGrabberStart() {
        TraceLog.i();
        super.onGrabberStart();

        deleteDrawImage.setSelected(true);
        deleteDrawImage.setEnabled(true);
        dismissDrawToolAttr(true);
        enableDrawTool(false);

    }

    /**
     * Reverses onGrabberStart: delete goes back to disabled and unselected, and the other tools
     * are re-enabled. No tool is reselected.
     */
    @Override
    public void onGrabberStop() {
        TraceLog.i();
        super.onGrabberStop();

        deleteDrawImage.setSelected(false);
        deleteDrawImage.setEnabled(false);
        enableDrawTool(true);

    }

    /**
     * One dispatcher for every registered view, matched by id from top to bottom; a view whose id
     * matches nothing does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == cameraButton.getId()) {

            showConsultantVideo();

        } else if (view.getId() == consultArrowButton.getId()) {

            showConsultantLayout();

        } else if (view.getId() == relativeMaterialNumber.getId()) {

            addPopupLayout(view);

        } else if (view.getId() == zoomButton.getId()) {

            zoomMaterial();

        }  else if (view.getId() == micMuteButton.getId()) {

            addPopupLayout(view);

        } else if (view.getId() == talkToConsultantButton.getId()) {

            popUpTalkToConsultant(view);

        } else if (view.getId() == submitButton.getId()) {

            // Empty or whitespace-only text is not sent, but text that passes the check is sent
            // untrimmed. When sendChatMessage returns false, the typed text is kept and the
            // chatTooFast toast is shown, centred vertically.
            if (liveClass != null && chatEditText.getText().toString().trim().length() > 0) {
                boolean sendResult = liveClass.sendChatMessage(chatEditText.getText().toString());
                if (sendResult) {
                    chatEditText.setText("");
                    TraceLog.i("send msg finish ");
                } else {
                    TraceLog.i("send msg is too often ");

                    Toast toast = Toast.makeText(LorviDorPlayActivity.this,getString(R.string.chatTooFast),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
                    toast.show();
                }
            }
        } else if (view.getId() == button_handle_panel.getId()) {
            controlStudentViewArea();
        } else if (view.getId() == penForOpenButton.getId() || view.getId() == closeToolBarButton.getId()) {

            controlDrawToolView();

        } else if (view.getId() == backButton.getId()) {

            if (liveClass != null) {
                liveClass.gotoPrePage();
            }

        } else if (view.getId() == forwardButton.getId()) {

            if (liveClass != null) {
                liveClass.gotoNextPage();
            }

        } else if (view.getId() == userVideoOnOffImage.getId()) {

            // Without camera permission the tap only requests it, with request code 23, and leaves
            // the video unchanged. With permission it opens or closes own video depending on
            // isUserVideoShow.
            if (!PermissionUtil.isGrantedPermission(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 23);
            } else if (!isUserVideoShow) {
                openUserVideo();
            } else {
                closeUserVideo();
            }

        } else if (view.getId() == drawMaskView.getId()) {

            dismissDrawToolAttr(false);

        } else if (view.getId() == penDrawImage.getId()) {

            showDrawToolAttr(view, DrawAttributesType.PEN);

        } else if (view.getId() == highLightDrawImage.getId()) {

            showDrawToolAttr(view, DrawAttributesType.HIGHLIGHT);

        } else if (view.getId() == lineDrawImage.getId()) {

            showDrawToolAttr(view, DrawAttributesType.LINE);

        } else if (view.getId() == eraserDrawImage.getId()) {

            // The eraser clears the whole board. It first closes any tool panel and drops tool
            // selection, then asks for confirmation, and only the confirm button calls
            // clearShapes.
            dismissDrawToolAttr(true);

            View.OnClickListener clearListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 調用白板方法清除白板內容
                    whiteboardContainer.clearShapes();
                    dismissConfirmDialog();
                }
            };
            // show confirm dialog
            showConfirmDialog(R.drawable.learning_icon_tips, getString(R.string.alert), getString(R.string.sureClear), getString(R.string.confirm), clearListener,getString(R.string.cancel));
        } else if (view.getId() == squareDrawImage.getId()) {

            showDrawToolAttr(view, DrawAttributesType.SQUARE);

        } else if (view.getId() == circleDrawImage.getId()) {

            showDrawToolAttr(view, DrawAttributesType.CIRCLE);

        } else if (view.getId() == triangleDrawImage.getId()) {

            showDrawToolAttr(view, DrawAttributesType.TRIANGLE);

        } else if (view.getId() == textDrawImage.getId()) {

            showDrawToolAttr(view, DrawAttributesType.TEXT);

        } else if (view.getId() == recoverDrawImage.getId()) {

            // Undo is handed to the whiteboard as a whole and does not touch the tool selection.
            whiteboardContainer.globalUndo();

        } else if (view.getId() == deleteDrawImage.getId()) {

            // After deleting the grabbed item, the buttons return to the same state onGrabberStop
            // leaves them in.
            whiteboardContainer.removeSelectedWbItem();//刪除

            deleteDrawImage.setSelected(false);
            deleteDrawImage.setEnabled(false);

            enableDrawTool(true);//恢復畫動狀態
        }
    }

    /**
     * Toggles the consultant panel in 250 ms steps and ignores taps while isAnimation is set.
     * Showing makes the panel visible and enables the camera button at once, then asks for
     * coordinator video after the delay. Hiding asks to stop that video first, then hides the
     * panel and disables the camera button after the delay. Playback skips both video calls.
     */
    public void showConsultantLayout() {
        TraceLog.i();
        if (!isAnimation) {
            if (!isConsultantLayoutShow) {
                isAnimation = true;
                isConsultantLayoutShow = true;
                consultantLayout.setVisibility(View.VISIBLE);
                consultArrowButton.setImageLevel(0);
                cameraButton.setEnabled(true);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isAnimation = false;
                        if (!isPlayBack)
                            showConsultantVideoByAnimation(true);
                    }
                }, 250L);
            } else {
                if (consultantLayoutHeight == 0)
                    consultantLayoutHeight = consultantLayout.getHeight();
                isAnimation = true;
                if (!isPlayBack)
                    showConsultantVideoByAnimation(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isConsultantLayoutShow = false;
                        isAnimation = false;
                        consultantLayout.setVisibility(View.GONE);
                        consultArrowButton.setImageLevel(1);
                        cameraButton.setEnabled(false);
                        cameraButton.setImageLevel(1);
                    }
                }, 250L);
            }
        }
    }

    /**
     * Asks the session to enable or disable video for each participant whose role is coordinator.
     * The camera button image and the consultant video panel are updated only when isEnableCamera
     * is true; otherwise they keep their current state while the session call still happens.
     */
    public void showConsultantVideoByAnimation(boolean isShow) {
        TraceLog.i();
        if (liveClass != null) {
            for (UserInfo participant : liveClass.getParticipantList()) {

                if (participant.role.equals(SienaConfig.ROLE_COORDINATOR)) {
                    liveClass.setParticipantVideoEnable(participant, mUserInfo, isShow,"");

                    if (isEnableCamera) {
                        cameraButton.setImageLevel(isShow ? 0 : 1);
                        showConsultantVideo(isShow);
                    }

                }
            }
        }
    }

    /**
     * For each participant whose role is coordinator, this flips isEnableCamera and applies the
     * new value to the session, to the camera button (level 0 on, 1 off) and to the video panel.
     * With no coordinator in the list nothing changes.
     */
    public void showConsultantVideo() {
        TraceLog.i();
        if (liveClass != null) {
            for (UserInfo participant : liveClass.getParticipantList()) {

                if (participant.role.equals(SienaConfig.ROLE_COORDINATOR)) {
                    isEnableCamera = !isEnableCamera;
                    liveClass.setParticipantVideoEnable(participant, mUserInfo, isEnableCamera,"");
                    cameraButton.setImageLevel(isEnableCamera ? 0 : 1);
                    showConsultantVideo(isEnableCamera);
                }
            }
        }

    }

    /**
     * Toggles full-size material by hiding or showing leftGroup, in 250 ms steps guarded by
     * isAnimation. Restoring shows leftGroup at once and requests coordinator video after the
     * delay. Enlarging stops that video first and hides leftGroup after the delay.
     */
    public void zoomMaterial() {
        TraceLog.i();
        if (!isAnimation) {

            if (isMaterialFull) {
                isAnimation = true;
                isMaterialFull = false;
                zoomButton.setImageLevel(0);
                leftGroup.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAnimation = false;
                        showConsultantVideoByAnimation(true);
                    }
                }, 250L);
            } else {
                if (leftGroupHeight == 0) {
                    leftGroupHeight = leftGroup.getWidth();
                }
                isAnimation = true;
                showConsultantVideoByAnimation(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leftGroup.setVisibility(View.GONE);
                        zoomButton.setImageLevel(1);
                        isMaterialFull = true;
                        isAnimation = false;
                    }
                }, 250L);
            }
        }
    }

    /**
     * Defers popup creation through handler and picks the page list or the microphone popup by the
     * tapped view's id; any other view is ignored.
     */
    public void addPopupLayout(final View view) {
        TraceLog.i();

        handler.post(new Runnable() {
            @Override
            public void run() {

                if (view.getId() == relativeMaterialNumber.getId()) {
                    createPopupPageView(view);
                } else if (view.getId() == micMuteButton.getId()) {
                    createMicView(view);
                }
            }
        });
    }

    /**
     * Opens only when the total page text is non-empty, that is after onTotalPage has run. The
     * PageAdapter is created once from the total and current page text and then reused, and
     * onTotalPage keeps its total in step.
     */
    private void createPopupPageView(View view) {
        TraceLog.i();

        if (!TextUtils.isEmpty(allPageTextView.getText().toString())) {

            popupPageView = LayoutInflater.from(this).inflate(R.layout.layout_page_popview, null);

            RecyclerView recyclerView = (RecyclerView) popupPageView.findViewById(R.id.recyclerView);
            int totalPage = Integer.parseInt(allPageTextView.getText().toString());
            if (pageAdapter == null) pageAdapter = new PageAdapter(totalPage, Integer.parseInt(nowPageTextView.getText().toString()));

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(pageAdapter);

            pageAdapter.setOnPageItemListener(new PageAdapter.onPageClickListener() {
                @Override
                public void onPageItemClick(int gotoPage) {
                    // Pages are shown 1-based, but the session takes a 0-based position. Tapping
                    // page 3 marks adapter index 2 and calls setMaterialPosition(2).
                    updatePageAdapter(gotoPage);
                    // 當前頁面需要改變顏色
                    MaterialPage mPage = new MaterialPage();
                    mPage.setColor("1");
                    mPage.setData("" + gotoPage);
                    pageAdapter.setDataColor(mPage, gotoPage - 1);
                    pageAdapter.notifyDataSetChanged();
                    if (liveClass != null) liveClass.setMaterialPosition(gotoPage - 1);
                }
            });

            // Anchors the page list to the tapped page number and reveals transparentView behind
            // it.
            setAndExecuteToolTip(view, transparentView, popupPageView);

        }
    }

    /**
     * Clamps the page into 1..total before marking it. With 10 pages, a request for 0 becomes 1
     * and a request for 12 becomes 10; adapter index page - 1 is then marked. Nothing happens
     * while the total text is empty. If the page popup has never opened, the adapter is created
     * here.
     */
    private void updatePageAdapter(int gotoPage) {
        TraceLog.i(String.valueOf(gotoPage));
        if (!TextUtils.isEmpty(allPageTextView.getText().toString())) {
            int totalPage = Integer.parseInt(allPageTextView.getText().toString());
            if (gotoPage <= 0) {
                gotoPage = 1;
            } else if (gotoPage >= totalPage) {
                gotoPage = totalPage;
            }
            if (pageAdapter == null) {
                pageAdapter = new PageAdapter(totalPage, Integer.parseInt(nowPageTextView.getText().toString()));
            }
            MaterialPage mPage = new MaterialPage();
            mPage.setColor("1");
            mPage.setData("" + gotoPage);
            pageAdapter.setDataColor(mPage, gotoPage - 1);
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the microphone popup. The seek bar spans 0 to the session's maximum mic level and
     * starts at the current level. The mic icon starts from micMuteButton's tag: "1" shows level
     * 1, "0" shows level 0, matching what setMicVolumeToMute writes.
     */
    private void createMicView(View view) {
        TraceLog.i();
        popupMicView = LayoutInflater.from(this).inflate(R.layout.layout_mic_popview, null);
        final ImageView buttonPopMic = (ImageView) popupMicView.findViewById(R.id.buttonPopMic);
        final SeekBar volumeSeekBar = (SeekBar) popupMicView.findViewById(R.id.volumeSeekBar);

        volumeSeekBar.setMax(liveClass.getMaxMyMicVolumeLevel());
        if (liveClass != null) volumeSeekBar.setProgress(liveClass.getMyMicVolumeLevel());

        buttonPopMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Icon level 0 means the mic is on, so a tap mutes and shows level 1, and the
                // reverse. Both mute and unmute also close this popup, because isOpenPopVolumeBar
                // is set when the popup opens.
                if (buttonPopMic.getDrawable().getLevel() == 0) {
                    mute();
                    buttonPopMic.setImageLevel(1);
                } else {
                    unmute();
                    buttonPopMic.setImageLevel(0);
                }
            }
        });
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                TraceLog.i();
                if (liveClass != null) {
                    TraceLog.d(TAG, "onStopTrackingTouch seek i=" + seekBar.getProgress());
                    // Releasing the bar at 0 mutes, and any other level unmutes. The UI changes
                    // are queued through handler, while setMyMicVolumeLevel below is called
                    // directly with the released level.
                    if (seekBar.getProgress() != 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setMicVolumeToMute(false);
                                buttonPopMic.setImageLevel(0);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setMicVolumeToMute(true);
                                buttonPopMic.setImageLevel(1);
                            }
                        });
                    }
                    liveClass.setMyMicVolumeLevel(volumeSeekBar.getProgress());
                }
            }
        });

        // Lets mute, unmute and closePopMicView know this popup is open and must be closed.
        setOpenPopVolumeBar(true);


        if (micMuteButton.getTag().toString().equals("1")) buttonPopMic.setImageLevel(1);
        else if (micMuteButton.getTag().toString().equals("0")) buttonPopMic.setImageLevel(0);

        setAndExecuteToolTip(view, transparentView, popupMicView);
    }

    /**
     * Shows childView as a tooltip anchored to btnView through the shared ToolTipSingleton, and
     * makes transparentView visible. toolTip keeps the instance, so closePopMicView and the
     * consultant popup can close it later.
     */
    private void setAndExecuteToolTip(View btnView, View transparentView, View childView) {
        TraceLog.i();
        toolTip = ToolTipSingleton.getInstance(this);
        toolTip.setMaskView(btnView, transparentView, childView);
        toolTip.executeToolTip(btnView, childView);

        transparentView.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the button selected and opens a list of help sentences. Choosing one sends its id and
     * name to the consultant, closes the popup and clears the selection. popupPageView also holds
     * this popup, so it refers to whichever popup opened last.
     */
    public void popUpTalkToConsultant(View view) {
        TraceLog.i();

        view.setSelected(true);

        popupPageView = LayoutInflater.from(this).inflate(R.layout.layout_talk_to_consultant, null);

        RecyclerView recyclerView = (RecyclerView) popupPageView.findViewById(R.id.recyclerView_talk_to_consultant);
        LinearLayoutManager layoutManager = new LinearLayoutManager(LorviDorPlayActivity.this, LinearLayoutManager.VERTICAL, false);

        // Created here only if onLoadConsultantList has not already built it; both paths share the
        // same adapter and its data.
        if (consultantHelpAdapter == null) consultantHelpAdapter = new ConsultantHelpAdapter(this);

        consultantHelpAdapter.setDemo(isDemo);
        consultantHelpAdapter.setSentenceSelectListener(new ConsultantHelpAdapter.onSentenceSelectListener() {
            @Override
            public void onSentenceSelect(HelperInfoUtils.HelpItemInfo helpItemInfo) {
                liveClass.sendMessageToConsultant(String.valueOf(helpItemInfo.id), helpItemInfo.itemName);
                toolTip.closeToolTip(popupPageView);
                talkToConsultantButton.setSelected(false);
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(consultantHelpAdapter);

        setAndExecuteToolTip(view, transparentView, popupPageView);

    }

    /**
     * Collapses or expands the student area and its mask, and keeps the handle image (1 expanded,
     * 0 collapsed) and isExpandStudentArea in step.
     */
    private void controlStudentViewArea() {
        TraceLog.i(TAG, " controlStudentViewArea ");
        if (!isExpandStudentArea) {
            button_handle_panel.setImageLevel(1);
            studentImageArea.setVisibility(View.VISIBLE);
            studentCircularMaskView.setVisibility(View.VISIBLE);
            setExpandStudentArea(true);
        } else {
            button_handle_panel.setImageLevel(0);
            studentImageArea.setVisibility(View.GONE);
            studentCircularMaskView.setVisibility(View.GONE);
            setExpandStudentArea(false);
        }
    }

    /**
     * Swaps the page control bar and the drawing toolbox based on the toolbox's current
     * visibility. After each call exactly one of the two is visible.
     */
    private void controlDrawToolView() {
        TraceLog.i(" controlDrawToolView ");
        if (drawContentBar.getVisibility() == View.GONE) {
            controlBar.setVisibility(View.GONE);
            drawContentBar.setVisibility(View.VISIBLE);
        } else {
            controlBar.setVisibility(View.VISIBLE);
            drawContentBar.setVisibility(View.GONE);
        }
    }

    /**
     * Posted through handler so session callbacks may call it from any thread. It disables the
     * microphone and closes the volume popup if it is open.
     */
    @Override
    public void mute() {
        TraceLog.i(" mute ");
        handler.post(new Runnable() {
            @Override
            public void run() {
                setMicVolumeToMute(true);
                closePopMicView();
            }
        });
    }

    /**
     * Posted like mute. It enables the microphone and closes the volume popup if it is open.
     */
    @Override
    public void unmute() {
        TraceLog.i(" unmute ");
        handler.post(new Runnable() {
            @Override
            public void run() {
                setMicVolumeToMute(false);
                closePopMicView();
            }
        });
    }

    /**
     * Enables or disables the local microphone in the session. It writes the matching image level
     * and tag on micMuteButton (1 and "1" for mute, 0 and "0" for unmute), which createMicView
     * reads back, and copies the argument into isMute. The button is updated even when liveClass
     * is null.
     */
    private void setMicVolumeToMute(boolean mute) {
        TraceLog.i(" setMicVolumeToMute ");

        if (mute) {
            TraceLog.d(TAG, "setMicVolumeToMute mute");
            if (liveClass != null) {
                liveClass.setMicrophoneEnable(mUserInfo, false,"");
            }
            micMuteButton.setImageLevel(1);
            micMuteButton.setTag("1");
        } else {
            TraceLog.d(TAG, "\u3000setMicVolumeToMute unmute");
            if (liveClass != null) {
                liveClass.setMicrophoneEnable(mUserInfo, true,"");
            }
            micMuteButton.setImageLevel(0);
            micMuteButton.setTag("0");
        }

        isMute = mute;
    }

    /**
     * Closes the microphone tooltip only once per opening, because it clears the open flag first.
     */
    private void closePopMicView() {
        TraceLog.i(" closePopMicView ");
        if (isOpenPopVolumeBar()) {
            setOpenPopVolumeBar(false);
            toolTip.closeToolTip(popupMicView);
        }
    }

    /**
     * The delete button is not in this list; the grabber callbacks handle it on their own.
     */
    public void enableDrawTool(boolean isEnabled) {
        TraceLog.i(" enableDrawTool ");
        penDrawImage.setEnabled(isEnabled);
        highLightDrawImage.setEnabled(isEnabled);
        lineDrawImage.setEnabled(isEnabled);
        eraserDrawImage.setEnabled(isEnabled);
        squareDrawImage.setEnabled(isEnabled);
        circleDrawImage.setEnabled(isEnabled);
        triangleDrawImage.setEnabled(isEnabled);
        textDrawImage.setEnabled(isEnabled);
        recoverDrawImage.setEnabled(isEnabled);
    }

    /**
     * With isClear, every tool button is deselected and the whiteboard draw type is set to "0".
     * Without it, only the panel, its container and the mask are hidden, so the current tool stays
     * active. When no panel is open, it just hides the container and mask.
     */
    public void dismissDrawToolAttr(boolean isClear) {
        TraceLog.i(" dismissDrawToolAttr ");
        if (isClear) {
            penDrawImage.setSelected(false);
            highLightDrawImage.setSelected(false);
            lineDrawImage.setSelected(false);
            eraserDrawImage.setSelected(false);
            squareDrawImage.setSelected(false);
            circleDrawImage.setSelected(false);
            triangleDrawImage.setSelected(false);
            textDrawImage.setSelected(false);

            whiteboardContainer.setDrawType("0", false); //清除畫圖軌跡
        }
        if (drawToolTipView != null) {
            drawToolTipView.remove();
            drawToolTipView = null;
        }
        drawToolTipRelative.setVisibility(View.GONE);
        drawMaskView.setVisibility(View.GONE);
    }

    /**
     * Tapping the selected tool closes its panel and deselects it. Any other tap closes the
     * current panel, selects the tool, stores attrType and shows the mask. It then inflates the
     * matching layout, rebinds the panel arrays, restores the saved choices from attrDataArr and
     * pushes them to the whiteboard, so the tool is active with its last settings as soon as its
     * panel opens.
     */
    private void showDrawToolAttr(final View view, DrawAttributesType attrType) {
        TraceLog.i(" showDrawToolAttr ");
        if (view.isSelected()) {

            dismissDrawToolAttr(true);

        } else {
            dismissDrawToolAttr(true);
            view.setSelected(true);
            this.attrType = attrType;
            drawMaskView.setVisibility(View.VISIBLE);
            // Reset before the switch; a type without a case leaves it null.
            drawToolView = null;
            switch (attrType) {
                case PEN:
                case HIGHLIGHT:
                case LINE:
                    drawToolView = LayoutInflater.from(this).inflate(R.layout.layout_draw_tool_attr, null);
                    for (int i = 0; i < strokeRelatives.length; i++) {
                        // Ids are looked up by name, strokeRelative1 to strokeRelative5 and so on.
                        // The layout must define one id for each array slot so the lookup finds a
                        // view to attach the listener to.
                        strokeRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("strokeRelative" + (i + 1), "id", getPackageName()));
                        strokeSelectedViews[i] = drawToolView.findViewById(getResources().getIdentifier("strokeSelectedView" + (i + 1), "id", getPackageName()));
                        strokeRelatives[i].setOnClickListener(strokeOnClickListener);
                    }
                    for (int i = 0; i < colorRelatives.length; i++) {
                        colorRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("colorRelative" + (i + 1), "id", getPackageName()));
                        colorSelectedViews[i] = drawToolView.findViewById(getResources().getIdentifier("colorSelectedView" + (i + 1), "id", getPackageName()));
                        colorRelatives[i].setOnClickListener(colorOnClickListener);
                    }
                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i] = (CircleProgressView) drawToolView.findViewById(getResources().getIdentifier("strokeCircleView" + (i + 1), "id", getPackageName()));
                    }
                    break;
                // Square and circle share the geometry layout and the same bindings as the stroke
                // tools.
                case SQUARE:
                case CIRCLE:
                    drawToolView = LayoutInflater.from(this).inflate(R.layout.layout_draw_tool_geometry_attr, null);
                    for (int i = 0; i < strokeRelatives.length; i++) {
                        strokeRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("strokeRelative" + (i + 1), "id", getPackageName()));
                        strokeSelectedViews[i] = drawToolView.findViewById(getResources().getIdentifier("strokeSelectedView" + (i + 1), "id", getPackageName()));
                        strokeRelatives[i].setOnClickListener(strokeOnClickListener);
                    }
                    for (int i = 0; i < colorRelatives.length; i++) {
                        colorRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("colorRelative" + (i + 1), "id", getPackageName()));
                        colorSelectedViews[i] = drawToolView.findViewById(getResources().getIdentifier("colorSelectedView" + (i + 1), "id", getPackageName()));
                        colorRelatives[i].setOnClickListener(colorOnClickListener);
                    }
                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i] = (CircleProgressView) drawToolView.findViewById(getResources().getIdentifier("strokeCircleView" + (i + 1), "id", getPackageName()));
                    }
                    break;
                // Triangle uses the geometry layout too, and additionally reveals triangleLinear
                // and binds the two triangle style choices.
                case TRIANGLE:
                    drawToolView = LayoutInflater.from(this).inflate(R.layout.layout_draw_tool_geometry_attr, null);
                    for (int i = 0; i < strokeRelatives.length; i++) {
                        strokeRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("strokeRelative" + (i + 1), "id", getPackageName()));
                        strokeSelectedViews[i] = drawToolView.findViewById(getResources().getIdentifier("strokeSelectedView" + (i + 1), "id", getPackageName()));
                        strokeRelatives[i].setOnClickListener(strokeOnClickListener);
                    }
                    for (int i = 0; i < colorRelatives.length; i++) {
                        colorRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("colorRelative" + (i + 1), "id", getPackageName()));
                        colorSelectedViews[i] = drawToolView.findViewById(getResources().getIdentifier("colorSelectedView" + (i + 1), "id", getPackageName()));
                        colorRelatives[i].setOnClickListener(colorOnClickListener);
                    }
                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i] = (CircleProgressView) drawToolView.findViewById(getResources().getIdentifier("strokeCircleView" + (i + 1), "id", getPackageName()));
                    }
                    LinearLayout triangleLinear = (LinearLayout) drawToolView.findViewById(R.id.triangleLinear);
                    triangleLinear.setVisibility(View.VISIBLE);
                    for (int i = 0; i < triangleRelatives.length; i++) {
                        triangleRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("triangleRelative" + (i + 1), "id", getPackageName()));
                        triangleSelectedViews[i] = drawToolView.findViewById(getResources().getIdentifier("triangleSelectedView" + (i + 1), "id", getPackageName()));
                        triangleImages[i] = (ImageView) drawToolView.findViewById(getResources().getIdentifier("triangleImage" + (i + 1), "id", getPackageName()));
                        triangleRelatives[i].setOnClickListener(triangleOnClickListener);
                    }
                    break;
                case TEXT:
                    // The text panel has no stroke views; it binds a size seek bar, three style
                    // toggles and the color choices.
                    drawToolView = LayoutInflater.from(this).inflate(R.layout.layout_draw_tool_text_attr, null);

                    textSizeText = (TextView) drawToolView.findViewById(R.id.textSizeText);
                    textSizeSeekBar = (SeekBar) drawToolView.findViewById(R.id.textSizeSeekBar);
                    textSizeSeekBar.setOnSeekBarChangeListener(textOnSeekBarChangeListener);

                    for (int i = 0; i < textStyleViews.length; i++) {
                        textStyleRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("textStyleRelative" + (i + 1), "id", getPackageName()));
                        textStyleViews[i] = drawToolView.findViewById(getResources().getIdentifier("textStyleView" + (i + 1), "id", getPackageName()));
                        textStyleRelatives[i].setOnClickListener(textOnClickListener);
                    }
                    for (int i = 0; i < colorRelatives.length; i++) {
                        colorRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("colorRelative" + (i + 1), "id", getPackageName()));
                        colorSelectedViews[i] = drawToolView.findViewById(getResources().getIdentifier("colorSelectedView" + (i + 1), "id", getPackageName()));
                        colorRelatives[i].setOnClickListener(colorOnClickListener);
                    }
                    break;
                default:
                    break;
            }

            // The second switch restores the saved choices. For example, a pen with stroke index 2
            // and color 4 shows the third stroke marker and the fifth color marker, and the
            // whiteboard gets DRAW_STROKE_WIDTHS[2] and DRAW_COLORS[4].
            switch (attrType) {
                case PEN:
                    for (int i = 0; i < strokeRelatives.length; i++)
                        strokeSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getStrokeWidth() ? View.VISIBLE : View.INVISIBLE);
                    for (int i = 0; i < colorRelatives.length; i++)
                        colorSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getColor() ? View.VISIBLE : View.INVISIBLE);
                    for (int i = 0; i < strokeCircleViews.length; i++)
                        strokeCircleViews[i].setBarColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                    whiteboardContainer.setDrawType("6", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                    break;
                case HIGHLIGHT:
                    for (int i = 0; i < strokeRelatives.length; i++)
                        strokeSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getStrokeWidth() ? View.VISIBLE : View.INVISIBLE);
                    for (int i = 0; i < colorRelatives.length; i++)
                        colorSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getColor() ? View.VISIBLE : View.INVISIBLE);
                    for (int i = 0; i < strokeCircleViews.length; i++)
                        strokeCircleViews[i].setBarColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                    whiteboardContainer.setDrawType("11", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                    break;
                // Line keeps its own lineWidth index and uses DRAW_LINE_WIDTHS instead of the
                // stroke width tables.
                case LINE:
                    for (int i = 0; i < strokeRelatives.length; i++)
                        strokeSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getLineWidth() ? View.VISIBLE : View.INVISIBLE);
                    for (int i = 0; i < colorRelatives.length; i++)
                        colorSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getColor() ? View.VISIBLE : View.INVISIBLE);
                    for (int i = 0; i < strokeCircleViews.length; i++)
                        strokeCircleViews[i].setBarColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                    whiteboardContainer.setDrawType("1", AttrData.DRAW_LINE_WIDTHS[attrDataArr[attrType.getValue()].getLineWidth()], AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                    break;
                // Shapes mark the fill color index rather than the color index. The color listener
                // sets bar and fill to the same index, and the whiteboard gets the bar color
                // followed by 0.
                case SQUARE:
                    for (int i = 0; i < strokeRelatives.length; i++)
                        strokeSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getStrokeWidth() ? View.VISIBLE : View.INVISIBLE);
                    for (int i = 0; i < colorRelatives.length; i++)
                        colorSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getFillColor() ? View.VISIBLE : View.INVISIBLE);
                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i].setBarColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]);
                        strokeCircleViews[i].setFillCircleColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()]);
                    }
                    whiteboardContainer.setDrawType("2", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()], 0);
                    break;
                case CIRCLE:
                    for (int i = 0; i < strokeRelatives.length; i++)
                        strokeSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getStrokeWidth() ? View.VISIBLE : View.INVISIBLE);
                    for (int i = 0; i < colorRelatives.length; i++)
                        colorSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getFillColor() ? View.VISIBLE : View.INVISIBLE);
                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i].setBarColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]);
                        strokeCircleViews[i].setFillCircleColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()]);
                    }
                    whiteboardContainer.setDrawType("3", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()], 0);
                    break;
                case TRIANGLE:
                    for (int i = 0; i < strokeRelatives.length; i++)
                        strokeSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getStrokeWidth() ? View.VISIBLE : View.INVISIBLE);
                    for (int i = 0; i < colorRelatives.length; i++)
                        colorSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getFillColor() ? View.VISIBLE : View.INVISIBLE);
                    for (int i = 0; i < triangleRelatives.length; i++)
                        triangleSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getTriangleStyle() ? View.VISIBLE : View.INVISIBLE);
                    // Triangle style 0 uses the plain pair of images; any other style uses the
                    // normal and active pair.
                    if (attrDataArr[attrType.getValue()].getTriangleStyle() == 0) {
                        triangleImages[0].setImageResource(R.drawable.icon_tjr_pad_sessionroom_triangle1);
                        triangleImages[1].setImageResource(R.drawable.icon_tjr_pad_sessionroom_triangle2);
                    } else {
                        triangleImages[0].setImageResource(R.drawable.icon_tjr_pad_sessionroom_triangle1_normal);
                        triangleImages[1].setImageResource(R.drawable.icon_tjr_pad_sessionroom_triangle2_active);
                    }
                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i].setBarColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]);
                        strokeCircleViews[i].setFillCircleColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()]);
                    }
                    whiteboardContainer.setDrawType("4", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()], 0, attrDataArr[attrType.getValue()].getTriangleStyle()); // 參數虛量為三角形樣式
                    break;
                // Text restores the seek bar, the color marker and the bold, italic and underline
                // markers, then setTextStyle redraws the preview. setProgress can fire
                // textOnSeekBarChangeListener, which stores the same index back and repeats the
                // whiteboard text call.
                case TEXT:
                    for (int i = 0; i < colorRelatives.length; i++)
                        colorSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getColor() ? View.VISIBLE : View.INVISIBLE);
                    textSizeSeekBar.setProgress(attrDataArr[attrType.getValue()].getTextSize());
                    textSizeText.setTextColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                    // The preview size is the TEXT_SIZE entry converted from dp to pixels and
                    // scaled by 2.5; a converted value of 8 gives the preview a size of 20.
                    float textSize = RenroNexUtils.convertDpToPixel(AttrData.TEXT_SIZE[attrDataArr[attrType.getValue()].getTextSize()], this);
                    textSizeText.setTextSize((float) (textSize * 2.5));
                    textStyleViews[0].setVisibility(attrDataArr[attrType.getValue()].isTextBold() ? View.VISIBLE : View.INVISIBLE);
                    textStyleViews[1].setVisibility(attrDataArr[attrType.getValue()].isTextItalics() ? View.VISIBLE : View.INVISIBLE);
                    textStyleViews[2].setVisibility(attrDataArr[attrType.getValue()].isTextUnderLine() ? View.VISIBLE : View.INVISIBLE);
                    setTextStyle();
                    whiteboardContainer.setText(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()],
                            AttrData.TEXT_SIZE[attrDataArr[attrType.getValue()].getTextSize()],
                            attrDataArr[attrType.getValue()].isTextBold(),
                            attrDataArr[attrType.getValue()].isTextItalics(),
                            attrDataArr[attrType.getValue()].isTextUnderLine()
                    );
                    break;
                default:
                    break;
            }
            // show the attribute panel as a tooltip under the tool button
            drawToolTipRelative.setVisibility(View.VISIBLE);
            // The panel is shown as a white tooltip with a light grey second color and a shadow,
            // animated from the tapped button.
            ToolTip toolTip = new ToolTip()
                    .withColor(Color.parseColor("#ffffff"), Color.parseColor("#f1f1f1"))
                    .withContentView(drawToolView).withShadow().withAnimationType(
                            ToolTip.AnimationType.FROM_MASTER_VIEW);
            drawToolTipView = drawToolTipRelative.showToolTipForView(toolTip, view);
            // Tapping the tooltip itself closes it without clearing the tool, the same as tapping
            // the mask.
            drawToolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                @Override
                public void onToolTipViewClicked(ToolTipView toolTipView) {
                    dismissDrawToolAttr(false);
                }
            });
            ViewGroup mContentHolder = (ViewGroup) drawToolTipView.findViewById(R.id.tooltip_contentholder);
            FrameLayout layout1 = (FrameLayout) drawToolTipView.findViewById(R.id.tooltip_topframe);
            FrameLayout layout2 = (FrameLayout) drawToolTipView.findViewById(R.id.tooltip_bottomframe);
            ImageView pointerUp = (ImageView) drawToolTipView.findViewById(R.id.tooltip_pointer_up);
            pointerUp.setImageResource(R.drawable.img_tjr_pad_sessionroom_drawtool_arrow);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pointerUp.getLayoutParams();
            // Pulls the pointer arrow up by 5 pixels so it meets the content, and the content
            // padding is removed.
            lp.setMargins(0, -5, 0, 0);
            pointerUp.setLayoutParams(lp);
            mContentHolder.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Rebuilds the " A" preview from the current tool's flags. It resets to normal, underlines the
     * text with a span when asked, and picks BOLD, ITALIC or BOLD_ITALIC from the two flags. It
     * needs attrType and the textSizeText of an open text panel.
     */
    private void setTextStyle() {
        textSizeText.setTypeface(null, Typeface.NORMAL);

        textSizeText.setText(" A");
        if (attrDataArr[attrType.getValue()].isTextUnderLine()) {
            SpannableString content = new SpannableString(" A");
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            textSizeText.setText(content);
        }
        if (attrDataArr[attrType.getValue()].isTextBold()) {
            textSizeText.setTypeface(null, Typeface.BOLD);
            if (attrDataArr[attrType.getValue()].isTextItalics()) {
                textSizeText.setTypeface(null, Typeface.BOLD_ITALIC);
            }
        } else {
            if (attrDataArr[attrType.getValue()].isTextItalics()) {
                textSizeText.setTypeface(null, Typeface.ITALIC);
            }
        }

        textSizeText.requestLayout();
    }


    /**
     * Only logs; the room views are filled through the other callbacks.
     */
    @Override
    public void onEnter() {
        TraceLog.i(" onEnter ");
    }

    /**
     * Empties own video, the student rows, the consultant video and the chat on the UI thread,
     * checking each for null first.
     */
    @Override
    public void onLeave() {
        TraceLog.i(TAG, " onLeave ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoLayout != null) {
                    videoLayout.removeAllViews();
                }
                if (panelContent != null) {
                    panelContent.removeAllViews();
                }
                if (consultantView != null) {
                    consultantView.removeAllViews();
                }
                if (chatBaseAdapter != null) {
                    chatBaseAdapter.clear();
                }
            }
        });
    }

    /**
     * Maps error code groups to three messages (001 to 003, 004 to 008, 050 to 055). Any other
     * code gets a default text that includes the code. Confirming leaves with the error leave type
     * followed by a space and the code, then finishes.
     */
    @Override
    public void onError(final String code, final String reason) {
        TraceLog.e(" onError code = " + code + " msg = " + reason);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg;
                switch (code) {
                    case "001":
                    case "002":
                    case "003":
                        msg = getString(R.string.class_error_001_003);
                        break;
                    case "004":
                    case "005":
                    case "006":
                    case "007":
                    case "008":
                        msg = getString(R.string.class_error_004_008);
                        break;
                    case "050":
                    case "051":
                    case "052":
                    case "053":
                    case "054":
                    case "055":
                        msg = getString(R.string.class_error_050_055);
                        break;
                    default:
                        msg = getString(R.string.tplus_exception_default, code);
                        break;
                }

                showConfirmDialog(getString(R.string.alertTitle), msg, getString(R.string.D01Msg01_YES),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (liveClass != null)
                                    liveClass.leave(SienaConfig.LEAVE_TYPE_ERROR + " " + code);
                                dismissConfirmDialog();
                                finish();
                            }
                        }, null);
            }
        });
    }

    /**
     * A null roomInfo or memberInfo changes nothing; only a bizType equal to ROOM_OPEN_CLASS
     * switches the room to open-class mode.
     */
    @Override
    public void onRoomInfo(RoomInfo roomInfo) {
        TraceLog.i();
        if (roomInfo != null) {
            if (roomInfo.memberInfo != null && roomInfo.memberInfo.bizType == ROOM_OPEN_CLASS) {
                TraceLog.i();
                sessionToolBar.setIsOpenClass();
                isHomeWork = false;
            }
        }
    }

    /**
     * The only button leaves the room with the finish leave type and closes the activity.
     */
    @Override
    public void onRoomClose() {
        TraceLog.i(" onRoomClose ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConfirmDialog(getString(R.string.alertTitle), getString(R.string.exception_session_end),
                        getString(R.string.D01Msg01_YES), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (liveClass != null) liveClass.leave(SienaConfig.LEAVE_TYPE_FINISH);
                                dismissConfirmDialog();
                                finish();
                            }
                        }, null);
            }
        });
    }

    /**
     * Acts only when a video view is supplied. A coordinator or cohost view replaces whatever is
     * in consultantView, at that view's current size, and opens chat; outside lobby sessions it
     * also sets their volume level to 5 and unmutes. Other users get a full-size view. Their name
     * joins students unless it is already there or is the local user. The local user's view goes
     * to addMyView, and the student rows are rebuilt.
     */
    @Override
    public void onUserEnter(UserInfo userInfo, final View view) {
        TraceLog.i(" onUserEnter ");
        final UserInfo finalUserInfo=userInfo;
        final View finalVideoView=view;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (finalVideoView != null) {
                    // An empty click listener makes the video view clickable, so it takes taps
                    // without acting on them.
                    finalVideoView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });

                    if (finalUserInfo.role.equals(SienaConfig.ROLE_COHOST)
                            || finalUserInfo.role.equals(SienaConfig.ROLE_COORDINATOR)) {

                        finalVideoView.setLayoutParams(new LinearLayout.LayoutParams(
                                consultantView.getWidth(), consultantView.getHeight()));

                        consultantView.removeAllViews();
                        consultantView.addView(finalVideoView);

                        TraceLog.i();
                        showConsultantVideo(isEnableCamera);
                        permissionToChat(true);

                        consultantName.setText(finalUserInfo.name);

                        if (liveClass != null && !isLobbySession()) {
                            liveClass.setParticipantVolumeLevel(finalUserInfo, mUserInfo, 5,"");
                            unmute();
                        }
                    } else{
                        finalVideoView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                        if (!students.contains(finalUserInfo.name) && (!finalUserInfo.userId.equals(mUserInfo.userId)))
                            students.add(finalUserInfo.name);

                        if (finalUserInfo.userId.equals(mUserInfo.userId))
                            addMyView(finalUserInfo, finalVideoView);

                        addOtherStudentList();
                    }
                }
            }
        });

        // Runs on the calling thread right away, before the queued UI work above.
        if (sessionToolBar.getSeekBarAdapter() != null) {
            sessionToolBar.notifySeekBarDataChange();
        }
    }

    @Override
    public void onPeopleCount(int userCount) {
        TraceLog.i(String.valueOf(userCount));
    }

    @Override
    public void onRoomIsFull() {
        TraceLog.i();
    }

    @Override
    public void onUserIsBanned() {
        TraceLog.i();
    }

    @Override
    public void onSystemBroadcast(String rawMsg) {
        TraceLog.i();
    }

    @Override
    public void onUserSilenceStateChanged(boolean silenced) {
        TraceLog.i();
    }

    /**
     * Silencing disables the input, the send bar and the consultant button, drops any typed text
     * and shows the chatSilence hint. Lifting it restores the send hint but leaves the text empty.
     */
    @Override
    public void onChatSilence(final boolean chatSilence) {
        TraceLog.i(String.valueOf(chatSilence));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatEditText.setEnabled(!chatSilence);
                sendBarEdit.setEnabled(!chatSilence);
                talkToConsultantButton.setEnabled(!chatSilence);
                if (chatSilence) {
                    chatEditText.setText("");
                    chatEditText.setHint(getString(R.string.chatSilence));
                }
                else{
                    chatEditText.setHint(getString(R.string.sendHint));
                }
            }
        });
    }

    @Override
    public void onMediaStats(MediaStats mediaStats) {
        TraceLog.i();
    }

    /**
     * In two-way rooms the local camera is turned off first. The own video view then replaces
     * videoLayout's children and stays hidden behind the avatar until openUserVideo. The name
     * label is set in every room type.
     */
    private void addMyView(UserInfo finalUserInfo, View finalVideoView) {
        TraceLog.i(" addMyView ");
        if (isTwoWayVideo() && finalUserInfo.userId.equals(mUserInfo.userId)) {
            closeUserVideo();
            videoLayout.removeAllViews();
            videoLayout.addView(finalVideoView);
            showMyView(false);
        }
        TraceLog.d(finalUserInfo.name);
        userNameText.setText(finalUserInfo.name);
    }

    /**
     * Own video and the avatar placeholder swap: one is shown while the other is hidden.
     */
    private void showMyView(boolean isShow) {
        TraceLog.i(" showMyView ");
        userDefaultImage.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        videoLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds panelContent from students. Row i gets avatar (i + 1) % 6, so with seven students
     * the rows use images 1, 2, 3, 4, 5, 0 and then 1 again. The panel is only made visible here;
     * onUserLeave hides it once it is empty.
     */
    private void addOtherStudentList() {
        TraceLog.i(" addOtherStudentList ");
        panelContent.removeAllViews();
        String userName;
        ImageView studentImage;
        for (int i = 0; i < students.size(); i++) {

            View studentView = LayoutInflater.from(this).
                    inflate(R.layout.tm_item_student_name, null);

            studentImage = (ImageView) studentView.findViewById(R.id.studentImage);

            TextView userNameTextOther = (TextView) studentView.findViewById(R.id.userNameText);

            studentImage.setImageResource(STUDENT_AVATAR[(i + 1) % STUDENT_AVATAR.length]);

            userName = getStudentName(students.get(i));
            userNameTextOther.setText(userName);

            TraceLog.d(userName);

            panelContent.addView(studentView);
        }

        if (panelContent.getChildCount() > 0)
            panelContent.setVisibility(View.VISIBLE);
    }

    /**
     * The loading image and the consultant video swap: exactly one of the two is visible.
     */
    public void showConsultantVideo(boolean isShow) {
        TraceLog.i(" showConsultantVideo ");
        consultantLoading.setVisibility(isShow ? View.GONE : View.VISIBLE);
        consultantView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * A leaving user with the local userId is treated as a repeat login. The dialog's only button
     * leaves with the repeat leave type and finishes. For other users, a supplied video view is
     * removed from the student side or the consultant side according to role.
     */
    @Override
    public void onUserLeave(UserInfo userInfo, final View view) {
        TraceLog.i(" onPageChange page = ");
        final UserInfo finalUserInfo=userInfo;
        final View finalVideoView=view;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalUserInfo.userId.equals(mUserInfo.userId)) {

                    // show confirm dialog
                    showConfirmDialog(getString(R.string.alertTitle), getString(R.string.session_user_repeat_login),
                            getString(R.string.D01Msg01_YES), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (liveClass != null) {
                                        liveClass.leave(SienaConfig.LEAVE_TYPE_REPEAT);
                                    }
                                    dismissConfirmDialog();
                                    finish();
                                }
                            }, null);

                } else {
                    if (finalVideoView != null) {
                        if (!finalUserInfo.role.equals(SienaConfig.ROLE_COHOST)
                                && !finalUserInfo.role.equals(SienaConfig.ROLE_COORDINATOR)) {

                            // Students are tracked by name, so this removes the first entry with
                            // that name.
                            if (students.contains(finalUserInfo.name)
                                    && (!finalUserInfo.userId.equals(mUserInfo.userId)))
                                students.remove(finalUserInfo.name);

                            if (finalUserInfo.userId.equals(mUserInfo.userId)) {
                                isUserVideoShow = false;
                                videoLayout.removeView(finalVideoView);
                            } else {
                                addOtherStudentList();
                            }

                            // Once own video is gone, the avatar returns and the video area is
                            // removed from the layout.
                            if (videoLayout.getChildCount() == 0) {
                                userDefaultImage.setVisibility(View.VISIBLE);
                                videoLayout.setVisibility(View.GONE);
                            }

                            if (panelContent.getChildCount() == 0) {
                                panelContent.setVisibility(View.GONE);
                            }

                        } else {
                            // A departing coordinator or cohost clears the consultant name and
                            // shows the loading image again.
                            consultantView.removeView(finalVideoView);
                            consultantName.setText("");
                            consultantView.invalidate();
                            showConsultantVideo(false);
                        }
                    }
                }
            }
        });
        if (sessionToolBar.getSeekBarAdapter() != null) {
            sessionToolBar.notifySeekBarDataChange();
        }
    }

    /**
     * A null list is ignored. For each message, the sender is recorded in chatUsers the first time
     * it is seen, unless it is the local user. Each message is then posted to the chat adapter
     * separately on the UI thread, keeping arrival order.
     */
    @Override
    public void onChatMessage(List<ChatMessage> msg) {
        TraceLog.i();
        if (msg != null) {
            for (final ChatMessage chatMessage : msg) {
                boolean isExist = false;
                if (chatUsers.size() > 0) {
                    for (HashMap data : chatUsers) {
                        if (data.get("userId").equals(chatMessage.sender)) {
                            isExist = true;
                        }
                    }
                }
                if (!isExist) {
                    if (!mUserInfo.userId.equals(chatMessage.sender)) {
                        boolean isHidden = true;
                        for (String userId : chatHiddenIds) {
                            if (userId.equals(chatMessage.sender)) {
                                isHidden = false;
                            }
                        }
                        HashMap<String, Object> sender = new HashMap<>();
                        sender.put("userId", chatMessage.sender);
                        sender.put("userName", chatMessage.name);
                        sender.put("isHidden", false);
                        sender.put("isActive", isHidden);
                        chatUsers.add(sender);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chatBaseAdapter != null) {
                            chatBaseAdapter.addData(chatMessage);
                        }
                    }
                });
            }
        }
    }

    /**
     * Private messages go to the toolbar, not to the main chat list.
     */
    @Override
    public void onPrivateMessage(PrivateChatMessage privateChatMessage) {
        TraceLog.i();
        final PrivateChatMessage pcm = privateChatMessage;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sessionToolBar.addPrivateChat(pcm);
            }
        });
    }

    /**
     * Shows the page number and marks it in the page list, clamped to 1..total by
     * updatePageAdapter.
     */
    @Override
    public void onPageChange(final int page) {
        TraceLog.i(" onPageChange page = " + String.valueOf(page));
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                nowPageTextView.setText(String.valueOf(page));

                updatePageAdapter(page);
            }
        });
    }

    /**
     * Hides the preview background once the page count is known, and updates the page list if it
     * has been created.
     */
    @Override
    public void onTotalPage(final int total) {
        TraceLog.i(" onTotalPage ");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                previewBackground.setVisibility(View.INVISIBLE);
                allPageTextView.setText(String.valueOf(total));

                if (pageAdapter != null) {
                    pageAdapter.setTotalPage(total);
                    pageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Only the first question is shown. A countdown of timer seconds rewrites the dialog title
     * every second, e.g. a timer of 30 runs for 30000 ms and shows the topic followed by the
     * seconds left. On finish the dialog is dismissed and its entries are removed from all three
     * lists. Option 0 starts checked, and Send submits the checked position as a string.
     */
    @Override
    public void onQuestionnaireStart(Questionnaire.Detail questionnaire) {
        TraceLog.i(" onQuestionnaireStart ");

        final int finalTimer = questionnaire.timer;
        final String finalKey = questionnaire.key;
        final String finalTopic = questionnaire.questions.get(0).topic;
        final List<String> finalOptions = questionnaire.questions.get(0).options;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                CountDownTimer timer = new CountDownTimer(finalTimer* 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 29400 ms left shows as 29.
                        int count_down = (int) (millisUntilFinished / 1000);
                        int index = questionnaireKeys.indexOf(finalKey);
                        // The index is checked because the key may not be in the list, for
                        // instance after onQuestionnaireStop removed it.
                        if (questionnaireDialogs.size() > index && index > -1) {
                            questionnaireDialogs.get(index).setTitle(finalTopic + " (" + count_down+ ")");
                        }
                    }

                    @Override
                    public void onFinish() {
                        int index = questionnaireKeys.indexOf(finalKey);
                        if (questionnaireDialogs.size() > index && index > -1) {
                            questionnaireDialogs.get(index).dismiss();
                            questionnaireDialogs.remove(index);
                            questionnaireKeys.remove(index);
                            if (questionnaireTimers.size() > index) {
                                questionnaireTimers.remove(index);
                            }
                        }
                    }
                }.start();

                AlertDialog dialog = new AlertDialog.Builder(LorviDorPlayActivity.this)
                        .setTitle(finalTopic+ " (" + finalTimer+ ")").setSingleChoiceItems(finalOptions.toArray(new String[finalOptions.size()]), 0,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                        .setPositiveButton(getString(R.string.sendButton), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // getCheckedItemPosition returns the selected row; with the
                                // default selection unchanged the answer is "0".
                                int pos = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                                Questionnaire.Answer answer = new Questionnaire.Answer();
                                answer.user = mUserInfo.userId;
                                answer.topic = finalTopic;
                                answer.choice.add("" + pos);
                                if (liveClass != null) {
                                    liveClass.fillQuestionnaire(finalKey,answer);
                                }
                            }
                        }).show();

                // All three lists are appended together in the same runnable, so the entries share
                // one index.
                questionnaireKeys.add(finalKey);
                questionnaireTimers.add(timer);
                questionnaireDialogs.add(dialog);
            }
        });
    }

    /**
     * Cancels the timer, dismisses the dialog and removes all three entries for the key. A key not
     * in the list leaves everything as it is.
     */
    @Override
    public void onQuestionnaireStop(Questionnaire.Result resultJson) {
        TraceLog.i(" onQuestionnaireStop ");
        final String finalKey = resultJson.key;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int index = questionnaireKeys.indexOf(finalKey);
                if (index > -1 && questionnaireKeys.size() > index) {
                    questionnaireKeys.remove(index);
                }
                if (index > -1 && questionnaireTimers.size() > index) {
                    questionnaireTimers.get(index).cancel();
                    questionnaireTimers.remove(index);
                }
                if (index > -1 && questionnaireDialogs.size() > index) {
                    questionnaireDialogs.get(index).dismiss();
                    questionnaireDialogs.remove(index);
                }
            }
        });
    }

    /**
     * The only button leaves with the finish leave type and closes the activity.
     */
    @Override
    public void onLogout() {
        TraceLog.i(" onLogout ");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                showConfirmDialog(getString(R.string.alertTitle), getString(R.string.session_user_force_logout),
                        getString(R.string.D01Msg01_YES), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (liveClass != null)
                                    liveClass.leave(SienaConfig.LEAVE_TYPE_FINISH);
                                dismissConfirmDialog();
                                finish();
                            }
                        }, null);
            }
        });
    }

    /**
     * Shows the broadcast text as a long toast on the UI thread.
     */
    @Override
    public void onBroadcast(final String msg) {
        TraceLog.i(" onBroadcast ");
        final String finalMsg=msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LorviDorPlayActivity.this, finalMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Passes the refresh straight to the session's reload; no view changes here.
     */
    @Override
    public void onRefresh() {
        TraceLog.i(" onRefresh ");
        if (liveClass != null) {
            liveClass.reload();
        }
    }

    @Override
    public void onReenterRoom() {

        TraceLog.i(" onReenterRoom ");
    }

    /**
     * Forwards the request back to the session with the same participant, requester and help
     * serial.
     */
    @Override
    public void onParticipantVideoEnable(UserInfo participant, UserInfo requester, boolean enable, String helpSn) {
        TraceLog.i(" onParticipantVideoEnable ");
        if (liveClass != null)
            liveClass.setParticipantVideoEnable(participant, requester, enable, helpSn);
    }

    /**
     * Forwards the audio request to the session unchanged.
     */
    @Override
    public void onParticipantAudioEnable(UserInfo participant, UserInfo requester, boolean enable, String helpSn) {
        TraceLog.i(" onParticipantAudioEnable ");
        if (liveClass != null)
            liveClass.setParticipantAudioEnable(participant, requester, enable, helpSn);
    }

    /**
     * Without camera permission, it requests the permission with code 23 and reports the camera as
     * closed to the requester. With permission, an enable request shows a confirm dialog whose
     * text names opening and the front or rear camera; accepting reveals the video toggle and
     * opens the camera, and declining closes it. A disable request hides the toggle, turns the
     * camera off and shows a forced-close notice.
     */
    @Override
    public void onCameraControlRequest(final UserInfo requester, final boolean enable, final boolean facingFront, final String helpSn) {
        TraceLog.i(" onCameraControlRequest ");

        final UserInfo finalRequester=requester;
        final boolean finalEnable=enable;
        final boolean finalFacingFront=facingFront;
        final String finalHelpSn=helpSn;
        if (!PermissionUtil.isGrantedPermission(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 23);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeCamera(finalRequester, false, finalHelpSn);
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (finalEnable) {
                        showConfirmDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle),
                                String.format(getString(R.string.session_camera_request),
                                        (finalEnable ? getString(R.string.camera_open) : getString(R.string.camera_close))
                                                + (finalFacingFront ? getString(R.string.camera_front) : getString(R.string.camera_rear))
                                ),
                                getString(R.string.session_camera_request_ok), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Open video function
                                        userVideoOnOffImage.setVisibility(View.VISIBLE);

                                        openCamera(finalRequester, finalEnable, finalHelpSn);

                                    }
                                }, getString(R.string.session_camera_request_no), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        closeCamera(finalRequester, false, finalHelpSn);
                                    }
                                });

                    } else {

                        if (userVideoOnOffImage != null) {
                            userVideoOnOffImage.setImageResource(R.drawable.btn_tjr_pad_sessionroom_webcam_off_s);
                            userVideoOnOffImage.setVisibility(View.GONE);
                        }

                        // Cleared so the next tap on the toggle button opens video rather than
                        // closing it.
                        isUserVideoShow = false;

                        if (liveClass != null) {
                            liveClass.setCameraEnable(finalRequester, finalEnable, finalHelpSn);
                            showMyView(false);
                        }

                        showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alert), getString(R.string.forceCloseCamera), getString(R.string.confirm));
                    }
                }
            });

        }
    }

    /**
     * Does nothing outside two-way rooms. It shows the camera-off image, disables the local camera
     * in the session and switches back to the avatar.
     */
    public final void closeUserVideo() {
        TraceLog.i(" closeUserVideo ");
        if (isTwoWayVideo()) {
            userVideoOnOffImage.setImageResource(R.drawable.btn_tjr_pad_sessionroom_webcam_off_s);
            if (liveClass != null)
                liveClass.setCameraEnable(mUserInfo, false,"");

            isUserVideoShow = false;

            showMyView(false);
        }
    }

    /**
     * Turns own video off, then reports to the session for the requester with finalEnable (false
     * at every call site) and closes the confirm dialog.
     */
    private void closeCamera(final UserInfo finalRequester, final boolean finalEnable, final String finalHelpSn) {
        TraceLog.i(" closeCamera ");
        closeUserVideo();

        if (liveClass != null) {
            liveClass.setCameraEnable(finalRequester, finalEnable, finalHelpSn);
        }
        dismissConfirmDialog();
    }

    /**
     * Does nothing outside two-way rooms. It shows the camera-on image, enables the local camera
     * in the session and shows own video in place of the avatar.
     */
    public final void openUserVideo() {
        TraceLog.i(" openUserVideo ");
        if (isTwoWayVideo()) {
            userVideoOnOffImage.setImageResource(R.drawable.btn_tjr_pad_sessionroom_webcam_on_s);

            if (liveClass != null) {
                liveClass.setCameraEnable(mUserInfo, true,"");
            }

            isUserVideoShow = true;

            showMyView(true);
        }
    }
    /**
     * Turns own video on, reports the requester's enable flag with its help serial, and closes the
     * confirm dialog.
     */
    private void openCamera(final UserInfo finalRequester, final boolean finalEnable, final String finalHelpSn) {
        TraceLog.i(" openCamera ");
        openUserVideo();

        if (liveClass != null) {
            liveClass.setCameraEnable(finalRequester, finalEnable, finalHelpSn);
        }
        dismissConfirmDialog();

    }

    /**
     * The rejection notice is shown on the UI thread, but dismissConfirmDialog runs right away on
     * the calling thread.
     */
    @Override
    public void onCameraControlReject(UserInfo userInfo, boolean enable, boolean facingFront, String helpSn) {
        TraceLog.i(" onCameraControlReject ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showExceptionAlertDialog(getString(R.string.session_camera_request_failed));
            }
        });
        dismissConfirmDialog();
    }

    /**
     * user requester mic on/off to on/off
     * @param requester signal from UserInfo
     * @param muted  on/off
     * @param helpSn  other info
     */
    @Override
    public void onMicrophoneMute(UserInfo requester, final boolean muted, String helpSn) {
        // whether to be open or close mic, when users were clicked on the icon.
        TraceLog.i(" onMicrophoneMute ");
        // Applies the requested state to the button (level and tag as in setMicVolumeToMute) and
        // to isMute, then forwards it to the session for the requester.
        final UserInfo finalRequester=requester;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isMute = muted;
                micMuteButton.setImageLevel(muted ? 1 : 0);
                micMuteButton.setTag(muted ? "1" : "0");
                liveClass.setMicrophoneMute(finalRequester, isMute, "");
            }
        });
    }

    /**
     * Accepting enables the microphone for the requester with the given help serial. Declining
     * reports a rejection under the local user with the same flag and serial. Both close the
     * dialog.
     */
    @Override
    public void onMicrophoneEnableRequest(UserInfo requester, final boolean enable, String helpSn) {
        TraceLog.i(" onMicrophoneEnableRequest ");

        final UserInfo finalRequester=requester;
        final boolean finalEnable=enable;
        final String finalHelpSn=helpSn;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConfirmDialog(R.drawable.learning_icon_tips, getString(R.string.alertTitle), getString(R.string.session_mic_request), getString(R.string.session_camera_request_ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (liveClass != null) {
                            liveClass.setMicrophoneEnable(finalRequester, finalEnable,finalHelpSn);
                        }
                        dismissConfirmDialog();
                    }
                }, getString(R.string.session_camera_request_no), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (liveClass != null) {
                            liveClass.rejectParticipantMicrophoneControl(mUserInfo, finalEnable, finalHelpSn);
                        }
                        dismissConfirmDialog();
                    }
                });

            }
        });
    }

    /**
     * Shows the mic request failure notice on the UI thread.
     */
    @Override
    public void onMicrophoneEnableReject(UserInfo userInfo, boolean enable, String msg) {
        TraceLog.i(" onMicrophoneEnableReject ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showExceptionAlertDialog(getString(R.string.session_mic_request_failed));
            }
        });
    }

    /**
     * Forwards the requested level to the session unchanged.
     */
    @Override
    public void onParticipantVolumeChange(UserInfo participant, UserInfo requester, int level, String helpSn) {
        TraceLog.i(" onParticipantVolumeChange ");
        if (liveClass != null)
            liveClass.setParticipantVolumeLevel(participant, requester, level, helpSn);
    }

    /**
     * Forwards the requested global level to the session unchanged.
     */
    @Override
    public void onGlobalVolumeChange(UserInfo requester, int level, String helpSn) {
        TraceLog.i(" onGlobalVolumeChange ");
        if (liveClass != null)
            liveClass.setGlobalVolumeLevel(requester, level, helpSn);
    }

    /**
     * Enabling only shows the pen button. Disabling closes any tool panel with selection cleared,
     * hides the pen button, brings back the page controls and hides the toolbox, so drawing cannot
     * continue.
     */
    @Override
    public void onWhiteboardEnable(UserInfo requester, final boolean enable, String helpSn) {
        TraceLog.i(" onWhiteboardEnable ");
        if (liveClass != null)
            liveClass.setWhiteboardEnable(requester, enable, helpSn);

        final boolean finalEnable=enable;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalEnable) {
                    penForOpenButton.setVisibility(View.VISIBLE);
                } else {
                    dismissDrawToolAttr(true);
                    penForOpenButton.setVisibility(View.GONE);
                    controlBar.setVisibility(View.VISIBLE);
                    setToolBoxEnable(finalEnable);
                }
            }
        });
    }

    /**
     * While locked, the page number, forward and back controls are disabled; unlocking re-enables
     * them. No change is made without a session.
     */
    @Override
    public void onMaterialLock(final boolean isLock) {
        TraceLog.i(" onMaterialLock " + String.valueOf(isLock));
        if (liveClass != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    relativeMaterialNumber.setEnabled(!isLock);
                    forwardButton.setEnabled(!isLock);
                    backButton.setEnabled(!isLock);
                }
            });
        }
    }

    /**
     * Forwards the chat permission to the session; the input field itself changes through
     * onChatSilence.
     */
    @Override
    public void onChatEnable(UserInfo requester, boolean enable, String helpSn) {
        TraceLog.i(" onChatEnable ");
        if (liveClass != null)
            liveClass.setChatEnable(requester, enable, helpSn);
    }

    /**
     * Empties the chat list on the UI thread.
     */
    @Override
    public void onChatClear(UserInfo requester, String helpSn) {
        TraceLog.i(" onChatClear ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatBaseAdapter != null)
                    chatBaseAdapter.clear();
            }
        });
    }

    @Override
    public void onChatHiddenChange(String userId, boolean enable, String helpSn) {
        TraceLog.i(" onChatHiddenChange ");
    }

    /**
     * Records a queued help issue with status 1. contains uses HelpItemIssue.equals to decide
     * whether it is a duplicate. The toolbar is then given getResolveList, which holds only status
     * 2 items, so a newly queued issue does not appear there until it is resolved.
     */
    @Override
    public void onHelpIssueQueue(final int helpItemID, final String msg, String helpSn) {

        TraceLog.i(" onHelpIssueQueue " + String.valueOf(helpItemID) + " msg " + msg + " helpSn " + helpSn);

        HelpItemIssue helpItemIssue = new HelpItemIssue();
        helpItemIssue.setHelpItemID(helpItemID);
        helpItemIssue.setMsg(msg);
        helpItemIssue.setHelpSn(helpSn);
        helpItemIssue.setStatus(1);//被赋予Pending状态

        if (!helpItemIssues.contains(helpItemIssue)) {
            TraceLog.i(" add helpItemIssue");
            helpItemIssues.add(helpItemIssue);
        } else {
            TraceLog.i(" helpItemIssue duplication");
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sessionToolBar.updateHelpList(getResolveList());
            }
        });

    }

    @Override
    public void onHelpIssueConfirm(String helpSn) {
        TraceLog.i(" onHelpIssueConfirm ");

    }

    //  IT，救援IT,helpSn，用此来区别helpSn
    @Override
    public void onHelpIssueResolve(String IT, String helpSn) {
        // Marks every issue whose help serial equals helpSn as status 2 and stores the IT value on
        // it; an empty or null helpSn matches none. The toolbar list is then refreshed with the
        // resolved items.
        TraceLog.i(" IT " + IT + " helpSn " + helpSn);
        for (HelpItemIssue helpItemIssue : helpItemIssues) {
            if (!TextUtils.isEmpty(helpSn) && helpSn.equals(helpItemIssue.getHelpSn())) {
                // 救援成功并添加到救援列表的item
                helpItemIssue.setStatus(2);
                helpItemIssue.setIT(IT);
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sessionToolBar.updateHelpList(getResolveList());
            }
        });
    }

    /**
     * Removes the issue using HelpItemIssue.equals.
     */
    public void delete(HelpItemIssue helpItemIssue) {
        helpItemIssues.remove(helpItemIssue);
    }

    /**
     * Sets the given issue back to status 1, which drops it from getResolveList.
     */
    public void update(HelpItemIssue helpItemIssue) {
        helpItemIssue.setStatus(1);//pending
    }

    /**
     * Returns a new list of issues with status 2, in insertion order; the stored list is not
     * changed.
     */
    public List<HelpItemIssue> getResolveList() {
        TraceLog.i();
        List<HelpItemIssue> doItems = new ArrayList<>();
        for (HelpItemIssue helpItemIssuesDo : helpItemIssues) {
            if (helpItemIssuesDo.getStatus() == 2) {
                doItems.add(helpItemIssuesDo);
            }
        }
        return doItems;
    }

    @Override
    public void onHelpIssueClose(String IT, String helpSn, String msg) {
        TraceLog.i();
    }

    @Override
    public void onHeadsetNotIn() {
        TraceLog.i();
    }

    /**
     * Only other users' updates matter: the camera button image and its enabled state follow the
     * enable flag, and the local user's own updates are ignored.
     */
    @Override
    public void onUpdateUserCameraInfo(final String userID, final String mediaID, final boolean enable) {
        TraceLog.i();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!userID.equals(mUserInfo.userId)) {
                    if (!enable) {
                    }
                    cameraButton.setImageLevel(enable ? 0 : 1);
                    cameraButton.setEnabled(enable);
                }
            }
        });
    }

    /**
     * Puts micMuteButton into the same level and tag that setMicVolumeToMute writes for mute, sets
     * isMute to false, and sends setMicrophoneMute with false for the local user.
     */
    private void reloadMic() {
        TraceLog.i();
        micMuteButton.setImageLevel(1);
        micMuteButton.setTag("1");
        isMute = false;
        liveClass.setMicrophoneMute(mUserInfo, isMute,"");
    }

    /**
     * chatBaseAdapter exists by now because initIntent creates it during onCreate. The help chat
     * is cleared only when the toolbar has one.
     */
    public void reload() {
        chatBaseAdapter.clear();
        reloadMic();
        if (sessionToolBar.getItHelpMessageChat() != null) {
            sessionToolBar.getItHelpMessageChat().clear();
            sessionToolBar.getItHelpMessageChat().clearNotice();
        }
    }

    /**
     * True only when sessionTypeSn equals ROOM_TYPE_TWO_WAY_VIDEO_4; it logs the result on every
     * call.
     */
    public boolean isTwoWayVideo() {
        TraceLog.i();
        boolean isTwoWayVideo;

        if (LorviDorPlayActivity.ROOM_TYPE_TWO_WAY_VIDEO_4 == sessionTypeSn) {   // 两人视讯
            isTwoWayVideo = true;
        } else {
            isTwoWayVideo = false;
        }
        TraceLog.i(" isTwoWayVideo =  " + String.valueOf(isTwoWayVideo));
        return isTwoWayVideo;
    }

    /**
     * In a two-way room with the student area expanded, it collapses the area; in every other case
     * it only logs.
     */
    public void showGuideByRoomType() {
        TraceLog.i();
        if (this.isTwoWayVideo() && this.isExpandStudentArea()) {
            controlStudentViewArea();
            TraceLog.i();
        } else {
            TraceLog.i();
        }
    }

    /**
     * Marks the tapped stroke slot and stores its index: line tools store it as lineWidth, other
     * stroke tools as strokeWidth. The whiteboard then gets the same call showDrawToolAttr makes
     * for that tool. Text has no stroke slots and falls to default.
     */
    private View.OnClickListener strokeOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            TraceLog.i(TAG, " strokeOnClickListener onClick ");

            for (int i = 0; i < strokeRelatives.length; i++) {
                strokeSelectedViews[i].setVisibility(v == strokeRelatives[i] ? View.VISIBLE : View.INVISIBLE);
                if (v == strokeRelatives[i]) {
                    switch (attrType) {
                        case PEN:
                            attrDataArr[attrType.getValue()].setStrokeWidth(i);
                            whiteboardContainer.setDrawType("6", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                            break;
                        case HIGHLIGHT:
                            attrDataArr[attrType.getValue()].setStrokeWidth(i);
                            whiteboardContainer.setDrawType("11", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                            break;
                        case LINE:
                            attrDataArr[attrType.getValue()].setLineWidth(i);
                            whiteboardContainer.setDrawType("1", AttrData.DRAW_LINE_WIDTHS[attrDataArr[attrType.getValue()].getLineWidth()], AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                            break;
                        case SQUARE:
                            attrDataArr[attrType.getValue()].setStrokeWidth(i);
                            whiteboardContainer.setDrawType("2", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()], 0);
                            break;
                        case CIRCLE:
                            attrDataArr[attrType.getValue()].setStrokeWidth(i);
                            whiteboardContainer.setDrawType("3", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()], 0);
                            break;
                        case TRIANGLE:
                            attrDataArr[attrType.getValue()].setStrokeWidth(i);
                            whiteboardContainer.setDrawType("4", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()], 0, attrDataArr[attrType.getValue()].getTriangleStyle()); // 參數虛量為三角形樣式
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * Pen, highlight, line and text store the tapped index as color. Shapes store it as both bar
     * and fill color, so the panel's fill marker and the drawn outline stay in step. The preview
     * circles are repainted with setupPaints and requestLayout.
     */
    private View.OnClickListener colorOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < colorRelatives.length; i++) {
                colorSelectedViews[i].setVisibility(v == colorRelatives[i] ? View.VISIBLE : View.INVISIBLE);
                if (v == colorRelatives[i]) {
                    switch (attrType) {
                        case PEN:
                            attrDataArr[attrType.getValue()].setColor(i);
                            for (int j = 0; j < strokeCircleViews.length; j++) {
                                strokeCircleViews[j].setBarColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                                strokeCircleViews[j].setupPaints();
                                strokeCircleViews[j].requestLayout();
                            }
                            whiteboardContainer.setDrawType("6", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                            break;
                        case HIGHLIGHT:
                            attrDataArr[attrType.getValue()].setColor(i);
                            for (int j = 0; j < strokeCircleViews.length; j++) {
                                strokeCircleViews[j].setBarColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                                strokeCircleViews[j].setupPaints();
                                strokeCircleViews[j].requestLayout();
                            }
                            whiteboardContainer.setDrawType("11", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                            break;
                        case LINE:
                            attrDataArr[attrType.getValue()].setColor(i);
                            for (int j = 0; j < strokeCircleViews.length; j++) {
                                strokeCircleViews[j].setBarColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                                strokeCircleViews[j].setupPaints();
                                strokeCircleViews[j].requestLayout();
                            }
                            whiteboardContainer.setDrawType("1", AttrData.DRAW_LINE_WIDTHS[attrDataArr[attrType.getValue()].getLineWidth()], AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                            break;
                        case SQUARE:
                            attrDataArr[attrType.getValue()].setBarColor(i);
                            attrDataArr[attrType.getValue()].setFillColor(i);
                            for (int j = 0; j < strokeCircleViews.length; j++) {
                                strokeCircleViews[j].setBarColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]);
                                strokeCircleViews[j].setFillCircleColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()]);
                                strokeCircleViews[j].setupPaints();
                                strokeCircleViews[j].requestLayout();
                            }
                            whiteboardContainer.setDrawType("2", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()], 0);
                            break;
                        case CIRCLE:
                            attrDataArr[attrType.getValue()].setBarColor(i);
                            attrDataArr[attrType.getValue()].setFillColor(i);
                            for (int j = 0; j < strokeCircleViews.length; j++) {
                                strokeCircleViews[j].setBarColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]);
                                strokeCircleViews[j].setFillCircleColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()]);
                                strokeCircleViews[j].setupPaints();
                                strokeCircleViews[j].requestLayout();
                            }
                            whiteboardContainer.setDrawType("3", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()], 0);
                            break;
                        case TRIANGLE:
                            attrDataArr[attrType.getValue()].setBarColor(i);
                            attrDataArr[attrType.getValue()].setFillColor(i);
                            for (int j = 0; j < strokeCircleViews.length; j++) {
                                strokeCircleViews[j].setBarColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]);
                                strokeCircleViews[j].setFillCircleColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()]);
                                strokeCircleViews[j].setupPaints();
                                strokeCircleViews[j].requestLayout();
                            }
                            whiteboardContainer.setDrawType("4", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()], 0, attrDataArr[attrType.getValue()].getTriangleStyle()); // 參數虛量為三角形樣式
                            break;
                        case TEXT:
                            attrDataArr[attrType.getValue()].setColor(i);
                            textSizeText.setTextColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]);
                            whiteboardContainer.setText(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()],
                                    AttrData.TEXT_SIZE[attrDataArr[attrType.getValue()].getTextSize()],
                                    attrDataArr[attrType.getValue()].isTextBold(),
                                    attrDataArr[attrType.getValue()].isTextItalics(),
                                    attrDataArr[attrType.getValue()].isTextUnderLine()
                            );
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * Stores the tapped triangle style, swaps the two style images as in showDrawToolAttr, and
     * sends the triangle draw call with the new style as its last argument.
     */
    private View.OnClickListener triangleOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            TraceLog.i(TAG, " triangleOnClickListener onClick ");

            for (int i = 0; i < triangleRelatives.length; i++) {
                triangleSelectedViews[i].setVisibility(v == triangleRelatives[i] ? View.VISIBLE : View.INVISIBLE);
                if (v == triangleRelatives[i]) {
                    attrDataArr[attrType.getValue()].setTriangleStyle(i);
                    if (attrDataArr[attrType.getValue()].getTriangleStyle() == 0) {
                        triangleImages[0].setImageResource(R.drawable.icon_tjr_pad_sessionroom_triangle1);
                        triangleImages[1].setImageResource(R.drawable.icon_tjr_pad_sessionroom_triangle2);
                    } else {
                        triangleImages[0].setImageResource(R.drawable.icon_tjr_pad_sessionroom_triangle1_normal);
                        triangleImages[1].setImageResource(R.drawable.icon_tjr_pad_sessionroom_triangle2_active);
                    }
                    whiteboardContainer.setDrawType("4", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()], 0, attrDataArr[attrType.getValue()].getTriangleStyle());
                }
            }
        }
    };

    /**
     * Fires for user drags and for setProgress calls alike. It stores the progress as the text
     * size index, so the seek bar's max must stay below the length of TEXT_SIZE, and it resizes
     * the preview with the same 2.5 scale used in showDrawToolAttr.
     */
    private SeekBar.OnSeekBarChangeListener textOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
            TraceLog.i(TAG, " onProgressChanged  ");
            attrDataArr[attrType.getValue()].setTextSize(progress);
            float textSize = RenroNexUtils.convertDpToPixel(AttrData.TEXT_SIZE[attrDataArr[attrType.getValue()].getTextSize()], LorviDorPlayActivity.this);
            textSizeText.setTextSize((float) (textSize * 2.5));
            whiteboardContainer.setText(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()],
                    AttrData.TEXT_SIZE[attrDataArr[attrType.getValue()].getTextSize()],
                    attrDataArr[attrType.getValue()].isTextBold(),
                    attrDataArr[attrType.getValue()].isTextItalics(),
                    attrDataArr[attrType.getValue()].isTextUnderLine()
            );
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Each style button flips one flag and its marker. The preview is then redrawn and the
     * whiteboard gets the full text settings again.
     */
    private View.OnClickListener textOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            TraceLog.i(TAG, " textOnClickListener  onClick");

            if (v == textStyleRelatives[0]) {
                attrDataArr[attrType.getValue()].setTextBold(!attrDataArr[attrType.getValue()].isTextBold());
                textStyleViews[0].setVisibility(attrDataArr[attrType.getValue()].isTextBold() ? View.VISIBLE : View.INVISIBLE);
            } else if (v == textStyleRelatives[1]) {
                attrDataArr[attrType.getValue()].setTextItalics(!attrDataArr[attrType.getValue()].isTextItalics());
                textStyleViews[1].setVisibility(attrDataArr[attrType.getValue()].isTextItalics() ? View.VISIBLE : View.INVISIBLE);
            } else if (v == textStyleRelatives[2]) {
                attrDataArr[attrType.getValue()].setTextUnderLine(!attrDataArr[attrType.getValue()].isTextUnderLine());
                textStyleViews[2].setVisibility(attrDataArr[attrType.getValue()].isTextUnderLine() ? View.VISIBLE : View.INVISIBLE);
            }
            setTextStyle();
            whiteboardContainer.setText(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()],
                    AttrData.TEXT_SIZE[attrDataArr[attrType.getValue()].getTextSize()],
                    attrDataArr[attrType.getValue()].isTextBold(),
                    attrDataArr[attrType.getValue()].isTextItalics(),
                    attrDataArr[attrType.getValue()].isTextUnderLine()
            );
        }
    };

    /**
     * Only logs the loading state.
     */
    @Override
    public void onPlayerLoading(boolean b) {
        TraceLog.i("onPlayerLoading b = %s " + String.valueOf(b));
    }

    /**
     * Closes any confirm dialog still open, such as the reload prompt from onPlayerOnError.
     */
    @Override
    public void onPlayerOnSucceed() {
        TraceLog.i();
        dismissConfirmDialog();
    }

    /**
     * Asks whether to reload; yes calls reloadPlayVideo without closing the dialog itself, and
     * onPlayerOnSucceed closes it once playback works.
     */
    @Override
    public void onPlayerOnError() {
        TraceLog.i();
        if (liveClass != null) {
            showConfirmDialog(0, getString(R.string.alertTitle), getString(R.string.load_error_reload),
                    getString(R.string.yes), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            liveClass.reloadPlayVideo();
                        }
                    }, getString(R.string.no), null);
        }
    }

    /**
     * Feeds the base class's msgToConsultantList into the consultant adapter and the chat adapter,
     * creating either one if needed. popUpTalkToConsultant reuses this same consultant adapter.
     */
    @Override
    protected void onLoadConsultantList() {

        if (consultantHelpAdapter == null) {
            consultantHelpAdapter = new ConsultantHelpAdapter(this);
        }

        consultantHelpAdapter.setData(msgToConsultantList);
        consultantHelpAdapter.notifyDataSetChanged();

        if (chatBaseAdapter == null) {
            chatBaseAdapter = new ChatBaseAdapter(this, mUserInfo);
        }

        chatBaseAdapter.setConsultantHelps(msgToConsultantList);
    }

}
