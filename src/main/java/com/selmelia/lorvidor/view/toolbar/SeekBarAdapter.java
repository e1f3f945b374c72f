/*
 * Lists session participants, each row showing a name, a volume seek bar and a speaker icon. load
 * copies the participant list from LiveClass, and the list stays empty until it is called. Each
 * bind reads the participant's current volume level, sets the bar and picks the icon: sound-off at
 * level 0, sound-on above 0. When the user releases the bar, the new progress is sent for that
 * participant and the icon is updated the same way.
 */
package com.selmelia.lorvidor.view.toolbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmelia.siena.UserInfo;
import com.selmelia.siena.course.LiveClass;
import com.selmelia.lorvidor.R;
import com.selmelia.lorvidor.LorviDorPlayActivity;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeekBarAdapter extends BaseAdapter {
    final String TAG = "SeekBarAdapter";

    private List<UserInfo> list;
    private LorviDorPlayActivity activity;
    private LayoutInflater layoutInflater;
    private LiveClass liveClass;
    /**
     * Maps a position string to false when a row view is first inflated.
     */
    private Map<String, Boolean> isMuteOtherUser = new HashMap<>();

    public SeekBarAdapter(LorviDorPlayActivity activity, LiveClass connection) {
        this.activity = activity;
        this.liveClass = connection;
        list = new ArrayList<>();
        layoutInflater = LayoutInflater.from(activity);
    }

    /**
     * Swapping the connection takes effect on the next bind and in existing seek bar listeners,
     * which read the field when the touch ends.
     */
    public void setActivity(LorviDorPlayActivity activity) {
        this.activity = activity;
    }

    public void setConnection(LiveClass connection) {
        this.liveClass = connection;
    }

    /**
     * Clears first so repeated loads replace the list instead of duplicating participants.
     */
    public void load() {
        list.clear();
        list.addAll(liveClass.getParticipantList());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;

    }

    private static class ViewHolder {
        TextView userName;
        SeekBar volumeSeekBar;
        ImageView volumeButton;
        String key;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return getItemView(view, viewGroup, i);
    }

    private View getItemView(View view, ViewGroup viewGroup, final int position) {
        final ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.volume_seekbar_item, viewGroup, false);
            holder = new ViewHolder();
            holder.userName = (TextView) view.findViewById(R.id.userName);
            holder.volumeSeekBar = (SeekBar) view.findViewById(R.id.volumeSeekBar);
            holder.volumeButton = (ImageView) view.findViewById(R.id.volumeButton);
            // Set only at inflation, so a recycled view keeps the position it was first created
            // for.
            holder.key = String.valueOf(position);
            isMuteOtherUser.put(holder.key, false);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Set again on every bind, so the listener refers to the row's current position and
        // replaces the one from the view's previous row.
        holder.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                TraceLog.d(TAG, "onProgressChanged:" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (liveClass != null) {
                    // Sent only when the drag ends, so one drag issues one volume change, with the
                    // self info as second argument and an empty last argument.
                    liveClass.setParticipantVolumeLevel(list.get(position), liveClass.getSelfInfo(), seekBar.getProgress(), "");
                    if (seekBar.getProgress() > 0)
                        showMuteIconImageResource(holder.volumeButton, false);
                    else
                        showMuteIconImageResource(holder.volumeButton, true);
                }
            }
        });

        String s = list.get(position).name;
        // Read fresh on every bind, so a level of 0 gives the sound-off icon and progress 0.
        int level = liveClass.getParticipantVolumeLevel(list.get(position));
        holder.userName.setText(s);
        if (level > 0)
            showMuteIconImageResource(holder.volumeButton, false);
        else
            showMuteIconImageResource(holder.volumeButton, true);
        // This programmatic change reaches only onProgressChanged, which just logs, so binding
        // sends no volume.
        holder.volumeSeekBar.setProgress(level);

        return view;
    }

    /**
     * isShow true means muted, so the sound-off icon is shown.
     */
    private void showMuteIconImageResource(ImageView imageView, boolean isShow) {
        if (isShow)
            imageView.setImageResource(R.drawable.icon_sound_off);
        else
            imageView.setImageResource(R.drawable.icon_sound_on);
    }
}
