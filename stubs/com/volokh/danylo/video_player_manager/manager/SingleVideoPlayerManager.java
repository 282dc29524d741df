// Stand-in for volokh's SingleVideoPlayerManager: stops the playing view before another starts.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {
    private VideoPlayerView current;

    /**
     * This runs at once, whereas the library queues these steps on its own worker thread.
     */
    @Override
    public void playNewVideo(MetaData metaData, VideoPlayerView videoPlayerView, String videoPath) {
        if (current != null && current != videoPlayerView) {
            current.stop();
        }
        current = videoPlayerView;
        videoPlayerView.play(videoPath);
    }

    @Override
    public void stopAnyPlayback() {
        if (current != null) {
            current.stop();
            current = null;
        }
    }
}
