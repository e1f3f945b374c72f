/*
 * Adapts a list of private chat messages to ListView rows, right-aligning the current user's
 * messages and left-aligning everyone else's. load takes the caller's list itself rather than a
 * copy, so clear empties that same list. Rows reuse the chat_item layout, and getView sets the
 * time, name and text only when the message carries them.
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
import com.selmelia.siena.wrapper.struct.PrivateChatMessage;
import com.selmelia.lorvidor.R;
import com.ralbevo.androidcore.utils.TraceLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PrivateChatAdapter extends BaseAdapter {

    private Context context;
    private UserInfo userInfo;
    /**
     * Public so ITHelpMessageChat can check its size; it is the same list object last passed to
     * load.
     */
    public List<PrivateChatMessage> list;

    public PrivateChatAdapter(Context context, UserInfo userInfo) {
        this.context = context;
        this.userInfo = userInfo;
        list = new ArrayList<>();
    }

    public void load(List<PrivateChatMessage> privateChatList){
        TraceLog.i();
        list = privateChatList;
        notifyDataSetChanged();
    }

    public void clear(){
        TraceLog.i();
        if(list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        TraceLog.i();
        // Requires that load was never given null.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        TraceLog.i();
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        TraceLog.i();
        // The position doubles as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TraceLog.i();
        RelativeLayout itemView = (RelativeLayout)view;
        // A recycled row keeps its old values for any field this method does not set.
        if (itemView == null) {
            itemView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.chat_item, null);
            itemView.setPadding(9, 2, 9, 15);
        }
        PrivateChatMessage privateChatMessage = list.get(i);
        TextView userText = (TextView) itemView.findViewById( R.id.userText );
        TextView chatText = (TextView)itemView.findViewById( R.id.chatText );
        TextView timeText = (TextView)itemView.findViewById( R.id.timeText );
        TextView myChatText = (TextView)itemView.findViewById( R.id.myChatText );
        // Show the message time in the local time zone
        if (privateChatMessage.timestamp != 0) {
            TraceLog.i();
            long ts = privateChatMessage.timestamp;
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(tz);
            // Epoch milliseconds are formatted as HH:mm:ss; for example, 3723000 in UTC shows
            // 01:02:03.
            String localTime = sdf.format(ts);

            timeText.setText(localTime);

            userText.setText(privateChatMessage.name);
        }
        LinearLayout state = (LinearLayout) itemView.findViewById( R.id.state );

        // With an empty message none of the steps below run, and the bubbles stay as the recycled
        // row had them.
        if (!TextUtils.isEmpty(privateChatMessage.msg)) {
            TraceLog.i();
            String msg = privateChatMessage.msg;

            // Sender is checked for null before it is compared with the current user's id; a match
            // puts the text in the right-hand bubble.
            if (privateChatMessage.sender != null && privateChatMessage.sender.equals(userInfo.userId)) {
                state.setGravity(Gravity.RIGHT);
                myChatText.setText(msg);
                myChatText.setVisibility(View.VISIBLE);
                chatText.setVisibility(View.GONE);

            } else {
                state.setGravity(Gravity.LEFT);
                chatText.setText(msg);
                myChatText.setVisibility(View.GONE);
                chatText.setVisibility(View.VISIBLE);
            }

        }

        return itemView;
    }


}
