/*
 * Keeps a list of pending help notices and shows each one as its text with a fixed resource suffix
 * and three answer buttons. Callers queue notices with addData. getView binds each row and stores
 * that row's notice on all three buttons, and the adapter itself handles their clicks. A click
 * sends the chosen answer for the notice's message id through the connection, removes the notice
 * from the shared vector, refreshes the list and clears the toolbar's notice.
 */
package com.selmelia.sessionroomlibrary.view;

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

public class NoticeAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Backing list in display order: position n in getView and getItem is index n here, and
     * onClick is the only place entries are removed.
     */
    Vector<NoticeData> noticeDataVector;

    SessionToolBar toolbar;

    private LayoutInflater layoutInflater;
    private Context context;

    Connection connection;

    public NoticeAdapter(SessionToolBar toolBar, Context context , Connection connection){
        super();
        this.toolbar = toolBar;
        this.context = context;
        this.connection = connection;
        layoutInflater = LayoutInflater.from(context);
        noticeDataVector =  new Vector<NoticeData>();

    }

    /**
     * Appends to the end, so notices show in arrival order; repeated ids are kept as separate
     * rows.
     */
    public void addData(String msgId , String msg){
        NoticeData noticeData = new NoticeData();
        noticeData.msgId =msgId;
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
        ViewHolder viewHolder = null;

        // Rows are recycled, and click listeners are attached only when a row is first inflated,
        // since this one adapter instance serves as the listener for every row.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.notice_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.yesButton = (Button) convertView.findViewById(R.id.yesButton);
            viewHolder.passablyButton = (Button) convertView.findViewById(R.id.passablyButton);
            viewHolder.noButton = (Button) convertView.findViewById(R.id.noButton);
            viewHolder.yesButton.setOnClickListener(this);
            viewHolder.passablyButton.setOnClickListener(this);
            viewHolder.noButton.setOnClickListener(this);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NoticeData noticeData = noticeDataVector.get(position);
        String message = noticeData.msg + context.getString(R.string.help_done);

        viewHolder.textView.setText(message);
        // Tags are reset on every bind, so a recycled row's buttons always point at the notice now
        // shown, not the one the row held before.
        viewHolder.yesButton.setTag(noticeData);
        viewHolder.passablyButton.setTag(noticeData);
        viewHolder.noButton.setTag(noticeData);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        NoticeData noticeData = (NoticeData) v.getTag();

        // With no connection or no tagged notice the click is ignored and the row stays.
        if((connection != null) && (noticeData != null)){
            // Answer codes: 1 = yes, 2 = passably, 3 = no
            if(v.getId() == R.id.yesButton){
                connection.helpMsgDoneConfirmed(noticeData.msgId,1);
            }else if (v.getId() == R.id.passablyButton){
                connection.helpMsgDoneConfirmed(noticeData.msgId,2);

            }else if (v.getId() == R.id.noButton){
                connection.helpMsgDoneConfirmed(noticeData.msgId,3);
            }

            // Removes this exact instance, because NoticeData keeps Object equality, so two
            // notices with the same id and text are still told apart.
            noticeDataVector.remove(noticeData);
            NoticeAdapter.this.notifyDataSetChanged();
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
        public String msgId;
        public String msg;
    }
}
