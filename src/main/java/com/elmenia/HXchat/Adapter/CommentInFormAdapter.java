/*
 * List adapter for comment notices that fills one inflated row per CommentInFormBean with the
 * replier's icon, name, time and text, and a preview that is either text or an image. It uses the
 * list, context and BitmapUtils inherited from MyBaseAdapter; the base getView calls getview for
 * each visible row.
 */
package com.elmenia.HXchat.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.HXchat.domain.CommentInFormBean;
import com.elmenia.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import utils.Utils;
import utils.ViewHolder;

public class CommentInFormAdapter  extends MyBaseAdapter<CommentInFormBean> {
	/**
	 * These view fields are overwritten on every getview call and only point at the row being
	 * filled at that moment, so they hold no per-row state.
	 */
	private CircleImageView Commentinform_listview_item_userIcon;//用户头像
	private ImageView Commentinform_listview_item_infoimg;//评论图片
	private TextView Commentinform_listview_item_username;//用户名称
	private TextView Commentinform_listview_item_time;//评论时间
	private TextView commentinform_listview_item_content;//评论内容
	private TextView commentinform_listview_item_infotext;//评论内容
	public CommentInFormAdapter(Context context) {
		super(context);
		
	}


	/**
	 * Narrows the base return type to the bean; unlike the base it has no null check, and an
	 * out-of-range position throws from List.get.
	 */
	@Override
	public CommentInFormBean getItem(int position) {
		return listdata.get(position);
	}

	@Override
	protected View getview(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so every branch below must set both preview views'
		// visibility or an old row's state would show through.
		if (convertView == null) {
			convertView=View.inflate(context, R.layout.commentinform_listview_itemlayout, null);
		}
		// Each child is looked up by id in the given row through ViewHolder.get, so the same
		// lookups serve fresh and recycled rows.
		Commentinform_listview_item_userIcon=ViewHolder.get(convertView, R.id.commentinform_listview_item_userIcon);
		Commentinform_listview_item_infoimg=ViewHolder.get(convertView, R.id.commentinform_listview_item_infoimg);
		Commentinform_listview_item_username=ViewHolder.get(convertView, R.id.commentinform_listview_item_username);
		Commentinform_listview_item_time=ViewHolder.get(convertView, R.id.commentinform_listview_item_time);
		commentinform_listview_item_content=ViewHolder.get(convertView, R.id.commentinform_listview_item_content);
		commentinform_listview_item_infotext=ViewHolder.get(convertView, R.id.commentinform_listview_item_infotext);
		commentinform_listview_item_content.setText(listdata.get(position).getReplyContent());
		Commentinform_listview_item_time.setText(listdata.get(position).getReplyTime());
		Commentinform_listview_item_username.setText(listdata.get(position).getReplyUserName());
		bitmapUtils.display(Commentinform_listview_item_userIcon, listdata.get(position).getReplyUserIcon());
		
		// A null reply type throws here; "0" shows the reply text in the preview, and any other
		// type shows the image when its URL is non-empty and otherwise falls back to the same
		// text.
		if(listdata.get(position).getReplyTYPE().equals("0")){//是文字类型
			Commentinform_listview_item_infoimg.setVisibility(View.GONE);
			commentinform_listview_item_infotext.setVisibility(View.VISIBLE);
			commentinform_listview_item_infotext.setText(listdata.get(position).getReplyContent());
		}else{
			if(!Utils.isEmpty(listdata.get(position).getImage())){
				commentinform_listview_item_infotext.setVisibility(View.GONE);
				Commentinform_listview_item_infoimg.setVisibility(View.VISIBLE);
				bitmapUtils.display(Commentinform_listview_item_infoimg, listdata.get(position).getImage());
			}else{
				Commentinform_listview_item_infoimg.setVisibility(View.GONE);
				commentinform_listview_item_infotext.setVisibility(View.VISIBLE);
				commentinform_listview_item_infotext.setText(listdata.get(position).getReplyContent());
			}

		}


		
		
		
		return convertView;
	}

}
