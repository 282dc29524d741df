/*
 * Plays a video full screen from the "videopathkey" extra. VideoLoadUtil first fetches it to a
 * File, and on success the VideoView plays that local path. Once prepared, playback starts at half
 * volume. On completion friend_tv-style text videoplay_tv is shown and playback restarts and
 * loops, unless the error listener has set onError. A tap anywhere on the root view closes the
 * screen.
 */
package com.elmenia.app.friend.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import utils.L;
import utils.VideoLoadUtil;

public class VideoPlayActivity extends BaseActivity {
    private VideoView videoplay_vv;
    private View videoplay_rootview;
    private String VideoPath;
    private TextView videoplay_tv;
    /**
     * Set by the error listener and read by the completion listener, so completion after an error
     * does not restart playback.
     */
    private boolean onError=false;
    @Override
    protected void initView() {
        setContentView(R.layout.videoplaylayout);
    }

    @Override
    protected void setView() {
        videoplay_vv = (VideoView) findViewById(R.id.videoplay_vv);
        videoplay_tv = (TextView) findViewById(R.id.videoplay_tv);
        videoplay_rootview = findViewById(R.id.videoplay_rootview);
        VideoPath =getIntent().getStringExtra("videopathkey");
        VideoLoadUtil.loadVideo(VideoPath, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The downloaded file's absolute path is parsed into a Uri for the VideoView.
                videoplay_vv.setVideoURI(Uri.parse(responseInfo.result.getAbsolutePath()));
                videoplay_vv.start();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed download is only logged; the screen stays open with no video.
                e.printStackTrace();
                L.e("全屏播放视频下载视频失败");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setListener() {
        videoplay_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoplay_vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // Both channels are set to half of full volume.
                mp.setVolume(0.5f, 0.5f);

            }
        });
        videoplay_vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After setLooping(true), MediaPlayer does not report completion again, so the
                // restart and the text show run once per playback.
                if(onError){
                }else{
                    videoplay_tv.setVisibility(View.VISIBLE);
                    mp.start();
                    mp.setLooping(true);
                }
            }
        });
        videoplay_vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                L.e("MediaPlayer onError");
                onError=true;
                // Returning false lets VideoView run its own error handling, which can call the
                // completion listener; the flag keeps that path from restarting playback.
                return false;
            }
        });
    }

    @Override
    public boolean setIsCanSwipe() {
        // Returns true for the base class's swipe option.
        return true;
    }
}
