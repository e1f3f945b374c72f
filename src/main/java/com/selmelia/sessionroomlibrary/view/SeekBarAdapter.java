/*
 * Builds the volume sliders for a session. Outside lobby sessions the first row controls the local
 * microphone, and each further row controls the playback volume of one remote stream. The stream
 * list is filtered and ordered once at construction, and whenever the microphone row is shown, row
 * positions map onto that list with a one-row offset. getView picks the row kind, and each slider
 * reports its value to the connection only when the user lets go of it.
 */
package com.selmelia.sessionroomlibrary.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmelia.sessionroomlibrary.R;
import com.selmelia.sessionroomlibrary.SessionRoomActivity;
import com.selmelia.sessionroomlibrary.base.LogUtil;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.TutorMeetConstants;

import java.util.ArrayList;

public class SeekBarAdapter extends BaseAdapter {
    final String TAG = "SeekBarAdapter";
    private SessionRoomActivity activity;
    private LayoutInflater layoutInflater;
    Connection connection;
    /**
     * Snapshot built by filterNetStreamItems; the adapter does not see items later added to or
     * removed from the connection's list, though the item objects themselves are shared.
     */
    ArrayList<Connection.NetStreamItem> netStreamItems;

    ViewHolder mineViewHolder;

    public SeekBarAdapter(SessionRoomActivity sessionRoomActivity,Connection connection) {
        this.activity = sessionRoomActivity;
        this.connection = connection;
        netStreamItems = filterNetStreamItems(connection.getNetStreamItems());
        layoutInflater = LayoutInflater.from(sessionRoomActivity);
    }

    /**
     * Skips items without a stream. Co-host and coordinator items are inserted at the front and
     * the others are appended, so the front group ends up in reverse input order. Example: input
     * [A student, B co-host, C coordinator] gives [A], then [B, A], then [C, B, A]. A null input
     * gives an empty list.
     */
    private ArrayList<Connection.NetStreamItem> filterNetStreamItems(ArrayList<Connection.NetStreamItem> netList) {
        ArrayList<Connection.NetStreamItem> tmpList = new ArrayList<>();
        if (netList != null) {
            for (Connection.NetStreamItem netStreamItem : netList) {
                if (netStreamItem.netStream != null) {
                    if (netStreamItem.getRole().equals(TutorMeetConstants.ROLE_COHOST) || netStreamItem.getRole().equals(TutorMeetConstants.ROLE_COORDINATOR)){
                        tmpList.add(0,netStreamItem);
                    }else {
                        tmpList.add(netStreamItem);
                    }
                }
            }
        }
        return tmpList;
    }


    public void setData(){
    }

    /**
     * Inflates a fresh row on each call instead of reusing convertView, so the slider always shows
     * the current gain and mute state.
     */
    private View addMineView(View convertView, ViewGroup parent){
        View v = layoutInflater.inflate(R.layout.mic_seekbar_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.userName = (TextView) v.findViewById(R.id.userName);
        viewHolder.volumeSeekBar = (SeekBar) v.findViewById(R.id.volumeSeekBar);
        v.setTag(viewHolder);
        String name = activity.getString(R.string.mine);
        viewHolder.userName.setText(name);
        viewHolder.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only the released value is sent, not each intermediate step; a release at zero mutes
            // through the activity, and any other value unmutes.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(connection != null){
                    LogUtil.d(TAG,"onStopTrackingTouch seek i=" + seekBar.getProgress());
                    if(seekBar.getProgress() == 0){
                        activity.mute();
                    }else {
                        activity.unmute();
                    }
                    connection.setMicrophoneGain(seekBar.getProgress());
                }
            }
        });
        // Set after the listener is attached, but only the touch-release callback acts, so this
        // value set in code is not sent back to the connection.
        if(connection != null){
            int micGain = connection.getMicrophoneGain();
            viewHolder.volumeSeekBar.setProgress(micGain);
        }
        // While the activity is muted the slider cannot be dragged, so unmuting has to happen
        // outside this slider.
        viewHolder.volumeSeekBar.setEnabled(!activity.isMute);
        mineViewHolder = viewHolder;
        return v;
    }

    private View getItemView(int i, View convertView, ViewGroup parent){
        View v = layoutInflater.inflate(R.layout.volume_seekbar_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.userName = (TextView) v.findViewById(R.id.userName);
        viewHolder.volumeSeekBar = (SeekBar) v.findViewById(R.id.volumeSeekBar);
        v.setTag(viewHolder);
        Connection.NetStreamItem item = null;
        // Outside lobby sessions row 0 is the local microphone, so stream rows shift by one
        if (!activity.isLobbySession()) {
            // Example: in a non-lobby session with streams [C, B, A], row 1 shows C and row 3
            // shows A.
            item = netStreamItems.get(i - 1);
        }else {
            item = netStreamItems.get(i);
        }
        // Final copy lets the anonymous listener use it, and each row's listener stays bound to
        // the stream that row was built for.
        final Connection.NetStreamItem finalItem = item;
        viewHolder.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                LogUtil.d(TAG,"onProgressChanged:" +i);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (connection != null) {
                    // Targets the stream by its publish name with the released slider value.
                    connection.setUserVolumeGain(finalItem.publishName,seekBar.getProgress());
                    LogUtil.d(TAG,"onStopTrackingTouch getProgress:" +seekBar.getProgress());
                }
            }
        });

        viewHolder.volumeSeekBar.setProgress(item.getVolumeLevel());
        viewHolder.userName.setText(item.getDisplayName());
        return v;
    }

    @Override
    public int getCount() {
        if(netStreamItems == null){
            return 0;
        }
        // Adds one row for the local microphone outside lobby sessions, matching the offset used
        // in getItemView.
        if (!activity.isLobbySession()) {
            return netStreamItems.size() + 1;
        } else {
            return netStreamItems.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (!activity.isLobbySession()) {
            return netStreamItems.get(i - 1);
        } else {
            return netStreamItems.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Outside lobby sessions row 0 is the microphone; every other row is a stream row.
        if ((i == 0) && (!activity.isLobbySession())) {
            return addMineView(convertView,parent);
        } else {
            return getItemView(i,convertView,parent);
        }
    }

    private static class ViewHolder {
        int position;
        ImageView iconLeft;
        TextView userName;
        ImageView iconRight;
        SeekBar volumeSeekBar;
    }
}
