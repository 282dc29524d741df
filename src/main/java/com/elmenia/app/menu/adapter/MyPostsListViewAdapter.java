/*
 * Lists the user's posts, each with title, read count and time inside a SwipeLayout row. Taps and
 * long presses on the content area are forwarded by position to an optional
 * PostsListViewOnClickListener. The adapter keeps the list it was built with, and setData clears
 * or appends to that same list, so the caller's list changes with it.
 */
package com.elmenia.app.menu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.elmenia.app.R;
import com.elmenia.app.menu.bean.MyPostsbean;

import java.util.ArrayList;
import java.util.List;

import utils.ViewHolder;

public class MyPostsListViewAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this initial empty list with the one it is given.
	 */
	private List<MyPostsbean> postslist = new ArrayList<>();
	private Context context;

	public MyPostsListViewAdapter(List<MyPostsbean> postslist, Context context) {
		this.postslist = postslist;
		this.context = context;
	}


	/**
	 * May stay null; both click handlers check it before calling.
	 */
	PostsListViewOnClickListener postsListViewOnClickListener;

	public void  setPostsListViewOnClickListener(PostsListViewOnClickListener postsListViewOnClickListener){
		this.postsListViewOnClickListener=postsListViewOnClickListener;
	}

	/**
	 * With ClearBeforeData true the list is replaced by the new page; otherwise the page is
	 * appended. For example, 10 rows shown plus 10 loaded gives 20 rows.
	 */
	public void setData(List<MyPostsbean> postslist,boolean ClearBeforeData) {
		if (ClearBeforeData){
			this.postslist.clear();
		}
		this.postslist.addAll(postslist);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return postslist.size();
	}

	@Override
	public MyPostsbean getItem(int position) {
		return postslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mypostslistviewitem, null);
		}
		TextView mypostslistviewitem_postsname_tv = ViewHolder. get(convertView,R.id.mypostslistviewitem_postsname_tv);
		TextView mypostslistviewitem_postsreadnumber_tv = ViewHolder. get(convertView,R.id.mypostslistviewitem_postsreadnumber_tv);
		TextView mypostslistviewitem_postscreatetime_tv = ViewHolder. get(convertView,R.id.mypostslistviewitem_postscreatetime_tv);
		mypostslistviewitem_postsname_tv.setText(postslist.get(position).getPostTitle());
		// Shows the read count followed by a suffix meaning "times read".
		mypostslistviewitem_postsreadnumber_tv.setText(postslist.get(position).getPostleReadNUm()+"次阅读");
		mypostslistviewitem_postscreatetime_tv.setText(postslist.get(position).getPostTime());

		SwipeLayout swipeLayout = ViewHolder. get(convertView,R.id.mypostslistviewitem_SwipeLayout_sl);
		// Only the other swipe direction can open the row's hidden side.
		swipeLayout.setRightSwipeEnabled(false); //禁止右滑

		// Listeners sit on the content layout and are reattached on each bind, so they report this
		// row's current position.
		ViewHolder. get(convertView,R.id.mypostslistviewitem_contentlayout_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(postsListViewOnClickListener!=null){
					postsListViewOnClickListener.onClick(position);
				}
			}
		});

		ViewHolder. get(convertView,R.id.mypostslistviewitem_contentlayout_rl).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(postsListViewOnClickListener!=null){
					postsListViewOnClickListener.onLongClick(position);
				}
				// Returning true consumes the long press so a normal click does not follow it,
				// even when no listener is set.
				return true;
			}
		});
		return convertView;
	}




	public interface PostsListViewOnClickListener{
		void onClick(int position);
		void onLongClick(int position);
	}
}
