/*
 * Shows each list item as a block of five HotNewsBean entries: a headline with time, title and
 * large image, followed by four table rows of title and thumbnail. getView binds only groups that
 * have exactly five entries and leaves any other group as a freshly inflated, unfilled row. Each
 * clickable part calls openNews with the group position and entry index, and openNews looks up
 * that entry's turl and hands it to OpenActivityUtil.
 */
package com.elmenia.app.movement.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.movement.bean.HotNewsBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import utils.OpenActivityUtil;

public class HotAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each element is one display block whose entries 0 to 4 fill the headline and the four rows.
	 */
	private List<List<HotNewsBean>> hotlist;
	private BitmapUtils bitmapUtils;
	
	public HotAdapter(Context context,List<List<HotNewsBean>> list){
		mContext=context;
		hotlist=list;
		bitmapUtils=new BitmapUtils(mContext);
	}
	
	@Override
	public int getCount() {
		// The count is of groups, not of individual news entries.
		return hotlist.size();
	}

	@Override
	public Object getItem(int position) {
		return hotlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder ;
		// A group that is not bound below takes a fresh row, so nothing of a recycled group shows.
		if (convertView == null || hotlist.get(i) == null || hotlist.get(i).size() != 5) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.movement_hot_layout_item, null);
			holder.tv_hot_time = (TextView) convertView.findViewById(R.id.tv_hot_time);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_hot_title);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv_hot_tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_hot_tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv_hot_tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv_hot_tv4);
			holder.ivTitle = (ImageView) convertView.findViewById(R.id.iv_hot_title);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_hot_iv1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv_hot_iv2);
			holder.iv3 = (ImageView) convertView.findViewById(R.id.iv_hot_iv3);
			holder.iv4 = (ImageView) convertView.findViewById(R.id.iv_hot_iv4);
			holder.tr_hot1 = (TableRow) convertView.findViewById(R.id.tr_hot1);
			holder.tr_hot2 = (TableRow) convertView.findViewById(R.id.tr_hot2);
			holder.tr_hot3 = (TableRow) convertView.findViewById(R.id.tr_hot3);
			holder.tr_hot4 = (TableRow) convertView.findViewById(R.id.tr_hot4);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// An incomplete or null group returns its blank row here, before any entry is read, so
		// get(0) through get(4) below are always in range.
		List<HotNewsBean> mData = hotlist.get(i);
		if (mData==null||mData.size()!=5) {
			return convertView;
		}
		HotNewsBean info;
		info=mData.get(0);
		holder.tv_hot_time.setText(info.getTime());
		holder.tvTitle.setText(info.getTitle());
		bitmapUtils.display(holder.ivTitle, info.getImage());

		// The listeners capture the group position i, not the bean, so the click reads whatever
		// the list holds at that position when tapped.
		holder.ivTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openNews(i, 0);
			}
		});

		info=mData.get(1);
		holder.tv1.setText(info.getTitle());
		bitmapUtils.display(holder.iv1, info.getImage());
		// For the four smaller entries the whole table row is clickable, not just the image.
		holder.tr_hot1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openNews(i,1);
			}
		});
		
		info=mData.get(2);
		holder.tv2.setText(info.getTitle());
		bitmapUtils.display(holder.iv2, info.getImage());
		holder.tr_hot2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openNews(i,2);
			}
		});
		
		info=mData.get(3);
		holder.tv3.setText(info.getTitle());
		bitmapUtils.display(holder.iv3, info.getImage());
		holder.tr_hot3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openNews(i,3);
			}
		});
		
		info=mData.get(4);
		holder.tv4.setText(info.getTitle());
		bitmapUtils.display(holder.iv4, info.getImage());
		holder.tr_hot4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openNews(i,4);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Resolves the entry from the live list at click time and opens its turl, e.g. row 2 and index
	 * 3 open the fourth small entry of the third group.
	 */
	private void openNews(int row ,int index) {
		new OpenActivityUtil(mContext).openMovementFocusActivity(hotlist.get(row).get(index).getTurl());
	}
	
	/**
	 * Holds the headline views plus, for entries 1 to 4, one text view, one image view and the
	 * clickable table row.
	 */
	class ViewHolder{
		TextView tv_hot_time;
		ImageView ivTitle;
		TextView tvTitle;
		ImageView iv1;
		TextView tv1;
		ImageView iv2;
		TextView tv2;
		TableRow tr_hot2;
		ImageView iv3;
		TextView tv3;
		TableRow tr_hot3;
		ImageView iv4;
		TextView tv4;
		TableRow tr_hot1;
		TableRow tr_hot4;
	}
}
