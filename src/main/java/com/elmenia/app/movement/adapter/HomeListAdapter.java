/*
 * Binds HomeListBean rows to one of four item layouts in a ListView: posts with no picture, posts
 * with one or two pictures, posts with three or more, and a fourth layout for any row whose
 * pushStat is not "0". getItemViewType picks the layout from pushStat and the picture count.
 * getView then inflates or reuses a row, keeps its child views in a per-type holder stored as the
 * row's tag, fills the text and loads images through one shared BitmapUtils. Picture URLs arrive
 * as a single '#'-joined string, and tapping an image opens MyImagePagerActivity on the split list
 * at that image's index. While MyImagePagerActivity's static imageSize is still null, the next row
 * bound with an image layout sets it.
 */
package com.elmenia.app.movement.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.friend.activity.MyImagePagerActivity;
import com.elmenia.app.movement.bean.HomeListBean;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter ListView 控件
 * 
 */
public class HomeListAdapter extends BaseAdapter {
	/**
	 * These four values double as the getItemViewType results, so they must stay in the range 0 to
	 * 3 that getViewTypeCount (4) allows.
	 */
	public static final int NOPICTYPE = 0;// 没有图片
	public static final int ONEPICTYPE = 1;// 一张图片
	public static final int THRPICTYPE = 2;// 三张图片
	private static final int ADTYPE = 3;// 广告
	private BitmapUtils bitmapUtils;
	private Context context;
	private List<HomeListBean> datas;
	private int picNum = 0;
	public HomeListAdapter(Context context, List<HomeListBean> datas) {
		this.context = context;
		this.datas = datas;
		// The same loader serves every row, and the same placeholder shows both while an image
		// loads and when it fails.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows at all.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Only the holder for the chosen type is set below; the other three stay null for this
		// call.
		ViewHolder1 mHolder1 = null;
		ViewHolder2 mHolder2 = null;
		ViewHolder3 mHolder3 = null;
		ViewHolder4 mHolder4 = null;
		// The type decides which layout the row is built from and which holder class is expected
		// in a recycled row's tag.
		int type = getItemViewType(position);
		// Read once here, and also used by the one-picture and three-picture branches to build the
		// author line.
		String author = datas.get(position).getPostName();
		switch (type) {
		case NOPICTYPE:// 没有图片
			if (convertView == null) {
				// 如果没有图片
				mHolder1 = new ViewHolder1();
				convertView = View.inflate(context,
						R.layout.community_layout_item_notype, null);
				mHolder1.community_tv_noType_title = (TextView) convertView
						.findViewById(R.id.community_tv_noType_title);
				mHolder1.community_tv_noTypeAuthor = (TextView) convertView
						.findViewById(R.id.community_tv_noTypeAuthor);
				mHolder1.community_tv_noTypeTime = (TextView) convertView
						.findViewById(R.id.community_tv_noTypeTime);
				convertView.setTag(mHolder1);
			} else {
				// A recycled row whose tag is not a ViewHolder1 was built for another layout, so a
				// fresh no-picture row is inflated instead of reusing it.
				if (!(convertView.getTag()).getClass().getSimpleName()
						.equals("ViewHolder1")) {
					// 如果没有图片
					mHolder1 = new ViewHolder1();
					convertView = View.inflate(context,
							R.layout.community_layout_item_notype, null);
					mHolder1.community_tv_noType_title = (TextView) convertView
							.findViewById(R.id.community_tv_noType_title);
					mHolder1.community_tv_noTypeAuthor = (TextView) convertView
							.findViewById(R.id.community_tv_noTypeAuthor);
					mHolder1.community_tv_noTypeTime = (TextView) convertView
							.findViewById(R.id.community_tv_noTypeTime);
					convertView.setTag(mHolder1);
				}else{
					mHolder1=(ViewHolder1) convertView.getTag();
				}
			}
			if (datas.size() > 0) {
				// Each field is either set or cleared, so no text from a recycled row survives
				// into this one.
				if (!TextUtils.isEmpty(datas.get(position).getPushHeader())) {
					mHolder1.community_tv_noType_title.setText(datas.get(position).getPushHeader());
				}else{
					mHolder1.community_tv_noType_title.setText("");
				}
				if (!TextUtils.isEmpty(datas.get(position).getPostName())
						&& !TextUtils.isEmpty(datas.get(position)
								.getPostRedNumber())) {
					// Only filled when both name and read count are non-empty, else emptied; for
					// name "abc" and count "12" the text is "abc       12阅读".
					mHolder1.community_tv_noTypeAuthor
							.setText((author == null ? "" : author)
									+ "       "
									+ datas.get(position).getPostRedNumber()
									+ "阅读");
				}else{
					mHolder1.community_tv_noTypeAuthor.setText("");
				}
				if (!TextUtils.isEmpty(datas.get(position).getPushTime())) {
					mHolder1.community_tv_noTypeTime
							.setText(datas.get(position).getPushTime());
				}else{
					mHolder1.community_tv_noTypeTime.setText("");
				}

			}

			break;
		case ONEPICTYPE:// 一张图片
			if (convertView == null) {
				// 如果一条类型布局
				mHolder2 = new ViewHolder2();
				convertView = View.inflate(context,
						R.layout.community_layout_item_onetype, null);
				mHolder2.community_tv_oneTypeTitle = (TextView) convertView
						.findViewById(R.id.community_tv_oneTypeTitle);
				mHolder2.community_tv_oneType_time = (TextView) convertView
						.findViewById(R.id.community_tv_oneType_time);
				mHolder2.community_tv_1picnum = (TextView) convertView
						.findViewById(R.id.community_tv_1picnum);
				mHolder2.community_iv_oneType = (ImageView) convertView
						.findViewById(R.id.community_iv_oneType);
				convertView.setTag(mHolder2);
			} else {
				if (!(convertView.getTag()).getClass().getSimpleName()
						.equals(" ViewHolder2")) {
					// 如果一条类型布局
					mHolder2 = new ViewHolder2();
					convertView = View.inflate(context,
							R.layout.community_layout_item_onetype, null);
					mHolder2.community_tv_oneTypeTitle = (TextView) convertView
							.findViewById(R.id.community_tv_oneTypeTitle);
					mHolder2.community_tv_oneType_time = (TextView) convertView
							.findViewById(R.id.community_tv_oneType_time);
					mHolder2.community_tv_1picnum = (TextView) convertView
							.findViewById(R.id.community_tv_1picnum);
					mHolder2.community_iv_oneType = (ImageView) convertView
							.findViewById(R.id.community_iv_oneType);
					convertView.setTag(mHolder2);
				}else{
					mHolder2=(ViewHolder2) convertView.getTag();
				}
			}
			// The size is taken from this row's image view only while the shared static is still
			// null, so the first image row bound decides it.
			if(MyImagePagerActivity.imageSize==null){
				MyImagePagerActivity.imageSize = new ImageSize(
						mHolder2.community_iv_oneType.getMeasuredWidth(),
						mHolder2.community_iv_oneType.getMeasuredHeight());
			}
			
			if (datas.size() > 0) {
				if (!TextUtils.isEmpty(datas.get(position).getPushHeader())) {
						mHolder2.community_tv_oneTypeTitle.setText(datas.get(position).getPushHeader());
				}
				// This line and the next block build the same name-and-read-count text; here it
				// goes into the title's companion view.
				if (!TextUtils.isEmpty(datas.get(position).getPostName())
						&& !TextUtils.isEmpty(datas.get(position)
								.getPostRedNumber())) {
					mHolder2.community_tv_oneType_time
					.setText(datas.get(position).getPostName() + "       "
									+ datas.get(position).getPostRedNumber()
									+ "阅读");
				}

				// The picture-count view first gets the author line; when the post has exactly two
				// images it is overwritten with "2图" further down.
				if (!TextUtils.isEmpty(datas.get(position).getPostName())
						&& !TextUtils.isEmpty(datas.get(position)
								.getPostRedNumber())) {
					mHolder2.community_tv_1picnum.setText(((author == null ?""
							: author) + "       " + datas.get(position)
							.getPostRedNumber()) + "阅读");
				}

				// Only the first '#'-separated URL is shown, e.g. "a.jpg#b.jpg" displays a.jpg.
				if (!TextUtils.isEmpty(datas.get(position).getPushIcon())) {
					bitmapUtils.display(mHolder2.community_iv_oneType, datas
							.get(position).getPushIcon().split("#")[0]);
					// The listener receives the full joined string, so the pager can page through
					// every image of the post, starting at index 0.
					mHolder2.community_iv_oneType.setOnClickListener(new PhotoClickListener(0,datas.get(position).getPushIcon()));
					// Exactly two parts, e.g. "a.jpg#b.jpg", makes the badge visible with the text
					// "2图".
					if(datas.get(position).getPushIcon().split("#").length==2){
						mHolder2.community_tv_1picnum.setVisibility(View.VISIBLE);
						mHolder2.community_tv_1picnum.setText("2图");
					}
				}

			}

			break;
		case THRPICTYPE:// 三张图片
			if (convertView == null) {
				// 如果三张图片类型布局
				mHolder3 = new ViewHolder3();
				convertView = View.inflate(context,
						R.layout.community_layout_item_threetype, null);
				mHolder3.community_tv_ThreeTypeTitle = (TextView) convertView
						.findViewById(R.id.community_tv_ThreeTypeTitle);
				mHolder3.community_tv_ThreeTypeAuthor = (TextView) convertView
						.findViewById(R.id.community_tv_ThreeTypeAuthor);
				mHolder3.community_tv_ThreeTypeTime = (TextView) convertView
						.findViewById(R.id.community_tv_ThreeTypeTime);
				mHolder3.community_tv_3picnum = (TextView) convertView
						.findViewById(R.id.community_tv_3picnum);
				mHolder3.community_iv_ThreeType1 = (ImageView) convertView
						.findViewById(R.id.community_iv_ThreeType1);
				mHolder3.community_iv_ThreeType2 = (ImageView) convertView
						.findViewById(R.id.community_iv_ThreeType2);
				mHolder3.community_iv_ThreeType3 = (ImageView) convertView
						.findViewById(R.id.community_iv_ThreeType3);
				convertView.setTag(mHolder3);
			} else {
				if (!(convertView.getTag()).getClass().getSimpleName()
						.equals("ViewHolder3")) {
					// 如果三张图片类型布局
					mHolder3 = new ViewHolder3();
					convertView = View.inflate(context,
							R.layout.community_layout_item_threetype, null);
					mHolder3.community_tv_ThreeTypeTitle = (TextView) convertView
							.findViewById(R.id.community_tv_ThreeTypeTitle);
					mHolder3.community_tv_ThreeTypeAuthor = (TextView) convertView
							.findViewById(R.id.community_tv_ThreeTypeAuthor);
					mHolder3.community_tv_ThreeTypeTime = (TextView) convertView
							.findViewById(R.id.community_tv_ThreeTypeTime);
					mHolder3.community_tv_3picnum = (TextView) convertView
							.findViewById(R.id.community_tv_3picnum);
					mHolder3.community_iv_ThreeType1 = (ImageView) convertView
							.findViewById(R.id.community_iv_ThreeType1);
					mHolder3.community_iv_ThreeType2 = (ImageView) convertView
							.findViewById(R.id.community_iv_ThreeType2);
					mHolder3.community_iv_ThreeType3 = (ImageView) convertView
							.findViewById(R.id.community_iv_ThreeType3);
					convertView.setTag(mHolder3);
				}else{
					mHolder3=(ViewHolder3) convertView.getTag();
				}
			}
			if(MyImagePagerActivity.imageSize==null){
				MyImagePagerActivity.imageSize = new ImageSize(
						mHolder3.community_iv_ThreeType1.getMeasuredWidth(),
						mHolder3.community_iv_ThreeType1.getMeasuredHeight());
			}
			// Unlike the other layouts, title and time are written without an emptiness check.
			mHolder3.community_tv_ThreeTypeTitle.setText(datas.get(position)
					.getPushHeader());
			// The ternary covers the whole concatenation, so a null author leaves the line empty,
			// read count included; for author "abc" and count "7" it reads "abc       7阅读".
			mHolder3.community_tv_ThreeTypeAuthor.setText(author == null ?""
					: author + "       " + datas.get(position).getPostRedNumber()
					+ "阅读");
			mHolder3.community_tv_ThreeTypeTime.setText(datas.get(position)
					.getPushTime());
			// Images are bound only when the joined string splits into at least three parts; the
			// three views take parts 0, 1 and 2.
			if (!TextUtils.isEmpty(datas.get(position).getPushIcon())&&datas.get(position)
					.getPushIcon().split("#").length>=3) {
				bitmapUtils.display(mHolder3.community_iv_ThreeType1, datas
						.get(position).getPushIcon().split("#")[0]);
				bitmapUtils.display(mHolder3.community_iv_ThreeType2, datas
						.get(position).getPushIcon().split("#")[1]);
				bitmapUtils.display(mHolder3.community_iv_ThreeType3, datas
						.get(position).getPushIcon().split("#")[2]);
				// Each view opens the pager at its own index in the full list.
				mHolder3.community_iv_ThreeType1.setOnClickListener(new PhotoClickListener(0,datas.get(position).getPushIcon()));
				mHolder3.community_iv_ThreeType2.setOnClickListener(new PhotoClickListener(1,datas.get(position).getPushIcon()));
				mHolder3.community_iv_ThreeType3.setOnClickListener(new PhotoClickListener(2,datas.get(position).getPushIcon()));
				// With more than three parts the badge shows the post's picture count, e.g. four
				// URLs and pushImgnum "4" give "4图"; with exactly three it is hidden.
				if(datas.get(position).getPushIcon().split("#").length>3){
					mHolder3.community_tv_3picnum.setVisibility(View.VISIBLE);
					mHolder3.community_tv_3picnum.setText(datas.get(position).getPushImgnum()+"图");
				}else{
					mHolder3.community_tv_3picnum.setVisibility(View.GONE);
				}
			}
			break;
		case ADTYPE:// 广告
			if (convertView == null) {
				// 如果广告类型布局
				mHolder4 = new ViewHolder4();
				convertView = View.inflate(context,
						R.layout.movement_focus_layout_item_adstype, null);
				mHolder4.focus_tv_adsType_title = (TextView) convertView
						.findViewById(R.id.focus_tv_adsType_title);
				mHolder4.focus_iv_adsType = (ImageView) convertView
						.findViewById(R.id.focus_iv_adsType);
				mHolder4.tv_focus_category = (TextView)convertView
						.findViewById(R.id.tv_focus_category);
				convertView.setTag(mHolder4);
			} else {
				if (!(convertView.getTag()).getClass().getSimpleName()
						.equals("ViewHold3")) {
					// 如果广告类型布局
					mHolder4 = new ViewHolder4();
					convertView = View.inflate(context,
							R.layout.movement_focus_layout_item_adstype, null);
					mHolder4.focus_tv_adsType_title = (TextView) convertView
							.findViewById(R.id.focus_tv_adsType_title);
					mHolder4.focus_iv_adsType = (ImageView) convertView
							.findViewById(R.id.focus_iv_adsType);
					mHolder4.tv_focus_category = (TextView)convertView
							.findViewById(R.id.tv_focus_category);
					convertView.setTag(mHolder4);
				}else{
					mHolder4=(ViewHolder4) convertView.getTag();
				}
			
				
			}
			if (datas.size() > 0) {
				// Title and category are set only when pushType is non-empty, even though the
				// title itself comes from pushHeader.
				if (!TextUtils.isEmpty(datas.get(position).getPushType())) {
					mHolder4.focus_tv_adsType_title.setText(datas.get(position)
							.getPushHeader());
					// pushType "3" labels the row 话题, "2" labels it 广告, and any other non-empty
					// value labels it 其他.
					if("3".equals(datas.get(position).getPushType())){
						mHolder4.tv_focus_category.setText("话题");
					}else if("2".equals(datas.get(position).getPushType())){
						mHolder4.tv_focus_category.setText("广告");
					}else{
						mHolder4.tv_focus_category.setText("其他");
					}
				}
				// The whole pushIcon string is passed to the loader here, without splitting it on
				// '#'.
				if (!TextUtils.isEmpty(datas.get(position).getPushIcon())) {
					bitmapUtils.display(mHolder4.focus_iv_adsType, datas
							.get(position).getPushIcon());
				}
			}
			break;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		int type = -1;
		// A null row gets -1, which matches none of the four cases in getView.
		if(datas!=null&&datas.get(position)!=null){
			HomeListBean listBean=datas.get(position);
			 // With pushStat "0", a null or "0" count gives NOPICTYPE, "1" or "2" give ONEPICTYPE,
			 // and "3" or more give THRPICTYPE.
			 String picnum=listBean.getPushImgnum();
			 // pushStat "0" marks a normal post, laid out by picture count (none when the count is
			 // null); any other value uses the ad layout.
			 if(listBean.getPushStat().equals("0")){
				 // 按图片数量区分布局
					if (picnum == null || Integer.parseInt(picnum) == 0) {
						type = NOPICTYPE;
					} else if (Integer.parseInt(picnum) >= 3) {
						type = THRPICTYPE;
					} else {
						type = ONEPICTYPE;
					}
			 }else{
				//广告数据
				 type=ADTYPE;
			 }
		}
		
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the four type constants, so the ListView keeps a separate recycle pool for each
		// layout.
		return 4;
	}

	/**
	 * Holds the title, author line and time views of the no-picture layout.
	 */
	class ViewHolder1 {
		TextView community_tv_noType_title;
		TextView community_tv_noTypeAuthor;
		TextView community_tv_noTypeTime;
	}

	/**
	 * Holds the one-picture layout's views; the picture-count view doubles as the "2图" badge.
	 */
	class ViewHolder2 {
		TextView community_tv_oneTypeTitle;
		TextView community_tv_oneType_time;
		TextView community_tv_1picnum;
		ImageView community_iv_oneType;
	}

	/**
	 * Holds the three-picture layout's views, with one ImageView for each of the first three URLs.
	 */
	class ViewHolder3 {
		TextView community_tv_ThreeTypeTitle;
		TextView community_tv_ThreeTypeAuthor;
		TextView community_tv_3picnum;
		TextView community_tv_ThreeTypeTime;
		ImageView community_iv_ThreeType1;
		ImageView community_iv_ThreeType2;
		ImageView community_iv_ThreeType3;
	}

	/**
	 * Holds the ad-layout views: title, category label and a single image.
	 */
	class ViewHolder4 {
		TextView tv_focus_category;
		TextView focus_tv_adsType_title;
		ImageView focus_iv_adsType;
	}
	//点击事件
		class PhotoClickListener implements android.view.View.OnClickListener{
			/**
			 * Filled once in the constructor and handed to the pager on every click.
			 */
			final List<String> imagelist = new ArrayList<String>();
			int position=0;
			String images ;
			/**
			 * Splits the '#'-joined string, so "a#b#c" with position 1 opens the pager on b with a
			 * and c reachable.
			 */
			public PhotoClickListener(int position,String images){
				this.position=position;
				this.images=images;
				final String[] imgs = images.split("#");
				for(int o =0;o<imgs.length;o++){
					imagelist.add(imgs[o]);
				}
			}
			@Override
			public void onClick(View arg0) {
				// Uses the adapter's context to start the pager on this listener's list and
				// starting index.
				MyImagePagerActivity.startImagePagerActivity(context, imagelist, position);
			}
		}
}
