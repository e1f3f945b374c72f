/*
 * Runs the screen for a live or recorded tutoring session. It reads a serialized ConnectionParams
 * from the launching Intent, inflates the room layout, and then starts either a live Connection or
 * a PlaybackConnection that feeds the consultant video, the whiteboard container and the chat
 * list. Connection callbacks are re-posted through the inherited handler before they touch views.
 * The click handlers share state such as the mute flag, the student name list, the per-tool
 * drawing attributes in attrDataArr and the isAnimation guard. onCreate must bind views through
 * init before any session starts, because startSession and playBackStart use the views that init
 * looks up.
 */
package com.selmelia.sessionroomlibrary;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.selmelia.sessionroomlibrary.base.AttrData;
import com.selmelia.sessionroomlibrary.base.PermissionUtil;
import com.selmelia.sessionroomlibrary.base.SessionRoomBaseActivity;
import com.selmelia.sessionroomlibrary.base.SpecUtils;
import com.selmelia.sessionroomlibrary.base.RenroNexUtils;
import com.selmelia.sessionroomlibrary.view.Panel;
import com.selmelia.sessionroomlibrary.view.ToolTipSingleton;
import com.selmelia.sessionroomlibrary.view.chat.ChatAdapter;
import com.selmelia.sessionroomlibrary.view.chat.ConsultantHelpAdapter;
import com.selmelia.sessionroomlibrary.view.drawpen.DrawAttributesType;
import com.selmelia.sessionroomlibrary.view.meterial.MaterialPage;
import com.selmelia.sessionroomlibrary.view.meterial.PageAdapter;
import com.selmelia.sessionroomlibrary.view.toolbar.RecordUserStatus;
import com.selmelia.sessionroomlibrary.view.toolbar.SessionToolBar;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTip;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTipRelativeLayout;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTipView;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.ConnectionParams;
import com.selmelia.sessionroommodule.ConsultantMask;
import com.selmelia.sessionroommodule.Playback.PlaybackConnection;
import com.selmelia.sessionroommodule.TutorMeetConstants;
import com.selmelia.sessionroommodule.Utils;
import com.selmelia.sessionroommodule.VideoView;
import com.ralbevo.androidcore.bugreport.BugReportManager;
import com.ralbevo.androidcore.utils.TraceLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class SessionRoomActivity extends SessionRoomBaseActivity {
    /**
     * Broadcast action that makes a running room close its connection and finish. UpdateReceiver
     * listens for it once onCreate has registered the receiver, which happens only when the Intent
     * carried connection parameters.
     */
    public static final String ACTION_CLOSE_SESSION_ROOM = "ACTION_CLOSE_SESSION_ROOM";

    /**
     * Room type values that isTwoWayVideo treats as two-way video. isShowStar checks only the
     * first two of them, so the star reward layout never appears for the third type.
     */
    public static final int ROOM_TYPE_TWO_WAY_VIDEO_1 = 44;
    public static final int ROOM_TYPE_TWO_WAY_VIDEO_2 = 54;
    public static final int ROOM_TYPE_TWO_WAY_VIDEO_3 = 52;

    public boolean isLobbySession() {
        return this.isLobbySession;
    }

    public void setLobbySession(boolean lobbySession) {
        this.isLobbySession = lobbySession;
    }

    /**
     * Set to true by startSession when the user type equals
     * CONNECTION_PARAMS_USER_TYPE_LOBBY_SESSION. Outside demo mode, startSession then uses it to
     * decide whether chat starts enabled.
     */
    private boolean isLobbySession = false;

    public SessionToolBar getSessionToolBar() {
        return sessionToolBar;
    }

    private SessionToolBar sessionToolBar;

    private RelativeLayout leftGroup;
    private int leftGroupHeight = 0;

    private RelativeLayout consultantLayout;
    private VideoView consultantVideoView;
    private TextView consultantName;

    private int consultantLayoutHeight = 0;
    /**
     * Guard shared by showConsultantLayout and zoomMaterial. It stays true for the 250 ms between
     * the first and second half of a transition, and both methods ignore taps while it is set, so
     * two transitions can never overlap.
     */
    private boolean isAnimation = false;
    /**
     * Tracks whether consultant video is being received. showConsultantVideo flips it and passes
     * the new value straight to connection.receiveVideo, together with the camera icon level (0
     * when on, 1 when off).
     */
    private boolean isShowConsultantVideo = true;

    public void setConsultantLayoutShow(boolean isConsultantLayoutShow) {
        this.isConsultantLayoutShow = isConsultantLayoutShow;
    }

    public boolean getConsultantLayoutShow() {
        return isConsultantLayoutShow;
    }

    /**
     * True while the consultant layout is on screen. When the layout is shown, the flag becomes
     * true at once; when it is hidden, the flag only becomes false inside the delayed runnable,
     * 250 ms later.
     */
    private boolean isConsultantLayoutShow = true;

    private RelativeLayout materialLayout;
    /**
     * Becomes true after zoomMaterial has hidden leftGroup so the material area fills the screen,
     * and false as soon as the layout is restored.
     */
    public boolean isMaterialFull = false;

    public ConsultantMask mConsultantMask;
    public RecordUserStatus recordUserStatus;
    /**
     * Not assigned by any of the code here; it stays null unless something outside this class sets
     * it.
     */
    ViewPager.OnPageChangeListener onPageChangeListener;
    private ViewPager viewPager;
    private SmartTabLayout viewPagerTab;

    private RelativeLayout studentImageArea;
    private ImageView userDefaultImage;
    private VideoView userVideoView;
    private TextView userNameText;
    private ImageView userVideoOnOffImage;

    private RelativeLayout chatLayout;
    private ListView chatListView;

    private RelativeLayout controlBar;
    private RelativeLayout drawContentBar;

    private ImageView closeToolBarButton;

    private ImageView penDrawImage;
    private ImageView highLightDrawImage;
    private ImageView lineDrawImage;
    private ImageView squareDrawImage;
    private ImageView circleDrawImage;
    private ImageView triangleDrawImage;
    private ImageView eraserDrawImage;
    private ImageView textDrawImage;
    private ImageView recoverDrawImage;
    private ImageView deleteDrawImage;

    /**
     * These arrays are rebound each time showDrawToolAttr inflates a popup. Their sizes (5
     * strokes, 10 colours, 2 triangle styles, 3 text styles) must equal the count of numbered ids
     * in the inflated layouts, because the bind loops expect a view for every slot and immediately
     * attach listeners to them.
     */
    private View[] strokeSelectedViews = new View[5];
    private RelativeLayout[] strokeRelatives = new RelativeLayout[5];
    private CircleProgressView[] strokeCircleViews = new CircleProgressView[5];

    private View[] colorSelectedViews = new View[10];
    private RelativeLayout[] colorRelatives = new RelativeLayout[10];

    private View[] triangleSelectedViews = new View[2];
    private ImageView[] triangleImages = new ImageView[2];
    private RelativeLayout[] triangleRelatives = new RelativeLayout[2];

    private View[] textStyleViews = new View[3];
    private RelativeLayout[] textStyleRelatives = new RelativeLayout[3];

    private SeekBar textSizeSeekBar;
    private TextView textSizeText;

    /**
     * Tool whose attribute popup was opened last. The stroke, colour, triangle and text listeners
     * use it to choose both the AttrData entry and the draw type code. It is null until
     * showDrawToolAttr first runs, and those listeners only fire from popup views created after it
     * is set.
     */
    private DrawAttributesType attrType;
    /**
     * One AttrData per DrawAttributesType, indexed by getValue(), so each tool keeps its own
     * width, colours and text style between popups. The entries are created in onCreate only when
     * connectionParams is non-null; without them every attribute listener would throw.
     */
    private AttrData[] attrDataArr = new AttrData[7];

    private ImageView button_handle_panel;
    private LinearLayout panelContent;
    private LinearLayout studentCircularMaskView;
    private Panel studentPanel;

    private ImageView maskButton;
    private ImageView maskStudentButton;
    private ImageView cameraButton;
    private ImageView consultArrowButton;

    /**
     * Avatar drawables shuffled per activity instance by randomArray. Index 0 goes to the local
     * user in init; students get index (i + 1) % length in setupStudentList, so the first five
     * students never repeat the local avatar.
     */
    private int[] STUDENT_AVATAR = {
            R.drawable.img_tjr_pad_sessionroom_photocover_animal01,
            R.drawable.img_tjr_pad_sessionroom_photocover_animal02,
            R.drawable.img_tjr_pad_sessionroom_photocover_animal03,
            R.drawable.img_tjr_pad_sessionroom_photocover_animal04,
            R.drawable.img_tjr_pad_sessionroom_photocover_animal05,
            R.drawable.img_tjr_pad_sessionroom_photocover_animal06};

    /**
     * Names of students currently in the room, as reported by onUserIn and onUserOut. They are
     * added and removed only inside handler posts, and setupStudentList reads them from posts on
     * the same handler, so a rebuild queued after an add sees the new name.
     */
    private ArrayList<String> students = new ArrayList<>();

    public boolean isExpandStudentArea() {
        return isExpandStudentArea;
    }

    public void setExpandStudentArea(boolean expandStudentArea) {
        isExpandStudentArea = expandStudentArea;
    }

    /**
     * Kept in step with the student area's visibility by controlStudentViewArea;
     * showGuideByRoomType reads it to decide whether to collapse the area.
     */
    private boolean isExpandStudentArea = true;

    private ImageView penForOpenButton;
    private ImageView micMuteButton;
    private RelativeLayout relativeMaterialNumber;
    private TextView nowPageTextView;
    private TextView allPageTextView;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView zoomButton;
    private ImageView previewBackground;
    private ImageView talkToConsultantButton;
    private RelativeLayout sendBar;
    private RelativeLayout consultantNameBar;
    private EditText chatEditText;
    private Button submitButton;

    private ConsultantHelpAdapter consultantHelpAdapter;

    private ChatAdapter chatAdapter;

    private RelativeLayout rightGroup;

    /**
     * User type value that startSession compares with connectionParams.userType to switch into
     * lobby mode.
     */
    private static final int CONNECTION_PARAMS_USER_TYPE_LOBBY_SESSION = 8;

    protected ConnectionParams connectionParams;

    public static final String TAG = "SessionRoomActivity";

    private TextView timeTextView;
    private TextView initialTextView;
    private SeekBar playbackSeekBar;
    private Button playOrPauseButton;

    private PageAdapter pageAdapter;

    /**
     * popupPageView is reused by the page popup and by the talk-to-consultant popup. The sentence
     * listener closes whichever of the two was inflated most recently.
     */
    private View popupPageView;
    private View popupMaskView;
    private View popupMicView;

    private View transparentView;

    private ToolTipSingleton toolTip;
    private PopViewHolder maskSelectViewHolder;
    private View maskSelectView;

    private UpdateReceiver updateReceiver;

    private ToolTipRelativeLayout drawToolTipRelative;
    private View drawToolView;
    private ToolTipView drawToolTipView;

    private View drawMaskView;

    private View animLayout;
    private View starGood;
    private View bgLight;
    private View bgLight2;
    private View starBg;
    private View starImg;
    private MediaPlayer mPlayer;

    /**
     * Set to true when createMicView opens the volume popup. closePopMicView checks and clears it,
     * so mute() and unmute() only ask the tooltip to close when that popup is actually open.
     */
    private boolean isOpenPopVolumeBar;

    public boolean isOpenPopVolumeBar() {
        return isOpenPopVolumeBar;
    }

    public void setOpenPopVolumeBar(boolean openPopVolumeBar) {
        isOpenPopVolumeBar = openPopVolumeBar;
    }

    /**
     * Handles the close broadcast. The isFinish flag is also set by exit, so a repeated broadcast,
     * or one that arrives after the user has confirmed leaving, does not run closeConnection a
     * second time.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_CLOSE_SESSION_ROOM:
                    if (!isFinish) {
                        isFinish = true;
                        closeConnection();
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Cancelling the progress dialog shown by startSession or playBackStart goes through exit. In
     * playback the activity simply finishes; in a live session the user is asked to confirm.
     */
    private DialogInterface.OnCancelListener progressCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            exit();
        }
    };

    private class PopViewHolder {
        View popupMaskView;
    }

    private View.OnClickListener strokeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Walks every stroke slot, showing the selection marker only on the tapped one, so
            // exactly one width stays marked after the tap.
            for (int i = 0; i < strokeRelatives.length; i++) {
                strokeSelectedViews[i].setVisibility(v == strokeRelatives[i] ? View.VISIBLE : View.INVISIBLE);
                if (v == strokeRelatives[i]) {
                    // The tapped index i is stored on the active tool's AttrData, and the
                    // whiteboard then receives that tool's full settings. Each tool passes its own
                    // type code, with the width looked up from DRAW_STROKE_WIDTHS by the stored
                    // index; for example, a tap on the third slot stores 2 and sends
                    // DRAW_STROKE_WIDTHS[2].
                    switch (attrType) {
                        case PEN:
                            attrDataArr[attrType.getValue()].setStrokeWidth(i);
                            whiteboardContainer.setDrawType("6", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                            break;
                        case HIGHLIGHT:
                            attrDataArr[attrType.getValue()].setStrokeWidth(i);
                            whiteboardContainer.setDrawType("11", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                            break;
                        case LINE:
                            // LINE keeps a separate lineWidth index and looks it up in
                            // DRAW_LINE_WIDTHS, so changing the line width leaves the stroke width
                            // of the other tools untouched.
                            attrDataArr[attrType.getValue()].setLineWidth(i);
                            whiteboardContainer.setDrawType("1", AttrData.DRAW_LINE_WIDTHS[attrDataArr[attrType.getValue()].getLineWidth()], getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                            break;
                        case SQUARE:
                            attrDataArr[attrType.getValue()].setStrokeWidth(i);
                            // Shape tools send the outline colour from DRAW_BAR_COLORS and the
                            // fill colour from DRAW_FILL_COLORS. The fill colour first goes
                            // through colorTransfer, which clears its alpha byte.
                            whiteboardContainer.setDrawType("2", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]), colorTransfer(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()])));
                            break;
                        case CIRCLE:
                            attrDataArr[attrType.getValue()].setStrokeWidth(i);
                            whiteboardContainer.setDrawType("3", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]), colorTransfer(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()])));
                            break;
                        case TRIANGLE:
                            attrDataArr[attrType.getValue()].setStrokeWidth(i);
                            // The triangle also passes the style index chosen in
                            // triangleOnClickListener as a fifth argument.
                            whiteboardContainer.setDrawType("4", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]), colorTransfer(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()])), attrDataArr[attrType.getValue()].getTriangleStyle());
                            break;
                    }
                }
            }
        }
    };

    private View.OnClickListener colorOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < colorRelatives.length; i++) {
                // Marks only the tapped colour swatch, the same way the stroke listener marks
                // widths.
                colorSelectedViews[i].setVisibility(v == colorRelatives[i] ? View.VISIBLE : View.INVISIBLE);
                if (v == colorRelatives[i]) {
                    switch (attrType) {
                        case PEN:
                            attrDataArr[attrType.getValue()].setColor(i);
                            // The width preview circles are recoloured and then setupPaints and
                            // requestLayout are called, so the previews redraw in the newly chosen
                            // colour straight away.
                            for (int j = 0; j < strokeCircleViews.length; j++) {
                                strokeCircleViews[j].setBarColor(getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                                strokeCircleViews[j].setupPaints();
                                strokeCircleViews[j].requestLayout();
                            }
                            whiteboardContainer.setDrawType("6", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                            break;
                        case HIGHLIGHT:
                            attrDataArr[attrType.getValue()].setColor(i);
                            for (int j = 0; j < strokeCircleViews.length; j++) {
                                strokeCircleViews[j].setBarColor(getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                                strokeCircleViews[j].setupPaints();
                                strokeCircleViews[j].requestLayout();
                            }
                            whiteboardContainer.setDrawType("11", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                            break;
                        case LINE:
                            attrDataArr[attrType.getValue()].setColor(i);
                            for (int j = 0; j < strokeCircleViews.length; j++) {
                                strokeCircleViews[j].setBarColor(getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                                strokeCircleViews[j].setupPaints();
                                strokeCircleViews[j].requestLayout();
                            }
                            whiteboardContainer.setDrawType("1", AttrData.DRAW_LINE_WIDTHS[attrDataArr[attrType.getValue()].getLineWidth()], getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                            break;
                        case SQUARE:
                            // For shape tools the tapped index is written into both the bar colour
                            // and the fill colour. One tap therefore picks the outline and the
                            // fill from the matching positions of the two palettes.
                            attrDataArr[attrType.getValue()].setBarColor(i);
                            attrDataArr[attrType.getValue()].setFillColor(i);
                            for (int j = 0; j < strokeCircleViews.length; j++) {
                                strokeCircleViews[j].setBarColor(getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]));
                                strokeCircleViews[j].setFillCircleColor(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()]));
                                strokeCircleViews[j].setupPaints();
                                strokeCircleViews[j].requestLayout();
                            }
                            whiteboardContainer.setDrawType("2", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]), colorTransfer(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()])));
                            break;
                        case CIRCLE:
                            attrDataArr[attrType.getValue()].setBarColor(i);
                            attrDataArr[attrType.getValue()].setFillColor(i);
                            for (int j = 0; j < strokeCircleViews.length; j++) {
                                strokeCircleViews[j].setBarColor(getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]));
                                strokeCircleViews[j].setFillCircleColor(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()]));
                                strokeCircleViews[j].setupPaints();
                                strokeCircleViews[j].requestLayout();
                            }
                            whiteboardContainer.setDrawType("3", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]), colorTransfer(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()])));
                            break;
                        case TRIANGLE:
                            attrDataArr[attrType.getValue()].setBarColor(i);
                            attrDataArr[attrType.getValue()].setFillColor(i);
                            for (int j = 0; j < strokeCircleViews.length; j++) {
                                strokeCircleViews[j].setBarColor(getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]));
                                strokeCircleViews[j].setFillCircleColor(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()]));
                                strokeCircleViews[j].setupPaints();
                                strokeCircleViews[j].requestLayout();
                            }
                            whiteboardContainer.setDrawType("4", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]), colorTransfer(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()])), attrDataArr[attrType.getValue()].getTriangleStyle());
                            break;
                        // TEXT has no width previews. It recolours the sample letter and sends the
                        // complete text settings through setText rather than setDrawType.
                        case TEXT:
                            attrDataArr[attrType.getValue()].setColor(i);
                            textSizeText.setTextColor(getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                            whiteboardContainer.setText(getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]), AttrData.TEXT_SIZE[attrDataArr[attrType.getValue()].getTextSize()], attrDataArr[attrType.getValue()].isTextBold(), attrDataArr[attrType.getValue()].isTextItalics(), attrDataArr[attrType.getValue()].isTextUnderLine());
                            break;
                    }
                }
            }
        }
    };

    /**
     * Clears the alpha byte and keeps the RGB bits. For example, 0xFF3366CC & 0x00FFFFFF gives
     * 0x003366CC.
     */
    private int colorTransfer(int color) {
        return color & 0x00ffffff;
    }

    private View.OnClickListener triangleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < triangleRelatives.length; i++) {
                // Marks the tapped triangle style. The tapped index (0 or 1) is then stored and
                // the two icons are swapped, so the image of the chosen style shows its
                // highlighted variant.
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
                    whiteboardContainer.setDrawType("4", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]), colorTransfer(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()])), attrDataArr[attrType.getValue()].getTriangleStyle());
                }
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener textOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // The seek bar progress is used directly as an index into TEXT_SIZE, so the bar's
            // range must stay within TEXT_SIZE's indices.
            attrDataArr[attrType.getValue()].setTextSize(i);
            float textSize = RenroNexUtils.convertDpToPixel(AttrData.TEXT_SIZE[attrDataArr[attrType.getValue()].getTextSize()], SessionRoomActivity.this);
            // The sample letter is drawn at 2.5 times the converted size, an enlargement used only
            // for the preview. The whiteboard still receives the unscaled TEXT_SIZE entry.
            textSizeText.setTextSize(2.5f * textSize);
            whiteboardContainer.setText(getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]), AttrData.TEXT_SIZE[attrDataArr[attrType.getValue()].getTextSize()], attrDataArr[attrType.getValue()].isTextBold(), attrDataArr[attrType.getValue()].isTextItalics(), attrDataArr[attrType.getValue()].isTextUnderLine());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private View.OnClickListener textOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each of the three style boxes flips one flag (bold, italic or underline) and shows
            // or hides its marker to match the new value.
            if (v == textStyleRelatives[0]) {
                attrDataArr[attrType.getValue()].setTextBold(attrDataArr[attrType.getValue()].isTextBold() ? false : true);
                textStyleViews[0].setVisibility(attrDataArr[attrType.getValue()].isTextBold() ? View.VISIBLE : View.INVISIBLE);
            } else if (v == textStyleRelatives[1]) {
                attrDataArr[attrType.getValue()].setTextItalics(attrDataArr[attrType.getValue()].isTextItalics() ? false : true);
                textStyleViews[1].setVisibility(attrDataArr[attrType.getValue()].isTextItalics() ? View.VISIBLE : View.INVISIBLE);
            } else if (v == textStyleRelatives[2]) {
                attrDataArr[attrType.getValue()].setTextUnderLine(attrDataArr[attrType.getValue()].isTextUnderLine() ? false : true);
                textStyleViews[2].setVisibility(attrDataArr[attrType.getValue()].isTextUnderLine() ? View.VISIBLE : View.INVISIBLE);
            }
            // The preview is refreshed before the settings are sent, so the sample letter and the
            // whiteboard show the same combination.
            setTextStyle();
            whiteboardContainer.setText(getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]), AttrData.TEXT_SIZE[attrDataArr[attrType.getValue()].getTextSize()], attrDataArr[attrType.getValue()].isTextBold(), attrDataArr[attrType.getValue()].isTextItalics(), attrDataArr[attrType.getValue()].isTextUnderLine());
        }
    };

    private void setTextStyle() {
        // Typeface and text are reset first, so a style that was just switched off disappears
        // before the remaining styles are applied.
        textSizeText.setTypeface(null, Typeface.NORMAL);
        textSizeText.setText(" A");
        if (attrDataArr[attrType.getValue()].isTextUnderLine()) {
            SpannableString content = new SpannableString(" A");
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            textSizeText.setText(content);
        }
        // Bold and italic combine into BOLD_ITALIC. Italic on its own gives ITALIC, and neither
        // flag leaves the NORMAL typeface from the reset.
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
     * Only starts the given Intent. The caller must put the parameters under the
     * "connectionParams" extra; without it, onCreate shows the layout but starts no session.
     */
    public static void startSessionActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shuffle has to happen before setMainLayout, because init assigns STUDENT_AVATAR[0]
        // to the local user's image.
        randomArray();
        // A missing extra yields null. In that case only the layout is shown: no attributes are
        // created, no connection starts and no receiver is registered.
        connectionParams = (com.selmelia.sessionroommodule.ConnectionParams) getIntent().getSerializableExtra("connectionParams");

        setMainLayout(R.layout.activity_session_room);
        if (connectionParams != null) {
            // Filled before the session starts, so the drawing listeners never read a null entry.
            for (int i = 0; i < attrDataArr.length; i++) {
                attrDataArr[i] = new AttrData();
            }
            // The inherited isPlayBack flag chooses between replaying a recording and joining
            // live.
            if (isPlayBack) {
                playBackStart(connectionParams);
            } else {
                startSession(connectionParams);
            }
            // Registered only in this branch. onDestroy unregisters only when updateReceiver is
            // non-null, so registration and unregistration stay paired.
            updateReceiver = new UpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_CLOSE_SESSION_ROOM);
            registerReceiver(updateReceiver, intentFilter);
        }
    }

    /**
     * Each position i is swapped with a random position in [0, length). With six avatars,
     * (int)(Math.random() * 6) lies between 0 and 5, so every swap stays in bounds and the array
     * keeps the same six drawables.
     */
    private void randomArray() {
        int mLength = STUDENT_AVATAR.length;
        for (int i = 0; i < mLength; i++) {
            int mRandom = (int) (Math.random() * mLength);
            int mNumber = STUDENT_AVATAR[i];
            STUDENT_AVATAR[i] = STUDENT_AVATAR[mRandom];
            STUDENT_AVATAR[mRandom] = mNumber;
        }
    }

    private void setMainLayout(int mainLayout) {
        // The content view must be set before init, because init looks up every view by id.
        setContentView(mainLayout);

        init();
    }

    /**
     * Binds the layout's views to fields and routes most taps to this activity's onClick. It runs
     * before any connection exists, so it reads connectionParams only for the user name and
     * tolerates it being null.
     */
    private void init() {
        sessionToolBar = (SessionToolBar) findViewById(R.id.toolbar);
        sessionToolBar.setMaskView(findViewById(R.id.maskView));
        sessionToolBar.setSessionRoomActivity(this);

        // The star bar is shown only for the room types accepted by isShowStar. canShowStar then
        // lets onRewardUpdate react to reward messages.
        if (isShowStar()) {
            sessionToolBar.showStarLayout();
            canShowStar = true;
        }

        leftGroup = (RelativeLayout) findViewById(R.id.leftGroup);

        consultantLayout = (RelativeLayout) findViewById(R.id.consultantLayout);
        consultantVideoView = (VideoView) findViewById(R.id.consultantVideoView);
        consultantNameBar = (RelativeLayout) findViewById(R.id.consultantNameBar);
        consultantName = (TextView) findViewById(R.id.consultantName);

        maskButton = (ImageView) findViewById(R.id.maskButton);
        maskButton.setOnClickListener(this);

        cameraButton = (ImageView) findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(this);

        consultArrowButton = (ImageView) findViewById(R.id.consultArrowButton);
        consultArrowButton.setOnClickListener(this);

        chatLayout = (RelativeLayout) findViewById(R.id.chatLayout);

        chatListView = (ListView) findViewById(R.id.chatListView);
        chatAdapter = new ChatAdapter(this);
        chatListView.setAdapter(chatAdapter);

        sendBar = (RelativeLayout) findViewById(R.id.sendBar);
        sendBar.setBackgroundResource(R.drawable.bg_grey_bottom_radius);

        talkToConsultantButton = (ImageView) findViewById(R.id.talkToConsultant);
        talkToConsultantButton.setOnClickListener(this);

        chatEditText = (EditText) findViewById(R.id.chatEditText);
        chatEditText.setHint("");

        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.draw_tool_color_dark_grey));
        submitButton.setOnClickListener(this);

        rightGroup = (RelativeLayout) findViewById(R.id.rightGroup);

        materialLayout = (RelativeLayout) findViewById(R.id.materialLayout);
        // The inherited whiteboard container is attached to the material area here. Its scale is
        // set later, by startSession or playBackStart.
        materialLayout.addView(whiteboardContainer);
        previewBackground = (ImageView) findViewById(R.id.previewBackground);
        studentCircularMaskView = (LinearLayout) findViewById(R.id.studentCircularMaskView);

        controlBar = (RelativeLayout) findViewById(R.id.controlBar);
        maskStudentButton = (ImageView) findViewById(R.id.maskStudentButton);
        maskStudentButton.setOnClickListener(this);
        penForOpenButton = (ImageView) findViewById(R.id.penForOpenButton);
        // The pen button appears only if the whiteboard already reports hasServiceClientDrawEvent.
        // isWhiteboardToolboxEnable changes its visibility afterwards.
        penForOpenButton.setVisibility(whiteboardContainer.whiteboard.hasServiceClientDrawEvent?View.VISIBLE:View.GONE);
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
        button_handle_panel.setImageLevel(1);
        button_handle_panel.setOnClickListener(this);

        zoomButton = (ImageView) findViewById(R.id.zoomButton);
        zoomButton.setOnClickListener(this);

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
        // Delete stays disabled until onGrabberStart reports a selected whiteboard item.
        deleteDrawImage.setEnabled(false);

        /**student view area*/
        studentImageArea = (RelativeLayout) findViewById(R.id.studentImageArea);
        userDefaultImage = (ImageView) findViewById(R.id.userDefaultImage);
        // The local user gets the first avatar of the shuffled array.
        userDefaultImage.setImageResource(STUDENT_AVATAR[0]);
        userVideoView = (VideoView) findViewById(R.id.userVideoView);
        userVideoView.setVisibility(View.INVISIBLE);
        userNameText = (TextView) findViewById(R.id.userNameText);
        // Shows the part of the user name before "~". It is empty when there is no name or no "~".
        userNameText.setText(getStudentName(connectionParams == null ? null : connectionParams.userName));
        userVideoOnOffImage = (ImageView) findViewById(R.id.userVideoOnOffImage);
        userVideoOnOffImage.setOnClickListener(this);

        studentPanel = (Panel) findViewById(R.id.studentPanel);
        studentPanel.setWeight(1f);
        // The student panel receives the local video surface so the panel can manage it while it
        // opens and closes.
        studentPanel.setSurfaceView(userVideoView.view1);
        panelContent = (LinearLayout) findViewById(R.id.panelContent);

        // Links the local video view and the mic button into one RecordUserStatus, which is
        // exposed as a public field.
        recordUserStatus = new RecordUserStatus(userVideoView, micMuteButton);

        transparentView = findViewById(R.id.transparentView);

        drawToolTipRelative = (ToolTipRelativeLayout) findViewById(R.id.drawToolTip);

        drawMaskView = findViewById(R.id.drawMaskView);
        drawMaskView.setOnClickListener(this);
    }

    /**
     * Sets up replay mode. It hides the chat input, drawing controls, camera and mask buttons,
     * wires the seek bar and play/pause button, and starts a PlaybackConnection that drives the
     * consultant video and the whiteboard.
     */
    private void playBackStart(ConnectionParams connectionParams) {
        showProgress(progressCancel);
        sessionToolBar.setPlayBackMode();

        RelativeLayout playBackControl = (RelativeLayout) findViewById(R.id.playBackControl);
        playBackControl.setVisibility(View.VISIBLE);

        RelativeLayout sendBar = (RelativeLayout) findViewById(R.id.sendBar);
        sendBar.setVisibility(View.GONE);

        RelativeLayout controlBar = (RelativeLayout) findViewById(R.id.controlBar);
        controlBar.setVisibility(View.INVISIBLE);

        LinearLayout controlBarGroup = (LinearLayout) findViewById(R.id.controlBarGroup);
        controlBarGroup.setVisibility(View.GONE);

        cameraButton.setVisibility(View.GONE);
        maskButton.setVisibility(View.GONE);

        studentCircularMaskView.setVisibility(View.GONE);

        timeTextView = (TextView) findViewById(R.id.timeTextView);
        initialTextView = (TextView) findViewById(R.id.initialTextView);
        playbackSeekBar = (SeekBar) findViewById(R.id.playbackSeekBar);
        playbackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //progress 播到第幾秒的重播秒數 單位為秒
                initialTextView.setText(secToTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag only starts seeking when the network is reachable. Otherwise exception
                // dialog 3 is shown and isSeek is left as it was.
                if (RenroNexUtils.isInternetConnect(SessionRoomActivity.this)) {
                    isSeek = true;
                    showProgress();
                } else {
                    showExceptionAlertDialog(3);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the chat list is cleared, the target second is stored in userSeek
                // (which updateTimer adds to the elapsed time), and the playback connection is
                // asked to seek there. Nothing happens without network or a connection.
                if (RenroNexUtils.isInternetConnect(SessionRoomActivity.this) && null != playbackConnection) {
                    isSeek = false;
                    chatAdapter.clearData();
                    userSeek = seekBar.getProgress();
                    playbackConnection.seek(seekBar.getProgress());
                }
            }
        });

        playOrPauseButton = (Button) findViewById(R.id.playOrPauseButton);
        playOrPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordedPauseOrPLay();
            }
        });

        // The start minute is the second ":"-separated field of classStartTime; "14:45" gives 45,
        // and 30 is used when the value is null. A value without ":" throws
        // ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
        int startTime = 30;
        if (classStartTime != null) {
            startTime = Integer.parseInt(classStartTime.split(":")[1]);
        }
        connectionParams.clockStartMin = startTime;
        playbackConnection = new PlaybackConnection(connectionParams, consultantVideoView, this.getApplicationContext(), listenerObject);
        // Tablets scale the whiteboard by the full display density, other devices by half of it.
        // For example, a phone with density 2.0 gets scale 1.0.
        if (isTabletDevice()) {
            whiteboardContainer.setScale(getResources().getDisplayMetrics().density);
        } else {
            whiteboardContainer.setScale(getResources().getDisplayMetrics().density / 2);
        }
        // Playback starts only after the scale is set, so the first frames are drawn at the final
        // size.
        playbackConnection.start(whiteboardContainer, tutorMeetInit);
        consultantName.setText(consultantNameText);

        studentPanel.setVisibility(View.GONE);
        penForOpenButton.setVisibility(View.GONE);
    }

    private String getStudentName(String userName) {
        // Returns the text before the first "~". For example, "Amy~1024" gives "Amy"; null, empty
        // text or a name without "~" gives "".
        return userName != null && userName.length() > 0 && userName.indexOf("~") > -1 ? userName.substring(0, userName.indexOf("~")) : "";
    }

    /**
     * Toggles between pause and resume. The seek bar is disabled while paused, and the button
     * shows the play icon while paused and the pause icon while playing. Before a playback
     * connection exists, nothing happens.
     */
    public void recordedPauseOrPLay() {
        if (playbackConnection != null) {
            if (!isPause) {
                playOrPauseButton.setBackgroundResource(R.drawable.btn_play);
                playbackSeekBar.setEnabled(false);
                playbackConnection.pause();
                isPause = true;
            } else {
                playOrPauseButton.setBackgroundResource(R.drawable.btn_pause);
                playbackSeekBar.setEnabled(true);
                playbackConnection.resume();
                isPause = false;
            }
        }
    }

    /**
     * Joins a live session. It shows the progress dialog until isLoadingFinish(true), starts the
     * Connection with both video views and the whiteboard, configures chat and the toolbar, then
     * adjusts the layout for lobby, two-way or other rooms.
     */
    public void startSession(ConnectionParams connectionParams) {
        showProgress(progressCancel);
        // With the current setTwoWayVideoBehavior, both mask buttons are hidden whatever the room
        // type.
        setTwoWayVideoBehavior(connectionParams.roomType);
        connection = new Connection(connectionParams, consultantVideoView, userVideoView, this, listenerObject);
        connection.start(whiteboardContainer, tutorMeetInit);

        chatAdapter.setClientSn(connectionParams.userSn);
        chatAdapter.setName(connectionParams.cname);
        consultantName.setText(consultantNameText);
        if (isTabletDevice()) {
            whiteboardContainer.setScale(getResources().getDisplayMetrics().density);
        } else {
            whiteboardContainer.setScale(getResources().getDisplayMetrics().density / 2);
        }
        // The toolbar is given the connection only after start, together with the demo flag and
        // the help-message parameters.
        sessionToolBar.setConnection(this, connection);
        sessionToolBar.setIsDemo(isDemo);
        sessionToolBar.setITHelpMessageParams(connection, connectionParams.userSn, connectionParams.cname);
        // Lobby sessions hide the mic button and the whole student area. This branch is checked
        // first, so it wins even for a two-way room type.
        isConnection = true;

        /**
         * lobby session or 1:1 perspective
         * */
        if (CONNECTION_PARAMS_USER_TYPE_LOBBY_SESSION == connectionParams.userType) {
            setLobbySession(true);

            micMuteButton.setVisibility(View.GONE);
            studentPanel.setVisibility(View.GONE);
            penForOpenButton.setVisibility(View.GONE);
            button_handle_panel.setVisibility(View.GONE);
            studentImageArea.setVisibility(View.GONE);
            studentCircularMaskView.setVisibility(View.GONE);

        } else if (isTwoWayVideo(connectionParams.roomType)) {
            setupStudentList();
        } else {
            studentPanel.setVisibility(View.GONE);
            penForOpenButton.setVisibility(View.GONE);
            button_handle_panel.setVisibility(View.GONE);
            studentImageArea.setVisibility(View.GONE);
            studentCircularMaskView.setVisibility(View.GONE);
        }
        // In demo mode page navigation is locked, chat is enabled and the mic starts open.
        // Otherwise the mic starts muted and chat is enabled only in a lobby session until
        // onUserIn sees a consultant join.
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
     * Reads connectionParams.roomType, so it may only be called while connectionParams is set.
     */
    public boolean isARMaskFeatureInUsed() {
        return isTwoWayVideo(connectionParams.roomType) && SpecUtils.isCanOpenMaskFeature();
    }

    public boolean isTwoWayVideo(int roomType) {
        // True only for one of the three two-way room types and only when sesstionType differs
        // from "72". For example, roomType 54 gives true, but not if sesstionType equals "72".
        return (ROOM_TYPE_TWO_WAY_VIDEO_1 == roomType || ROOM_TYPE_TWO_WAY_VIDEO_2 == roomType || ROOM_TYPE_TWO_WAY_VIDEO_3 == roomType) && !"72".equals(sesstionType);
    }

    private void setupStudentList() {
        // Add views
        panelContent.removeAllViews();
        studentPanel.setTouchable(false);
        for (int i = 0; i < students.size(); i++) {
            View studentView = LayoutInflater.from(this).inflate(R.layout.item_student_avatar, null);
            ImageView studentImage = (ImageView) studentView.findViewById(R.id.studentImage);
            TextView userNameText = (TextView) studentView.findViewById(R.id.userNameText);
            // Students start from the second shuffled avatar. With six avatars, student 0 uses
            // index 1 and student 5 wraps round to index 0, the local user's avatar.
            studentImage.setImageResource(STUDENT_AVATAR[(i + 1) % STUDENT_AVATAR.length]);
            userNameText.setText(getStudentName(students.get(i)));
            panelContent.addView(studentView);
        }
    }

    private void setTwoWayVideoBehavior(int roomType) {
        if (isTwoWayVideo(roomType)) {
            setMaskButtonVisibility(View.GONE);
        } else {
            setMaskButtonVisibility(View.GONE);
        }
    }

    private void setMaskButtonVisibility(int visibility) {
        maskButton.setVisibility(visibility);
        maskStudentButton.setVisibility(visibility);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the close receiver and releases the star sound player. The player is stopped
        // first only if it is still playing; any exception from it is printed and does not stop
        // destruction.
        super.onDestroy();
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }

        if (null != mPlayer) {
            try {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back button never finishes directly. It goes through exit so a live session asks for
        // confirmation.
        exit();
    }

    /**
     * Leaves the room. In playback it finishes at once. In a live session it shows a confirm
     * dialog; only confirming sets isFinish, closes the connection and finishes.
     */
    public void exit() {
        View.OnClickListener positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        } else {
            // Demo, invitee and cloud-course sessions get the D01Msg01 text, and other live
            // sessions get D01Msg05. Both use the same buttons and confirm action.
            if (isDemo || isInvitee || isCloudCourse) {
                showConfirmDialog(getString(R.string.alertTitle), getString(R.string.D01Msg01), getString(R.string.D01Msg01_YES), positiveListener, getString(R.string.D01Msg01_NO));
            } else {
                showConfirmDialog(getString(R.string.alertTitle), getString(R.string.D01Msg05), getString(R.string.D01Msg01_YES), positiveListener, getString(R.string.D01Msg01_NO));
            }
        }
    }

    /**
     * Work is posted to the handler so any caller can use it. The input and send button are
     * enabled or disabled together, and the hint, background and text colour change to match.
     */
    @Override
    public void permissionToChat(final boolean permit) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                chatEditText.setEnabled(permit);
                submitButton.setEnabled(permit);
                if (permit) {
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

    @Override
    public void updateConsultantName(final String cohostName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        consultantName.setText(cohostName);
                    }
                });
            }
        });
    }

    /**
     * Locking mutes the connection, shows the muted icon (level 1) and disables the button so the
     * user cannot unmute. Unlocking reverses all three. Unlike setMicVolumeToMute, neither branch
     * changes the button's tag, which createMicView reads.
     */
    @Override
    public void isLockMic(boolean isLock) {
        if (isLock) {
            //Lock微機
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connection != null) {
                        connection.mute();
                    }
                    isMute = true;
                    micMuteButton.setImageLevel(1);
                    micMuteButton.setEnabled(false);
                }
            });
        } else {
            //unLock微機
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            micMuteButton.setImageLevel(0);
                            if (connection != null) {
                                connection.unmute();
                            }
                            isMute = false;
                            micMuteButton.setEnabled(true);
                        }
                    });
                }
            });
        }
        if (isOpenPopVolumeBar()) {

        }
    }

    @Override
    public void isLoadingFinish(boolean isFinished) {
        TraceLog.d(TAG, "isLoadingFinish:" + isFinished);
        // isReady takes the new value at once; the view changes are posted. While loading, the
        // playback seek bar is disabled. After loading, the progress dialog is dismissed and, in
        // playback, the consultant video is shown, the camera button disabled and seeking allowed
        // again.
        isReady = isFinished;
        if (!isFinished) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isPlayBack) {
                        playbackSeekBar.setEnabled(false);
                    }
                }
            });
        } else {
            if (isFinished) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TraceLog.d(TAG, "isLoadingFinish: dismissProgress");
                        dismissProgress();
                        if (isPlayBack) {
                            consultantVideoView.setVisibility(View.VISIBLE);
                            cameraButton.setEnabled(false);
                            playbackSeekBar.setEnabled(true);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void isWhiteboardToolboxEnable(final boolean isEnable) {
        super.isWhiteboardToolboxEnable(isEnable);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isEnable) {
                    penForOpenButton.setVisibility(View.VISIBLE);
                } else {
                    dismissDrawToolAttr(true);
                    penForOpenButton.setVisibility(View.GONE);
                    controlBar.setVisibility(View.VISIBLE);
                    drawContentBar.setVisibility(View.GONE);
                }
                TraceLog.i(TAG, "has client: " + whiteboardContainer.whiteboard.hasServiceClientDrawEvent);
            }
        });

    }

    @Override
    public void onCameraControlRequest(final boolean isOpen, boolean isHost) {
        if (isHost) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Without camera permission, the permission is requested (code 23) and the
                    // host is told "no" right away; a later grant does not send a second answer.
                    if (!PermissionUtil.isGrantedPermission(SessionRoomActivity.this, Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(SessionRoomActivity.this, new String[]{Manifest.permission.CAMERA}, 23);
                        if (connection != null) {
                            connection.sendOpenVideoResponse(false);
                        }
                        return;
                    }

                    if (!userVideoView.isShown()) {
                    }

                    // An open request asks the user first. Confirming shows the video toggle,
                    // starts the local video and answers true. Declining closes the local video
                    // and answers false.
                    if (isOpen) {
                        View.OnClickListener confirmListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                userVideoOnOffImage.setVisibility(View.VISIBLE);
                                openUserVideo();
                                connection.sendOpenVideoResponse(true);
                                dismissConfirmDialog();
                            }
                        };

                        View.OnClickListener cancelListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeUserVideo();
                                if (connection != null) {
                                    connection.sendOpenVideoResponse(false);
                                }
                                dismissConfirmDialog();
                            }
                        };

                        showConfirmDialog(R.drawable.learning_icon_tips, getString(R.string.alert), getString(R.string.sureOpenCamera), getString(R.string.yes), confirmListener, getString(R.string.no), cancelListener);
                    } else {
                        userVideoOnOffImage.setImageResource(R.drawable.btn_tjr_pad_sessionroom_webcam_off_s);
                        userVideoOnOffImage.setVisibility(View.GONE);
                        userVideoView.setVisibility(View.GONE);

                        if (connection != null) {
                            connection.setCameraView(false);
                        }

                        View.OnClickListener dismissListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissConfirmDialog();
                            }
                        };

                        showAlertDialog(R.drawable.learning_icon_tips, getString(R.string.alert), getString(R.string.forceCloseCamera), getString(R.string.confirm));
                    }
                }
            });
        }
    }

    @Override
    public void onARMaskEnable(boolean b) {
        TraceLog.d(TAG, "onARMaskEnable, isEnable:" + b);
    }

    @Override
    public void reLoginFromSvr() {
        super.reLoginFromSvr();
    }

    @Override
    public void chatChange(final Utils.ChatMessage chatMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                chatAdapter.addData(chatMessage);
            }
        });
    }

    @Override
    public void chatHistory(final ArrayList<Utils.ChatMessage> chatMessages) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                chatAdapter.setData(chatMessages);
            }
        });
    }

    @Override
    public void chatChangeFromIT(final Utils.ChatMessage chatMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getSessionToolBar().addItMsg(chatMessage);
            }
        });
    }

    @Override
    public void helpMsgConfirmFromSrvr(final String msgContent, final String msgSN, final int msgStatus) {
        // Only help messages whose status is HELP_MSG_STATUS_DONE become toolbar notices; other
        // statuses are ignored.
        if (msgStatus == TutorMeetConstants.HELP_MSG_STATUS_DONE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sessionToolBar.addNotice(msgSN, msgContent);
                }
            });
        }
    }

    @Override
    public void pageNumberChange(final int page) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                nowPageTextView.setText(String.valueOf(page + 1));

                updatePageAdapter(page + 1);

            }
        });
    }

    @Override
    public void updateTotalPageNumber(final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                previewBackground.setVisibility(View.INVISIBLE);

                allPageTextView.setText(String.valueOf(count));
                if (null != pageAdapter) {
                    pageAdapter.setTotalPage(count);
                    pageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Formats a second count as HH:mm:ss in UTC. For example, 3725 gives "01:02:05". The hour
     * field wraps at 24 hours, and time * 1000 is int arithmetic, so values above 2,147,483
     * seconds wrap before reaching Date.
     */
    public String secToTime(int time) {
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = sdf.format(date);
        TraceLog.i(" streamLength sec = " + time + " formattedDate = " + formattedDate);
        return formattedDate;
    }

    @Override
    public void setStreamLength(final double streamLength) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Double temp = streamLength - sessionStartTimeGap;
                TraceLog.i(" streamLength = " + streamLength + " sessionStartTimeGap = "+ sessionStartTimeGap + " length = " +temp );
                previewBackground.setVisibility(View.INVISIBLE);
                timeTextView.setText(secToTime(temp.intValue()));
                playbackSeekBar.setMax(temp.intValue());
            }
        });
    }

    /**
     * Seconds removed from the stream length in setStreamLength. It stays 0 if
     * setSessionStartTimeGap has not been called first.
     */
    private double sessionStartTimeGap;

    @Override
    public void setSessionStartTimeGap(double sessionStartTimeGap) {
        TraceLog.i("sessionStartTimeGap = " + sessionStartTimeGap);
        this.sessionStartTimeGap = sessionStartTimeGap;
    }

    @Override
    public void updateTimer(final int elapsedTime) {
        if (!isSeek) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playbackSeekBar.setProgress(elapsedTime + userSeek);
                }
            });
        }
    }

    /**
     * Second of the last user seek, set in the seek bar's onStopTrackingTouch and added by
     * updateTimer.
     */
    int userSeek = 0; //user seek progress

    public int getUserSeek() {
        return userSeek;
    }

    @Override
    public void onUserIn(final String userName, String role, VideoView videoView) {
        super.onUserIn(userName, role, videoView);
        if (role.equals(TutorMeetConstants.ROLE_STUDENT)) {
            // The contains check prevents duplicate names. The add itself is posted and the panel
            // is opened in the same runnable.
            if (!students.contains(userName)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        students.add(userName);
                        studentPanel.setOpen(true, false);
                    }
                });
            }
        } else if (role.equals(TutorMeetConstants.ROLE_COHOST) || role.equals(TutorMeetConstants.ROLE_COORDINATOR)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    consultantVideoView.setVisibility(View.VISIBLE);
                    permissionToChat(true);

                    /**
                     * set consultant name when none was given
                     * */
                    if (TextUtils.isEmpty(consultantNameText)) {
                        consultantName.setText(userName);
                    }
                }
            });

            // Outside lobby sessions, a consultant joining sets microphone gain 5 and unmutes.
            if (connection != null && connectionParams != null && !connectionParams.lobbySession) {
                connection.setMicrophoneGain(5);
                unmute();
            }
        }
        // Posted after the add above on the same handler, so the rebuild sees the new name.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupStudentList();
            }
        });

        /**
         * update seek-bar layout count of user when someone enter
         */
        if (sessionToolBar.getSeekBarAdapter() != null) {
            sessionToolBar.notifySeekBarDataChange();
        }
    }

    @Override
    public void onUserOut(final String userName, String role) {
        super.onUserOut(userName, role);
        if (role.equals(TutorMeetConstants.ROLE_STUDENT)) {
            if (students.contains(userName)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        students.remove(userName);
                    }
                });
            }
        } else if ((role.equals(TutorMeetConstants.ROLE_COHOST) || role.equals(TutorMeetConstants.ROLE_COORDINATOR))) {
            if (connection != null && connectionParams != null && !connectionParams.lobbySession) {
                mute();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        permissionToChat(false);
                    }
                });
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupStudentList();
            }
        });

        /**
         * update seek-bar layout count of user when someone leave
         */
        if (sessionToolBar.getSeekBarAdapter() != null) {
            sessionToolBar.notifySeekBarDataChange();
        }
    }

    @Override
    public void onGrabberStart() {
        super.onGrabberStart();
        deleteDrawImage.setSelected(true);
        deleteDrawImage.setEnabled(true);
        dismissDrawToolAttr(true);
        enableDrawTool(false);
    }

    @Override
    public void onGrabberStop() {
        super.onGrabberStop();
        deleteDrawImage.setSelected(false);
        deleteDrawImage.setEnabled(false);
        enableDrawTool(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cameraButton.getId()) {
            showConsultantVideo();
        } else if (v.getId() == consultArrowButton.getId()) {
            showConsultantLayout();
        } else if (v.getId() == maskButton.getId()) {
            addPopupLayout(v);
        } else if (v.getId() == maskStudentButton.getId()) {
            addPopupLayout(v);
        } else if (v.getId() == relativeMaterialNumber.getId()) {
            addPopupLayout(v);
        } else if (v.getId() == zoomButton.getId()) {
            zoomMaterial();
        } else if (v.getId() == micMuteButton.getId()) {
            addPopupLayout(v);
        } else if (v.getId() == talkToConsultantButton.getId()) {
            popUpTalkToConsultant(v);

            /**when student send message button, then check the chat edit text if empty or not*/
        } else if (v.getId() == submitButton.getId()) {
            // The text is trimmed only to reject blank messages; the untrimmed text is what gets
            // sent. Nothing is sent before a live connection exists.
            if (connection != null && chatEditText.getText().toString().trim().length() > 0) {
                sendMsg(chatEditText.getText().toString());
                chatEditText.setText("");
            }
        } else if (v.getId() == button_handle_panel.getId()) {
            controlStudentViewArea();
        } else if (v.getId() == penForOpenButton.getId() || v.getId() == closeToolBarButton.getId()) {
            controlDrawToolView();
        } else if (v.getId() == backButton.getId()) {
            // The neighbouring page is highlighted before the connection is told to move.
            // updatePageAdapter clamps, so pressing back on page 1 keeps row 1 highlighted.
            if (connection != null) {
                updatePageAdapter(getNowPage() - 1);
                connection.gotoPrePage();
            }
        } else if (v.getId() == forwardButton.getId()) {
            if (connection != null) {
                updatePageAdapter(getNowPage() + 1);
                connection.gotoNextPage();
            }
        } else if (v.getId() == userVideoOnOffImage.getId()) {
            // Without camera permission, the tap only triggers the permission request; the user
            // has to tap again after granting it.
            if (!PermissionUtil.isGrantedPermission(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 23);
                return;
            }

            // Toggles by whether the local video is currently shown.
            if (!userVideoView.isShown()) {
                openUserVideo();

            } else {
                closeUserVideo();
            }
        } else if (v.getId() == drawMaskView.getId()) {
            dismissDrawToolAttr(false);
        } else if (v.getId() == penDrawImage.getId()) {
            showDrawToolAttr(v, DrawAttributesType.PEN);
        } else if (v.getId() == highLightDrawImage.getId()) {
            showDrawToolAttr(v, DrawAttributesType.HIGHLIGHT);
        } else if (v.getId() == lineDrawImage.getId()) {
            showDrawToolAttr(v, DrawAttributesType.LINE);
        } else if (v.getId() == eraserDrawImage.getId()) {
            // The eraser clears every shape, so it asks for confirmation. The current tool
            // selection is reset first.
            dismissDrawToolAttr(true);

            View.OnClickListener confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    whiteboardContainer.clearShapes();
                    dismissConfirmDialog();
                }
            };

            showConfirmDialog(R.drawable.learning_icon_tips, getString(R.string.alert), getString(R.string.sureClear), getString(R.string.confirm), confirmListener, getString(R.string.cancel));
        } else if (v.getId() == squareDrawImage.getId()) {
            showDrawToolAttr(v, DrawAttributesType.SQUARE);
        } else if (v.getId() == circleDrawImage.getId()) {
            showDrawToolAttr(v, DrawAttributesType.CIRCLE);
        } else if (v.getId() == triangleDrawImage.getId()) {
            showDrawToolAttr(v, DrawAttributesType.TRIANGLE);
        } else if (v.getId() == textDrawImage.getId()) {
            showDrawToolAttr(v, DrawAttributesType.TEXT);
        } else if (v.getId() == recoverDrawImage.getId()) {
            whiteboardContainer.globalUndo();
        } else if (v.getId() == deleteDrawImage.getId()) {
            whiteboardContainer.removeSelectedWbItem();
            deleteDrawImage.setSelected(false);
            deleteDrawImage.setEnabled(false);
            enableDrawTool(true);
        }
    }

    public void showConsultantLayout() {
        // Showing makes the layout visible at once and resumes consultant video after 250 ms.
        // Hiding stops the video first and hides the layout 250 ms later. Both halves hold
        // isAnimation, so taps in between are ignored.
        if (!isAnimation) {
            if (!isConsultantLayoutShow) {
                isAnimation = true;
                isConsultantLayoutShow = true;
                consultantLayout.setVisibility(View.VISIBLE);
                consultArrowButton.setImageLevel(0);
                cameraButton.setEnabled(true);
                cameraButton.setImageLevel(0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAnimation = false;
                        if (!isPlayBack && null != connection) {
                            connection.receiveVideo(true);
                        }
                    }
                }, 250);
            } else {
                if (consultantLayoutHeight == 0) {
                    consultantLayoutHeight = consultantLayout.getHeight();
                }

                isAnimation = true;
                if (!isPlayBack && connection != null) {
                    connection.receiveVideo(false);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isConsultantLayoutShow = false;
                        isAnimation = false;
                        consultantLayout.setVisibility(View.GONE);
                        consultArrowButton.setImageLevel(1);
                        cameraButton.setEnabled(false);
                        cameraButton.setImageLevel(1);
                        maskButton.setEnabled(false);
                    }
                }, 250);
            }
        }
    }

    public void showConsultantVideo() {
        // Flips reception of consultant video and the camera icon level, then tells the connection
        // the new state.
        if (!isShowConsultantVideo) {
            isShowConsultantVideo = true;
            cameraButton.setImageLevel(0);
        } else {
            isShowConsultantVideo = false;
            cameraButton.setImageLevel(1);
        }
        if (connection != null) {
            connection.receiveVideo(isShowConsultantVideo);
        }
    }

    public void zoomMaterial() {
        // Restoring shows leftGroup at once and resumes video after 250 ms. Zooming stops video
        // first, then hides leftGroup and sets isMaterialFull after 250 ms, under the same
        // isAnimation guard as showConsultantLayout.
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
                        if (connection != null) {
                            connection.receiveVideo(true);
                        }
                    }
                }, 250);
            } else {
                if (leftGroupHeight == 0) {
                    leftGroupHeight = leftGroup.getWidth();
                }
                isAnimation = true;
                if (connection != null) {
                    connection.receiveVideo(false);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leftGroup.setVisibility(View.GONE);
                        zoomButton.setImageLevel(1);
                        isMaterialFull = true;
                        isAnimation = false;
                    }
                }, 250);
            }
        }
    }

    public void addPopupLayout(final View v) {
        // Posted to the handler. Of the buttons routed here, only the page number and the mic
        // button open a popup; the two mask buttons produce nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (v.getId() == maskButton.getId()) {
                } else if (v.getId() == maskStudentButton.getId()) {
                } else if (v.getId() == relativeMaterialNumber.getId()) {
                    createPopupPageView(v);
                } else if (v.getId() == micMuteButton.getId()) {
                    createMicView(v);
                }
            }
        });
    }

    private void createPopupPageView(View v) {
        // A fresh popup view is inflated on each opening, but pageAdapter is created once and
        // reused. Both page labels must hold numbers, as set by pageNumberChange and
        // updateTotalPageNumber, or parseInt throws.
        popupPageView = LayoutInflater.from(this).inflate(R.layout.layout_page_popview, null);
        RecyclerView recyclerView = (RecyclerView) popupPageView.findViewById(R.id.recyclerView);
        int getAllPage = Integer.parseInt(allPageTextView.getText().toString());

        if (null == pageAdapter) {
            pageAdapter = new PageAdapter(getAllPage, Integer.parseInt(nowPageTextView.getText().toString()));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(pageAdapter);

        pageAdapter.setOnPageItemListener(new PageAdapter.onPageClickListener() {
            @Override
            public void onPageItemClick(int page) {

                updatePageAdapter(page);
                MaterialPage data = new MaterialPage();
                data.setColor("1");
                data.setData("" + page);
                pageAdapter.setDataColor(data, page - 1);
                pageAdapter.notifyDataSetChanged();
                if (connection != null) {
                    connection.gotoPage(page - 1);
                }
            }
        });

        setAndExecuteToolTip(v, transparentView, popupPageView);
    }

    private int getNowPage() {
        // Returns 0 and reports the exception when the current-page label is not a number, so the
        // back and forward handlers still get an integer.
        int nowPage = 0;
        try {
            nowPage = Integer.parseInt(nowPageTextView.getText().toString());
        } catch (Exception e) {
            BugReportManager.getsInstance().reportIssue(e);
        }
        return nowPage;
    }

    /**
     * update page number
     *
     * @param updatePage
     */
    private void updatePageAdapter(int updatePage) {
        // Clamps to the range 1 to the total page count before highlighting. For example, with 10
        // pages, 0 becomes 1 and 12 becomes 10.
        int getAllPage = Integer.parseInt(allPageTextView.getText().toString());

        if (updatePage <= 0)
            updatePage = 1;
        else if (updatePage >= getAllPage)
            updatePage = getAllPage;


        if (null == pageAdapter) {
            pageAdapter = new PageAdapter(getAllPage, Integer.parseInt(nowPageTextView.getText().toString()));
        }

        MaterialPage data = new MaterialPage();
        data.setColor("1");
        data.setData("" + updatePage);
        pageAdapter.setDataColor(data, updatePage - 1);
        pageAdapter.notifyDataSetChanged();
    }

    private void createMicView(View v) {
        popupMicView = LayoutInflater.from(this).inflate(R.layout.layout_mic_popview, null);
        final ImageView buttonPopMic = (ImageView) popupMicView.findViewById(R.id.buttonPopMic);
        SeekBar volumeSeekBar = (SeekBar) popupMicView.findViewById(R.id.volumeSeekBar);
        // The volume bar opens at the connection's current microphone gain.
        if (connection != null) {
            volumeSeekBar.setProgress(connection.getMicrophoneGain());
        }
        buttonPopMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Icon level 0 means unmuted, so a tap at level 0 mutes and any other level
                // unmutes.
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (connection != null) {
                    TraceLog.d(TAG, "onStopTrackingTouch seek i=" + seekBar.getProgress());
                    // Releasing the bar at 0 mutes, and any other value unmutes. The gain is then
                    // set to the released value either way.
                    if (seekBar.getProgress() == 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setMicVolumeToMute(true);
                                buttonPopMic.setImageLevel(1);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setMicVolumeToMute(false);
                                buttonPopMic.setImageLevel(0);
                            }
                        });
                    }
                    connection.setMicrophoneGain(seekBar.getProgress());
                }
            }
        });
        // Set before the popup opens, so a later mute() or unmute() call closes it.
        setOpenPopVolumeBar(true);
        // The tag holds "1" or "0" as last written by setMicVolumeToMute, and the popup's mic icon
        // copies that state.
        if (micMuteButton.getTag().toString().equals("1")) {
            buttonPopMic.setImageLevel(1);
        } else if (micMuteButton.getTag().toString().equals("0")) {
            buttonPopMic.setImageLevel(0);
        }
        setAndExecuteToolTip(v, transparentView, popupMicView);
    }

    private void setAndExecuteToolTip(View view, View transparentView, View subview) {
        // One shared tooltip instance shows every popup. The transparent view is made visible
        // behind the popup while it is open.
        toolTip = ToolTipSingleton.getInstance(this);
        toolTip.setMaskView(view, transparentView, subview);
        toolTip.executeToolTip(view, subview);
        transparentView.setVisibility(View.VISIBLE);
    }

    private void closeMaskTooltip() {
        if (toolTip != null && maskSelectView != null)
            toolTip.closeToolTip(maskSelectView);
    }

    public void popUpTalkToConsultant(View v) {
        // The button stays selected while the popup is open and is deselected when a sentence is
        // chosen.
        v.setSelected(true);
        popupPageView = LayoutInflater.from(this).inflate(R.layout.layout_talk_to_consultant, null);
        RecyclerView recyclerView = (RecyclerView) popupPageView.findViewById(R.id.recyclerView_talk_to_consultant);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // The adapter and its listener are created only once, so the demo flag is fixed at the
        // value from the first opening.
        if (null == consultantHelpAdapter) {
            consultantHelpAdapter = new ConsultantHelpAdapter(this, getResources());
            consultantHelpAdapter.setDemo(isDemo);
            consultantHelpAdapter.setSentenceSelectListener(new ConsultantHelpAdapter.onSentenceSelectListener() {
                @Override
                public void onSentenceSelect(String id, String msg) {
                    if (null != connection) {
                        connection.sendTalkToConsultant(id, msg);
                    }
                    // Closes whatever popupPageView holds at click time, which is this popup
                    // unless the page popup was opened after it.
                    toolTip.closeToolTip(popupPageView);
                    talkToConsultantButton.setSelected(false);
                }
            });
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(consultantHelpAdapter);
        setAndExecuteToolTip(v, transparentView, popupPageView);
    }

    private void controlStudentViewArea() {
        // Toggles by the student area's visibility and keeps the panel, handle icon, mask view and
        // isExpandStudentArea in step with it.
        if (studentImageArea.getVisibility() == View.GONE) {
            studentPanel.setVisibility(View.VISIBLE);
            button_handle_panel.setImageLevel(1);
            studentImageArea.setVisibility(View.VISIBLE);
            studentCircularMaskView.setVisibility(View.VISIBLE);
            setExpandStudentArea(true);
        } else {
            studentPanel.setVisibility(View.GONE);
            button_handle_panel.setImageLevel(0);
            studentImageArea.setVisibility(View.GONE);
            studentCircularMaskView.setVisibility(View.GONE);
            setExpandStudentArea(false);
        }
    }

    private void controlDrawToolView() {
        // Exactly one of the two bars is visible after each call: the normal control bar or the
        // drawing bar.
        if (drawContentBar.getVisibility() == View.GONE) {
            controlBar.setVisibility(View.GONE);
            drawContentBar.setVisibility(View.VISIBLE);
        } else {
            controlBar.setVisibility(View.VISIBLE);
            drawContentBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void mute() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setMicVolumeToMute(true);
                closePopMicView();
            }
        });
    }

    @Override
    public void unmute() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setMicVolumeToMute(false);
                closePopMicView();
            }
        });
    }

    private void setMicVolumeToMute(boolean isMuted) {
        // Keeps the connection, the mic icon level, the button tag ("1" muted, "0" open) and
        // isMute in agreement. The connection call is skipped while no connection exists, but the
        // UI still changes.
        if (isMuted) {
            TraceLog.d(TAG, "mute");
            if (connection != null) {
                connection.mute();
            }
            micMuteButton.setImageLevel(1);
            micMuteButton.setTag("1");
        } else {
            TraceLog.d(TAG, "unmute");
            if (connection != null) {
                connection.unmute();
            }
            micMuteButton.setImageLevel(0);
            micMuteButton.setTag("0");
        }
        isMute = isMuted;
    }

    private void closePopMicView() {
        // Closes the volume popup only when isOpenPopVolumeBar is set, and clears that flag.
        if (isOpenPopVolumeBar()) {
            setOpenPopVolumeBar(false);
            toolTip.closeToolTip(popupMicView);
        }
    }

    public final void openUserVideo() {
        // This check reads the static Connection.roomType, not connectionParams. Outside two-way
        // rooms, or with no connection, nothing happens.
        if (connection != null && isTwoWayVideo(com.selmelia.sessionroommodule.Connection.roomType)) {
            userVideoOnOffImage.setImageResource(R.drawable.btn_tjr_pad_sessionroom_webcam_on_s);
            userVideoView.setVisibility(View.VISIBLE);
            connection.setCameraView(true);
            connection.publishVideo(true);
            userVideoView.view1.requestLayout();
        }
    }

    public final void closeUserVideo() {
        // Same guard as openUserVideo. It hides the local view and stops the camera view and
        // publishing.
        if (connection != null && isTwoWayVideo(com.selmelia.sessionroommodule.Connection.roomType)) {
            userVideoOnOffImage.setImageResource(R.drawable.btn_tjr_pad_sessionroom_webcam_off_s);
            userVideoView.setVisibility(View.GONE);
            connection.setCameraView(false);
            connection.publishVideo(false);
        }
    }

    public void closeUserVideoAndResetAllMask() {
        closeUserVideo();
    }

    public void enableDrawTool(boolean enable) {
        // Enables or disables all drawing tools except delete, whose state onGrabberStart,
        // onGrabberStop and the delete click manage separately.
        penDrawImage.setEnabled(enable);
        highLightDrawImage.setEnabled(enable);
        lineDrawImage.setEnabled(enable);
        eraserDrawImage.setEnabled(enable);
        squareDrawImage.setEnabled(enable);
        circleDrawImage.setEnabled(enable);
        triangleDrawImage.setEnabled(enable);
        textDrawImage.setEnabled(enable);
        recoverDrawImage.setEnabled(enable);
    }

    public void dismissDrawToolAttr(boolean isClearEnable) {
        // With isClearEnable, every tool button is deselected and the whiteboard returns to draw
        // type "0". The popup and the mask are removed in both cases.
        if (isClearEnable) {
            penDrawImage.setSelected(false);
            highLightDrawImage.setSelected(false);
            lineDrawImage.setSelected(false);
            eraserDrawImage.setSelected(false);
            squareDrawImage.setSelected(false);
            circleDrawImage.setSelected(false);
            triangleDrawImage.setSelected(false);
            textDrawImage.setSelected(false);
            whiteboardContainer.setDrawType("0");
        }
        if (drawToolTipView != null) {
            drawToolTipView.remove();
            drawToolTipView = null;
        }
        drawToolTipRelative.setVisibility(View.GONE);
        drawMaskView.setVisibility(View.GONE);
    }

    private void showDrawToolAttr(View v, DrawAttributesType t) {
        // Tapping the active tool closes its popup and clears the tool. Tapping another tool first
        // clears the previous one, then selects and opens the new one.
        if (v.isSelected()) {
            dismissDrawToolAttr(true);
        } else {
            dismissDrawToolAttr(true);
            v.setSelected(true);
            attrType = t;
            drawMaskView.setVisibility(View.VISIBLE);
            drawToolView = null;
            // PEN, HIGHLIGHT and LINE share one layout, and SQUARE, CIRCLE and TRIANGLE share the
            // geometry layout. The triangle also reveals the style row, and TEXT has its own
            // layout without width slots.
            switch (attrType) {
                case PEN:
                case HIGHLIGHT:
                case LINE:
                    drawToolView = LayoutInflater.from(this).inflate(R.layout.layout_draw_tool_attr, null);
                    for (int i = 0; i < strokeRelatives.length; i++) {
                        // Ids are resolved by name, so i = 0 looks up "strokeRelative1". The
                        // fields are rebound to the new popup's views, replacing references to any
                        // earlier popup.
                        strokeRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("strokeRelative" + (i + 1), "id", getPackageName()));
                        strokeSelectedViews[i] = (View) drawToolView.findViewById(getResources().getIdentifier("strokeSelectedView" + (i + 1), "id", getPackageName()));
                        strokeRelatives[i].setOnClickListener(strokeOnClickListener);
                    }
                    for (int i = 0; i < colorRelatives.length; i++) {
                        colorRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("colorRelative" + (i + 1), "id", getPackageName()));
                        colorSelectedViews[i] = (View) drawToolView.findViewById(getResources().getIdentifier("colorSelectedView" + (i + 1), "id", getPackageName()));
                        colorRelatives[i].setOnClickListener(colorOnClickListener);
                    }
                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i] = (CircleProgressView) drawToolView.findViewById(getResources().getIdentifier("strokeCircleView" + (i + 1), "id", getPackageName()));
                    }
                    break;
                case SQUARE:
                case CIRCLE:
                    drawToolView = LayoutInflater.from(this).inflate(R.layout.layout_draw_tool_geometry_attr, null);
                    for (int i = 0; i < strokeRelatives.length; i++) {
                        strokeRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("strokeRelative" + (i + 1), "id", getPackageName()));
                        strokeSelectedViews[i] = (View) drawToolView.findViewById(getResources().getIdentifier("strokeSelectedView" + (i + 1), "id", getPackageName()));
                        strokeRelatives[i].setOnClickListener(strokeOnClickListener);
                    }
                    for (int i = 0; i < colorRelatives.length; i++) {
                        colorRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("colorRelative" + (i + 1), "id", getPackageName()));
                        colorSelectedViews[i] = (View) drawToolView.findViewById(getResources().getIdentifier("colorSelectedView" + (i + 1), "id", getPackageName()));
                        colorRelatives[i].setOnClickListener(colorOnClickListener);
                    }
                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i] = (CircleProgressView) drawToolView.findViewById(getResources().getIdentifier("strokeCircleView" + (i + 1), "id", getPackageName()));
                    }
                    break;
                case TRIANGLE:
                    drawToolView = LayoutInflater.from(this).inflate(R.layout.layout_draw_tool_geometry_attr, null);
                    for (int i = 0; i < strokeRelatives.length; i++) {
                        strokeRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("strokeRelative" + (i + 1), "id", getPackageName()));
                        strokeSelectedViews[i] = (View) drawToolView.findViewById(getResources().getIdentifier("strokeSelectedView" + (i + 1), "id", getPackageName()));
                        strokeRelatives[i].setOnClickListener(strokeOnClickListener);
                    }
                    for (int i = 0; i < colorRelatives.length; i++) {
                        colorRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("colorRelative" + (i + 1), "id", getPackageName()));
                        colorSelectedViews[i] = (View) drawToolView.findViewById(getResources().getIdentifier("colorSelectedView" + (i + 1), "id", getPackageName()));
                        colorRelatives[i].setOnClickListener(colorOnClickListener);
                    }

                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i] = (CircleProgressView) drawToolView.findViewById(getResources().getIdentifier("strokeCircleView" + (i + 1), "id", getPackageName()));
                    }

                    LinearLayout triangleLinear = (LinearLayout) drawToolView.findViewById(R.id.triangleLinear);
                    triangleLinear.setVisibility(View.VISIBLE);
                    for (int i = 0; i < triangleRelatives.length; i++) {
                        triangleRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("triangleRelative" + (i + 1), "id", getPackageName()));
                        triangleSelectedViews[i] = (View) drawToolView.findViewById(getResources().getIdentifier("triangleSelectedView" + (i + 1), "id", getPackageName()));
                        triangleImages[i] = (ImageView) drawToolView.findViewById(getResources().getIdentifier("triangleImage" + (i + 1), "id", getPackageName()));
                        triangleRelatives[i].setOnClickListener(triangleOnClickListener);
                    }
                    break;
                case TEXT:
                    drawToolView = LayoutInflater.from(this).inflate(R.layout.layout_draw_tool_text_attr, null);
                    textSizeText = (TextView) drawToolView.findViewById(R.id.textSizeText);
                    textSizeSeekBar = (SeekBar) drawToolView.findViewById(R.id.textSizeSeekBar);
                    textSizeSeekBar.setOnSeekBarChangeListener(textOnSeekBarChangeListener);
                    for (int i = 0; i < textStyleViews.length; i++) {
                        textStyleRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("textStyleRelative" + (i + 1), "id", getPackageName()));
                        textStyleViews[i] = (View) drawToolView.findViewById(getResources().getIdentifier("textStyleView" + (i + 1), "id", getPackageName()));
                        textStyleRelatives[i].setOnClickListener(textOnClickListener);
                    }
                    for (int i = 0; i < colorRelatives.length; i++) {
                        colorRelatives[i] = (RelativeLayout) drawToolView.findViewById(getResources().getIdentifier("colorRelative" + (i + 1), "id", getPackageName()));
                        colorSelectedViews[i] = (View) drawToolView.findViewById(getResources().getIdentifier("colorSelectedView" + (i + 1), "id", getPackageName()));
                        colorRelatives[i].setOnClickListener(colorOnClickListener);
                    }
                    break;
            }
            // This second pass restores the saved selection into the fresh views and sends the
            // tool's settings to the whiteboard, so a tool drawn with its last settings right
            // after it is picked.
            switch (attrType) {
                case PEN:
                    for (int i = 0; i < strokeRelatives.length; i++) {
                        strokeSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getStrokeWidth() ? View.VISIBLE : View.INVISIBLE);
                    }
                    for (int i = 0; i < colorRelatives.length; i++) {
                        colorSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getColor() ? View.VISIBLE : View.INVISIBLE);
                    }
                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i].setBarColor(getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                    }
                    whiteboardContainer.setDrawType("6", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                    break;
                case HIGHLIGHT:
                    for (int i = 0; i < strokeRelatives.length; i++) {
                        strokeSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getStrokeWidth() ? View.VISIBLE : View.INVISIBLE);
                    }
                    for (int i = 0; i < colorRelatives.length; i++) {
                        colorSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getColor() ? View.VISIBLE : View.INVISIBLE);
                    }
                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i].setBarColor(getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                    }
                    whiteboardContainer.setDrawType("11", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                    break;
                case LINE:
                    for (int i = 0; i < strokeRelatives.length; i++) {
                        strokeSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getLineWidth() ? View.VISIBLE : View.INVISIBLE);
                    }
                    for (int i = 0; i < colorRelatives.length; i++) {
                        colorSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getColor() ? View.VISIBLE : View.INVISIBLE);
                    }
                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i].setBarColor(getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                    }
                    whiteboardContainer.setDrawType("1", AttrData.DRAW_LINE_WIDTHS[attrDataArr[attrType.getValue()].getLineWidth()], getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                    break;
                case SQUARE:
                    for (int i = 0; i < strokeRelatives.length; i++) {
                        strokeSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getStrokeWidth() ? View.VISIBLE : View.INVISIBLE);
                    }
                    for (int i = 0; i < colorRelatives.length; i++) {
                        // Shapes mark the colour swatch by fill index, which equals the bar index
                        // because colour taps set both.
                        colorSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getFillColor() ? View.VISIBLE : View.INVISIBLE);
                    }
                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i].setBarColor(getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]));
                        strokeCircleViews[i].setFillCircleColor(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()]));
                    }
                    whiteboardContainer.setDrawType("2", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]), colorTransfer(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()])));
                    break;
                case CIRCLE:
                    for (int i = 0; i < strokeRelatives.length; i++) {
                        strokeSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getStrokeWidth() ? View.VISIBLE : View.INVISIBLE);
                    }
                    for (int i = 0; i < colorRelatives.length; i++) {
                        colorSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getFillColor() ? View.VISIBLE : View.INVISIBLE);
                    }
                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i].setBarColor(getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]));
                        strokeCircleViews[i].setFillCircleColor(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()]));
                    }
                    whiteboardContainer.setDrawType("3", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]), colorTransfer(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()])));
                    break;
                case TRIANGLE:
                    for (int i = 0; i < strokeRelatives.length; i++) {
                        strokeSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getStrokeWidth() ? View.VISIBLE : View.INVISIBLE);
                    }
                    for (int i = 0; i < colorRelatives.length; i++) {
                        colorSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getFillColor() ? View.VISIBLE : View.INVISIBLE);
                    }
                    for (int i = 0; i < triangleRelatives.length; i++) {
                        triangleSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getTriangleStyle() ? View.VISIBLE : View.INVISIBLE);
                    }
                    if (attrDataArr[attrType.getValue()].getTriangleStyle() == 0) {
                        triangleImages[0].setImageResource(R.drawable.icon_tjr_pad_sessionroom_triangle1);
                        triangleImages[1].setImageResource(R.drawable.icon_tjr_pad_sessionroom_triangle2);
                    } else {
                        triangleImages[0].setImageResource(R.drawable.icon_tjr_pad_sessionroom_triangle1_normal);
                        triangleImages[1].setImageResource(R.drawable.icon_tjr_pad_sessionroom_triangle2_active);
                    }
                    for (int i = 0; i < strokeCircleViews.length; i++) {
                        strokeCircleViews[i].setBarColor(getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]));
                        strokeCircleViews[i].setFillCircleColor(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()]));
                    }
                    whiteboardContainer.setDrawType("4", AttrData.DRAW_STROKE_WIDTHS[attrDataArr[attrType.getValue()].getStrokeWidth()], getResources().getColor(AttrData.DRAW_BAR_COLORS[attrDataArr[attrType.getValue()].getBarColor()]), colorTransfer(getResources().getColor(AttrData.DRAW_FILL_COLORS[attrDataArr[attrType.getValue()].getFillColor()])), attrDataArr[attrType.getValue()].getTriangleStyle());
                    break;
                case TEXT:
                    for (int i = 0; i < colorRelatives.length; i++) {
                        colorSelectedViews[i].setVisibility(i == attrDataArr[attrType.getValue()].getColor() ? View.VISIBLE : View.INVISIBLE);
                    }
                    // Setting progress fires textOnSeekBarChangeListener if the value differs,
                    // which sends the text settings once more before the explicit setText below.
                    textSizeSeekBar.setProgress(attrDataArr[attrType.getValue()].getTextSize());
                    textSizeText.setTextColor(getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]));
                    float textSize = RenroNexUtils.convertDpToPixel(AttrData.TEXT_SIZE[attrDataArr[attrType.getValue()].getTextSize()], this);
                    textSizeText.setTextSize(2.5f * textSize);
                    textStyleViews[0].setVisibility(attrDataArr[attrType.getValue()].isTextBold() ? View.VISIBLE : View.INVISIBLE);
                    textStyleViews[1].setVisibility(attrDataArr[attrType.getValue()].isTextItalics() ? View.VISIBLE : View.INVISIBLE);
                    textStyleViews[2].setVisibility(attrDataArr[attrType.getValue()].isTextUnderLine() ? View.VISIBLE : View.INVISIBLE);
                    setTextStyle();
                    whiteboardContainer.setText(getResources().getColor(AttrData.DRAW_COLORS[attrDataArr[attrType.getValue()].getColor()]), AttrData.TEXT_SIZE[attrDataArr[attrType.getValue()].getTextSize()], attrDataArr[attrType.getValue()].isTextBold(), attrDataArr[attrType.getValue()].isTextItalics(), attrDataArr[attrType.getValue()].isTextUnderLine());
                    break;
            }
            drawToolTipRelative.setVisibility(View.VISIBLE);
            // The popup is anchored to the tapped tool button. Tapping the popup itself closes it
            // without clearing the tool.
            ToolTip toolTip = new ToolTip()
                    .withColor(Color.parseColor("#ffffff"), Color.parseColor("#f1f1f1"))
                    .withContentView(drawToolView)
                    .withShadow()
                    .withAnimationType(ToolTip.AnimationType.FROM_MASTER_VIEW);
            drawToolTipView = drawToolTipRelative.showToolTipForView(toolTip, v);
            drawToolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                @Override
                public void onToolTipViewClicked(ToolTipView toolTipView) {
                    dismissDrawToolAttr(false);
                }
            });

            // Uses the tooltip's own arrow image, pulls it 5 px upward and removes the content
            // padding so the popup sits against the arrow.
            ViewGroup mContentHolder = (ViewGroup) drawToolTipView.findViewById(R.id.tooltip_contentholder);
            FrameLayout layout1 = (FrameLayout) drawToolTipView.findViewById(R.id.tooltip_topframe);
            FrameLayout layout2 = (FrameLayout) drawToolTipView.findViewById(R.id.tooltip_bottomframe);
            ImageView pointerUp = (ImageView) drawToolTipView.findViewById(R.id.tooltip_pointer_up);
            pointerUp.setImageResource(R.drawable.img_tjr_pad_sessionroom_drawtool_arrow);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pointerUp.getLayoutParams();
            lp.setMargins(0, -5, 0, 0);
            pointerUp.setLayoutParams(lp);

            mContentHolder.setPadding(0, 0, 0, 0);
        }
    }

    public void showGuideByRoomType() {
        // In two-way rooms, collapses the student area if it is currently expanded.
        if (isTwoWayVideo(connectionParams.roomType)) {
            if (isExpandStudentArea()) {
                controlStudentViewArea();
            }
        } else {

        }
    }

    /**
     * starNum holds the latest total. lastStarNum starts at Integer.MIN_VALUE to mark that no
     * total has been seen yet.
     */
    private int starNum;
    private int lastStarNum = Integer.MIN_VALUE;
    private boolean canShowStar;

    @Override
    public void onRewardUpdate(String userSn, String status, String starUpdate, String totalStar) {
        // Only rooms where init enabled the star layout react. A totalStar that is not a number
        // throws NumberFormatException, and totals outside 0 to 5 are ignored.
        if (canShowStar) {
            TraceLog.i("onRewardUpdate == " + starUpdate + " , " + totalStar);

            starNum = Integer.parseInt(totalStar);
            if (starNum >= 0 && starNum <= 5) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first total only sets the star images. A later rise animates the
                        // star for the new total; for example, going from 2 to 3 animates index 2.
                        // Equal or lower totals only update lastStarNum.
                        if (lastStarNum == Integer.MIN_VALUE) {
                            sessionToolBar.initStarImg(starNum);
                        } else if (starNum > lastStarNum && starNum > 0) {
                            animSetStart(starNum - 1);
                        }
                        lastStarNum = starNum;
                    }
                });
            }
        }
    }

    private void animSetStart(final int index) {
        // The sound player is created once and reused for later rewards; onDestroy releases it.
        if (null == mPlayer) {
            mPlayer = MediaPlayer.create(SessionRoomActivity.this, R.raw.star);
        }

        mPlayer.start();

        if (animLayout == null) {
            animLayout = findViewById(R.id.animLayout);
            starGood = findViewById(R.id.starGood);
            bgLight = findViewById(R.id.bgLight);
            bgLight2 = findViewById(R.id.bgLight2);
            starBg = findViewById(R.id.starBg);
            starImg = findViewById(R.id.imvStar);
        }
        // The overlay views are looked up once. Translation and scale are then reset, because the
        // previous reward left the overlay shrunk to 0.4 and moved onto a toolbar star.
        starBg.setVisibility(View.VISIBLE);
        animLayout.setVisibility(View.VISIBLE);
        animLayout.setTranslationX(0);
        animLayout.setTranslationY(0);
        animLayout.setScaleX(1.0f);
        animLayout.setScaleY(1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        // The star pulses from 1 to 2.7 times size and back over 800 ms. When the pulse ends,
        // animSet2 starts.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(starImg, "scaleX", 1f, 2.7f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(starImg, "scaleY", 1f, 2.7f, 1f);

        animatorSet.setDuration(800);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animSet2(index);
            }
        });
    }

    private void animSet2(final int index) {
        starGood.setVisibility(View.VISIBLE);
        bgLight.setVisibility(View.VISIBLE);
        bgLight2.setVisibility(View.VISIBLE);

        // The glow turns 0 to 1440 to 2880 degrees, eight full turns at constant speed over 4000
        // ms, and is hidden when it stops.
        ObjectAnimator oa = ObjectAnimator.ofFloat(bgLight, "rotation", 0, 360 * 4, 360 * 8);
        oa.setInterpolator(new LinearInterpolator());
        oa.setDuration(4000);
        oa.start();

        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bgLight.setVisibility(View.GONE);
                bgLight2.setVisibility(View.GONE);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animLayout, "scaleX", 1f, .4f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animLayout, "scaleY", 1f, .4f);

        // The overlay flies to the toolbar star at the given index. The offset is the star's
        // screen position minus the overlay's own, minus 128 dp converted to pixels.
        int[] starXY = sessionToolBar.getStarPosition(index);
        int[] imvXY = new int[2];
        animLayout.getLocationOnScreen(imvXY);

        int dp = dip2px(SessionRoomActivity.this, 128);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(animLayout, "translationX", 0, starXY[0] - imvXY[0] - dp);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(animLayout, "translationY", 0, starXY[1] - imvXY[1] - dp);
        // The flight starts after 3700 ms and lasts 600 ms, ending 300 ms after the glow. The
        // "good" label disappears as the flight starts, and the toolbar star at the index is
        // marked once it lands.
        animatorSet.setStartDelay(3700);
        animatorSet.setDuration(600);
        animatorSet.play(translationX).with(translationY).with(scaleX).with(scaleY);

        translationX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                starGood.setVisibility(View.GONE);
            }
        });
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                starBg.setVisibility(View.GONE);
                animLayout.setVisibility(View.GONE);
                sessionToolBar.changeStarImg(index, true);
            }
        });
        animatorSet.start();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 128 dp at
        // density 2.0 gives 256.
        return (int) (dpValue * scale + 0.5f);
    }

    public boolean isShowStar() {
        // False when there are no connection parameters. Unlike isTwoWayVideo, this check ignores
        // sesstionType and leaves out ROOM_TYPE_TWO_WAY_VIDEO_3.
        return connectionParams != null && (ROOM_TYPE_TWO_WAY_VIDEO_1 == connectionParams.roomType
                || ROOM_TYPE_TWO_WAY_VIDEO_2 == connectionParams.roomType);
    }
}
