// Stand-in for volokh's MediaPlayerWrapper: only its listener type; VideoPlayerView drives Android's MediaPlayer itself.
package com.volokh.danylo.video_player_manager.ui;

public final class MediaPlayerWrapper {
    private MediaPlayerWrapper() {
    }

    /** Player events, all delivered on the main thread. */
    public interface MainThreadMediaPlayerListener {
        void onVideoSizeChangedMainThread(int width, int height);

        void onVideoPreparedMainThread();

        void onVideoCompletionMainThread();

        void onErrorMainThread(int what, int extra);

        void onBufferingUpdateMainThread(int percent);

        void onVideoStoppedMainThread();
    }
}
