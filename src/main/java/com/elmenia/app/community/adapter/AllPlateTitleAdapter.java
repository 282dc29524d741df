/*
 * Draws the list of forum titles, one row per getForumname, with exactly one row styled as
 * selected. mSelect holds that row, and changeSelected moves it and redraws. Rows reuse a
 * ViewHolder kept in the view's tag.
 */
package com.elmenia.app.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.community.bean.Community_AllPlateBean;

import java.util.List;

/**
 * 全部板块标题界面
 * 
 */
public class AllPlateTitleAdapter extends BaseAdapter {
	
	private Context context;
	private List<Community_AllPlateBean> mList;
	/**
	 * Index of the highlighted row; the default int value 0 selects the first title before any
	 * changeSelected call.
	 */
	private int mSelect ;
	
	public AllPlateTitleAdapter(Context context,List<Community_AllPlateBean> list) {
		this.context = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList == null ? null :mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = View.inflate(context, R.layout.community_allplate_title_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.allplate_title_content = (TextView)view.findViewById(R.id.allplate_title_content);
			viewHolder.allplate_title_left = (TextView)view.findViewById(R.id.allplate_title_left);
			
			view.setTag(viewHolder);
		}else{
			// A reused row gets its holder back from the tag set at inflation, which skips the
			// findViewById lookups.
			viewHolder = (ViewHolder) view.getTag();
		}
		
		/*********************表头数据加载及显示*************************************/
		//普通表头内容
		viewHolder.allplate_title_content.setText(mList.get(i).getForumname());
		
		//选中界面显示
		if (i == mSelect){
			// Both branches set the background, text color, text size and side line, so a reused
			// row never keeps the other state's style.
			viewHolder.allplate_title_content.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
			viewHolder.allplate_title_content.setTextColor(Color.parseColor("#15A8FC"));
			viewHolder.allplate_title_content.setTextSize(17);
			
			viewHolder.allplate_title_left.setVisibility(View.VISIBLE);
		}else{
			viewHolder.allplate_title_left.setVisibility(View.GONE);
			viewHolder.allplate_title_content.setBackgroundColor(Color.parseColor("#F1F1F1"));
			viewHolder.allplate_title_content.setTextColor(Color.parseColor("#868686"));
			viewHolder.allplate_title_content.setTextSize(15.5f);
		}
		
		return view;
	}
	
	public void changeSelected(int positon){
		// Passing the current index does nothing and avoids a redraw. A new index redraws every
		// row, so the old row returns to the plain style.
		if(positon != mSelect){
			mSelect = positon;
			notifyDataSetChanged();
		}
	}
	
	class ViewHolder{
		//表头内容
		TextView allplate_title_content;
		//表头内容左边竖线
		TextView allplate_title_left;
	}
	
	

}
