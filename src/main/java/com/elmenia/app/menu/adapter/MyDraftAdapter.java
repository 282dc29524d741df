/*
 * Shows the user's drafts, each with a type label, a title rendered from HTML, a formatted time, a
 * status marker and an optional thumbnail. The status marker appears only when the status is
 * exactly "Sending". An image URL containing ".mp4" is shown as a video: a video marker appears
 * and the matching ".jpg" is loaded as the thumbnail.
 */
package com.elmenia.app.menu.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.HXchat.Adapter.MyBaseAdapter;
import com.elmenia.app.R;
import com.elmenia.app.menu.bean.MyDraftBean;

import utils.TimeFormatUtils;
import utils.Utils;
import utils.ViewHolder;

public class MyDraftAdapter extends MyBaseAdapter<MyDraftBean>{
	public MyDraftAdapter(Context context) {
		super(context);
	}

	
	
	/**
	 * These view fields are reassigned on each getview call and refer to the last row bound.
	 */
	private TextView mydraft_status_tv;
	private TextView mydraft_time_tv;
	private TextView mydraft_type_tv;
	private TextView mydraft_title_tv;

	private ImageView mydraft_iv;

	private ImageView mydraft_videoimage_iv;

	private View mydraft_iv_layout;

	/**
	 * The typed override lets callers read the MyDraftBean without a cast.
	 */
	@Override
	public MyDraftBean getItem(int position) {
		return listdata.get(position);
	}
	@Override
	protected View getview(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = View.inflate(context, R.layout.mydraftlayout, null);
		}
		mydraft_status_tv  =ViewHolder.get(convertView, R.id.mydraft_status_tv);
		mydraft_time_tv  =ViewHolder.get(convertView, R.id.mydraft_time_tv);
		mydraft_type_tv  =ViewHolder.get(convertView, R.id.mydraft_type_tv);
		mydraft_title_tv  =ViewHolder.get(convertView, R.id.mydraft_title_tv);
		mydraft_iv  =ViewHolder.get(convertView, R.id.mydraft_iv);
		mydraft_videoimage_iv  =ViewHolder.get(convertView, R.id.mydraft_videoimage_iv);
		mydraft_iv_layout  =ViewHolder.get(convertView, R.id.mydraft_iv_layout);
		mydraft_type_tv.setText(listdata.get(position).getTypeString());
		// The title goes through Html.fromHtml, so markup in it is rendered rather than shown as
		// tags.
		mydraft_title_tv.setText(Html.fromHtml(listdata.get(position).getTitle()));
		mydraft_time_tv.setText(TimeFormatUtils.format(listdata.get(position).getTime()));
		// The comparison is exact and case-sensitive; any other status hides the marker.
		if(listdata.get(position).getStatus().equals("Sending")){
			mydraft_status_tv.setVisibility(View.VISIBLE);
		}else{
			mydraft_status_tv.setVisibility(View.GONE);
		}
		// Both branches set the thumbnail block's visibility, and the video marker is set in each
		// case, so a reused row never keeps the previous draft's image state.
		if(Utils.isEmpty(listdata.get(position).getImgUrl())){
			mydraft_iv_layout.setVisibility(View.GONE);
		}else{
			mydraft_iv_layout.setVisibility(View.VISIBLE);
			String imgpath =listdata.get(position).getImgUrl();
			if(imgpath.contains(".mp4")){
				mydraft_videoimage_iv.setVisibility(View.VISIBLE);
				// replace changes every ".mp4" in the path, so "/d/a.mp4" loads "/d/a.jpg".
				imgpath=imgpath.replace(".mp4", ".jpg");
			}else{
				mydraft_videoimage_iv.setVisibility(View.GONE);
			}
			bitmapUtils.display(mydraft_iv, imgpath);
		}
		

		return convertView;
	}
	
	
	


}
