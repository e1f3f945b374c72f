/*
 * Backs a list of pending notices, each holding a message id and its text, and gives every row
 * three answer buttons. addData appends a notice. getView shows the text followed by the help_done
 * string and tags all three buttons with that row's NoticeData. onClick reads that tag back and
 * sends the answer through Connection.helpMsgDoneConfirmed with code 1, 2 or 3, then drops the
 * notice, refreshes the list and calls the toolbar's clearNotice. addData does not call
 * notifyDataSetChanged, so the caller must refresh after adding.
 */
package com.selmelia.sessionroomlibrary.view.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selmelia.sessionroomlibrary.R;
import com.selmelia.sessionroommodule.Connection;

import java.util.Vector;

public class NoticeAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;
    private LayoutInflater layoutInflater;
    Vector<NoticeData> noticeDataVector;
    Connection connection;
    SessionToolBar toolbar;

    public NoticeAdapter(SessionToolBar toolbar, Context context, Connection connection){
        this.toolbar = toolbar;
        this.context = context;
        this.connection = connection;
        layoutInflater = LayoutInflater.from(context);
        noticeDataVector = new Vector<>();
    }

    /**
     * Duplicates are kept: adding the same msgId twice gives two separate rows.
     */
    public void addData(final String msgId , final String msg) {
        NoticeData noticeData = new NoticeData();
        noticeData.msgId = msgId;
        noticeData.msg = msg;
        noticeDataVector.add(noticeData);
    }

    @Override
    public int getCount() {
        return noticeDataVector.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeDataVector.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then reused. Click listeners are attached only at inflation,
        // which works because the handler reads the row's data from the tag, and that tag is
        // refreshed on every bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.notice_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.yesButton = (Button) convertView.findViewById(R.id.yesButton);
            viewHolder.passablyButton = (Button) convertView.findViewById(R.id.passablyButton);
            viewHolder.noButton = (Button) convertView.findViewById(R.id.noButton);
            viewHolder.yesButton.setOnClickListener(NoticeAdapter.this);
            viewHolder.passablyButton.setOnClickListener(NoticeAdapter.this);
            viewHolder.noButton.setOnClickListener(NoticeAdapter.this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NoticeData noticeData = noticeDataVector.get(position);
        String text = noticeData.msg + context.getString(R.string.help_done);
        viewHolder.textView.setText(text);
        // Retagging on each bind keeps the buttons of a recycled row pointing at the notice that
        // row now shows.
        viewHolder.yesButton.setTag(noticeData);
        viewHolder.passablyButton.setTag(noticeData);
        viewHolder.noButton.setTag(noticeData);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        NoticeData noticeData = (NoticeData) view.getTag();

        // With no connection or no tag, the click does nothing and the notice stays in the list.
        if (connection != null && noticeData != null) {
            if(view.getId() == R.id.yesButton) {
                // The codes map yes to 1, passably to 2 and no to 3.
                connection.helpMsgDoneConfirmed(noticeData.msgId, 1);
            } else if(view.getId() == R.id.passablyButton) {
                connection.helpMsgDoneConfirmed(noticeData.msgId, 2);
            } else if(view.getId() == R.id.noButton) {
                connection.helpMsgDoneConfirmed(noticeData.msgId, 3);
            }
            // NoticeData does not override equals, so this removes this exact instance even if
            // another row carries the same id and text.
            noticeDataVector.remove(noticeData);
            notifyDataSetChanged();
            // Called after every answer, whether or not other notices remain.
            toolbar.clearNotice();
        }
    }

    private static class ViewHolder {
        TextView textView;
        Button yesButton;
        Button passablyButton;
        Button noButton;
    }

    private class NoticeData {
        public String msg;
        public String msgId;
    }
}
