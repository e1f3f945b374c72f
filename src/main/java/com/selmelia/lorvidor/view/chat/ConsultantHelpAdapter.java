/*
 * Lists preset help sentences in a RecyclerView and sends the one a user taps to a consultant
 * after a confirmation dialog. Each row carries its HelpItemInfo as the view tag, and onClick
 * reads it back. In demo mode rows are greyed and a tap opens no dialog. Confirming calls the
 * sentence listener and then locks every row for ten seconds through canSendToConsultant,
 * redrawing the list when the lock starts and when it ends. Taps are ignored until a listener is
 * set.
 */
package com.selmelia.lorvidor.view.chat;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.siena.util.HelperInfoUtils;
import com.selmelia.lorvidor.R;
import com.selmelia.lorvidor.LorviDorPlayActivity;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.List;

public class ConsultantHelpAdapter extends RecyclerView.Adapter<ConsultantHelpAdapter.ViewHolder> implements View.OnClickListener {

    private static final String TAG = ConsultantHelpAdapter.class.getSimpleName();
    /**
     * Lock period after a send, in milliseconds: 10*1000 is ten seconds.
     */
    private static final long LIMIT_CLICK_TALK_TIME = 10*1000;

    private List<HelperInfoUtils.HelpItemInfo> consultantHelps;
    private LorviDorPlayActivity activity;
    private boolean isDemo;
    private onSentenceSelectListener sentenceSelectListener;
    /**
     * Cleared for the lock period after a send; onBindViewHolder uses it to grey rows out and make
     * them unclickable.
     */
    private boolean canSendToConsultant = true;

    public interface onSentenceSelectListener {
        void onSentenceSelect(HelperInfoUtils.HelpItemInfo helpItemInfo);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sentence;

        public ViewHolder(View view){
            super(view);
            tv_sentence = (TextView) view.findViewById(R.id.text_sentence);
        }
    }

    public ConsultantHelpAdapter(LorviDorPlayActivity activity) {
        this.activity = activity;
    }

    public void setSentenceSelectListener(onSentenceSelectListener sentenceSelectListener) {
        this.sentenceSelectListener = sentenceSelectListener;
    }

    public boolean isDemo() {
        return isDemo;
    }

    public void setDemo(boolean demo) {
        isDemo = demo;
    }

    public void setData(List<HelperInfoUtils.HelpItemInfo> list) {
        consultantHelps = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultant_sentence,parent,false);
        final ViewHolder holder = new ViewHolder(view);
        // The adapter itself is the click listener for every row; it finds the row's data in the
        // tag set by onBindViewHolder.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Positions past the end of the list are left unbound instead of failing.
        if (consultantHelps != null && position < consultantHelps.size()) {
            HelperInfoUtils.HelpItemInfo helpItemInfo = consultantHelps.get(position);
            holder.tv_sentence.setText(helpItemInfo.itemName);
            holder.itemView.setTag(helpItemInfo);

            // Demo rows keep their clickable state; their taps reach talkMessageToConsultant,
            // which does nothing in demo mode.
            if (isDemo()) {
                holder.tv_sentence.setTextColor(Color.parseColor("#bababa"));
            } else {
                if (canSendToConsultant) {
                    holder.tv_sentence.setTextColor(ContextCompat.getColor(activity, R.color.chat_grey_brown));

                } else {
                    holder.tv_sentence.setTextColor(ContextCompat.getColor(activity, R.color.chat_grey));
                }
                // While this is false, a touch no longer triggers the row's click, so no second
                // dialog can open during the lock.
                holder.itemView.setClickable(canSendToConsultant);

            }

        }

    }

    @Override
    public int getItemCount() {
        return consultantHelps == null ? 0 : consultantHelps.size();
    }

    @Override
    public void onClick(View v) {
        if (sentenceSelectListener != null) {
            HelperInfoUtils.HelpItemInfo helpItemInfo = (HelperInfoUtils.HelpItemInfo) v.getTag();
            talkMessageToConsultant(helpItemInfo);
        }
    }

    private void talkMessageToConsultant(final HelperInfoUtils.HelpItemInfo helpItemInfo) {
        if (!isDemo()) {
            int iconID = R.drawable.sessionroom_icon_send_msg;
            String title = activity.getString(R.string.dialog_send_title);
            // Builds the dialog text by wrapping the sentence in quotes between two string
            // resources.
            String content = activity.getString(R.string.sendto01) + "\"" + helpItemInfo.itemName + "\"" + activity.getString(R.string.sendto03);

            String send = activity.getString(R.string.send);
            String cancel = activity.getString(R.string.cancel);
            android.view.View.OnClickListener talkToItListener = new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TraceLog.d("connectionIndex:" + helpItemInfo.id);
                    TraceLog.d("getSentenceItem:" + helpItemInfo.itemName);

                    if (sentenceSelectListener != null) {
                        sentenceSelectListener.onSentenceSelect(helpItemInfo);
                    }

                    // The lock starts only on confirmation, so cancelling the dialog leaves the
                    // rows clickable.
                    executeLimitTalkToConsultHandler();
                    activity.dismissConfirmDialog();
                }
            };
            activity.showConfirmDialog(iconID, title, content, send, talkToItListener, cancel);
        }

    }

    // Blocks further requests to the consultant until the limit time has passed
    private void executeLimitTalkToConsultHandler() {
        canSendToConsultant = false;
        notifyDataSetChanged();

        // The Handler is bound to the calling thread's looper, which is the UI thread handling the
        // click, so the unlock also runs there.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                canSendToConsultant = true;
                notifyDataSetChanged();
            }
        }, LIMIT_CLICK_TALK_TIME);
    }

}
