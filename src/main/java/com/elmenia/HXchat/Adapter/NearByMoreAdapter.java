/*
 * Adapter for a nearby-people list: each row shows a user's icon, name, signature, login time with
 * distance, and up to three thesis images in an equal-width strip. Tapping an image collects all
 * of that row's image URLs and opens MyImagePagerActivity at the tapped index. Row views are
 * cached in a ViewHolder set as the row tag, while the image strip is rebuilt on every bind.
 */
package com.elmenia.HXchat.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenia.HXchat.domain.NearbyMoreBean;
import com.elmenia.app.R;
import com.elmenia.app.friend.activity.MyImagePagerActivity;
import com.elmenia.app.friend.widgets.ClickShowMoreLayout;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import utils.ScreenUtils;

public class NearByMoreAdapter extends MyBaseAdapter<NearbyMoreBean> {

	/**
	 * The height of each image in the strip: (screen width - 30) / 3, so a 1080 px screen gives
	 * 350 px.
	 */
	private int talentdetaillist_item_imglayout_Width = 0;
	private LinearLayout.LayoutParams linearparams;

	public NearByMoreAdapter(Context context) {

		super(context);
		talentdetaillist_item_imglayout_Width = (ScreenUtils.getScreenWidth(context) - 30) / 3;
		// Replaced by new params for each image in getview, so this first value is never attached
		// to a view.
		linearparams = new LinearLayout.LayoutParams(talentdetaillist_item_imglayout_Width, talentdetaillist_item_imglayout_Width);
	}

	@Override
	protected View getview(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.talentdetail_listivew_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_talent_name = (TextView) convertView.findViewById(R.id.talentdetaillist_item_talentnametv);
			viewHolder.talentdetaillist_item_timetv = (TextView) convertView.findViewById(R.id.talentdetaillist_item_timetv);
			viewHolder.talentdetaillist_item_browsenumbertv = (TextView) convertView.findViewById(R.id.talentdetaillist_item_browsenumbertv);
			viewHolder.talentdetaillist_item_content = (ClickShowMoreLayout) convertView.findViewById(R.id.talentdetaillist_item_content);
			// The expandable content block is hidden once, when the row is created, and never
			// shown again by this adapter.
			viewHolder.talentdetaillist_item_content.setVisibility(View.GONE);
			viewHolder.talentdetaillist_item_imglayout = (LinearLayout) convertView.findViewById(R.id.talentdetaillist_item_imglayout);
			viewHolder.circleImageView= (CircleImageView) convertView.findViewById(R.id.talentdetaillist_item_icon);
			viewHolder.talentdetaillist_item_imglayout.removeAllViews();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//添加图片
		viewHolder.talentdetaillist_item_imglayout.removeAllViews();
		if (listdata.get(position).getThesisImages() != null && listdata.get(position).getThesisImages().size() >= 1) {
			viewHolder.talentdetaillist_item_imglayout.setVisibility(View.VISIBLE);
			// Always adds three image views once there is at least one image; those past the image
			// count stay INVISIBLE so they keep their third of the width. With two images the
			// third slot stays blank and the first two stay 1/3 wide.
			for (int i = 0; i < 3; i++) {
				viewHolder.iv = new ImageView(context);
				// All images share this id; imgclick's switch matches on it, and it also tells
				// which image was tapped only through the index stored in the listener.
				viewHolder.iv.setId(R.id.talentdetailitemimageview);
				viewHolder.iv.setVisibility(View.INVISIBLE);
				viewHolder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// A width of 0 with weight 1 splits the strip's width equally, while the height is
				// the fixed value computed in the constructor.
				linearparams = new LinearLayout.LayoutParams(0, talentdetaillist_item_imglayout_Width);
				linearparams.weight = 1.0f;
				if (i == 1) {
					// Only the middle image gets 5 px side margins, which makes the gaps between
					// the three images.
					linearparams.setMargins(5, 0, 5, 0);
				} else
					linearparams.setMargins(0, 0, 0, 0);
				if (i < listdata.get(position).getThesisImages().size()) {
					viewHolder.iv.setVisibility(View.VISIBLE);
					bitmapUtils.display(viewHolder.iv, listdata.get(position).getThesisImages().get(i));
					viewHolder.iv.setOnClickListener(new imgclick(position, i));
				}

				viewHolder.iv.setLayoutParams(linearparams);
				viewHolder.talentdetaillist_item_imglayout.addView(viewHolder.iv);
			}
		} else
			viewHolder.talentdetaillist_item_imglayout.setVisibility(View.GONE);
		//添加文字

		viewHolder.tv_talent_name.setText(listdata.get(position).getUserName());
		bitmapUtils.display(viewHolder.circleImageView,listdata.get(position).getUserIcon());
		// This view shows login time and distance joined by " | ", and the next one shows the
		// user's signature.
		viewHolder.talentdetaillist_item_browsenumbertv.setText(listdata.get(position).getLoginTime() + " | "+listdata.get(position).getDistance());
		viewHolder.talentdetaillist_item_timetv.setText(listdata.get(position).getUserSign());
		return convertView;
	}

	class ViewHolder {
		TextView tv_talent_name;
		TextView talentdetaillist_item_browsenumbertv;
		TextView talentdetaillist_item_timetv;
		LinearLayout talentdetaillist_item_imglayout;
		CircleImageView circleImageView;
		/**
		 * Holds only the last image view made for the strip; the views that matter live in the
		 * strip layout.
		 */
		ImageView iv;
		ClickShowMoreLayout talentdetaillist_item_content;
	}

	/**
	 * Captures the row and image index when bound, so a tap opens the pager on the data shown at
	 * that time.
	 */
	private class imgclick implements View.OnClickListener {
		int position;
		int imgposition;

		public imgclick(int position, int imgposition) {
			this.position = position;
			this.imgposition = imgposition;
		}

		/**
		 * Leaves imgposition at 0, so the pager would open at the first image.
		 */
		public imgclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.talentdetailitemimageview:
				ArrayList<String> imgUrls = new ArrayList<String>();
				for (int i = 0; i < listdata.get(position).getThesisImages().size(); i++) {
					imgUrls.add(listdata.get(position).getThesisImages().get(i));
				}
				// The tapped view's measured size is put in a static field of the pager before it
				// starts.
				MyImagePagerActivity.imageSize = new ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());
				MyImagePagerActivity.startImagePagerActivity(context, imgUrls,imgposition);
				break;
			default:
				break;
			}
		}
	}
}
