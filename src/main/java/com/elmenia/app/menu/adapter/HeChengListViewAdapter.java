/*
 * Shows the user's own posts, with text, time and first image, and supports opening and deleting
 * them. A tap opens the post's URL through OpenActivityUtil. A long press sets up one shared
 * SweetAlertDialog as a confirmation. Confirming runs delHeChengQuan, which turns the same dialog
 * into a progress view and calls UserHandleUtil.delCircle. On result code "1000" it removes the
 * row and shows success; otherwise it shows an error. The dialog is created only in the long-press
 * handler, so delHeChengQuan depends on a long press having happened first.
 */
package com.elmenia.app.menu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elmenia.app.R;
import com.elmenia.app.menu.bean.HeChengQuanBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.L;
import utils.MyNetWork;
import utils.OpenActivityUtil;
import utils.UserHandleUtil;
import utils.Utils;
import utils.ViewHolder;

public class HeChengListViewAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list object, so setData and
	 * delItem change that same list.
	 */
	private List<HeChengQuanBean> listdata = new ArrayList<HeChengQuanBean>();
	private Context context;

	private SweetAlertDialog sweetAlertDialog;

	private BitmapUtils bitmapUtils;
	
	private ImageView hechenglistviewitem_iv;
	private TextView hechenglistviewitem_title_tv;
	private TextView hechenglistviewitem_time_tv;

	/**
	 * Loading and failed images both fall back to the same placeholder.
	 */
	public HeChengListViewAdapter(List<HeChengQuanBean> listdata, Context context) {
		this.listdata = listdata;
		this.context = context;
		this.bitmapUtils = new BitmapUtils(context);
		this.bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);
		this.bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);
	}

	/**
	 * With ClearBeforeData true the list is replaced; with false the new items are appended. For
	 * example, 10 existing items plus 5 gives 15 rows.
	 */
	public void setData(List<HeChengQuanBean> postslist, boolean ClearBeforeData) {
		if (ClearBeforeData) {
			listdata.clear();
		}
		listdata.addAll(postslist);
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * The position must be in range; the row is dropped from the list and the view is refreshed.
	 */
	public void delItem(int position){
		listdata.remove(position);
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.hechenglistviewitem, null);
		}
		// Both listeners are set again on each bind, so a recycled row opens or deletes the item
		// now at this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OpenActivityUtil o = new OpenActivityUtil(context);
				o.openMovementFocusActivity(listdata.get(position).getCircleUrl());
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				L.i("setOnLongClickListener=="+position);

				// One dialog is created on the first long press and reused for every later
				// confirm, progress and result view.
				if(sweetAlertDialog==null){
					sweetAlertDialog = new SweetAlertDialog(context);
				}
				// The type is reset to warning because a previous delete may have left the dialog
				// in progress, success or error state.
				sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
				sweetAlertDialog.setTitleText("删除朋友圈")
				.setContentText("确定删除这条朋友圈么？")
				.setCancelText("取消")
				.setConfirmText("确定")
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						delHeChengQuan(position);
					}
				}).show();
				// Returning true consumes the long press, so the tap listener does not also fire.
				return true;
			}
		});
		hechenglistviewitem_iv = ViewHolder.get(convertView, R.id.hehcenglistviewitem_iv);
		hechenglistviewitem_title_tv = ViewHolder.get(convertView, R.id.hehcenglistviewitem_title_tv);
		hechenglistviewitem_time_tv= ViewHolder.get(convertView, R.id.hehcenglistviewitem_time_tv);
		// The title view shows getCircleCount.
		hechenglistviewitem_title_tv.setText(listdata.get(position).getCircleCount());
		hechenglistviewitem_time_tv.setText(listdata.get(position).getCircleTime());
		// getCircleImage holds image URLs joined by '#', and only the first is shown. For example,
		// "a.jpg#b.jpg" displays a.jpg.
		String[] imglist = listdata.get(position).getCircleImage().split("#");
		if(imglist==null||imglist.length==0){
			hechenglistviewitem_iv.setVisibility(View.GONE);
		}else{
			// The image is hidden when the first entry is empty, so text-only posts take no image
			// space.
			if(Utils.isEmpty(imglist[0])){
				hechenglistviewitem_iv.setVisibility(View.GONE);
			}else{
				// recycled rows may have been hidden for an earlier item
				hechenglistviewitem_iv.setVisibility(View.VISIBLE);
				bitmapUtils.display(hechenglistviewitem_iv,imglist[0]);

			}
		}
		return convertView;
	}
	
	/**
	 * This must run after the long-press handler has created sweetAlertDialog, because it only
	 * changes the dialog's state and never creates it.
	 */
	private void delHeChengQuan(final int position){

			
			sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);

			// The item is read before the request so its id is fixed at the moment of
			// confirmation.
			final HeChengQuanBean heChengQuanBean=(HeChengQuanBean) HeChengListViewAdapter.this.getItem(position);
			
			sweetAlertDialog.setTitleText("删除中...").setContentText("");

			UserHandleUtil.delCircle(heChengQuanBean.getCircleId(), new MyNetWork.OnRequestListener() {
				
				@Override
				public void onRequestSuccess(Object datas) {
					
					try {
						JSONObject jo = new JSONObject((String) datas);
						String resultcode = jo.getString("resultCode");
						// Success removes the row through delItem before the dialog turns into the
						// success view.
						if(resultcode.equals("1000")){
							delItem(position);
							sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
							sweetAlertDialog.setTitleText("删除成功")
							.setContentText("")
							.showCancelButton(false)
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							});
						}else{
							sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
							sweetAlertDialog.setTitleText("删除失败")
							.setContentText("")
							.showCancelButton(false)
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onRequestFail(HttpException exception, String message) {
					// A network failure shows the same error view as a non-"1000" result, with
					// only a confirm button that dismisses the dialog.
					exception.printStackTrace();
					sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					sweetAlertDialog.setTitleText("删除失败")
					.setContentText("")
					.showCancelButton(false)
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
						}
					});
				}
			});
			
	}

	class onclick implements View.OnClickListener {
		int position;

		public onclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	}
}
