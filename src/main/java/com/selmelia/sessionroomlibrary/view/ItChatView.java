/*
 * A floating chat panel plus a chat-head icon, with text sent through Connection.sendTalkToIT. The
 * panel holds a message list backed by ChatAdapter, an input box, and close, narrow and submit
 * buttons. The head carries a badge that counts messages arriving while the panel is hidden.
 * Incoming messages enter through addItMsg and outgoing text leaves through sendMsg. isSHowList
 * records whether the panel is open, which decides whether a message adds to the badge.
 */
package com.selmelia.sessionroomlibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selmelia.sessionroomlibrary.R;
import com.selmelia.sessionroomlibrary.base.BaseUtils;
import com.selmelia.sessionroomlibrary.base.LogUtil;
import com.selmelia.sessionroomlibrary.view.toolbar.BadgeView;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.Utils;

import java.util.ArrayList;

public class ItChatView extends LinearLayout implements View.OnClickListener {
	String TAG = "ItChatView";
	Context context;
	View popupView;
	LinearLayout.LayoutParams popupViewParams;
	ImageView chatHead;
	LinearLayout.LayoutParams chatHeadParams;
	ImageButton closeButton,narrowButton;
	Button submitButton;
	EditText chatEditText;
	public ListView chatListView;
	public ChatAdapter chatAdapter;
	BadgeView chatHeadBadgeView;



	private Connection connection;

	/**
	 * True while the panel is visible; only showChat and dismissChat change it.
	 */
	boolean isSHowList=false;
	/**
	 * Unread count shown on the badge, reset to 0 by clearNotice when the panel opens.
	 */
	int noticeCount;


	public ItChatView(Context context) {
		super(context);
		this.context=context;
		init();
	}

	public ItChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public ItChatView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		init();
	}

	public void setConnection(Connection connection) { this.connection=connection;	}

	private String clientSn,username;

	public void setClientSn(String clientSn) {
		this.clientSn = clientSn;
		if(this.chatAdapter!=null){
			this.chatAdapter.setClientSn(clientSn);
		}
	}

	/**
	 * The adapter compares this name with each message's sender to choose the row's side.
	 */
	public void setUsername(String name) {
		this.username = name;
		if(this.chatAdapter!=null){
			this.chatAdapter.setName(name);
		}
	}

	private void init(){

		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.RIGHT);
		// chat view
		LayoutInflater inflater2 = LayoutInflater.from(context);
		popupView = inflater2.inflate(R.layout.layout_it_chat, null);

		closeButton=(ImageButton) popupView.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);
		narrowButton=(ImageButton) popupView.findViewById(R.id.narrowButton);
		narrowButton.setOnClickListener(this);

		submitButton=(Button) popupView.findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		chatEditText=(EditText) popupView.findViewById(R.id.chatEditText);

		chatListView = (ListView)popupView.findViewById(R.id.chatListView);
		chatAdapter = new ChatAdapter(context);
		// An empty list is set at once so getCount and getView work before the first message
		// arrives.
		chatAdapter.setData(new ArrayList<Utils.ChatMessage>());
		chatListView.setAdapter(chatAdapter);

		// The panel is 380dp high and wraps its width.
		popupViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, BaseUtils.convertDpToPixelInteger(380, context));
		addView(popupView, popupViewParams);

		chatHead = new ImageView(context);
		chatHead.setOnClickListener(this);
		int pading =BaseUtils.convertDpToPixelInteger(3, context);
		chatHead.setPadding(0, pading, 0, 0);
		chatHead.setImageResource(R.mipmap.btn_sr_nav_help);
		chatHeadParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(chatHead,chatHeadParams);

		chatHeadBadgeView = new BadgeView(context, chatHead);
		chatHeadBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
		chatHeadBadgeView.setBadgeBackgroundColor(Color.parseColor("#ff001f"));


		// Both the panel and the head start hidden; the chat head appears only when addNotice
		// runs.
		dismissChat();
		chatHead.setVisibility(View.GONE);
	}

	private void showChat(){
		isSHowList=true;
		popupView.setVisibility(View.VISIBLE);
		// Opening the panel counts every message as read.
		clearNotice();
	}

	private void dismissChat(){
		isSHowList=false;
		popupView.setVisibility(View.GONE);
	}

	public void addItMsg(Utils.ChatMessage msg){
		LogUtil.d(TAG,"addItMsg"+msg.msg);
		// The message is always added to the list, but the badge grows only while the panel is
		// closed. Example: two messages arriving while it is closed make the badge read 2.
		chatAdapter.addData(msg,isSHowList);
		if(!isSHowList)
			addNotice();
	}
	public void addNotice(){
		LogUtil.d(TAG,"addNotice"+noticeCount);

		noticeCount++;
		chatHead.setVisibility(View.VISIBLE);
		chatHeadBadgeView.setText(""+noticeCount);
		chatHeadBadgeView.setBadgePosition(2);
		chatHeadBadgeView.show();
	}

	public void clearNotice(){
		noticeCount=0;
		chatHeadBadgeView.setText("0");
		chatHeadBadgeView.setBadgePosition(2);
		chatHeadBadgeView.hide();
	}


	@Override
	public void onClick(View v) {
		if(v== chatHead){
			LogUtil.d(TAG,"chatHead click");
			if(!isSHowList){
				showChat();
			}else{
				dismissChat();
			}
		}else if(v==narrowButton){
			LogUtil.d(TAG,"narrowButton click");
			// Narrow hides only the panel and leaves the chat head to reopen it; close hides both
			// until the next addNotice.
			dismissChat();
		}else if(v==closeButton){
			LogUtil.d(TAG,"closeButton click");
			dismissChat();
			chatHead.setVisibility(View.GONE);
		}else if(v==submitButton){
			LogUtil.d(TAG,"submitButton click");
			sendMsg();
		}
	}
	private void sendMsg(){
		// Nothing is sent when no connection is set or only whitespace was typed. The untrimmed
		// text is what gets sent, and the box is cleared only after sending.
		if(connection !=null && chatEditText.getText().toString().trim().length()>0){
			LogUtil.d(TAG,"sendTalkToIT :"+chatEditText.getText().toString());
			connection.sendTalkToIT(chatEditText.getText().toString());
			chatEditText.setText("");
		}
	}
}
