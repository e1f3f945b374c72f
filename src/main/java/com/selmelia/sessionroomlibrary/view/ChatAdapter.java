/*
 * Feeds chat messages to a ListView, one chat_item row per message. The list is created lazily by
 * addData or replaced by setData, and every change calls notifyDataSetChanged. For each row,
 * getView decides whether the message is outgoing, shown right-aligned in myChatText, or incoming,
 * shown left-aligned in chatText.
 */
package com.selmelia.sessionroomlibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.sessionroomlibrary.R;
import com.selmelia.sessionroomlibrary.base.LogUtil;
import com.selmelia.sessionroommodule.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter{
	public List<Utils.ChatMessage> chatMessagesList;
	LayoutInflater layoutInflater;
	String clientSn="";
	/**
	 * Display name of the local user, compared with each message's name in getView.
	 */
	String name="";

	Context context;
	public ChatAdapter(Context context) {
		LogUtil.d("chat", "ChatAdapter");
		this.context=context;
		layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setClientSn(String clientSn){
		this.clientSn=clientSn;
	}

	public void setName(String name) { this.name=name;	}
	
	public void addData(Utils.ChatMessage msg){
		LogUtil.d("chat", "addData="+msg.name);
		LogUtil.d("chat", "addData="+msg.msg);
		
		if(this.chatMessagesList==null ){
			this.chatMessagesList = new ArrayList<Utils.ChatMessage>();
			LogUtil.d("chat", "addData new ArrayList");
		}
		this.chatMessagesList.add(msg);	
		this.notifyDataSetChanged();
	}

	public void addData(Utils.ChatMessage msg,boolean isShow){
		LogUtil.d("chat", "addData="+msg.name);
		LogUtil.d("chat", "addData="+msg.msg);
		
		if(this.chatMessagesList==null ){
			this.chatMessagesList = new ArrayList<Utils.ChatMessage>();
			LogUtil.d("chat", "addData new ArrayList");
		}

		this.chatMessagesList.add(msg);	
		this.notifyDataSetChanged();
	}

	public void setData(ArrayList<Utils.ChatMessage> messages){
		LogUtil.d("chat", "setData="+messages.size());
		// The caller's list is kept by reference, so later changes the caller makes to it appear
		// at the next refresh.
		this.chatMessagesList=messages;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {	
		// A null list counts as empty, so the ListView can query the adapter before any data
		// arrives.
		return this.chatMessagesList == null ? 0 : this.chatMessagesList.size();  
	}
	
	@Override
	public Object getItem(int position) {
		return this.chatMessagesList.get(position);
	}

	@Override
	public long getItemId(int postion) {
		// The row position doubles as the id, so an id follows a position, not a message.
		return postion;
	}
	
	public void clearData(){
		// Removing the list from itself empties it but keeps the same list object, which a setData
		// caller may still hold.
		if(this.chatMessagesList != null)
			this.chatMessagesList.removeAll(this.chatMessagesList);

		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.d("chat", "getView="+position);
		// convertView is a row recycled by the ListView, so every field below is set again on each
		// call.
		RelativeLayout chatListItem = (RelativeLayout) convertView;

		if (chatListItem == null) {
			chatListItem = (RelativeLayout)layoutInflater.inflate(R.layout.chat_item, null);

		}
		TextView userText = (TextView) chatListItem.findViewById(R.id.userText);
		TextView chatText = (TextView) chatListItem.findViewById(R.id.chatText);
		TextView timeText = (TextView) chatListItem.findViewById(R.id.timeText);
		TextView myChatText = (TextView) chatListItem.findViewById(R.id.myChatText);

		Utils.ChatMessage chatMessage = this.chatMessagesList.get(position);
		userText.setText(chatMessage.name);

		timeText.setText(chatMessage.time);

		LinearLayout state=(LinearLayout) chatListItem.findViewById(R.id.state);
		LogUtil.d("chat", "name="+chatMessage.name+"; "+this.name);
		// A row counts as outgoing when its name equals this.name or contains "To " or " IT ". For
		// example, the name "To Support" goes to the right even when this.name is empty.
		if(chatMessage.name.equals(this.name)||chatMessage.name.contains("To ")||chatMessage.name.contains( " IT ")){
			state.setGravity(Gravity.RIGHT);
			myChatText.setText(chatMessage.msg);
			// Both text views are toggled each time because a recycled row may last have shown the
			// other kind of message.
			myChatText.setVisibility(View.VISIBLE);
			chatText.setVisibility(View.GONE);
		}else{
			state.setGravity(Gravity.LEFT);
			chatText.setText(chatMessage.msg);
			myChatText.setVisibility(View.GONE);
			chatText.setVisibility(View.VISIBLE);
		}
		return chatListItem;
	}

}
