/*
 * Declares an audio source that pushes audio data to registered listeners. A no-op adapter lets a
 * listener extend it and override only onAudioData.
 */
package com.quanoria.uv.client;

import com.quanoria.uv.stream.MediaData;

public interface IMicrophone {

     public static interface IListener {

         public abstract void onAudioData(MediaData audioData);
     }

     void addListener(IListener listener);

     void removeListener(IListener listener);

     public static class ListenerAdapter implements IListener {

         @Override
         public void onAudioData(MediaData audioData) {
             // empty
         }
     }
}
