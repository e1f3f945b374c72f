/*
 * Shows pending help-issue notices, each with yes, so-so and no buttons. Every button is tagged
 * with its HelpItemIssue. onClick sends the matching answer through LiveClass, passing the user's
 * id as both user arguments. It then removes the issue from the list and tells the toolbar: delete
 * for yes and so-so, update for no. Finally it clears the toolbar notice, closes its tooltip and
 * refreshes the list. The list comes in by reference through setHelpLists, so removals show in the
 * caller's list too.
 */
package com.selmelia.lorvidor.view.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selmelia.siena.UserInfo;
import com.selmelia.siena.course.LiveClass;
import com.selmelia.lorvidor.R;
import com.selmelia.lorvidor.data.HelpItemIssue;

import java.util.List;

public class NoticeAdapter extends BaseAdapter implements View.OnClickListener {

    private SessionToolBar toolbar;
    private LayoutInflater layoutInflater;
    private List<HelpItemIssue> mHelpItemInfos;
    private Context context;
    private LiveClass liveClass;
    private UserInfo mUserInfo;

    /**
     * The toolbar is notified of answered issues and closed after every tagged click.
     */
    public NoticeAdapter(SessionToolBar toolBar, Context context, LiveClass liveClass, UserInfo userinfo) {
        this.toolbar = toolBar;
        this.context = context;
        this.liveClass = liveClass;
        mUserInfo = userinfo;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setHelpLists(List<HelpItemIssue> helpList) {
        mHelpItemInfos = helpList;
    }

    @Override
    public int getCount() {
        return mHelpItemInfos == null ? 0 : mHelpItemInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return mHelpItemInfos == null ? null : mHelpItemInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private static class ViewHolder {
        TextView textView;
        Button yesButton;
        Button passablyButton;
        Button noButton;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.notice_item, viewGroup, false);
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.textView);
            holder.yesButton = (Button) view.findViewById(R.id.yesButton);
            holder.passablyButton = (Button) view.findViewById(R.id.passablyButton);
            holder.noButton = (Button) view.findViewById(R.id.noButton);
            // The adapter serves all three buttons of every row and tells them apart by view id in
            // onClick.
            holder.yesButton.setOnClickListener(this);
            holder.passablyButton.setOnClickListener(this);
            holder.noButton.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (i <= mHelpItemInfos.size()) {
            HelpItemIssue info = mHelpItemInfos.get(i);
            // Row text is the issue message followed by the help_done string resource.
            String s = info.getMsg() + context.getString(R.string.help_done);
            holder.textView.setText(s);
            // Tagging the issue rather than the position keeps recycled rows pointing at the right
            // issue.
            holder.yesButton.setTag(info);
            holder.passablyButton.setTag(info);
            holder.noButton.setTag(info);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // An untagged button does nothing at all.
        HelpItemIssue help = (HelpItemIssue) view.getTag();
        if (help != null) {
            // Without a LiveClass no answer is sent and the list is kept, but the toolbar is still
            // cleared and closed below.
            if (liveClass != null) {
                if (view.getId() == R.id.yesButton) {
                    liveClass.sendHelpIssueAnswerYes(mUserInfo.userId, mUserInfo.userId, help.getIT(), help.getHelpItemID(), help.getMsg(), help.getHelpSn());
                    remove(help);
                } else if (view.getId() == R.id.passablyButton) {
                    liveClass.sendHelpIssueAnswerSoso(mUserInfo.userId, mUserInfo.userId, help.getIT(), help.getHelpItemID(), help.getMsg(), help.getHelpSn());
                    remove(help);
                } else if (view.getId() == R.id.noButton) {
                    // A "no" answer also drops the issue locally, but reports it to the toolbar
                    // through update instead of delete.
                    liveClass.sendHelpIssueAnswerNo(mUserInfo.userId, mUserInfo.userId, help.getIT(), help.getHelpItemID(), help.getMsg(), help.getHelpSn());
                    if (mHelpItemInfos != null) {
                        mHelpItemInfos.remove(help);
                        toolbar.update(help);
                    }
                }
            }
            // Runs after any answer button with a tagged issue, even when nothing was sent.
            toolbar.clearNotice();
            toolbar.closeToolTip();
            notifyDataSetChanged();
        }
    }

    /**
     * Shared by the yes and so-so answers: drops the issue from the list and from the toolbar.
     */
    private void remove(HelpItemIssue help) {
        if (mHelpItemInfos != null) {
            mHelpItemInfos.remove(help);
            toolbar.delete(help);
        }
    }

    private class NoticeData {
        public String msgId;
        public String msg;
    }
}
