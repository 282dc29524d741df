/*
 * Lists community posts in one of three row layouts, chosen by the post's image count: none, one
 * or two, or three and more. getItemViewType maps the count to a type, and getView inflates or
 * reuses the matching layout. It then binds the title, the author with the read count, the time,
 * and images loaded through BitmapUtils. Image strings hold URLs joined by '#', and each image
 * view gets a PhotoClickListener that opens MyImagePagerActivity on the full list at the tapped
 * index. The static MyImagePagerActivity.imageSize is filled from the first image view that
 * reaches that step here.
 */
package com.elmenia.app.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.community.bean.Community_bean;
import com.elmenia.app.friend.activity.MyImagePagerActivity;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends BaseAdapter {

	//发表没图片的帖子
	public static final  int  NOPICTYPE = 0;
	//发表单图或者两图的帖子
	public static final  int  ONEPICTYPE =1;
	//发表三图及以上帖子
	public static final  int  THRPICTYPE =2;
	
	/**
	 * There are three types, matching the constants 0 to 2 returned by getItemViewType. ListView
	 * needs every type it recycles to be below this count.
	 */
	public int getViewTypeCount(){
		return 3;
	}
	
	private Context context;
	private List<Community_bean> datas;
	private BitmapUtils bitmapUtils;
	public CommunityAdapter(Context context, List<Community_bean> datas) {
		this.context = context;
		this.datas = datas;
		// Both placeholders use the same image, so an image that is loading looks the same as one
		// that failed.
		bitmapUtils = new BitmapUtils(context);//配置XUtils图片加载的工具类
    	bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);//设置该对象的默认加载中图片
    	bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);//设置默认显示的失败图片
	}
	
	//无图帖子的ViewHolder
	class ViewHolder1 {
		//无图帖子的标题
		TextView community_tv_noType_title;
		//无图帖子的作者，阅读次数
		TextView community_tv_noTypeAuthor;
		//无图帖子的发表时间
		TextView community_tv_noTypeTime;
	}
	
	//单图帖子或两图帖子viewHolder
	class ViewHolder2 {
		//单图帖子，两图帖子的标题
		TextView community_tv_oneTypeTitle;
		//单图帖子或两图帖子的作者，阅读次数
		TextView community_tv_oneType_time;
		//单图帖子或两图帖子的所含图片的数量
		TextView community_tv_1picnum;
		//单图帖子的图片
		ImageView community_iv_oneType;
	}
	
	//多图帖子的ViewHolder
	class ViewHolder3{
		//多图帖子的标题
		TextView community_tv_ThreeTypeTitle;
		//多图帖子的作者，阅读次数
		TextView community_tv_ThreeTypeAuthor;
		//多图帖子的发表时间
		TextView community_tv_ThreeTypeTime;
		//多图帖子的所含图片的数量
		TextView community_tv_3picnum;

		//多图帖子的图片
		ImageView community_iv_ThreeType1;
		ImageView community_iv_ThreeType2;
		ImageView community_iv_ThreeType3;
	}
	
	
	private int picNum =0;
	@Override
	public int getCount() {
		return datas == null?0:datas.size();
	}

	@Override
	public Object getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	//区别帖子的种类
	private int result;
	/**
	 * Parses getPostImageNumber: "0" gives NOPICTYPE, "3" or "7" give THRPICTYPE, and "1", "2" or
	 * "-1" give ONEPICTYPE. An empty string skips the parse and returns result as the previous
	 * call left it, which starts at 0. A null list, item or count returns -1, which equals
	 * Adapter.IGNORE_ITEM_VIEW_TYPE. getView's switch has no case for -1, so the view passed in is
	 * returned as is.
	 */
	public int getItemViewType(int position){
		if(datas != null && datas.get(position) != null && datas.get(position).getPostImageNumber() != null){
			String picnum = datas.get(position).getPostImageNumber();
			if(!TextUtils.isEmpty(picnum)){
				if(Integer.parseInt(picnum) == 0){
					result = NOPICTYPE;
				}else if(Integer.parseInt(picnum) >=3){
					result = THRPICTYPE;
				}else{
					result = ONEPICTYPE;
				}
			}
			return result;
		}else{
			return -1;
		} 
	}
	
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		
		int type = getItemViewType(i);
		// The author is read once here and reused by the author lines below.
		String author =datas.get(i).getAuthorName();
		switch (type) {
			//无图帖子
			case NOPICTYPE:
				ViewHolder1 viewHolder = null;
				if (view == null) {//没有缓存，则去加载布局
					viewHolder =new ViewHolder1();
					view = View.inflate(context, R.layout.community_layout_item_notype, null);
					viewHolder.community_tv_noType_title = (TextView) view.findViewById(R.id.community_tv_noType_title);
					viewHolder.community_tv_noTypeAuthor = (TextView) view.findViewById(R.id.community_tv_noTypeAuthor);
					viewHolder.community_tv_noTypeTime = (TextView) view.findViewById(R.id.community_tv_noTypeTime);
					view.setTag(viewHolder);//添加缓存
				}else if(!view.getTag().getClass().getSimpleName().equals("ViewHolder1")){
					viewHolder =new ViewHolder1();
					view = View.inflate(context, R.layout.community_layout_item_notype, null);
					viewHolder.community_tv_noType_title = (TextView) view.findViewById(R.id.community_tv_noType_title);
					viewHolder.community_tv_noTypeAuthor = (TextView) view.findViewById(R.id.community_tv_noTypeAuthor);
					viewHolder.community_tv_noTypeTime = (TextView) view.findViewById(R.id.community_tv_noTypeTime);
					view.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder1) view.getTag();
				}			
				if(datas.size()>0){//判断有数据	
					if(!TextUtils.isEmpty(datas.get(i).getPostTitle())){
						/** 无图帖子的标题*/
						viewHolder.community_tv_noType_title.setText(datas.get(i).getPostTitle());
					}
					// The author text is set only when both the author and the read count are
					// present. For example, author "abc" and count "12" give "abc", a run of
					// spaces, then "12阅读". Otherwise the view keeps its earlier text.
					if(!TextUtils.isEmpty(datas.get(i).getAuthorName()) && !TextUtils.isEmpty(datas.get(i).getPostleReadNUm())) {
						/**  无图帖子的作者，阅读次数*/
						viewHolder.community_tv_noTypeAuthor.setText(author == null ? "" :(author +"       "+datas.get(i).getPostleReadNUm() + "阅读"));
					}
					// The same rule applies to the time: an empty time leaves the previous text in
					// place.
					if(!TextUtils.isEmpty(datas.get(i).getPostRecoveryTime())){
						/**  无图帖子的发表时间*/
						viewHolder.community_tv_noTypeTime.setText(datas.get(i).getPostRecoveryTime());
					}
				}
				break;
				
			//多图帖子
			case THRPICTYPE:
				ViewHolder3 viewHolder3 = null;
				if(view == null){
					viewHolder3 = new ViewHolder3();
					view = View.inflate(context, R.layout.community_layout_item_threetype, null);
					viewHolder3.community_tv_ThreeTypeTitle = (TextView) view.findViewById(R.id.community_tv_ThreeTypeTitle);
					viewHolder3.community_tv_ThreeTypeAuthor = (TextView) view.findViewById(R.id.community_tv_ThreeTypeAuthor);
					viewHolder3.community_tv_ThreeTypeTime = (TextView) view.findViewById(R.id.community_tv_ThreeTypeTime);
					viewHolder3.community_tv_3picnum = (TextView) view.findViewById(R.id.community_tv_3picnum);
					viewHolder3.community_iv_ThreeType1 = (ImageView) view.findViewById(R.id.community_iv_ThreeType1);
					viewHolder3.community_iv_ThreeType2 = (ImageView) view.findViewById(R.id.community_iv_ThreeType2);
					viewHolder3.community_iv_ThreeType3 = (ImageView) view.findViewById(R.id.community_iv_ThreeType3);
					view.setTag(viewHolder3);
				}else if(!view.getTag().getClass().getSimpleName().equals("ViewHolder3")){
					viewHolder3 = new ViewHolder3();
					view = View.inflate(context, R.layout.community_layout_item_threetype, null);
					viewHolder3.community_tv_ThreeTypeTitle = (TextView) view.findViewById(R.id.community_tv_ThreeTypeTitle);
					viewHolder3.community_tv_ThreeTypeAuthor = (TextView) view.findViewById(R.id.community_tv_ThreeTypeAuthor);
					viewHolder3.community_tv_ThreeTypeTime = (TextView) view.findViewById(R.id.community_tv_ThreeTypeTime);
					viewHolder3.community_tv_3picnum = (TextView) view.findViewById(R.id.community_tv_3picnum);
					viewHolder3.community_iv_ThreeType1 = (ImageView) view.findViewById(R.id.community_iv_ThreeType1);
					viewHolder3.community_iv_ThreeType2 = (ImageView) view.findViewById(R.id.community_iv_ThreeType2);
					viewHolder3.community_iv_ThreeType3 = (ImageView) view.findViewById(R.id.community_iv_ThreeType3);
					view.setTag(viewHolder3);
				}else{
					viewHolder3 = (ViewHolder3) view.getTag();
				}
				
				// imageSize is static and set only while it is null. Whichever row reaches here
				// first fixes it for all later use, taking this image view's measured size at that
				// moment. That size is 0 by 0 if the view has not been measured yet.
				if(MyImagePagerActivity.imageSize==null){
            	MyImagePagerActivity.imageSize=new ImageSize(viewHolder3.community_iv_ThreeType1.getMeasuredWidth(), viewHolder3.community_iv_ThreeType1.getMeasuredHeight());
            }								
				/** 多图帖子的标题*/
				viewHolder3.community_tv_ThreeTypeTitle.setText(datas.get(i).getPostTitle());				
				/**  多图帖子的作者，阅读次数*/
				viewHolder3.community_tv_ThreeTypeAuthor.setText(author == null ? "" :(author +"       "+datas.get(i).getPostleReadNUm() + "阅读"));
				/**  多图帖子的发表时间*/
				viewHolder3.community_tv_ThreeTypeTime.setText(datas.get(i).getPostRecoveryTime());
			
				// Post images are URLs joined by '#'. For example, "a#b#c#d" splits into 4 parts.
				// The first three are shown and the count label appears because 4 > 3.
				// String.split drops trailing empty parts, so "a#b#c#" counts as 3. With fewer
				// than three parts, no image is loaded. A recycled row starts without the label.
				viewHolder3.community_tv_3picnum.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(datas.get(i).getPostImage()) && datas.get(i).getPostImage().split("#").length >= 3 ){			
					String[] imgUrl1 = datas.get(i).getPostImage().split("#");
					bitmapUtils.display(viewHolder3.community_iv_ThreeType1, imgUrl1[0]);
					bitmapUtils.display(viewHolder3.community_iv_ThreeType2, imgUrl1[1]);
					bitmapUtils.display(viewHolder3.community_iv_ThreeType3, imgUrl1[2]);			
					// Each listener gets the full image string. Tapping the second thumbnail opens
					// the pager at index 1 with every URL, including any beyond the three shown.
					viewHolder3.community_iv_ThreeType1.setOnClickListener(new PhotoClickListener(0,datas.get(i).getPostImage()));
					viewHolder3.community_iv_ThreeType2.setOnClickListener(new PhotoClickListener(1,datas.get(i).getPostImage()));
					viewHolder3.community_iv_ThreeType3.setOnClickListener(new PhotoClickListener(2,datas.get(i).getPostImage()));
					if(datas.get(i).getPostImage().split("#").length >3){
						/**  多图帖子所含图片的数量*/
						viewHolder3.community_tv_3picnum.setVisibility(View.VISIBLE);
						// The label uses the stored count, not the split length; a count of "5"
						// shows "5图".
						viewHolder3.community_tv_3picnum.setText(datas.get(i).getPostImageNumber() + "图");
					}
				}
				
				
				break;
				//单图帖子或者两图帖子
			case ONEPICTYPE:
				ViewHolder2 holder = null;
				if (view == null) {//没有缓存，则去加载布局
					holder = new ViewHolder2();
					view = View.inflate(context, R.layout.community_layout_item_onetype, null);
					holder.community_tv_oneTypeTitle = (TextView) view.findViewById(R.id.community_tv_oneTypeTitle);
					holder.community_tv_oneType_time = (TextView) view.findViewById(R.id.community_tv_oneType_time);
					holder.community_tv_1picnum = (TextView) view.findViewById(R.id.community_tv_1picnum);
					holder.community_iv_oneType = (ImageView) view.findViewById(R.id.community_iv_oneType);
					view.setTag(holder);//添加缓存
				}else if(!view.getTag().getClass().getSimpleName().equals(" ViewHolder2")){
					holder = new ViewHolder2();
					view = View.inflate(context, R.layout.community_layout_item_onetype, null);
					holder.community_tv_oneTypeTitle = (TextView) view.findViewById(R.id.community_tv_oneTypeTitle);
					holder.community_tv_oneType_time = (TextView) view.findViewById(R.id.community_tv_oneType_time);
					holder.community_tv_1picnum = (TextView) view.findViewById(R.id.community_tv_1picnum);
					holder.community_iv_oneType = (ImageView) view.findViewById(R.id.community_iv_oneType);
					view.setTag(holder);
				}else{
					holder = (ViewHolder2) view.getTag();
				}	
				
				// This is the same one-time static imageSize as in the three-image branch, here
				// measured from the single image view.
				if(MyImagePagerActivity.imageSize==null){
	            	MyImagePagerActivity.imageSize=new ImageSize(holder.community_iv_oneType.getMeasuredWidth(), holder.community_iv_oneType.getMeasuredHeight());
	            }						
				
				if(datas.size()>0){//判断有数据	
					if(!TextUtils.isEmpty(datas.get(i).getPostTitle())){
						/** 单图帖子或者两图帖子的标题*/
						holder.community_tv_oneTypeTitle.setText(datas.get(i).getPostTitle());
					}
					if(!TextUtils.isEmpty(datas.get(i).getAuthorName()) && !TextUtils.isEmpty(datas.get(i).getPostleReadNUm())) {
						/** 单图帖子和两图帖子的作者，阅读次数*/
						holder.community_tv_oneType_time.setText(datas.get(i).getAuthorName() +"       "+datas.get(i).getPostleReadNUm() +"阅读");
					}
					// community_tv_1picnum first gets the author and read count line here. For a
					// two-image post it is then made visible and overwritten with "2图".
					if(!TextUtils.isEmpty(datas.get(i).getAuthorName()) && !TextUtils.isEmpty(datas.get(i).getPostleReadNUm())) {
						/** 单图帖子或两图帖子的作者，阅读次数*/
						holder.community_tv_1picnum.setText(author == null ? "" :(author +"       "+datas.get(i).getPostleReadNUm() + "阅读"));
					}
					if(!TextUtils.isEmpty(datas.get(i).getPostImage())){
						// Only the first '#'-separated URL is shown. For example, "a#b" loads "a",
						// splits into 2 parts and shows "2图", while "a" alone leaves the label as
						// set above.
						bitmapUtils.display(holder.community_iv_oneType, datas.get(i).getPostImage().split("#")[0]);
						holder.community_iv_oneType.setOnClickListener(new PhotoClickListener(0,datas.get(i).getPostImage()));	
						if(datas.get(i).getPostImage().split("#").length == 2){
							/** 两图帖子图片的数量*/
							holder.community_tv_1picnum.setVisibility(View.VISIBLE);
							holder.community_tv_1picnum.setText("2图");
						}
					}
				}
				break;
			}
		return view;
	}
	
	 /**
	  * Opens the image pager for one post. The constructor splits the '#'-joined string into
	  * imagelist once, so every click reuses that list, and a new listener is created each time a
	  * row is bound.
	  */
	 class PhotoClickListener implements View.OnClickListener {
		    int position;
		    String images;
		    public PhotoClickListener(int position, String images) {
		        this.position = position;
		        this.images = images;
		        String[] imgs = images.split("#");
		        for (int o = 0; o < imgs.length; o += 1) {
		            imagelist.add(imgs[o]);
		        }
		    }
		    /**
		     * Java runs this field initializer before the constructor body, so the list already
		     * exists when the constructor's loop fills it.
		     */
		    final List<String> imagelist = new ArrayList<String>();
		    @Override
		    public void onClick(View v) {
		        // position is the index within imagelist where the pager starts: 0 for the single
		        // image, and 0 to 2 for the three thumbnails.
		        MyImagePagerActivity.startImagePagerActivity(context, imagelist, position);
		    }
		}
}
