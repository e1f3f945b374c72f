/*
 * Decodes an AAC stream with Android's MediaCodec and plays the PCM through the AudioTrack that
 * AudioDecoder sets up. The first packet goes to setCodec, which opens the track and decoder and
 * starts a worker thread. Later packets go to decode, which queues their payload. The worker
 * writes decoded output to the track while isPlaying holds, and release waits for it before
 * stopping the codec.
 */
package com.selmelia.sessionroommodule.AudioVideoDecode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AACDecoder extends AudioDecoder {
	private MediaCodec audioCodec;
	private ByteBuffer[] inputBuffers;
	private ByteBuffer[] outputBuffers;
	private long audioTimeStamp = 0;
	/**
	 * Indexed by the 4-bit sampling-frequency index: 13 entries, where index 4 is 44100.
	 */
	private int[] sampleRateFrequencies = { 96000, 88200, 64000, 48000,
			44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000,
			7350 };
	private Thread outputThread;
	private StreamPlayer streamPlayer;
	public AACDecoder(StreamPlayer streamPlayer) {
		this.streamPlayer = streamPlayer;
		outputThread = new Thread(new AudioOutputWorker(), "AAC Output");
	}

	@Override
	protected void setCodec(byte[] firstData) {
		// Runs only once, because later calls already see a codec, so the worker thread is started
		// a single time. Example: bytes 2 and 3 of 0x12 and 0x10 give temp 0x1210, which shifted
		// right 7 is 0x24 and masked is 4, so 44100 Hz.
		if (audioCodec == null) {
			// sampling frequency index taken from the audio specific config
			int temp = ((firstData[2] & 0xff) << 8 & 0xff00) | (firstData[3] & 0xff);
			initialTrackPlayer(sampleRateFrequencies[(temp >> 7) & 0xF], true, false);
			setAudioCodec(sampleRateFrequencies[(temp >>7) &0xF], firstData);
			outputThread.start();
		}
	}

	@Override
	protected boolean isSampleRateChanged(byte[] firstData) {
		// Never reports a change, so the codec built from the first packet is kept.
		return false;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void decode(byte[] data, int dataSize, long RTime) {
		// Packets whose second byte is 0 carry configuration and are skipped, and the two header
		// bytes are stripped from the rest.
		if( data[1] != 0) {
			byte[] tmp = Arrays.copyOfRange( data, 2, data.length);
			// Retries without waiting until an input buffer frees up; if isPlaying turns false
			// first, the packet is dropped.
			do {
				int inputBufferIndex =  audioCodec.dequeueInputBuffer(0);
				if(inputBufferIndex>=0) {
					if (inputBufferIndex >= 0) {
						ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
						inputBuffer.clear();
						inputBuffer.put( tmp );
						// An RTime of -1 means the packet has no time, so the last one is advanced
						// by dataSize: 1000 plus 400 gives 1400.
						if(RTime != -1)
							streamPlayer.audioTimestamp = RTime;
						else
							streamPlayer.audioTimestamp += dataSize;
						audioCodec.queueInputBuffer( inputBufferIndex, 0, tmp.length, streamPlayer.audioTimestamp, 0);
					}
					return;
				}
			} while(isPlaying);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void release() {
		try {
			// The join only ends early if isPlaying is already false, which lets the worker leave
			// its loop before the codec is stopped.
			outputThread.join(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (audioCodec != null) {
			audioCodec.stop();
			audioCodec.release();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private boolean setAudioCodec(int sampleRate, byte[] firstData) {

		try {
			audioCodec = MediaCodec.createDecoderByType("audio/mp4a-latm");
		} catch (IOException e) {
			e.printStackTrace();
		}
		MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, 1);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 1024 * 128);
		// Only a config packet (second byte 0) supplies bytes 2 and 3 as csd-0.
		if( firstData[1] == 0) {
			byte[] temp = {
					firstData[2], firstData[3],
			};
			ByteBuffer CSD0 = ByteBuffer.wrap(temp);
			format.setByteBuffer("csd-0", CSD0);
		}
		audioCodec.configure(format, null, null, 0);
		audioCodec.start();
		// The buffer arrays are fetched after start(), and both decode and the worker index into
		// them.
		outputBuffers = audioCodec.getOutputBuffers();
		inputBuffers = audioCodec.getInputBuffers();
		return true;
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void clearBuffer(){
		audioCodec.flush();
		trackplayer.flush();
	}

	@Override
	public void pause()
	{
		isPause = true;
		trackplayer.pause();
	}

	@Override
	public void resume()
	{
		isPause = false;
		trackplayer.play();
	}

	private class AudioOutputWorker implements Runnable {
		MediaCodec.BufferInfo bufferInfo;
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void run() {
			while (isPlaying) {
				bufferInfo = new MediaCodec.BufferInfo();
				int outputBufferIndex= -1;
				try{
					outputBufferIndex = audioCodec.dequeueOutputBuffer(bufferInfo,0);
				}catch(IllegalStateException e){
				}
				// A failed dequeue leaves -1, which equals INFO_TRY_AGAIN_LATER, so that pass does
				// nothing.
				switch (outputBufferIndex) {
				case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
					outputBuffers = audioCodec.getOutputBuffers();
					break;
				case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
					MediaFormat format = audioCodec.getOutputFormat();
					trackplayer.setPlaybackRate((int) format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
					break;
				case MediaCodec.INFO_TRY_AGAIN_LATER:
					break;
				default:
					// Copies only offset to offset+size before writing, then hands the buffer
					// back.
					ByteBuffer out = outputBuffers[outputBufferIndex];
					out.position(bufferInfo.offset);
					out.limit(bufferInfo.offset + bufferInfo.size);
					byte[] rawAudio_AAC = new byte[bufferInfo.size];
					out.get(rawAudio_AAC);
					out.clear();
					trackplayer.write(rawAudio_AAC,0,rawAudio_AAC.length);
					audioCodec.releaseOutputBuffer(outputBufferIndex, false);		 

				}
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
