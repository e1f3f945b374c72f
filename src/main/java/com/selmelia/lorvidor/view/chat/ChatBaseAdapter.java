/*
 * Feeds a ListView with chat messages and draws each one either as the current user's message on
 * the right or as another sender's on the left. addData and addDatas append messages and clear
 * empties the list, and each call refreshes the view. A message of type TO_CONSULTANT carries only
 * an id, which getView turns into a help item's name through the list passed to
 * setConsultantHelps. Rows whose sender id contains an entry of hiddenUsers are hidden completely.
 */
package com.selmelia.lorvidor.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.siena.UserInfo;
import com.selmelia.siena.util.HelperInfoUtils;
import com.selmelia.siena.wrapper.struct.ChatMessage;
import com.selmelia.lorvidor.R;
import com.ralbevo.androidcore.utils.TraceLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ChatBaseAdapter extends BaseAdapter{

    private Context context;
    private List<ChatMessage> datas;
    private UserInfo userInfo;
    /**
     * Substrings matched against each sender id in getView; a match hides the whole row.
     */
    private List<String> hiddenUsers;
    /**
     * Help items used to turn a TO_CONSULTANT resource id into readable text; null until
     * setConsultantHelps is called.
     */
    private List<HelperInfoUtils.HelpItemInfo> consultantHelps;

    public ChatBaseAdapter(Context context, UserInfo userInfo) {
        this.context = context;
        this.userInfo = userInfo;
        datas = new ArrayList<>();
        hiddenUsers = new ArrayList<>();
    }

    public void addData(ChatMessage chatMessage){
        if(datas == null){
            datas = new ArrayList<>();
        }
        datas.add(chatMessage);
        notifyDataSetChanged();
    }

    public void addDatas(List<ChatMessage> chatMessages){
        if(datas == null){
            datas = new ArrayList<>();
        }
        datas.addAll(chatMessages);
        notifyDataSetChanged();
    }

    public void clear(){
        if(datas != null){
            datas.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id of 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows come back with the previous message's text and visibility, so each branch
        // below resets what it may have changed before.
        RelativeLayout itemView = (RelativeLayout)view;
        if (itemView == null) {
            itemView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.chat_item, null);
            itemView.setPadding(9, 2, 9, 15);
        }
        ChatMessage chatMessage = datas.get(i);
        TextView userText = (TextView) itemView.findViewById( R.id.userText );
        TextView chatText = (TextView)itemView.findViewById( R.id.chatText );
        TextView timeText = (TextView)itemView.findViewById( R.id.timeText );
        TextView myChatText = (TextView)itemView.findViewById( R.id.myChatText );

        long ts = chatMessage.timestamp;
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        // Formats the epoch-millisecond timestamp as hours, minutes and seconds in the device's
        // default zone; for example, 0 shows as 09:00:00 on a device set to UTC+9.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(tz);
        String localTime = sdf.format(ts);

        timeText.setText(localTime);

        userText.setText(chatMessage.name);
        LinearLayout state = (LinearLayout) itemView.findViewById( R.id.state );

        // Text messages take priority; a message counts as the user's own only when sender is
        // non-empty and equals the user's id, and otherwise it is left-aligned.
        if (chatMessage.msg != null && !TextUtils.isEmpty(chatMessage.msg.content)) {
            if (!TextUtils.isEmpty(chatMessage.sender) && userInfo.userId.equals(chatMessage.sender)) {
                state.setGravity(Gravity.RIGHT);
                myChatText.setText(chatMessage.msg.content);
                myChatText.setVisibility(View.VISIBLE);
                chatText.setVisibility(View.GONE);
            } else {
                state.setGravity(Gravity.LEFT);
                chatText.setText(chatMessage.msg.content);
                myChatText.setVisibility(View.GONE);
                chatText.setVisibility(View.VISIBLE);
            }
        } else if (chatMessage.resource != null && "TO_CONSULTANT".equals(chatMessage.resource.type)){
            String id = chatMessage.resource.id;
            String msg = findMsgById(id);
            userText.setText(context.getString(R.string.to_consultant));
            state.setGravity(Gravity.RIGHT);
            myChatText.setText(msg);
            myChatText.setVisibility(View.VISIBLE);
            chatText.setVisibility(View.GONE);
        } else {
            chatText.setText("");
            myChatText.setText("");
            chatText.setVisibility(View.GONE);
            myChatText.setVisibility(View.GONE);
        }

        // Visibility is reset first so a recycled row that was hidden for an earlier message shows
        // again.
        itemView.setVisibility(View.VISIBLE);
        state.setVisibility(View.VISIBLE);
        if (hiddenUsers.size() > 0) {
            for (String hideUser : hiddenUsers) {
                // Substring match: a hidden entry "ab" hides senders "ab" and "xaby" alike.
                if (!TextUtils.isEmpty(chatMessage.sender) && chatMessage.sender.contains(hideUser)) {
                    itemView.setVisibility(View.GONE);
                    state.setVisibility(View.GONE);
                    chatText.setVisibility(View.GONE);
                    myChatText.setVisibility(View.GONE);
                }
            }
        }

        return itemView;
    }

    public void setConsultantHelps(List<HelperInfoUtils.HelpItemInfo> consultantHelps) {
        TraceLog.i();
        this.consultantHelps = consultantHelps;
    }

    private String findMsgById(String id) {
        TraceLog.i();
        String result = "";

        if (consultantHelps != null && !TextUtils.isEmpty(id)) {
            for (HelperInfoUtils.HelpItemInfo helpItemInfo : consultantHelps) {
                // Ids are compared as strings, and a later match overwrites an earlier one, so
                // with duplicate ids the last item's name is used.
                if (id.equals(String.valueOf(helpItemInfo.id))) {
                    result = helpItemInfo.itemName;
                }
            }
            TraceLog.d(result);
        }

        return result;
    }
}
