package com.selmelia.sessionroommodule.Playback;

import android.util.Log;

import com.selmelia.sessionroommodule.Connection;

import java.util.Date;

public class PlaybackClientHandler {

	public boolean pingFromSvr(Date PlaytimeDate, long PlaybackTime, long BufferTime) {
		
		if(Connection.DEBUG){
			Log.d("ClientHandler", "pingFromSvr");
		}
		
		return true;
	}

	public void setFirstPlaybackUser(boolean isFirstPlaybackUser) {
		
	}

}
