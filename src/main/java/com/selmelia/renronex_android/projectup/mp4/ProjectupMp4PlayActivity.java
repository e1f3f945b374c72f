package com.selmelia.renronex_android.projectup.mp4;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralbevo.androidcore.utils.TraceLog;
import com.selmelia.renronex_android.base.BaseAppCompatActivity;

/**
 * 播放网页 video/play 给的 mp4 地址（HandleWebAction 以 "ProjectupMp4PlayActivity.URL" 传入）
 */
public class ProjectupMp4PlayActivity extends BaseAppCompatActivity {
    public static final String URL = "ProjectupMp4PlayActivity.URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(URL);
        TraceLog.i("mp4 url == " + url);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
