/*
 * Fills one section's grid with square cells, each showing a round icon and a title. Tapping a
 * cell opens SearchDetailActivity with that cell's link and displayed title. The link is stored as
 * the tag of the cell's container view, and the click handler reads it back at tap time. Cells are
 * a quarter of the screen width on each side, the same unit SearchAdapter uses for row height.
 */
package com.elmenia.app.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.search.activity.SearchDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import utils.ScreenUtils;
import utils.ViewHolder;

public class SearchGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<SearchBean.FindListBean> datas;
	private int pos;

	public SearchGridViewAdapter(Context context, List<SearchBean.FindListBean> datas1, int pos) {
		mContext = context;
		datas = datas1;
		this.pos = pos;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.search_gridview_item_layout,null);
		}
		final LinearLayout ll_gridview_item = ViewHolder.get(convertView,R.id.ll_gridview_item);
		CircleImageView rv_image_icon = ViewHolder.get(convertView,R.id.rv_image_icon);
		TextView tv_gd_title = ViewHolder.get(convertView,R.id.tv_gd_title);
		// The tag is set on every bind, so a recycled cell carries the current entry's link.
		ll_gridview_item.setTag(datas.get(position).getFindURl());
		// A null icon address skips image loading, and an empty title skips setText.
		if (datas.get(position).getFindIcon() != null){
			ImageLoader.getInstance().displayImage(datas.get(position).getFindIcon(), rv_image_icon);
		}
		if (!TextUtils.isEmpty(datas.get(position).getFindTitle())){
			tv_gd_title.setText(datas.get(position).getFindTitle());
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_gridview_item
				.getLayoutParams();
		// Example: on a 1080-pixel-wide screen each cell is 270 by 270 pixels.
		params.width = ScreenUtils.getScreenWidth(mContext) / 4;
		params.height = ScreenUtils.getScreenWidth(mContext) / 4;
		ll_gridview_item.setLayoutParams(params);
		ll_gridview_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewGroup vg = (ViewGroup) v;
				// The title is read from the container's child at index 1, so this depends on the
				// child order in search_gridview_item_layout.
				TextView textView = (TextView) vg.getChildAt(1);
				String titleStr = textView.getText().toString();
				String url = (String) ll_gridview_item.getTag();
				// Padding entries have a null link, so tapping them opens nothing. The extra keys
				// "url" and "title" must match the ones SearchDetailActivity reads.
				if (!TextUtils.isEmpty(url)){
					Intent intent = new Intent(mContext, SearchDetailActivity.class);
					intent.putExtra("url",url);
					intent.putExtra("title",titleStr);
					mContext.startActivity(intent);
				}

			}
		});
		return convertView;
	}

}
