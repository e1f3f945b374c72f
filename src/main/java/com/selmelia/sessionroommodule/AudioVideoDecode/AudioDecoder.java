/*
 * Base for the module's audio decoders: it holds the AudioTrack that subclasses write PCM into,
 * the playing and paused flags their threads read, and a 0 to 10 gain level. A subclass calls
 * initialTrackPlayer once its stream format is known and then decodes. doRelease clears isPlaying
 * first so that worker loops end, lets the subclass release its codec, and finally stops and
 * releases the track.
 */
package com.selmelia.sessionroommodule.AudioVideoDecode;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import com.selmelia.sessionroommodule.Connection;
import com.selmelia.sessionroommodule.StreamPublish.publishMicrophone_nellymoser;

public abstract class AudioDecoder {
	protected int bufsize;
	protected float minGain;
	protected float maxGain;
	protected final int MAX_GAIN_LEVEL = 10;
	protected int gainLevel = 5;
	protected float gain = 1.0F;
	public int sampleRate; // Server Audio Sample Rate
	protected boolean isPlaying = true;
	protected boolean isPause= false;
	public long audioByteNum = 0;
	public int playSampleRate = 44100;
	protected android.media.AudioTrack trackplayer;
	public long timestamp = 0;
	protected abstract void setCodec(byte[] firstData);
	protected abstract boolean isSampleRateChanged(byte[] data);
	protected abstract void decode(byte[] data, int dataSize, long timeStamp);
	protected abstract void release();
	public abstract void clearBuffer();
	public abstract void pause();
	public abstract void resume();
	/**
	 * The track is opened at playSampleRate, 44100 by default, and the sampleRate argument is only
	 * stored. The track's buffer is twice the platform minimum for that rate and format.
	 */
	public final void initialTrackPlayer(int sampleRate, boolean is16bit, boolean isStereo){
		int bitType = AudioFormat.ENCODING_PCM_8BIT, channelType = AudioFormat.CHANNEL_OUT_MONO;
		if(is16bit) bitType = AudioFormat.ENCODING_PCM_16BIT;
		if(isStereo) channelType = AudioFormat.CHANNEL_OUT_STEREO;
		bufsize = AudioTrack.getMinBufferSize(playSampleRate, channelType, bitType);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
				// share the microphone's audio session when recording is active
				if(publishMicrophone_nellymoser.audioRecord != null)
					trackplayer = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
							playSampleRate, channelType, bitType, bufsize * 2, AudioTrack.MODE_STREAM, publishMicrophone_nellymoser.audioRecord.getAudioSessionId());
				else
					trackplayer = new AudioTrack(AudioManager.STREAM_MUSIC,
							playSampleRate, channelType, bitType, bufsize * 2, AudioTrack.MODE_STREAM);
			}
			else {
				trackplayer = new AudioTrack(AudioManager.STREAM_MUSIC,
						playSampleRate, channelType, bitType, bufsize * 2, AudioTrack.MODE_STREAM);
			}
		this.sampleRate = sampleRate;
		maxGain = AudioTrack.getMaxVolume();
		minGain = AudioTrack.getMinVolume();
		setAudioTrackGain(gainLevel);
		if(Connection.DEBUG) Log.d("sessionroommodule", "minBuff " + bufsize + " maxGain: " + maxGain + " minGain: " + minGain);
		
		try{
			trackplayer.play();
		}catch(IllegalStateException e){
			if(Connection.DEBUG) Log.d("sessionroommodule", "AudioTrack play failed. " + e);
			// A failed play() is reported to the listener as code 1024 when one is set, and the
			// track is kept.
			if(Connection.listenerObject.errorMsgInterface != null)
				Connection.listenerObject.errorMsgInterface.errorCode(1024);
		}
		
	}
	
	public boolean isDecoding(){
		return isPlaying && !isPause;
	}
	
	public final float getGain() {
		return gain;
	}
	
	public final void setGain(float gain) {
		this.gain = gain;
	}
	
	public final int getGainLevel() {
		return gainLevel;
	}
	
	public final void setGainLevel(int level) {
		gainLevel = level;
		setAudioTrackGain(gainLevel);
	}
	
	/**
	 * isPlaying is cleared before release() so that a subclass join can see its worker exit.
	 */
	public final void doRelease() {
		isPlaying = false;
		release();
		if(trackplayer != null) {
			trackplayer.stop();
			trackplayer.release();
		}
	}
	
	/**
	 * Maps level 0 to 10 linearly onto the volume range: with max 1.0 and min 0.0, level 5 gives
	 * 0.5. Before Lollipop, left and right are set separately.
	 */
	private void setAudioTrackGain(int gainLevel) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			trackplayer.setVolume( (maxGain - minGain) * gainLevel / MAX_GAIN_LEVEL );
		}else {
			float tmpGain = (maxGain - minGain) * gainLevel / MAX_GAIN_LEVEL;
			trackplayer.setStereoVolume(tmpGain, tmpGain);
		}
		this.gain = (maxGain - minGain) * gainLevel / MAX_GAIN_LEVEL;
		if(Connection.DEBUG) Log.d("sessionroommodule", "Gain: " +  (maxGain - minGain) * gainLevel / MAX_GAIN_LEVEL );
	}
}
