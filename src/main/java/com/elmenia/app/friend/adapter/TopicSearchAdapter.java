/*
 * Lists topics with a row layout picked by the who string passed in at construction. "week" uses
 * friend_topic_layout_item, loads the topic image through a Fresco SimpleDraweeView and puts rank
 * icons on the first three rows. Any other value uses friend_topic_layout_item_2, where a numeric
 * image string is a drawable resource and anything else is a URL loaded by BitmapUtils. Both paths
 * show the same "已有N人参与 M张照片" summary.
 */
package com.elmenia.app.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.friend.activity.TopicDetailActivity;
import com.elmenia.app.friend.bean.TopicSearchBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 话题搜索适配器
 */
public class TopicSearchAdapter extends BaseAdapter {

	private List<TopicSearchBean> datas;
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private String who;

	/**
	 * Only replaces the list reference, so the caller must call notifyDataSetChanged to redraw.
	 */
	public void setData(List<TopicSearchBean> datas){
		this.datas = datas;
	}

	public TopicSearchAdapter(Context mContext, List<TopicSearchBean> datas,String who) {
		this.mContext = mContext;
		this.datas = datas;
		this.who=who;
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);
		bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);
	}

	@Override
	public int getCount() {

		// A null list gives zero rows.
		return datas == null?0:datas.size();
	}

	@Override
	public Object getItem(int i) {
		return datas == null?null:datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {

		// who is set only in the constructor, so every row of one adapter uses the same holder
		// class, and the tag cast on a recycled view matches.
		if ("week".equals(who)){
			ViewHolder viewHolder;
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.friend_topic_layout_item, null);
				viewHolder.title = (TextView)convertView.findViewById(R.id.tv_name);
				viewHolder.content = (TextView)convertView.findViewById(R.id.tv_description);
				viewHolder.simpleDraweeView = (SimpleDraweeView)convertView.findViewById(R.id.simpleDraweeView);
				viewHolder.iv_rank = (ImageView)convertView.findViewById(R.id.imv_rank);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.title.setText(datas.get(i).getTopicTitle());
			// A topic with 5 people and 20 images reads "已有5人参与 20张照片".
			viewHolder.content.setText("已有"+datas.get(i).getTopicPeopleNumber()+"人参与 "+datas.get(i).getTopicImageNumber()+"张照片");
			String topiciconUrl = datas.get(i).getTopicImage();
			viewHolder.simpleDraweeView.setImageURI(topiciconUrl);
			if ("week".equals(who)) {
				if (i==0) {
					viewHolder.iv_rank.setImageResource(R.mipmap.icon_topic_rank1);
					viewHolder.iv_rank.setVisibility(View.VISIBLE);
				} else if (i==1) {
					viewHolder.iv_rank.setImageResource(R.mipmap.icon_topic_rank2);
					viewHolder.iv_rank.setVisibility(View.VISIBLE);
				} else if (i==2){
					viewHolder.iv_rank.setImageResource(R.mipmap.icon_topic_rank3);
					viewHolder.iv_rank.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_rank.setVisibility(View.GONE);
				}
			} else {
				viewHolder.iv_rank.setVisibility(View.GONE);
			}
		}else {
			ViewHolder2 viewHolder;

			if(convertView==null){
				viewHolder = new ViewHolder2();
				convertView = View.inflate(mContext, R.layout.friend_topic_layout_item_2, null);
				viewHolder.title = (TextView)convertView.findViewById(R.id.topic_title);
				viewHolder.content = (TextView)convertView.findViewById(R.id.topic_content);
				viewHolder.iv = (ImageView)convertView.findViewById(R.id.topic_iv);
				viewHolder.iv_rank = (ImageView)convertView.findViewById(R.id.iv_rank);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder2)convertView.getTag();
			}

			viewHolder.title.setText(datas.get(i).getTopicTitle());
			viewHolder.content.setText("已有"+datas.get(i).getTopicPeopleNumber()+"人参与 "+datas.get(i).getTopicImageNumber()+"张照片");
			String topiciconUrl = datas.get(i).getTopicImage();
			try {
				// A string that parses as an int is used as a drawable resource id. Any other
				// string throws NumberFormatException, and the catch loads it as a URL.
				int resid= Integer.valueOf(topiciconUrl);
				viewHolder.iv.setImageResource(resid);
				// A recycled row may carry the click of a URL row; this one opens nothing.
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
			} catch (NumberFormatException e) {
				bitmapUtils.display(viewHolder.iv, topiciconUrl);
				// For "addTopic" and "search" no listener is attached here. Every other value
				// opens TopicDetailActivity with this topic's id.
				if (!who.equals("addTopic")&&!who.equals("search")) {
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Uses the position i captured when the row was bound to look up the
							// topic id at click time.
							mContext.startActivity(new Intent(mContext, TopicDetailActivity.class).putExtra("topicId", datas.get(i).getTopicId()));
						}
					});
				}
			}

			if ("week".equals(who)) {
				if (i==0) {
					viewHolder.iv_rank.setImageResource(R.mipmap.icon_rank_one);
					viewHolder.iv_rank.setVisibility(View.VISIBLE);
				} else if (i==1) {
					viewHolder.iv_rank.setImageResource(R.mipmap.icon_rank_two);
					viewHolder.iv_rank.setVisibility(View.VISIBLE);
				} else if (i==2){
					viewHolder.iv_rank.setImageResource(R.mipmap.icon_rank_three);
					viewHolder.iv_rank.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_rank.setVisibility(View.GONE);
				}
			} else {
				viewHolder.iv_rank.setVisibility(View.GONE);
			}
		}



		return convertView;
	}

	/**
	 * Holder for the "week" layout.
	 */
	class ViewHolder{
		TextView title,content;
		SimpleDraweeView simpleDraweeView;
		ImageView iv_rank;
	}
	/**
	 * Holder for every other who value. Its iv holds either a resource image or a loaded URL.
	 */
	class ViewHolder2{
		TextView title,content;
		ImageView iv;
		ImageView iv_rank;
	}
}
