/*
 * Shows browsing history entries in rows of browsinghistorylayout, each with a title, a like count
 * and a reply count. The row list, context and getview dispatch come from MyBaseAdapter. Here the
 * class only inflates or reuses a row, looks up its three text views and copies the bean's values
 * into them. It also logs each bound title.
 */
package com.elmenia.app.menu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmenia.HXchat.Adapter.MyBaseAdapter;
import com.elmenia.HXchat.domain.BrowsingHistoryBean;
import com.elmenia.app.R;
import com.elmenia.app.friend.widgets.ClickShowMoreLayout;

import utils.L;
import utils.ViewHolder;

public class BrowsingHistoryAdapter extends MyBaseAdapter<BrowsingHistoryBean>{

	/**
	 * The view fields are overwritten on every getview call and hold the last bound row's views,
	 * not per-row state.
	 */
	private TextView browsinghistorylayout_username_tv;
	private TextView browsinghistorylayout_favournum_tv;
	private TextView browsinghistorylayout_commentnum_tv;
	private ClickShowMoreLayout browsinghistorylayout_content;
	
	
	
	public BrowsingHistoryAdapter(Context context) {
		super(context);
	}
	/**
	 * Returning the typed bean spares callers a cast; an out-of-range position throws from
	 * List.get.
	 */
	@Override
	public BrowsingHistoryBean getItem(int position) {
		return listdata.get(position);
	}
	@Override
	protected View getview(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is passed in.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.browsinghistorylayout, null);
		}
		browsinghistorylayout_username_tv =(TextView) ViewHolder.get(convertView, R.id.browsinghistorylayout_username_tv);
		browsinghistorylayout_favournum_tv =(TextView) ViewHolder.get(convertView, R.id.browsinghistorylayout_favournum_tv);
		browsinghistorylayout_commentnum_tv  =(TextView) ViewHolder.get(convertView, R.id.browsinghistorylayout_commentnum_tv);
		// Each count is handed to setText exactly as the bean's getter returns it, with no
		// formatting or suffix.
		browsinghistorylayout_commentnum_tv.setText(listdata.get(position).getBrowseBeReplyNumber());
		browsinghistorylayout_favournum_tv.setText(listdata.get(position).getBrowseBeZanNumber());
		browsinghistorylayout_username_tv.setText(listdata.get(position).getBrowseTitle());
		// Each bind logs the title through L.i, so scrolling logs once per row shown.
		L.i("browsinghistorylayout_content___settext==="+listdata.get(position).getBrowseTitle()
				);
		return convertView;
	}

	
	


}
