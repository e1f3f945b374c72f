/*
 * Runs a private help-chat panel: a fixed-size list of private messages, a text box with a send
 * button, and an unread badge on a separate head view. setConnection must come before init,
 * because init builds the adapter from the connection's own user info and sending goes through
 * that connection. contentViewControl shows either the status text or the message list, and it
 * clears the badge when it shows the list. addNotice raises the badge count by one per call. load
 * replaces the adapter's list and clear empties it.
 */
package com.selmelia.lorvidor.view.chat;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.siena.UserInfo;
import com.selmelia.siena.course.LiveClass;
import com.selmelia.siena.wrapper.struct.PrivateChatMessage;
import com.selmelia.lorvidor.R;
import com.selmelia.lorvidor.base.RenroNexUtils;
import com.selmelia.lorvidor.view.toolbar.BadgeView;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.List;

public class ITHelpMessageChat implements View.OnClickListener {

    private String TAG = ITHelpMessageChat.class.getSimpleName();

    /**
     * Badge attached to the head view passed to the constructor; its text is the unread count.
     */
    private BadgeView chatHeadBadgeView;
    /** Number of new messages shown on the badge. */
    private int noticeCount;

    private Context context;
    public ListView chatListView;
    private RelativeLayout parentsLayout;
    private EditText chatEditText;
    private Button submitButton;
    private UserInfo userInfo;
    private LiveClass liveClass;
    private PrivateChatAdapter privateChatAdapter;
    private RelativeLayout chatContentLayout;
    private TextView tv_status;

    public ITHelpMessageChat (Context context, View chatHeadBadgeView) {
        this.context = context;
        initChatContent(context, chatHeadBadgeView);
    }

    public void setConnection(LiveClass liveClass) {
        this.liveClass = liveClass;
    }

    private void initChatContent(Context context, View chatHeadBadgeView) {
        this.chatHeadBadgeView = new BadgeView(context, chatHeadBadgeView);
        this.chatHeadBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        this.chatHeadBadgeView.setBadgeBackgroundColor(ContextCompat.getColor(context, R.color.badge_view_background));
    }


    /**
     * privateChatList becomes the adapter's own list, so clear later empties the caller's list as
     * well.
     */
    public void init(View view, boolean notice, List<PrivateChatMessage> privateChatList, UserInfo userInfo) {

        this.userInfo = userInfo;

        parentsLayout = (RelativeLayout)view.findViewById(R.id.chatLayout);
        chatContentLayout = (RelativeLayout)view.findViewById(R.id.chat_content);
        tv_status = (TextView) view.findViewById(R.id.tv_status);

        // Fixes the panel at 302 by 380 dp, converted to pixels for this screen.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                (int) RenroNexUtils.convertDpToPixel(302, context),
                (int) RenroNexUtils.convertDpToPixel(380, context)
        );
        parentsLayout.setLayoutParams(params);
        chatListView = (ListView)view.findViewById(R.id.chatListView );
        // The adapter is created once and reused by later init calls; its user info comes from the
        // connection, not from the userInfo argument.
        if(privateChatAdapter == null){
            privateChatAdapter = new PrivateChatAdapter(context, liveClass.getSelfInfo());
        }
        privateChatAdapter.load(privateChatList);

        chatListView.setAdapter(privateChatAdapter);

        contentViewControl(notice);

        chatEditText = (EditText)view.findViewById( R.id.chatEditText );
        submitButton = (Button)view.findViewById( R.id.submitButton );
        submitButton.setOnClickListener(this);
    }

    public void contentViewControl(boolean notice) {
        // The status text shows when notice is false or there are no messages; only otherwise is
        // the list shown and the unread count reset.
        if(!notice || privateChatAdapter.list.size() == 0) {
            tv_status.setVisibility(View.VISIBLE);
            chatContentLayout.setVisibility(View.GONE);
        } else {
            tv_status.setVisibility(View.GONE);
            chatContentLayout.setVisibility(View.VISIBLE);
            clearNotice();
        }
    }

    public void addNotice() {
        TraceLog.d(TAG, "addNotice" + noticeCount);
        noticeCount++;
        // The badge shows the count as text, e.g. 3 after three calls since the last clearNotice.
        chatHeadBadgeView.setText(noticeCount + "");
        chatHeadBadgeView.setBadgePosition(2);
        chatHeadBadgeView.show();
    }

    public void clearNotice() {
        noticeCount = 0;
        // Count and text return to 0, and the badge stays hidden until the next addNotice.
        chatHeadBadgeView.setText("0");
        chatHeadBadgeView.setBadgePosition(2);
        chatHeadBadgeView.hide();
    }

    @Override
    public void onClick(View view) {
        // init registers this listener on the send button only.
        if(view == submitButton) {
            TraceLog.d(TAG, "submitButton click");
            sendMsg();
        }
    }

    private void sendMsg() {
        // Nothing is sent before setConnection and init have run; empty text is ignored, and the
        // box is cleared only after a send.
        if(liveClass != null && userInfo != null) {
            if(!TextUtils.isEmpty(chatEditText.getText().toString())) {
                TraceLog.d(TAG, "sendTalkToIT :" + chatEditText.getText().toString());
                liveClass.sendPrivateChatMessage(chatEditText.getText().toString(), userInfo);
                chatEditText.setText("");
            }
        }
    }

    public void load(List<PrivateChatMessage> privateChatList){
        TraceLog.i();
        privateChatAdapter.load(privateChatList);
        privateChatAdapter.notifyDataSetChanged();
    }

    public void clear(){
        TraceLog.i();
        if(privateChatAdapter != null) {
            privateChatAdapter.clear();
        }
    }
}
