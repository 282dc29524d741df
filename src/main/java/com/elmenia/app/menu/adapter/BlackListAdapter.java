/*
 * Lists blacklisted users, each row showing an avatar loaded through the inherited bitmapUtils, a
 * name, and a remove button. A tap on the button sends that row's uid to
 * UserHandleUtil.ChangeUserBlackList with the action "removeBlacklist". The server's message is
 * always toasted. Only on result code "1000" is the registered ChangeBlackListListener called with
 * the position and uid. The adapter never removes the row from listdata itself, so the listener's
 * owner must update the data and refresh.
 */
package com.elmenia.app.menu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmenia.HXchat.Adapter.MyBaseAdapter;
import com.elmenia.app.R;
import com.elmenia.app.menu.bean.BlackListBean;
import com.lidroid.xutils.exception.HttpException;

import de.hdodenhof.circleimageview.CircleImageView;

import utils.MyNetWork;
import utils.MyNetWorkResult;
import utils.ToastUtils;
import utils.UserHandleUtil;
import utils.ViewHolder;

public class BlackListAdapter  extends MyBaseAdapter<BlackListBean>{
	public BlackListAdapter(Context context) {
		super(context);
	}

	
	/**
	 * These three fields are reassigned on every getview call, so between calls they refer to
	 * whichever row was bound last.
	 */
	CircleImageView icon ;
	TextView blacklistlayout_username_tv ;
	 TextView blacklistlayout_remove_tv;
	
	
	@Override
	protected View getview(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; a new row is inflated only when the list offers none.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.blacklistlayout, null);
		}
		 icon = (CircleImageView) ViewHolder.get(convertView, R.id.blacklistlayout_icon);
		 blacklistlayout_username_tv = (TextView) ViewHolder.get(convertView, R.id.blacklistlayout_username_tv);
		 blacklistlayout_remove_tv = (TextView) ViewHolder.get(convertView, R.id.blacklistlayout_remove_tv);
		bitmapUtils.display(icon, listdata.get(position).getUserIcon());
		blacklistlayout_username_tv.setText(listdata.get(position).getUserName());
		
		// The click listener is replaced on each bind, so a recycled row's button acts on the
		// current position rather than the one it first showed.
		blacklistlayout_remove_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The uid is read from listdata when the button is tapped, and read again in the
				// success callback below.
				UserHandleUtil.ChangeUserBlackList(listdata.get(position).getUserUid(), "removeBlacklist", new MyNetWork.OnRequestListener() {
					
					@Override
					public void onRequestSuccess(Object datas) {
						MyNetWorkResult r  = new MyNetWorkResult(datas.toString());
						ToastUtils.show(context, r.getMsg());
						// Any other result code still shows the server's message through the toast
						// above, but nothing is removed.
						if(r.getResultCode().equals("1000")){
							if(changeBlackListListener!=null){
								changeBlackListListener.changeBlackList(position,listdata.get(position).getUserUid());
							}
						}
					}
					
					@Override
					public void onRequestFail(HttpException exception, String message) {
						// A network failure logs the stack trace and shows a fixed retry message
						// instead of a server message.
						exception.printStackTrace();
						ToastUtils.show(context, "请求失败，请稍后重试");

					}
				});
			}
		});

		return convertView;
	}
	
	
	
	/**
	 * The host receives the row index and uid of the user just removed on the server.
	 */
	public interface ChangeBlackListListener{
		void changeBlackList(int postion,String uid);
	}


	/**
	 * This stays null until setChangeBlackListListener is called; until then a successful removal
	 * only shows the toast.
	 */
	ChangeBlackListListener changeBlackListListener;
	
	public void setChangeBlackListListener(ChangeBlackListListener changeBlackListListener) {
		this.changeBlackListListener = changeBlackListListener;
	}



	



}
