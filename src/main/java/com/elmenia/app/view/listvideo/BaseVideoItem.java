package com.elmenia.app.view.listvideo;

import android.graphics.Rect;
import android.view.View;

import com.elmenia.app.friend.adapter.NewTopicAdapter;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;
import com.volokh.danylo.visibility_utils.items.ListItem;

/**
 * A feed row that may carry a video. When the visibility calculator makes the row active, its
 * video player is handed to playNewVideo; when the row stops being active, stopPlayback runs.
 * All rows share one player manager, so only one video plays at a time.
 */
public abstract class BaseVideoItem implements ListItem {
    private static final VideoPlayerManager<MetaData> videoPlayerManager = new SingleVideoPlayerManager();

    public abstract void update(int position, NewTopicAdapter.MyViewHolder view, VideoPlayerManager videoPlayerManager);

    public abstract void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager);

    public abstract void stopPlayback(VideoPlayerManager videoPlayerManager);

    /**
     * Share of the row's height that is on screen, 0 to 100.
     */
    @Override
    public int getVisibilityPercents(View view) {
        Rect visible = new Rect();
        if (view.getHeight() == 0 || !view.getLocalVisibleRect(visible)) {
            return 0;
        }
        return visible.height() * 100 / view.getHeight();
    }

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        // The row's view carries its holder as its tag.
        Object holder = newActiveView.getTag();
        if (holder instanceof NewTopicAdapter.MyViewHolder) {
            playNewVideo(new MetaData(), ((NewTopicAdapter.MyViewHolder) holder).VideoPlayerView, videoPlayerManager);
        }
    }

    @Override
    public void deactivate(View currentView, int position) {
        stopPlayback(videoPlayerManager);
    }
}
