/*
 * Lists the user's replies, each with its text, time and first image. A tap opens the related
 * item; a long press deletes the reply after confirmation. A single SweetAlertDialog, created on
 * the first long press, is reused at every stage: warning prompt, progress during the request,
 * then success or error. Deletion sends a "circle"/"deleteComment" request with the reply id. Only
 * a resultCode of "1000" removes the row locally through delItem.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.NetWorkUtils;
import utils.OpenActivityUtil;
import utils.ToastUtils;
import utils.Utils;
import utils.ViewHolder;

public class MyReplyListViewAdapter extends BaseAdapter {

	private TextView myreplylistviewitem_title_tv,myreplylistviewitem_time_tv,myreplylistviewitem_name_tv;
	private ImageView myreplylistviewitem_iv;
	private List<HeChengQuanBean> listdata = new ArrayList<>();
	private Context context;
	/**
	 * Shared by all rows; the constructor gives it one placeholder image for both loading and load
	 * failure.
	 */
	private BitmapUtils bitmapUtils;

	public MyReplyListViewAdapter(List<HeChengQuanBean> listdata, Context context) {
		this.listdata = listdata;
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);
		bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);
	}

	/**
	 * Clears first when asked, then appends and refreshes. The list is the one passed to the
	 * constructor, so the caller sees these changes.
	 */
	public void setData(List<HeChengQuanBean> postslist, boolean ClearBeforeData) {
		if (ClearBeforeData) {
			listdata.clear();
		}
		listdata.addAll(postslist);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.myreplylistviewitem, null);
		}
		myreplylistviewitem_iv = ViewHolder. get(convertView,R.id.myreplylistviewitem_iv);
		myreplylistviewitem_title_tv = ViewHolder. get(convertView,R.id.myreplylistviewitem_title_tv);
		myreplylistviewitem_time_tv = ViewHolder. get(convertView,R.id.myreplylistviewitem_time_tv);
		myreplylistviewitem_name_tv = ViewHolder. get(convertView,R.id.myreplylistviewitem_name_tv);

		myreplylistviewitem_title_tv.setText(listdata.get(position).getCircleCount());
		myreplylistviewitem_time_tv.setText(listdata.get(position).getCircleTime());
		// Only the first '#'-separated entry is shown. For "a.jpg#b.jpg" that is "a.jpg". For
		// "#b.jpg" the first entry is empty, so the image is hidden. A string of only separators,
		// such as "#", splits into no entries.
		String[] imglist = listdata.get(position).getCircleImage().split("#");

		if (imglist==null || imglist.length==0){
			myreplylistviewitem_iv.setVisibility(View.GONE);
		}else{
			if (Utils.isEmpty(imglist[0])){
				myreplylistviewitem_iv.setVisibility(View.GONE);
			}else {
				// 复用的条目可能已被隐藏
				myreplylistviewitem_iv.setVisibility(View.VISIBLE);
				bitmapUtils.display(myreplylistviewitem_iv,imglist[0]);
			}
		}


		// Listeners are replaced on each bind so that they act on this row's position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new OpenActivityUtil(context).openMovementFocusActivity(listdata.get(position).getCircleUrl());
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				// Created once and reused. Later presses reconfigure the same dialog, which resets
				// one left in success or error state back to a warning.
				if (sweetAlertDialog==null)
					sweetAlertDialog = new SweetAlertDialog(context);

				sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
				sweetAlertDialog.setTitleText("删除朋友圈回复")
						.setContentText("确定删除这条朋友圈回复么？")
						.setCancelText("取消")
						.setConfirmText("确定")
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								// Confirming does not dismiss the dialog; delHeChengQuanReply
								// turns it into a progress dialog instead.
								delHeChengQuanReply(position);
							}
						})
						.show();

				return true;
			}
		});
		return convertView;
	}


	/**
	 * Removes by index, so every row after it moves up one place.
	 */
	public void delItem(int position) {
		listdata.remove(position);
		notifyDataSetChanged();
	}

	private SweetAlertDialog sweetAlertDialog;
	/**
	 * Requires sweetAlertDialog to exist already, which the long-press path ensures before
	 * confirmation can call this.
	 */
	private void delHeChengQuanReply(final int position) {
		sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
		final HeChengQuanBean heChengQuanBean = listdata.get(position);
		sweetAlertDialog.setTitleText("删除中...").setContentText("");

		Map<String, Object> fmap = new HashMap<>();
		fmap.put("c", "circle");
		fmap.put("a", "deleteComment");
		fmap.put("replyId", heChengQuanBean.getReplyId());

		NetWorkUtils netWorkUtils = new NetWorkUtils(context);
		netWorkUtils.request(fmap, "deletereply", "deletereply");
		netWorkUtils.setOnRequestListener(new NetWorkUtils.OnRequestListener() {
			@Override
			public void onRequestSuccess(Object datas, String whoRequset) {
				// The dialog is closed before parsing, then shown again with the outcome.
				sweetAlertDialog.dismiss();
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject((String) datas);
					// Only "1000" counts as success. Any other code shows the error state and
					// keeps the row.
					if (jsonObject.getString("resultCode").equals("1000")) {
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
						sweetAlertDialog.show();
					} else {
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
						sweetAlertDialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestFail(HttpException exception, String message) {
				sweetAlertDialog.dismiss();
				// On request failure, the toast shows the exception code and the list is left
				// unchanged.
				ToastUtils.show(context, "操作失败" + exception.getExceptionCode());
			}
		});
	}



}
