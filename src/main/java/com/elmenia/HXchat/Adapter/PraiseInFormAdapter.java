package com.elmenia.HXchat.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.HXchat.domain.PraiseInFormBean;
import com.elmenia.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import utils.Utils;
import utils.ViewHolder;

/**
 * Lists like notices, showing the liker's avatar, name and time, plus an image or text preview.
 */
public class PraiseInFormAdapter  extends MyBaseAdapter<PraiseInFormBean> {

	private CircleImageView praiseinform_listview_item_userIcon;//用户头像
	private ImageView praiseinform_listview_item_infoimg;//评论图片
	private TextView praiseinform_listview_item_username;//用户名称
	private TextView praiseinform_listview_item_time;//评论时间
	private TextView praiseinform_listview_item_infotext;
	public PraiseInFormAdapter(Context context) {
		super(context);
		
	}


	@Override
	public PraiseInFormBean getItem(int position) {
		return listdata.get(position);
	}

	@Override
	protected View getview(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView=View.inflate(context, R.layout.praiseinform_listview_item, null);
		}
		praiseinform_listview_item_userIcon=ViewHolder.get(convertView, R.id.praiseinform_listview_item_userIcon);
		praiseinform_listview_item_infoimg=ViewHolder.get(convertView, R.id.praiseinform_listview_item_infoimg);
		praiseinform_listview_item_username=ViewHolder.get(convertView, R.id.praiseinform_listview_item_username);
		praiseinform_listview_item_time=ViewHolder.get(convertView, R.id.praiseinform_listview_item_time);
		// These fields are overwritten on every call and hold only the views of the row bound
		// last.
		praiseinform_listview_item_infotext=ViewHolder.get(convertView, R.id.praiseinform_listview_item_infotext);
		
		praiseinform_listview_item_time.setText(listdata.get(position).getZanTime());
		praiseinform_listview_item_username.setText(listdata.get(position).getZanUserName());
		bitmapUtils.display(praiseinform_listview_item_userIcon, listdata.get(position).getZanUserIcon());

		// When the type is "0", neither preview is shown; both are hidden, so a recycled row shows
		// no other notice's preview. A null type throws.
		if(!listdata.get(position).getZanType().equals("0")){
			
			// With an image, only the image is shown; otherwise only the text is shown.
			if(!Utils.isEmpty(listdata.get(position).getImage())){
				praiseinform_listview_item_infotext.setVisibility(View.GONE);
				praiseinform_listview_item_infoimg.setVisibility(View.VISIBLE);
				bitmapUtils.display(praiseinform_listview_item_infoimg, listdata.get(position).getImage());
			}else{
				praiseinform_listview_item_infoimg.setVisibility(View.GONE);
				praiseinform_listview_item_infotext.setVisibility(View.VISIBLE);
				praiseinform_listview_item_infotext.setText(listdata.get(position).getZanCount());
			}

		}else{
			praiseinform_listview_item_infoimg.setVisibility(View.GONE);
			praiseinform_listview_item_infotext.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
