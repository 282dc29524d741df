// Stand-in for volokh's VideoPlayerView: a TextureView that plays a video file with Android's MediaPlayer.
package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {
    private final List<MediaPlayerWrapper.MainThreadMediaPlayerListener> listeners = new ArrayList<MediaPlayerWrapper.MainThreadMediaPlayerListener>();
    private MediaPlayer mMediaPlayer;
    private Surface surface;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void addMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
        listeners.add(listener);
    }

    /** Starts the file at path once prepared; call on the main thread. */
    public void play(String path) {
        // This stub sets the source, prepares and starts in one call, while the library's player
        // manager drives those as separate steps.
        stop();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        if (surface != null) {
            mMediaPlayer.setSurface(surface);
        }
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners) {
                listener.onVideoStoppedMainThread();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners) {
            listener.onVideoPreparedMainThread();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners) {
            listener.onVideoCompletionMainThread();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners) {
            listener.onErrorMainThread(what, extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners) {
            listener.onBufferingUpdateMainThread(percent);
        }
    }

    /**
     * This stub only passes the size on, while the library's view, a ScalableTextureView, also
     * rescales its content to the video's size.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners) {
            listener.onVideoSizeChangedMainThread(width, height);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        stop();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
