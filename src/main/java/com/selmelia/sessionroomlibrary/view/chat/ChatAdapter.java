package com.selmelia.sessionroomlibrary.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.sessionroomlibrary.R;
import com.selmelia.sessionroommodule.Utils;
import com.ralbevo.androidcore.utils.TraceLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatAdapter extends BaseAdapter {
    public List<Utils.ChatMessage> chatMessagesList;
    Context context;
    LayoutInflater layoutInflater;
    String clientSn = "";
    String name = "";
    String test = "To ";

    public ChatAdapter(Context context) {
        TraceLog.d("chat", "ChatAdapter");
        this.context = context;
        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setClientSn(String clientSn) {
        this.clientSn = clientSn;
    }
    public void setName(String name) {this.name = name; }

    public void addData(Utils.ChatMessage chatMessage) {
        TraceLog.d("chat", "addData=" +  chatMessage.name);
        TraceLog.d("chat", "addData=" +  chatMessage.msg);

        if(chatMessagesList == null) {
            chatMessagesList = new ArrayList<>();
            TraceLog.d("chat", "addData new ArrayList");
        }

        chatMessagesList.add(chatMessage);
        notifyDataSetChanged();
    }



    public void addData(Utils.ChatMessage chatMessage, boolean OnOff) {
        TraceLog.d("chat", "addData=" +  chatMessage.name);
        TraceLog.d("chat", "addData=" +  chatMessage.msg);

        if (chatMessagesList == null) {
            chatMessagesList = new ArrayList<>();
            TraceLog.d("chat", "addData new ArrayList");
        }

        chatMessagesList.add(chatMessage);
        notifyDataSetChanged();
    }

    public void setData(ArrayList<Utils.ChatMessage> chatMessagesList) {
        TraceLog.d("chat", "setData=" + chatMessagesList.size());
        this.chatMessagesList = chatMessagesList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chatMessagesList == null ? 0 : chatMessagesList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMessagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearData() {
        if (chatMessagesList != null) {
            chatMessagesList.removeAll(chatMessagesList);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        TraceLog.d("chat", "getView=" + position);
        RelativeLayout chatItem = (RelativeLayout) itemView;

        if (chatItem == null) {
            chatItem = (RelativeLayout) layoutInflater.inflate(R.layout.chat_item, null);
        }

        TextView userText = (TextView) chatItem.findViewById(R.id.userText);
        TextView chatText = (TextView) chatItem.findViewById(R.id.chatText);
        TextView timeText = (TextView) chatItem.findViewById(R.id.timeText);
        TextView myChatText = (TextView) chatItem.findViewById(R.id.myChatText);
        ImageView talkToConsultantImage = (ImageView) chatItem.findViewById(R.id.talkToConsultantImage);
        Utils.ChatMessage chatMessage = chatMessagesList.get(position);
        userText.setText(chatMessage.name);

        LinearLayout state = (LinearLayout) chatItem.findViewById(R.id.state);

        TraceLog.d("chat", "name="+chatMessage.name+"; "+name);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        DateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        try {
            Date date = sdf.parse(chatMessage.time);
            timeText.setText(dateFormat.format(date));
        } catch (ParseException e) {
            timeText.setText(chatMessage.time);
            e.printStackTrace();
        }

        boolean myMessage = false;
        if (!TextUtils.isEmpty(clientSn) && !TextUtils.isEmpty(chatMessage.clientSn)) {
            myMessage = clientSn.equals(chatMessage.clientSn);
        } else {
            if (TextUtils.isEmpty(name)) {
                myMessage = false;
            } else {
                myMessage = name.equals(chatMessage.name);
            }
        }

        // strip a leading "[@...@]" tag from the message
        String filterMsg = chatMessage.msg;
        if (filterMsg.contains("[@") && filterMsg.contains("@]")) {
            int index = filterMsg.indexOf("@]");
            filterMsg = filterMsg.substring(index + 2);
        }

        if (myMessage) {
            state.setGravity(Gravity.RIGHT);

            myChatText.setText(filterMsg);
            myChatText.setVisibility(View.VISIBLE);
            chatText.setVisibility(View.GONE);
            talkToConsultantImage.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
        } else {
            state.setGravity(Gravity.LEFT);
            chatText.setText(filterMsg);
            myChatText.setVisibility(View.GONE);
            chatText.setVisibility(View.VISIBLE);
            if (chatMessage.name.contains(test)) {
                talkToConsultantImage.setVisibility(View.VISIBLE);
                userText.setText(name + "對顧問說" + chatMessage.msg);
                chatText.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
            } else {
                talkToConsultantImage.setVisibility(View.GONE);
                userText.setText(chatMessage.name);
                chatText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.VISIBLE);
            }
        }
        return chatItem;
    }
}
