package com.selmelia.sessionroomlibrary.view.chat;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.sessionroomlibrary.R;
import com.selmelia.sessionroomlibrary.SessionRoomActivity;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.Arrays;
import java.util.List;

public class ConsultantHelpAdapter extends RecyclerView.Adapter<ConsultantHelpAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = ConsultantHelpAdapter.class.getSimpleName();
    private onSentenceSelectListener sentenceSelectListener;
    private SessionRoomActivity activity;
    private boolean isDemo;
    private boolean canSendToConsultant = true;
    private static final long LIMIT_CLICK_TALK_TIME = 10000;  //限制點擊速度(10秒)

    public boolean isDemo() {
        return isDemo;
    }

    //調整顏色狀態
    public void setDemo(boolean demo) {
        isDemo = demo;
    }

    private final List<String> sentenceList;

    public ConsultantHelpAdapter(Resources resources) {
        sentenceList = Arrays.asList(resources.getStringArray(R.array.talkToConsultantArray));
    }

    public ConsultantHelpAdapter(SessionRoomActivity activity, Resources resources) {
        this.activity = activity;
        sentenceList = Arrays.asList(resources.getStringArray(R.array.talkToConsultantArray));
    }

    public void setSentenceSelectListener(onSentenceSelectListener sentenceSelectListener) {
        this.sentenceSelectListener = sentenceSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_consultant_sentence, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_sentence.setText(sentenceList.get(position));
        holder.itemView.setTag(position);

        //調整顏色狀態
        if (isDemo()) {
            holder.tv_sentence.setTextColor(Color.parseColor("#bababa"));
        } else {
            if (canSendToConsultant) {
                holder.tv_sentence.setTextColor(ContextCompat.getColor(activity, R.color.chat_grey_brown));
            } else {
                holder.tv_sentence.setTextColor(ContextCompat.getColor(activity, R.color.chat_grey));
            }
            holder.itemView.setClickable(canSendToConsultant);
        }
    }

    @Override
    public int getItemCount() {
        return sentenceList.size();
    }

    @Override
    public void onClick(View v) {
        if (sentenceSelectListener != null) {
            final String connectionIndex = String.valueOf((int) v.getTag() + 1);
            final String msg = sentenceList.get((int) v.getTag());
            talkMessageToConsultant(connectionIndex, msg);
        }
    }

    private void talkMessageToConsultant(final String connectionIndex, final String msg) {
        if (!isDemo()) {
            int iconID = R.drawable.sessionroom_icon_send_msg;
            String title = activity.getString(R.string.dialog_send_title);
            String content = activity.getString(R.string.sendto01) + "\"" + msg + "\"" + activity.getString(R.string.sendto03);
            String send = activity.getString(R.string.send);
            String cancel = activity.getString(R.string.cancel);
            View.OnClickListener talkToItListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TraceLog.d(TAG, "connectionIndex:" + connectionIndex);
                    TraceLog.d(TAG, "getSentenceItem:" + msg);
                    if (sentenceSelectListener != null) {
                        sentenceSelectListener.onSentenceSelect(connectionIndex, msg);
                    }
                    executeLimitTalkToConsultHandler();
                    activity.dismissConfirmDialog();
                }
            };
            activity.showConfirmDialog(iconID, title, content, send, talkToItListener, cancel);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_sentence;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_sentence = (TextView) itemView.findViewById(R.id.text_sentence);
        }
    }

    public interface onSentenceSelectListener {
        void onSentenceSelect(String connectionIndex, String sentenceItem);
    }

    private void executeLimitTalkToConsultHandler() {
        canSendToConsultant = false;
        notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canSendToConsultant = true;
                notifyDataSetChanged();
            }
        }, LIMIT_CLICK_TALK_TIME);
    }
}
