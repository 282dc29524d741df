/*
 * Shared base for the list adapters: it owns the backing list, the context and one BitmapUtils set
 * up with placeholder images. It routes getView to the abstract getview that subclasses fill rows
 * in, and reports the list size as the row count.
 */
package com.elmenia.HXchat.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elmenia.app.R;
import com.elmenia.app.event.FriendEvent;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected BitmapUtils bitmapUtils;
	/**
	 * Starts as an empty list so getCount works before setData; a list passed in later is stored
	 * by reference, not copied.
	 */
	protected List<T> listdata = new ArrayList<T>();

	public MyBaseAdapter(Context context) {
		this.context = context;
		// Runs after context is assigned, because BitmapUtils is built from it.
		initbitmaputils();
	}

	public MyBaseAdapter(List<T> listdata, Context context) {
		this.listdata = listdata;
		this.context = context;
		initbitmaputils();
	}
	@Override
	public int getCount() {
		return listdata.size();
	}

	private void initbitmaputils() {
		bitmapUtils = new BitmapUtils(context);
		// 配置加载失败的 加载中的图片
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);
		// The same drawable serves both while loading and after a failed load.
		bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);

	}

	/**
	 * 设置数据（直接替换原有数据，ClearBeforeData 未使用）
	 */
	public void setData(List<T> postslist, boolean ClearBeforeData) {

		// Only the reference changes and notifyDataSetChanged is not called, so callers must
		// notify the list view themselves.
		listdata = postslist;
	}
	public void upDateData(FriendEvent friendEvent){
		
	}

	@Override
	public Object getItem(int position) {
		return listdata == null ? null : listdata.get(position);
	}

	public void delAllData() {
		// Clears the stored list in place, which also empties a list the caller passed in through
		// setData or the constructor.
		listdata.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every row.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getview(position, convertView, parent);
	}

	protected abstract View getview(int position, View convertView,
			ViewGroup parent);

}
