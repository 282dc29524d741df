// Stand-in for volokh's MetaData: marks the list item a video is played for.
package com.volokh.danylo.video_player_manager.meta;

public class MetaData {
}
