/*
 * Declares the playback control surface: attach a MediaPlayerControl and anchor view, enable it,
 * and show, query or hide it.
 */
package com.selmelia.player.media;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void show(int timeout);

    void show();

    void showOnce(View view);

    boolean isShowing();

    void hide();
}
