package com.selmelia.sessionroomlibrary.view.chat;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.sessionroomlibrary.R;
import com.selmelia.sessionroomlibrary.base.RenroNexUtils;
import com.selmelia.sessionroomlibrary.view.toolbar.BadgeView;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.Utils;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;

public class ITHelpMessageChat implements View.OnClickListener {
    private Context context;
    private int noticeCount;
    public ListView chatListView;
    public ChatAdapter chatAdapter;
    private BadgeView chatHeadBadgeView;
    private EditText chatEditText;
    private Button submitButton;
    private String clientSn;
    private String userName;
    private Connection connection;
    private RelativeLayout parentsLayout;
    private RelativeLayout chatContentLayout;
    private TextView tv_status;

    private String TAG = ITHelpMessageChat.class.getSimpleName();

    public ITHelpMessageChat(Context context, View view) {
        this.context = context;
        initChatContent(context, view);
    }

    /*設定連線*/
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /*設定連線聊天序號*/
    public void setClientSn(String clientSn) {
        this.clientSn = clientSn;
        if (chatAdapter != null) {
            chatAdapter.setClientSn(this.clientSn);
        }
    }

    /*設定連線使用者姓名*/
    public void setUserName(String userName) {
        this.userName = userName;
        if (chatAdapter != null) {
            chatAdapter.setName(this.userName);
        }
    }

    /*初始化問題聊天內容*/
    private void initChatContent(Context context, View view) {
        chatAdapter = new ChatAdapter(context);
        chatAdapter.setData(new ArrayList<Utils.ChatMessage>());

        chatHeadBadgeView = new BadgeView(context, view);
        chatHeadBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        chatHeadBadgeView.setBadgeBackgroundColor(ContextCompat.getColor(context, R.color.badge_view_background));
    }

    public void init(View view , boolean isShowHelpMessage) {
        parentsLayout = (RelativeLayout) view.findViewById(R.id.chatLayout);
        chatContentLayout = (RelativeLayout) view.findViewById(R.id.chat_content);
        tv_status = (TextView) view.findViewById(R.id.tv_status);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) RenroNexUtils.convertDpToPixel(302, context), (int) RenroNexUtils.convertDpToPixel(380, context));

        parentsLayout.setLayoutParams(lp);
        contentViewControl(isShowHelpMessage);

        chatListView = (ListView) view.findViewById(R.id.chatListView);
        chatListView.setAdapter(chatAdapter);

        chatEditText = (EditText) view.findViewById(R.id.chatEditText);
        submitButton = (Button) view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
    }

    /*新增問題訊息*/
    public void addItMsg(Utils.ChatMessage chatMessage, boolean isShowHelpMessage) {
        TraceLog.d(TAG, "addItMsg" + chatMessage.msg);

        chatAdapter.addData(chatMessage, isShowHelpMessage);

        if (isShowHelpMessage) {
            contentViewControl(isShowHelpMessage);
        } else {
            addNotice();
        }
    }

    private void contentViewControl(boolean isShowHelpMessage) {
        if (isShowHelpMessage && chatAdapter.chatMessagesList.size() != 0) {
            tv_status.setVisibility(View.GONE);
            chatContentLayout.setVisibility(View.VISIBLE);
            clearNotice();
        } else {
            tv_status.setVisibility(View.VISIBLE);
            chatContentLayout.setVisibility(View.GONE);
        }
    }

    /*新增內容*/
    public void addNotice() {
        TraceLog.d(TAG, "addNotice"  + noticeCount);
        noticeCount++;
        chatHeadBadgeView.setText("" + noticeCount);
        chatHeadBadgeView.setBadgePosition(2);
        chatHeadBadgeView.show();
    }

    /*清除內容*/
    public void clearNotice() {
        noticeCount = 0;
        chatHeadBadgeView.setText("" + 0);
        chatHeadBadgeView.setBadgePosition(2);
        chatHeadBadgeView.hide();
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            TraceLog.d(TAG, "submitButton click");
            sendMsg();
        }
    }

    private void sendMsg() {
        if (connection != null && chatEditText.getText().toString().trim().length() > 0) {
            TraceLog.d(TAG, "sendTalkToIT :" + chatEditText.getText().toString());
            this.connection.sendTalkToIT(chatEditText.getText().toString());
            chatEditText.setText("");
        }
    }
}
