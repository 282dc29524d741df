/*
 * Shows plates (sections) as rows with an image, a title and a post count, and marks the ones the
 * user has collected. The constructor copies the stored collected list into plateList, and getView
 * compares each row's sectionId against it to pick the collect icon. A tap on the icon only
 * reports the section id and row index to OnCollectClickListener. The caller later passes that
 * index and a flag to setOnResult, and the next getView for that row writes the change through
 * MyColectPlateUtils and reloads plateList. The from string decides whether the collect icon is
 * shown.
 */
package com.elmenia.app.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.community.bean.HotPlate;
import com.lidroid.xutils.BitmapUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import utils.MyColectPlateUtils;
import utils.ViewHolder;

/**
 * 全部板块内容界面
 * 
 */
public class AllPlateContentAdapter extends BaseAdapter {
	
	private OnCollectClickListener onCollectClickListener;
	
	private List<HotPlate> plateList = new ArrayList<HotPlate>();
	private Context context;
	private List<HotPlate> mList;
	private BitmapUtils bitmapUtils;
	
	//来自哪里
	private String from;
	
	/**
	 * The list is stored by reference, not copied, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	public AllPlateContentAdapter(Context context,List<HotPlate> list,String from) {
		this.context = context;
		this.mList = list;
		this.from = from;
		
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.mipmap.ic_loading);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.ic_loading);
		
		// If storage returns null, plateList keeps its empty starting state and no row shows as
		// collected.
		if (MyColectPlateUtils.getMyCollectPlates(context) != null) {
			plateList.clear();
			plateList.addAll(MyColectPlateUtils.getMyCollectPlates(context));
		}
	}

	@Override
	public int getCount() {
		return mList == null?0:mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList == null?null:mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i,View view, ViewGroup viewGroup) {
		if (view == null) {
			view = View.inflate(context, R.layout.community_allplate_content_item, null);
		}
		
		CircleImageView communty_allplatecontent_iv = (CircleImageView)ViewHolder.get(view, R.id.communty_allplatecontent_iv);
		TextView communty_allplatecontent_name_tv = (TextView)ViewHolder.get(view, R.id.communty_allplatecontent_name_tv);
		TextView communty_allplatecontent_num_tv = (TextView)ViewHolder.get(view, R.id.communty_allplatecontent_num_tv);
		
		ImageView communty_allplatecontent_collect_iv = (ImageView)ViewHolder.get(view, R.id.communty_allplatecontent_collect_iv);
		
		//来自PublicCardActivity时
		if ("PublicCardActivity".equals(from)){
			//收藏按钮隐藏
			communty_allplatecontent_collect_iv.setVisibility(View.GONE);
		}else if ("CommunityFragment".equals(from)){
			// Only these two from values change visibility; any other value leaves the icon as the
			// reused row had it.
			communty_allplatecontent_collect_iv.setVisibility(View.VISIBLE);
		}
		/**
		 * 板块图片
		 */
		bitmapUtils.display(communty_allplatecontent_iv,mList.get(i).getSectionImage());
		
		/**
		 * 板块名称
		 */
		communty_allplatecontent_name_tv.setText(mList.get(i).getSectionTitle());
		
		/**
		 * 帖数
		 */
		communty_allplatecontent_num_tv.setText("帖数:" + mList.get(i).getAlwaysPost());
		
		/**
		 * 收藏
		 */
		communty_allplatecontent_collect_iv.setBackgroundResource(R.mipmap.btn_plat_collect_normal);
		
		// The collect change for a row is applied once, when that row is next drawn. Flag 100 adds
		// the plate and flag 101 removes every entry with its sectionId. Then the list is saved and
		// read back, so plateList mirrors the stored data.
		if (position == i){
			
			if (flag == 100){
				plateList.add(mList.get(i));
				
				MyColectPlateUtils.updateMyPlateData(context, plateList);
				
				if (MyColectPlateUtils.getMyCollectPlates(context) != null) {
					plateList.clear();
					plateList.addAll(MyColectPlateUtils.getMyCollectPlates(context));
				}
			}
			
			if (flag == 101){

				// Stepping j back after a removal re-checks the element that moved into slot j.
				// For example, with matches at indexes 2 and 3, removing index 2 shifts the second
				// match to 2, and j-- lets the loop test it.
				for (int j = 0; j < plateList.size(); j++) {
					if (mList.get(i).getSectionId().equals(plateList.get(j).getSectionId())){
						plateList.remove(j);
						j--;
					}
				}
				
				MyColectPlateUtils.updateMyPlateData(context, plateList);
				
				if (MyColectPlateUtils.getMyCollectPlates(context) != null) {
					plateList.clear();
					plateList.addAll(MyColectPlateUtils.getMyCollectPlates(context));
				}
			}
			// Later redraws of this row, such as while scrolling, skip the add or remove. flag
			// keeps its value but is ignored while position is -1.
			position = -1;
		}

		// The icon was just reset to the normal image, so it switches to the collected image only
		// when some stored entry shares this row's sectionId.
		for (int j = 0; j < plateList.size(); j++) {
			if (mList.get(i).getSectionId().equals(plateList.get(j).getSectionId())){
				communty_allplatecontent_collect_iv.setBackgroundResource(R.mipmap.btn_plat_already_collect);
			}
		}
		
		communty_allplatecontent_collect_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id is read at click time, from the row index captured when the view was
				// bound.
				String pid = mList.get(i).getSectionId();
				if (onCollectClickListener != null){
					onCollectClickListener.onCollect(pid,i);
				}
			}
		});
		
		return view;
	}
	
	private int position = -1;
	private int flag;
	/**
	 * Marks a pending collect change for row position: 100 adds and 101 removes. It does not
	 * refresh the list, so the change is written only after the caller triggers a redraw that
	 * reaches that row.
	 */
	public void setOnResult(int position,int flag){
		this.position = position;
		this.flag = flag;
	}
	
	public void setOnCollectClickListener(OnCollectClickListener onCollectClickListener){
		this.onCollectClickListener = onCollectClickListener;
	}
	
	/**
	 * Receives the tapped row's sectionId and index; that same index is what setOnResult expects.
	 */
	public interface OnCollectClickListener{
		public void onCollect(String pid, int i);
	}

}
