/*
 * Shows the user's favorites in swipeable rows, each with title, read count and author name. A tap
 * on the content opens the favorite's URL. A long press on the content, or a tap on the delete
 * area revealed by swiping, calls removeCollect. removeCollect confirms through one shared
 * SweetAlertDialog, then calls UserHandleUtil.operateCollection with the item's id and type. On
 * result code "1000" it removes the row and closes the dialog. The swipe listener keeps at most
 * one row open by closing the previously opened one.
 */
package com.elmenia.app.menu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.elmenia.app.R;
import com.elmenia.app.menu.bean.MyCollectBean;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.MyNetWork;
import utils.OpenActivityUtil;
import utils.ToastUtils;
import utils.UserHandleUtil;
import utils.ViewHolder;

public class MyCollectListViewAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with the caller's list object, so removals and setData
	 * change the caller's list too.
	 */
	private List<MyCollectBean> postslist = new ArrayList<MyCollectBean>();
	private Context context;

	private SweetAlertDialog sweetAlertDialog;

	public MyCollectListViewAdapter(List<MyCollectBean> postslist, Context context) {
		this.postslist = postslist;
		this.context = context;
	}

	/**
	 * ClearBeforeData true replaces the contents; false appends them, as when loading another
	 * page.
	 */
	public void setData(List<MyCollectBean> postslist, boolean ClearBeforeData) {
		if (ClearBeforeData) {
			this.postslist.clear();
		}
		this.postslist.addAll(postslist);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return postslist.size();
	}

	@Override
	public MyCollectBean getItem(int position) {
		return postslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * This remembers the last opened swipe row so that opening a different row can close it.
	 */
	private SwipeLayout lastswipeLayout;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mypostslistviewitem, null);
		}

		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.mypostslistviewitem_SwipeLayout_sl);
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				super.onOpen(layout);
				// The previous row is closed only when it is a different layout; reopening the
				// same row leaves it alone.
				if (lastswipeLayout != null && lastswipeLayout != layout) {
					lastswipeLayout.close();
				}
				lastswipeLayout = swipeLayout;
			}
		});
		LinearLayout mypostslistviewitem_dlelayout_ll = ViewHolder.get(convertView, R.id.mypostslistviewitem_dlelayout_ll);
		TextView mypostslistviewitem_postsname_tv = ViewHolder.get(convertView, R.id.mypostslistviewitem_postsname_tv);
		TextView mypostslistviewitem_postsreadnumber_tv = ViewHolder.get(convertView, R.id.mypostslistviewitem_postsreadnumber_tv);
		TextView mypostslistviewitem_postscreatetime_tv = ViewHolder.get(convertView, R.id.mypostslistviewitem_postscreatetime_tv);
		mypostslistviewitem_postsname_tv.setText(postslist.get(position).getCollectionTitle());
		// The read count gets a fixed suffix, so 12 shows as "12次阅读".
		mypostslistviewitem_postsreadnumber_tv.setText(postslist.get(position).getCollectionReadingNumber()+"次阅读");
		// The view named for the creation time shows the author name.
		mypostslistviewitem_postscreatetime_tv.setText(postslist.get(position).getAuthorName());
		mypostslistviewitem_dlelayout_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The swipe delete area and the long press below both call removeCollect with this
				// row's id and type.
				removeCollect(position,postslist.get(position).getCollectionID(),postslist.get(position).getCollectionType());
			}
		});
		ViewHolder.get(convertView, R.id.mypostslistviewitem_contentlayout_rl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpenActivityUtil o = new OpenActivityUtil(context);
				o.openMovementFocusActivity(getItem(position).getCollectionUrl());
			}
		});
		ViewHolder.get(convertView, R.id.mypostslistviewitem_contentlayout_rl).setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				removeCollect(position,postslist.get(position).getCollectionID(),postslist.get(position).getCollectionType());

				// Returning true consumes the long press, so the content's tap listener does not
				// also open the URL.
				return true;
			}
		});

		return convertView;
	}

	/**
	 * The dialog is created once and reused, and its type is reset to warning each time because a
	 * previous request may have left it in progress state.
	 */
	private void removeCollect(final int position, final String pid, final String type) {
		if (sweetAlertDialog == null) {
			sweetAlertDialog = new SweetAlertDialog(context);
		}
		sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
		sweetAlertDialog.setTitleText("取消收藏").setContentText("确定取消这条收藏吗？").setCancelText("取消").setConfirmText("确定").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
			}
		}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(final SweetAlertDialog sweetAlertDialog) {
				// The confirmed dialog turns into a progress view while the request runs.
				sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
				sweetAlertDialog.setTitleText("请求中...");
				UserHandleUtil.operateCollection(pid, 0,type, new MyNetWork.OnRequestListener() {

					@Override
					public void onRequestSuccess(Object datas) {
						try {
							JSONObject jo = new JSONObject((String) datas);
							// On "1000" the row is removed and the dialog dismissed. The server's
							// msg is toasted whatever the code, and for other codes the dialog is
							// left as it is.
							if (jo.getString("resultCode").equals("1000")) {
								postslist.remove(position);
								MyCollectListViewAdapter.this.notifyDataSetChanged();
								sweetAlertDialog.dismiss();
							}
							ToastUtils.show(context, jo.getString("msg"));
						} catch (JSONException e) {
							// A reply that cannot be parsed as JSON closes the dialog without any
							// toast.
							e.printStackTrace();
							sweetAlertDialog.dismiss();
						}
					}

					@Override
					public void onRequestFail(HttpException exception, String message) {
						// A network failure only logs and closes the dialog; the row stays.
						exception.printStackTrace();
						sweetAlertDialog.dismiss();
					}
				});

			}
		}).show();
	}

}
