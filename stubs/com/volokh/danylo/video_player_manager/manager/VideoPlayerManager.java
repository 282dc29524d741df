// Stand-in for volokh's VideoPlayerManager: plays one video at a time in a list's VideoPlayerViews.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public interface VideoPlayerManager<T extends MetaData> {
    void playNewVideo(T metaData, VideoPlayerView videoPlayerView, String videoPath);

    void stopAnyPlayback();
}
