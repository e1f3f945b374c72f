/*
 * A toolbar view that inflates its own button row and turns taps into actions on a
 * SessionRoomActivity and a Connection. Exit, info and refresh go straight to the activity. The
 * other buttons build a popup list that is shown as a tooltip under the tapped button, with a mask
 * view behind it. Choosing an item in a talk popup opens a confirm dialog, sends the request
 * through the connection and then blocks further requests for a while. setConnection and
 * setMaskView have to be called before the popups are used, and a red badge on the notice icon
 * counts notices added through addNotice.
 */
package com.selmelia.sessionroomlibrary.view;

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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.sessionroomlibrary.R;
import com.selmelia.sessionroomlibrary.SessionRoomActivity;
import com.selmelia.sessionroomlibrary.base.BaseUtils;
import com.selmelia.sessionroomlibrary.base.LogUtil;
import com.selmelia.sessionroomlibrary.base.RenroNexUtils;
import com.selmelia.sessionroomlibrary.view.toolbar.BadgeView;
import com.selmelia.sessionroomlibrary.view.toolbar.ListPopupAdapter;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTip;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTipRelativeLayout;
import com.selmelia.sessionroomlibrary.view.tooltip.ToolTipView;
import com.selmelia.sessionroommodule.Connection;
import com.view.SegmentedGroup;

public class SessionToolBar extends RelativeLayout implements View.OnClickListener,AdapterView.OnItemClickListener{
  final String TAG = "SessionToolBar";
  /**
   * Lockout length in milliseconds (10 seconds) that limitTalkFunction waits after a talk request
   * is sent before sending is allowed again.
   */
  private static final long LIMIT_CLICK_TALK_TIME = 10000;

  Resources res;

  ImageView infoDemoButton;
  ImageView refreshButton;
  ImageView notice;
  ImageView help;
  ImageView talktoconsultant;
  ImageView talktoit;
  ImageView volumsetteing;
  ImageView exitButton;

  View popupView;

  ListPopupAdapter listpopupAdapter;
  NoticeAdapter noticeAdapter;

  RadioButton consultantRadioButton;
  RadioButton itRadioButton;

  SegmentedGroup segmentedGroup;

  ListView listView;

  private BadgeView noticeBadgeView;

  ToolTipRelativeLayout toolTipRelativeLayout;
  ToolTipView toolTipView;
  LayoutInflater inflater;

  View maskView;

  Handler handler;
  Context context;

  Connection connection;

  SessionRoomActivity activity;

  /**
   * Id of the button whose popup was built last; onItemClick uses it to decide whether a tapped
   * row sends anything.
   */
  int popupId = 0;

  boolean isDemo = false;

  /**
   * True while talk requests may be sent. It is copied into each new ListPopupAdapter through
   * setClick and is false for the duration of the lockout.
   */
  private boolean isSendTalkInfo = true;
  /**
   * Number shown on the notice badge; it grows by one for each addNotice call and goes back to
   * zero in clearNotice.
   */
  private int noticeCount = 0;

  public SessionToolBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public SessionToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public SessionToolBar(Context context) {
    super(context);
    init(context);
  }

  public void setIsDemo(boolean b) {
    isDemo = b;
  }

  /**
   * Each call creates a new NoticeAdapter for the given connection. addNotice and the notice popup
   * both use it, so this has to run before either of them.
   */
  public void setConnection(SessionRoomActivity act,Connection conn){
    activity = act;
    connection = conn;

    noticeAdapter = new NoticeAdapter(this,context,conn);
  }

  public void setSessionRoomActivity(SessionRoomActivity act){
    activity = act;
  }

  /**
   * The mask closes the popup when tapped. createPopupView and closeToolTip use maskView without a
   * null check, so this must be set before any popup button is tapped.
   */
  public void setMaskView(View v) {
    maskView = v;

    maskView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        closeToolTip();
      }
    });
  }

  /**
   * The layout is inflated with this view as its parent (attach = true), which is why findViewById
   * on this view finds the buttons. Every button reports to this class's onClick. The badge text
   * size is in sp and its margins are converted from dp to pixels.
   */
  private void init(Context context){
    this.context = context;
    handler = new Handler();
    res = getResources();
    inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.session_toolbar, this, true);

    notice = (ImageView)findViewById(R.id.notice);
    notice.setOnClickListener(this);
    help = (ImageView)findViewById(R.id.help);
    help.setOnClickListener(this);
    talktoconsultant = (ImageView)findViewById(R.id.talktoconsultant);
    talktoconsultant.setOnClickListener(this);
    talktoit = (ImageView)findViewById(R.id.talktoit);
    talktoit.setOnClickListener(this);
    volumsetteing = (ImageView)findViewById(R.id.volumsetteing);
    volumsetteing.setOnClickListener(this);

    exitButton = (ImageView)findViewById(R.id.exitButton);
    exitButton.setOnClickListener(this);
    infoDemoButton = (ImageView)findViewById(R.id.infoDemoButton);
    infoDemoButton.setOnClickListener(this);
    refreshButton = (ImageView)findViewById(R.id.refreshButton);
    refreshButton.setOnClickListener(this);

    noticeBadgeView = new BadgeView(context, notice);
    noticeBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
    noticeBadgeView.setBadgeMargin(BaseUtils.convertDpToPixelInteger(12,context),BaseUtils.convertDpToPixelInteger(6,context));
    noticeBadgeView.setBadgeBackgroundColor(Color.parseColor("#ff001f"));

  }

  /**
   * Hides every button except exitButton, so exit is the only action left in playback.
   */
  public void setPlayBackMod(){
    notice.setVisibility(GONE);
    help.setVisibility(GONE);
    talktoconsultant.setVisibility(GONE);
    talktoit.setVisibility(GONE);
    volumsetteing.setVisibility(GONE);
    infoDemoButton.setVisibility(GONE);
    refreshButton.setVisibility(GONE);
  }

  @Override
  public void onClick(final View view) {
    if(view.getId() == exitButton.getId()){
      activity.exit();
    }else if(view.getId() == infoDemoButton.getId()){
      activity.showInfo();
    }else if(view.getId() == refreshButton.getId()){
      if(activity.isMaterialFull){
        activity.zoomMaterial();
      }
      if(!activity.getConsultantLayoutShow()) {
        activity.showConsultantLayout();
      }
      if(activity.isTwoWayVideo(Connection.roomType)){
        activity.closeUserVideo();
      }
      activity.refreshSessionRoom();
    }else{
      handler.post(new Runnable() {
        @Override
        public void run() {
          createPopupView(view);
        }
      });
    }
  }

  /**
   * The toolTipView reference is cleared after removal, so a second call does not remove it again.
   * toolTipRelativeLayout is assigned only in createPopupView, so this method expects a popup to
   * have been shown at least once.
   */
  private void closeToolTip(){
    LogUtil.d(TAG,"closeToolTip");
    if(toolTipView != null){
      toolTipView.remove();
      toolTipView = null;
    }
    toolTipRelativeLayout.setVisibility(GONE);
    maskView.setVisibility(GONE);
  }

  private void createPopupView(View view){
    popupId = view.getId();
    // The popup is inflated with no parent, so the layout params from the XML are not applied.
    // That is why a width of 302dp is set in code here.
    popupView = LayoutInflater.from(context).inflate(R.layout.layout_poplist, null);
    LinearLayout rootLinear = (LinearLayout)popupView.findViewById(R.id.rootLinear);

    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int)RenroNexUtils.convertDpToPixel(302,activity), LayoutParams.WRAP_CONTENT);
    rootLinear.setLayoutParams(lp);

    segmentedGroup = (SegmentedGroup)popupView.findViewById(R.id.segmentedGroup);
    consultantRadioButton = (RadioButton)popupView.findViewById(R.id.consultantRadioButton);
    itRadioButton = (RadioButton)popupView.findViewById(R.id.itRadioButton);

    listView = (ListView)popupView.findViewById(R.id.popupListView);
    listView.setOnItemClickListener(this);
    listpopupAdapter = new ListPopupAdapter(context);
    listpopupAdapter.setIsDemo(isDemo);
    listpopupAdapter.setClick(isSendTalkInfo);

    LinearLayout.LayoutParams lvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    listView.setLayoutParams(lvlp);

    TextView popupTitle = (TextView)popupView.findViewById(R.id.popupTitle);

    // The help popup shows segmented tabs instead of a title, is widened to 336dp and opens on the
    // consultant list. Because popupId is the help button's id, onItemClick sends nothing for rows
    // chosen here.
    if(view.getId() == help.getId()){
      popupTitle.setVisibility(GONE);
      segmentedGroup.setVisibility(VISIBLE);
      ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams((int)RenroNexUtils.convertDpToPixel(336,activity),LayoutParams.WRAP_CONTENT);
      rootLinear.setLayoutParams(lp1);
      setConsultantHelpList();
      segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          if(checkedId == R.id.consultantRadioButton){
            setConsultantHelpList();
          }else if(checkedId == R.id.itRadioButton){
            setITHelpList();
          }
        }
      });
    }else if(view.getId() == talktoit.getId()){
      popupTitle.setText(context.getString(R.string.titleTalkToIt));
      setITHelpList();
    }else if(view.getId() == talktoconsultant.getId()){
      String title = context.getString(R.string.titleTalkToConsultant);
      LogUtil.d(TAG,"title="+title);
      popupTitle.setText(title);
      setConsultantHelpList();
    }else if(view.getId() == volumsetteing.getId()){

      // With no connection the method returns before the tooltip and mask are shown, so tapping
      // the volume button does nothing.
      if(connection == null) {
        return;
      }else{
        popupTitle.setText(context.getString(R.string.titleVolumSetteing));

        SeekBarAdapter adapter = new SeekBarAdapter(activity,connection);
        adapter.setData();
        listView.setAdapter(adapter);

      }
    }else if(view.getId() == notice.getId()){
      popupTitle.setText(context.getString(R.string.titleNotice));

      // An empty notice adapter shows the no-data text and hides the list instead of attaching the
      // adapter.
      if(noticeAdapter.getCount() == 0){
        TextView noDataText = (TextView)popupView.findViewById(R.id.noDataText);
        noDataText.setVisibility(VISIBLE);

        listView.setVisibility(GONE);
      }else{
        listView.setAdapter(noticeAdapter);
      }
    }

    // The tooltip container comes from the activity's layout, not from this toolbar, and is looked
    // up again for every popup.
    toolTipRelativeLayout = (ToolTipRelativeLayout)activity.findViewById(R.id.activity_main_tooltipRelativeLayout);
    toolTipRelativeLayout.setVisibility(VISIBLE);

    ToolTip toolTip = new ToolTip()
        .withColor(Color.parseColor("#fafafa"), Color.parseColor("#fafafa"))
        .withContentView(popupView)
        .withShadow()
        .withAnimationType(ToolTip.AnimationType.FROM_TOP);

    LogUtil.d(TAG,"toolTipRelativeLayout:"+popupView.getX());
    toolTipView = toolTipRelativeLayout.showToolTipForView(toolTip, view);
    // This listener only hides the mask; toolTipView and toolTipRelativeLayout are left unchanged
    // here.
    toolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
      @Override
      public void onToolTipViewClicked(ToolTipView toolTipView) {
        maskView.setVisibility(GONE);
      }
    });

    // Removing the content holder's padding lets the popup list reach the edges of the tooltip.
    ViewGroup tooltipContentholder = (ViewGroup) toolTipView.findViewById(R.id.tooltip_contentholder);
    tooltipContentholder.setPadding(0,0,0,0);

    maskView.setVisibility(VISIBLE);
  }

  /**
   * Labels and send ids come from two parallel string arrays: the item at row i is paired with the
   * id at row i. The list height wraps its content.
   */
  private void setConsultantHelpList(){
    listpopupAdapter.setData(res.getStringArray(R.array.talkToConsultantArray),res.getStringArray(R.array.talkToConsultantArrayID));
    listView.setAdapter(listpopupAdapter);
    listpopupAdapter.notifyDataSetChanged();

    LinearLayout.LayoutParams lvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    listView.setLayoutParams(lvlp);
  }

  /**
   * Same as the consultant list but with the IT arrays and a list height fixed at 400dp.
   */
  private void setITHelpList(){
    listpopupAdapter.setData(res.getStringArray(R.array.talkToItArray),res.getStringArray(R.array.talkToItArrayID));
    listView.setAdapter(listpopupAdapter);
    listpopupAdapter.notifyDataSetChanged();

    LinearLayout.LayoutParams lvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)RenroNexUtils.convertDpToPixel(400,activity));
    listView.setLayoutParams(lvlp);
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, final View view, final int index, long l) {
    LogUtil.d(TAG,"onItemClick index="+index);
    if(!isDemo){
      if(popupId == talktoconsultant.getId()){
        LogUtil.d(TAG,"talk to consultant");
        clickTalkToConsultant(index);
      }else if(popupId == talktoit.getId()){
        LogUtil.d(TAG,"talk to it");
        clickTalkToIT(index);
      }
    }
  }

  /**
   * Ignored during the lockout. The dialog text is sendto01, then the item in quotes, then
   * sendto03. Confirming sends the send id string and the label, dismisses the dialog, closes the
   * popup and starts the lockout.
   */
  private void clickTalkToConsultant(final int index) {
    if(isSendTalkInfo) {
      int iconid = R.drawable.sessionroom_icon_send_msg;
      String title = context.getString(R.string.dialog_send_title);
      String content = context.getString(R.string.sendto01) + "\"" + listpopupAdapter.getItem(index) +"\""+ context.getString(R.string.sendto03);
      String send = context.getString(R.string.send);
      String cancel = context.getString(R.string.cancel);
      OnClickListener talkToItListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
          LogUtil.d(TAG,"getSendId:" + listpopupAdapter.getSendId(index));
          LogUtil.d(TAG,"getItem:" + listpopupAdapter.getItem(index));
          connection.sendTalkToConsultant(listpopupAdapter.getSendId(index), listpopupAdapter.getItem(index));

          activity.dismissConfirmDialog();
          closeToolTip();
          limitTalkFunction();
        }
      };

      activity.showConfirmDialog(iconid, title, content, send, talkToItListener, cancel);
    }
  }

  /**
   * Works like clickTalkToConsultant but ends the text with sendto02 and sends the id as an int.
   * Integer.parseInt throws NumberFormatException if the id string is not a decimal integer.
   */
  private void clickTalkToIT(final int index) {
    if(isSendTalkInfo) {
      int iconid = R.drawable.sessionroom_icon_send_msg;
      String title = context.getString(R.string.dialog_send_title);
      String content = context.getString(R.string.sendto01) + "\"" + listpopupAdapter.getItem(index) + "\"" + context.getString(R.string.sendto02);
      String send = context.getString(R.string.send);
      String cancel = context.getString(R.string.cancel);
      OnClickListener talkToItListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
          LogUtil.d(TAG, "getSendId:" + listpopupAdapter.getSendId(index));
          LogUtil.d(TAG, "getItem:" + listpopupAdapter.getItem(index));
          LogUtil.d(TAG, "sendHelpMsgData(" + Integer.parseInt(listpopupAdapter.getSendId(index)) + "," + listpopupAdapter.getItem(index));
          connection.sendHelpMsgData(Integer.parseInt(listpopupAdapter.getSendId(index)), listpopupAdapter.getItem(index));

          activity.dismissConfirmDialog();
          closeToolTip();
          limitTalkFunction();
        }
      };

      activity.showConfirmDialog(iconid, title, content, send, talkToItListener, cancel);
    }
  }
  /**
   * The count goes up before the badge is updated, so after three calls the badge shows "3". Needs
   * the NoticeAdapter created by setConnection.
   */
  public void addNotice(String msgid, String title) {
    LogUtil.d(TAG,"addNotice"+noticeCount);
    noticeCount++;
    noticeAdapter.addData(msgid, title);
    noticeBadgeView.setText(""+noticeCount);
    noticeBadgeView.setBadgePosition(2);
    noticeBadgeView.show();
  }

  /**
   * Resets only the badge count. Items already in the notice adapter stay. When the adapter is
   * empty, this updates the views of the last popup built, so a popup must have been created
   * before this is called.
   */
  public void clearNotice() {
    noticeCount = 0;
    noticeBadgeView.setText("0");
    noticeBadgeView.setBadgePosition(2);
    noticeBadgeView.hide();

    if(noticeAdapter.getCount() == 0) {
      TextView noDataText = (TextView)popupView.findViewById(R.id.noDataText);
      noDataText.setVisibility(VISIBLE);
      listView.setVisibility(GONE);
    }
  }

  public View getInfoDemoButton(){
    return infoDemoButton;
  }

  /**
   * Marks the list rows as not clickable at once, then re-enables them after LIMIT_CLICK_TALK_TIME
   * through a Handler on the calling thread's looper. Popups built during the lockout also start
   * disabled, because createPopupView passes the current flag to setClick.
   */
  private void limitTalkFunction(){
    isSendTalkInfo = false;
    listpopupAdapter.setClick(isSendTalkInfo);
    listpopupAdapter.notifyDataSetChanged();
    // re-enable sending after the delay
    Handler handle = new Handler();
    handle.postDelayed(new Runnable() {
      @Override
      public void run() {
        isSendTalkInfo = true;
        listpopupAdapter.setClick(isSendTalkInfo);
        listpopupAdapter.notifyDataSetChanged();
      }
    }, LIMIT_CLICK_TALK_TIME);
  }
}
