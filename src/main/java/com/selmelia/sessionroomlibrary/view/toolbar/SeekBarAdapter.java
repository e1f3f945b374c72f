/*
 * Feeds a list of per-user volume rows, one for each Connection stream item that has a non-null
 * netStream, with cohost and coordinator items placed ahead of the rest. Each row shows the
 * display name, a seek bar set to the item's volume level and a sound on/off icon. When the user
 * releases the seek bar, the new progress goes to Connection.setUserVolumeGain under the item's
 * publishName, and the icon switches to off at 0 and to on above it. setConnection and
 * setNetStreamItems replace the list without calling notifyDataSetChanged, so the caller must
 * refresh.
 */
package com.selmelia.sessionroomlibrary.view.toolbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmelia.sessionroomlibrary.R;
import com.selmelia.sessionroomlibrary.SessionRoomActivity;
import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.TutorMeetConstants;
import com.ralbevo.androidcore.utils.TraceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SeekBarAdapter extends BaseAdapter {
    final String TAG = "SeekBarAdapter";

    private ArrayList<Connection.NetStreamItem> netStreamItems;
    private Connection connection;

    private SessionRoomActivity activity;
    private LayoutInflater layoutInflater;

    private Map<String, Boolean> isMuteOtherUser = new HashMap<>();

    public SeekBarAdapter(SessionRoomActivity activity, Connection connection) {
        this.activity = activity;
        this.connection = connection;
        // The constructor reads the stream items at once, so connection must be non-null here.
        this.netStreamItems = filterNetStreamItems(connection.getNetStreamItems());
        layoutInflater = LayoutInflater.from(activity);
    }

    public void setActivity(SessionRoomActivity activity) {
        this.activity = activity;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
        // Re-reads and re-filters the stream items from the new connection, replacing the current
        // rows.
        setNetStreamItems(connection.getNetStreamItems());
    }
    public void setNetStreamItems(ArrayList<Connection.NetStreamItem> netStreamItems) {
        this.netStreamItems = filterNetStreamItems(netStreamItems);
    }

    /**
     * Builds a new list rather than changing the input. A null input gives an empty list, and null
     * items or items without a netStream are left out.
     */
    private ArrayList<Connection.NetStreamItem> filterNetStreamItems(ArrayList<Connection.NetStreamItem> netStreamItem) {
        ArrayList<Connection.NetStreamItem> tmpList = new ArrayList<>();
        if(netStreamItem!=null) {
            Iterator it = netStreamItem.iterator();
            while(it.hasNext()) {
                Connection.NetStreamItem item = (Connection.NetStreamItem)it.next();
                // remove no media publish stream
                if(item!=null && item.netStream != null) {
                    // getRole must be non-null for every kept item. Cohost and coordinator items
                    // are inserted at index 0, which reverses their order among themselves: [A
                    // cohost, B other, C coordinator] becomes [C, A, B].
                    if(!item.getRole().equals(TutorMeetConstants.ROLE_COHOST) &&
                       !item.getRole().equals(TutorMeetConstants.ROLE_COORDINATOR)) {
                        tmpList.add(item);
                    } else {
                        tmpList.add(0, item);
                    }
                }
            }
        }
        return tmpList;
    }

    @Override
    public int getCount() {
        return (netStreamItems == null? 0 : netStreamItems.size());
    }

    @Override
    public Object getItem(int position) {
        return netStreamItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(convertView, parent, position);
    }

    private View getItemView(View convertView, ViewGroup parent, int position) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.volume_seekbar_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
            viewHolder.volumeSeekBar = (SeekBar) convertView.findViewById(R.id.volumeSeekBar);
            viewHolder.volumeButton = (ImageView) convertView.findViewById(R.id.volumeButton);
            viewHolder.key = String.valueOf(position);
            isMuteOtherUser.put(viewHolder.key, false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Content is rebound from the current position on every call, because a recycled view may
        // have shown a different item before.
        final Connection.NetStreamItem item = netStreamItems.get(position);
        viewHolder.userName.setText(item.getDisplayName());
        // A level of 0 or below shows the sound-off icon and any positive level shows sound-on,
        // the same rule onStopTrackingTouch applies.
        if (item.getVolumeLevel() > 0) {
            showMuteIconImageResource(viewHolder.volumeButton, false);
        } else {
            showMuteIconImageResource(viewHolder.volumeButton, true);
        }
        // Progress is set before the new listener is attached, so any onProgressChanged this
        // triggers goes to the previous listener, which only logs.
        viewHolder.volumeSeekBar.setProgress(item.getVolumeLevel());
        final ViewHolder finalViewHolder = viewHolder;
        // Each bind replaces the listener, so a recycled seek bar sends its gain for the item
        // captured in the final variable item, which is the one it now shows.
        viewHolder.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TraceLog.d(TAG, "onProgressChanged:" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The gain is sent only when a drag ends, not on each step. If connection is null,
                // the gain is not sent and the icon is not updated.
                if(connection != null) {
                    connection.setUserVolumeGain(item.publishName, seekBar.getProgress());
                    TraceLog.d(TAG, "onStopTrackingTouch getProgress:" + seekBar.getProgress());
                    if (seekBar.getProgress() > 0) {
                        showMuteIconImageResource(finalViewHolder.volumeButton, false);
                    } else {
                        showMuteIconImageResource(finalViewHolder.volumeButton, true);
                    }
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView userName;
        SeekBar volumeSeekBar;
        ImageView volumeButton;
        String key;
    }

    /**
     * isShow true selects icon_sound_off, so true means muted.
     */
    private void showMuteIconImageResource(ImageView volumeButtonA, boolean isShow) {
        if(isShow) {
            volumeButtonA.setImageResource(R.drawable.icon_sound_off);
        } else {
            volumeButtonA.setImageResource(R.drawable.icon_sound_on);
        }
    }

}
