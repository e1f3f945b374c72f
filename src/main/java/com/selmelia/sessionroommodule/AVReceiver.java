/*
 * Receives media callbacks as an IVideo sink and forwards decoded-ready audio and video packets to
 * a StreamPlayer. Each data callback submits a task to one single-thread executor, which resolves
 * the packet timestamp, or splits an FLV payload into tags, and then calls the player. When
 * reconnect is enabled, the first data task starts a watchdog thread. The watchdog asks the server
 * to log in again once about five seconds pass with no packet. The isPlaying flag gates new
 * callbacks and both loops, and release() or clearBuffer() turn it off.
 */
package com.selmelia.sessionroommodule;

import android.util.Log;
import android.view.SurfaceView;

import com.quanoria.io.ByteArray;
import com.quanoria.uv.client.rtmp.IVideo;
import com.quanoria.uv.stream.MediaData;
import com.quanoria.uv.stream.support.MediaDataByteArray;
import com.selmelia.sessionroommodule.AudioVideoDecode.StreamPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AVReceiver implements IVideo
{
	// Thread
	public boolean isPlaying = true;
	private ConcurrentLinkedQueue<MediaData> flvDataQueue = new ConcurrentLinkedQueue<MediaData>();
	/**
	 * Last absolute timestamp, or a running sum of relative times; e.g. a packet at 1000 then one
	 * with timestamp -1 and rtime 40 gives 1040.
	 */
	private long globalTimestamp = 0;
	/**
	 * Tasks run one at a time in submission order, so packets reach the player in arrival order
	 * and globalTimestamp is advanced from a single thread.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();;
	
	// Stream player
	private StreamPlayer streamPlayer;
	/**
	 * Watchdog thread; stays null until the first data task runs with doReconnect on, and is never
	 * reset to null afterwards.
	 */
	private Thread timer = null;
	/**
	 * Milliseconds since the last data packet: the watchdog adds 200 per tick and every data task
	 * sets it back to 0.
	 */
	private long counter = 0;
	/**
	 * Only the four-argument constructor can turn this on.
	 */
	private boolean doReconnect = false;
	
	/**
	 * Wall-clock time in ms of the last onAudioData call, read by isAudioDataReceived().
	 */
	private long audioReceiveTime;
	
	public AVReceiver(SurfaceView primarySurface, SurfaceView secondarySurface, SurfaceView OverlaySuface)
	{
	    // Raises the priority of the thread running the constructor, not of the executor or
	    // watchdog threads.
	    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		streamPlayer = new StreamPlayer(primarySurface, secondarySurface, OverlaySuface);
	}
	
	public AVReceiver(SurfaceView primarySurface, SurfaceView secondarySurface, SurfaceView OverlaySuface,
            boolean _doReconnect)
	{
	    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        streamPlayer = new StreamPlayer(primarySurface, secondarySurface, OverlaySuface);
        doReconnect = _doReconnect;
	}
	
	/**
	 * Get sound gain value
	 */
	public float getGain()
	{
	    // Falls back to 1.0 while the player has no audio decoder.
	    return streamPlayer.audioDecoder != null ? streamPlayer.audioDecoder.getGain() : 1.0f;
	}
	
	/**
	 * Set sound gain value
	 */
	public void setGain(float _gain)
	{
	    if(streamPlayer.audioDecoder != null)
	        streamPlayer.audioDecoder.setGain(_gain);
	}
	
	/**
	 * Get sound gain level
	 */
	public int getGainLevel()
	{
	    // Falls back to level 5 while the player has no audio decoder.
	    return streamPlayer.audioDecoder != null ? streamPlayer.audioDecoder.getGainLevel() : 5;
	}
	
	/**
	 * Set sound gain level
	 */
	public void setGainLevel(int _gainLevel)
	{
        if(streamPlayer.audioDecoder != null)
            streamPlayer.audioDecoder.setGainLevel(_gainLevel);
	}
	
	public boolean isAudioDataReceived()
	{
	    // With audio last seen at 10000 ms, a query at 12500 gives true and one at 13000 gives
	    // false.
	    if(System.currentTimeMillis() - audioReceiveTime < 3000)
	    {
	        return true;
	    }
	    
	    return false;
	}
	
	public boolean isAudioDataDecoding()
    {
        return streamPlayer.audioDecoder != null ? streamPlayer.audioDecoder.isDecoding() : false;
    }
	
	public int getAudioSampleRate()
	{
	    return streamPlayer.audioDecoder != null ? streamPlayer.audioDecoder.sampleRate : 0;
	}

	@Override
	public double bufferLength()
	{
		return 0;
	}

	@Override
	public long bytesLoaded()
	{
		return 0;
	}
	
	@Override
	public long bytesTotal()
	{
		return 0;
	}

	@Override
	public void clear()
	{
	}
	
	@Override
	public void clearPlayBuffer()
	{
	}

	@Override
	public double fps()
	{
		return 0;
	}

	@Override
	public double liveDelay()
	{
		return 0;
	}

	@Override
	public void reset()
	{
	}

	@Override
	public double time()
	{
		// Reports the player's audio timestamp as the playback position.
		return (streamPlayer != null) ? streamPlayer.audioTimestamp : 0;
	}

	@Override
	public void onAudioData(final MediaData mediaData)
	{
	    // Stamped before the isPlaying check, so arrival is recorded even after playback has
	    // stopped.
	    audioReceiveTime = System.currentTimeMillis();
	    
		if(isPlaying)
		{
			try
			{
				// Any exception from submitting the task is swallowed and the packet is dropped.
				executor.execute(new Runnable()
				{
					@Override
					public void run()
					{
					    // Starts the watchdog once; after a reconnect the watchdog ends and, with
					    // timer still set, is not started again.
					    if (doReconnect && timer == null)
					        setDoReconnect();
					    
					    counter = 0;
					    
						// A timestamp of -1 marks a packet that only carries a time relative to
						// the previous one.
						if (mediaData.timestamp != -1)
							globalTimestamp = mediaData.timestamp;
						else
							globalTimestamp += mediaData.rtime;
						
						streamPlayer.addAudioData(mediaData, 0, globalTimestamp);
					}
				});
			}
			catch (Exception exception)
			{
			}
		}
	}

	@Override
	public void onCuePoint(Object arg0)
	{
	}

	@Override
	public void onFlvData(final MediaData mediaData)
	{
		if (isPlaying)
		{
			try
			{
				executor.execute(new Runnable()
				{
					@Override
					public void run()
					{
					    if (doReconnect && timer == null)
					        setDoReconnect();
					    
					    counter = 0;
					    
						// FLV payloads are parsed on the executor thread, so their tags stay
						// ordered with the other packets.
						parseFLVData(mediaData);
					}
				});
			}
			catch (Exception exception)
			{
			}
		}
	}

	@Override
	public void onMetaData(Object arg0)
	{
	}

	@Override
	public void onSetDataFrame(String type, Object value)
	{
	}

	@Override
	public void onVideoData(final MediaData mediaData)
	{
		if (isPlaying)
		{
			try
			{
				executor.execute(new Runnable()
				{
					@Override
					public void run()
					{
					    if (doReconnect && timer == null)
					        setDoReconnect();
					    
					    counter = 0;
					    
						if (mediaData.timestamp != -1)
						    globalTimestamp = mediaData.timestamp;
						else
						    globalTimestamp += mediaData.rtime;
						
						streamPlayer.addVideoData(mediaData, 0, globalTimestamp);
					}
				});
			}
			catch (Exception exception)
			{
			}
		}
	}

	/**
	 * Sets isPlaying to false only when a watchdog exists, then waits up to 2 s for it; its 200 ms
	 * ticks let it notice within one tick.
	 */
	public void release()
	{
		// Stop thread
		if (timer != null)
		{
			try
			{
				isPlaying = false;
				counter = 0;
				timer.join(2000);
			}
			catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
		}
		
		if (streamPlayer != null)
			streamPlayer.release();
	}
	
	public void clearBuffer()
	{
		// Turns off all further callbacks; nothing shown sets isPlaying back to true.
		isPlaying = false;
		flvDataQueue.clear();
		
		if (streamPlayer != null)
		    streamPlayer.clearBuffer();
	}
	
	private synchronized void setDoReconnect()
    {
        Log.d("sessionroommodule", "setDoReconnect");
        
        timer = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while(isPlaying)
                {
                    try
                    {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    
                    // With no packet in between, 26 ticks (5200 ms) are needed to pass the 5000 ms
                    // limit.
                    counter += 200;
                    
                    if(counter > 5000) // reconnect while there is no data over 5 seconds
                    {
                        // Without a remote control interface, the counter keeps growing and the
                        // check repeats every tick.
                        if(Connection.listenerObject.remoteControlInterface != null)
                        {                
                            counter = 0;
                            if (Connection.DEBUG)
                                Log.d("sessionroommodule", "No packet over 5 seconds, reconnect!");
                            // The loop breaks afterwards, so each watchdog triggers at most one
                            // re-login.
                            Connection.listenerObject.remoteControlInterface.reLoginFromSvr();
                            // If no data for 5 seconds, do re-login.
                            break;
                        }
                    }
                }
            }
        });
        timer.start();
    }
	
	/**
	 * Splits a buffer of FLV tags: an 11-byte header (type, 24-bit size, 24-bit timestamp), the
	 * body, then a 4-byte previous-size trailer.
	 */
	private void parseFLVData(MediaData mediaData)
	{
		try
		{
			int offset = 0;
			InputStream flvStream = mediaData.read();
			// Sizes the buffer from available(), so only bytes the stream reports as ready are
			// parsed.
			byte[] flvBuffer = new byte[flvStream.available()];
			flvStream.read(flvBuffer);
			
			while (offset < flvBuffer.length && isPlaying)
			{
				// Fewer than 11 bytes cannot hold a tag header, so the rest of the buffer is
				// abandoned.
				if (flvBuffer.length - offset < 11)
				{
					if (Connection.DEBUG)
					    Log.d("sessionroommodule", "Error av packet.");
					
					return;
				}
				
				byte tagType = flvBuffer[offset];
				int dataSize = 0;
				long timeStamp = 0;
				
				// Big-endian 24-bit size; e.g. bytes 0x00 0x01 0x2C give 300.
				dataSize = ((int) (flvBuffer[offset + 1] & 0xFF) << 16) + ((int) (flvBuffer[offset + 2] & 0xFF) << 8) + (int) (flvBuffer[offset + 3] & 0xFF);
				
				if (dataSize > 0)
				{
					// Reads only the lower 24 timestamp bits; the extended timestamp byte at
					// offset + 7 is not used.
					timeStamp = ((long) (flvBuffer[offset + 4] & 0xFF) << 16) + ((int) (flvBuffer[offset + 5] & 0xFF) << 8) + (int) (flvBuffer[offset + 6] & 0xFF);
					
					byte[] inputData = new byte[dataSize];
					
					if (flvBuffer.length - offset < dataSize + 11)
					{
						if (Connection.DEBUG)
						    Log.d("sessionroommodule", "Error av packet.");
						
						return;
					}
					
					System.arraycopy(flvBuffer, offset + 11, inputData, 0, dataSize);
					// Skips header, body and trailer; e.g. a 100-byte body at offset 0 puts the
					// next tag at 115.
					offset += dataSize + 15;
					
					// FLV type 0x08 is audio and 0x09 is video; other tag types are passed over.
					if (tagType == 0x08)
					{
						MediaDataByteArray audioDataByteArray = new MediaDataByteArray(0, timeStamp, new ByteArray(inputData));
						
						streamPlayer.addAudioData(audioDataByteArray, 0, timeStamp);
					}
					else if (tagType == 0x09)
					{
						MediaDataByteArray videoDataByteArray = new MediaDataByteArray(0, timeStamp, new ByteArray(inputData));
						
						streamPlayer.addVideoData(videoDataByteArray, 0, timeStamp);
					}
				}
				else
				{
					// An empty tag still has its 11-byte header and 4-byte trailer to skip.
					offset += 15;
				}
			}
			
		}
		catch (IOException e)
		{
			// A read failure drops the whole payload.
			e.printStackTrace();
		}
	}
}
