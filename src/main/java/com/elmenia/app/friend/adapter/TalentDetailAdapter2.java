/*
 * Shows a list of posts, using one of two row layouts picked by each post's image count.
 * getItemViewType parses getPostImageNumber(): zero or less gives a text-only row, and anything
 * above zero gives a row with one image, a count label and a click that opens
 * MyImagePagerActivity. getView finds or builds the matching ViewHolder, which is stored in the
 * row's tag, and then copies the post's title, time and read count into it. One BitmapUtils
 * instance, built in the constructor, loads every image and shows pictures_no while loading and on
 * failure.
 */
package com.elmenia.app.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.friend.activity.MyImagePagerActivity;
import com.elmenia.app.friend.bean.TalenListBean;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 达人圈主页adapter
 * */
public class TalentDetailAdapter2 extends BaseAdapter {
	public static final int NOPICTYPE = 0;
	public static final int ONEPICTYPE = 1;
	private Context context;
	private List<TalenListBean> datas;
	private BitmapUtils bitmapUtils;
	private int result;
	private int picNum = 0;

	public TalentDetailAdapter2(Context context, List<TalenListBean> datas) {
		this.context = context;
		this.datas = datas;
		// Built once per adapter and shared by all rows, so the placeholder setup below applies to
		// every image load.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView asks for no rows.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		// The type picks both the layout and the holder class, so both branches below must follow
		// getItemViewType's rule.
		int type = getItemViewType(i);
		ViewHolder2 viewHolder2;
		ViewHolder1 viewHolder1;
		switch (type) {
		case NOPICTYPE:
			if (convertView == null) {
				viewHolder1 = new ViewHolder1();
				convertView = View.inflate(context,R.layout.talentdetail_layout_item_notype, null);
				viewHolder1.community_tv_noType_title = (TextView) convertView.findViewById(R.id.community_tv_noType_title);
				viewHolder1.community_tv_noTypeAuthor = (TextView) convertView.findViewById(R.id.community_tv_noTypeAuthor);
				viewHolder1.community_tv_noTypeTime = (TextView) convertView.findViewById(R.id.community_tv_noTypeTime);
				viewHolder1.community_tv_noTypeTime_readnumber = (TextView) convertView.findViewById(R.id.community_tv_noTypeTime_readnumber);
				convertView.setTag(viewHolder1);
			} else if (!(convertView.getTag().getClass().getSimpleName().equals("ViewHolder1"))) {
				viewHolder1 = new ViewHolder1();
				convertView = View.inflate(context,R.layout.community_layout_item_notype, null);
				viewHolder1.community_tv_noType_title = (TextView) convertView.findViewById(R.id.community_tv_noType_title);
				viewHolder1.community_tv_noTypeAuthor = (TextView) convertView.findViewById(R.id.community_tv_noTypeAuthor);
				viewHolder1.community_tv_noTypeTime = (TextView) convertView.findViewById(R.id.community_tv_noTypeTime);
				viewHolder1.community_tv_noTypeTime_readnumber = (TextView) convertView.findViewById(R.id.community_tv_noTypeTime_readnumber);
				convertView.setTag(viewHolder1);
			} else {
				viewHolder1 = (ViewHolder1) convertView.getTag();
			}

			// TextUtils.isEmpty treats null and "" the same, so either value skips that field's
			// setText.
			if (datas.size() > 0) {
				if(!TextUtils.isEmpty(datas.get(i).getPostTitle()))
					viewHolder1.community_tv_noType_title.setText(datas.get(i).getPostTitle());
				if(!TextUtils.isEmpty(datas.get(i).getReleaseTime()))
					viewHolder1.community_tv_noTypeTime.setText(datas.get(i).getReleaseTime());
				if(!TextUtils.isEmpty(datas.get(i).getReadNumber()))
					viewHolder1.community_tv_noTypeTime_readnumber.setText(datas.get(i).getReadNumber() +"阅读");
			}
			
			break;
		case ONEPICTYPE:
			if (convertView == null) {
				viewHolder2 = new ViewHolder2();
				convertView = View.inflate(context,R.layout.community_layout_item_onetype, null);
				viewHolder2.community_tv_oneTypeTitle = (TextView) convertView.findViewById(R.id.community_tv_oneTypeTitle);
				viewHolder2.community_tv_oneType_time = (TextView) convertView.findViewById(R.id.community_tv_oneType_time);
				viewHolder2.community_tv_1picnum = (TextView) convertView.findViewById(R.id.community_tv_1picnum);
				viewHolder2.community_iv_oneType = (ImageView) convertView.findViewById(R.id.community_iv_oneType);
				viewHolder2.community_tv_readnumber = (TextView) convertView.findViewById(R.id.community_tv_readnumber);
				convertView.setTag(viewHolder2);
			} else if (!(convertView.getTag().getClass().getSimpleName().equals(" ViewHolder2"))) {
				viewHolder2 = new ViewHolder2();
				convertView = View.inflate(context,R.layout.community_layout_item_onetype, null);
				viewHolder2.community_tv_oneTypeTitle = (TextView) convertView.findViewById(R.id.community_tv_oneTypeTitle);
				viewHolder2.community_tv_oneType_time = (TextView) convertView.findViewById(R.id.community_tv_oneType_time);
				viewHolder2.community_tv_1picnum = (TextView) convertView.findViewById(R.id.community_tv_1picnum);
				viewHolder2.community_iv_oneType = (ImageView) convertView.findViewById(R.id.community_iv_oneType);
				viewHolder2.community_tv_readnumber = (TextView) convertView.findViewById(R.id.community_tv_readnumber);
				convertView.setTag(viewHolder2);
			} else {
				viewHolder2 = (ViewHolder2) convertView.getTag();
			}
			if (datas.size() > 0) {
				// The label is shown only for a non-empty count, and "3" is shown as "3张".
				if(!TextUtils.isEmpty(datas.get(i).getPostImageNumber())) {
					// The count view starts hidden in the layout.
					viewHolder2.community_tv_1picnum.setVisibility(View.VISIBLE);
					viewHolder2.community_tv_1picnum.setText(datas.get(i).getPostImageNumber()+"张");
				}
				if(!TextUtils.isEmpty(datas.get(i).getPostTitle()))
					viewHolder2.community_tv_oneTypeTitle.setText(datas.get(i).getPostTitle());
				if(!TextUtils.isEmpty(datas.get(i).getReleaseTime()))
					viewHolder2.community_tv_oneType_time.setText(datas.get(i).getReleaseTime());
				if(!TextUtils.isEmpty(datas.get(i).getReadNumber()))
					viewHolder2.community_tv_readnumber.setText(datas.get(i).getReadNumber() + "阅读");
				if(!TextUtils.isEmpty(datas.get(i).getPostImage())){
					// A one-element list, so the pager opens at index 0 showing only this post's
					// image.
					final List<String> imagelist=new ArrayList<>();
					imagelist.add(datas.get(i).getPostImage());
					bitmapUtils.display(viewHolder2.community_iv_oneType, datas.get(i).getPostImage());
					// A final copy lets the anonymous click listener reach this row's ImageView.
					final ViewHolder2 holder=viewHolder2;
					viewHolder2.community_iv_oneType.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// imageSize is a static field on the pager activity. It is set only
							// once, from the measured size of the first image clicked, and later
							// clicks reuse that size.
							if (MyImagePagerActivity.imageSize == null) {
								MyImagePagerActivity.imageSize = new ImageSize(holder.community_iv_oneType.getMeasuredWidth(), 
										holder.community_iv_oneType.getMeasuredHeight());
							}
							MyImagePagerActivity.startImagePagerActivity(context,imagelist, 0);
						}
					});
				}
			}
			
			break;
		default:
			
			break;
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Picks the type from the parsed count: "2" gives ONEPICTYPE and "0" gives NOPICTYPE. The
		// count must be a decimal integer string, because Integer.valueOf throws
		// NumberFormatException for anything else, including null.
		if (Integer.valueOf(datas.get(position).getPostImageNumber()) > 0) {
			return ONEPICTYPE;
		} else {
			return NOPICTYPE;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of type constants, because ListView expects each value from
		// getItemViewType to be in the range 0 to this count minus one.
		return 2;
	}

	/**
	 * Holds the text-only row's views. It is created once per inflated row and read back from the
	 * tag when the row is reused.
	 */
	class ViewHolder1 {
		TextView community_tv_noTypeTime_readnumber, community_tv_noType_title, community_tv_noTypeTime, community_tv_noTypeAuthor;
	}

	/**
	 * Holds the one-image row's views, including the image and the count label.
	 */
	class ViewHolder2 {
		ImageView community_iv_oneType;
		TextView community_tv_1picnum, community_tv_oneTypeTitle, community_tv_oneType_time, community_tv_readnumber;
	}
}
