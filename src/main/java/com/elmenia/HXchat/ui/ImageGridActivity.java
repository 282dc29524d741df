/*
 * Queries the media store for external videos and shows each one as a row with its display name
 * and whole seconds. Three lists are filled in the same loop and share one index, so a row
 * position selects its path and its duration. If the cursor is null or holds no rows, only a text
 * is shown. Tapping a row sets the result and closes the screen.
 */
package com.elmenia.HXchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos on the device, newest first. The picked one goes back with "path" and its
 * length in seconds as "dur".
 */
public class ImageGridActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择视频");
		final List<String> paths = new ArrayList<String>();
		final List<Integer> durations = new ArrayList<Integer>();
		List<String> names = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME },
				null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
				// DURATION is in milliseconds, and integer division drops the remainder: 12999 ms
				// becomes 12, and anything under 1000 ms becomes 0.
				durations.add(cursor.getInt(1) / 1000);
				// The division binds tighter than the string concatenation, so the label carries
				// the number. For example, a 12999 ms video named clip.mp4 shows "clip.mp4  12"
				// followed by the seconds suffix.
				names.add(cursor.getString(2) + "  " + cursor.getInt(1) / 1000 + "秒");
			}
			cursor.close();
		}
		if (paths.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("手机里没有视频");
			setContentView(empty);
			return;
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both values come from the tapped position of the parallel lists.
				setResult(RESULT_OK, new Intent().putExtra("path", paths.get(position)).putExtra("dur", durations.get(position)));
				finish();
			}
		});
		setContentView(listView);
	}
}
