/*
 * Fills rows of a ranked list of users from MyBaseAdapter's listdata. Each row shows an avatar, a
 * name, a "被赞N | M张图片" summary, a follow/chat button, a strip of thumbnails cut from a
 * '#'-separated URL string, and medal icons on the first three positions. The button acts on
 * getIsAttention(): "1" opens ChatActivity with a ChatUsersBean for that user. "0" calls
 * UserHandleUtil.ChangeFocus with "Follow", and its callback marks the item as "1" and redraws, so
 * the next click opens chat. Both actions first pass through BaseActivity.checkLogin, so the
 * context must be a BaseActivity.
 */
package com.elmenia.app.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenia.HXchat.Adapter.MyBaseAdapter;
import com.elmenia.HXchat.domain.ChatUsersBean;
import com.elmenia.HXchat.ui.ChatActivity;
import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.friend.bean.TalentBean;
import com.lidroid.xutils.BitmapUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import utils.ScreenUtils;
import utils.SharePreferenceUtils;
import utils.UserHandleUtil;
import utils.Utils;
import utils.ViewHolder;

public class TopicActiveListAdapter extends MyBaseAdapter<TalentBean> {

	private Map<String, Object> fmap = new HashMap<String, Object>();
	private OnFocusClickListener onFocusClickListener;
	private int screenWidth;
	BitmapUtils bitmapUtils;

	public TopicActiveListAdapter(Context context) {
		super(context);
		this.context = context;
		// Stored once, because initImages uses it to size every thumbnail.
		screenWidth = ScreenUtils.getScreenWidth(context);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);
		bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);
	}

	@Override
	public int getCount() {
		return listdata == null ? 0 : listdata.size();
	}

	@Override
	public Object getItem(int i) {
		return listdata == null ? null : listdata.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	protected View getview(final int i, View view, ViewGroup arg2) {
		// Only the inflate is skipped when a view is reused. Every child below is looked up and
		// rebound on each call, so recycled rows take no old values.
		if (view == null) {
			view = View.inflate(context, R.layout.friend_talent_item_layout, null);
		}
		ImageView iv_rank = ViewHolder.get(view, R.id.iv_rank);
		CircleImageView iv_talent_icon = ViewHolder.get(view, R.id.iv_talent_icon);
		TextView tv_talent_name = ViewHolder.get(view, R.id.tv_talent_name);
		TextView tv_talent_detail = ViewHolder.get(view, R.id.tv_talent_detail);
		final ImageView iv_talent_focus = ViewHolder.get(view, R.id.iv_talent_focus);
		final LinearLayout ll_images = ViewHolder.get(view, R.id.ll_images);
		bitmapUtils.display(iv_talent_icon, listdata.get(i).getUserIcon());
		tv_talent_name.setText(listdata.get(i).getUserName());
		tv_talent_detail.setText("被赞"+ listdata.get(i).getUserFavour()+" | "+listdata.get(i).getUserImagesnumber()+"张图片");
		
		final String pid = listdata.get(i).getUserUid();
		final String attention = listdata.get(i).getIsAttention();
		// When logged in, the button is hidden on the user's own row, found by matching the row's
		// uid to the stored login uid. Every other case shows it.
		if(SharePreferenceUtils.getIsLogin(context)){
			if(listdata.get(i).getUserUid().equals(LoginActivity.getUserInfo().getUserUID())){
				iv_talent_focus.setVisibility(View.GONE);
			}else {
				iv_talent_focus.setVisibility(View.VISIBLE);
			}
		} else {
			iv_talent_focus.setVisibility(View.VISIBLE);
		}
		// Any value other than "1", "0" included, shows the follow icon.
		if(attention.equals("1")) {
			iv_talent_focus.setImageResource(R.drawable.myfans_chat_selector);
		} else {
			iv_talent_focus.setImageResource(R.drawable.myfans_focus_selector);
		}
		iv_talent_focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The cast ties this adapter to a BaseActivity context. pid and attention were
				// captured when the row was bound, and a value that is neither "0" nor "1" makes
				// the click do nothing.
				if(((BaseActivity) context).checkLogin(true)){
					if ("0".equals(attention)) {
					//关注
					UserHandleUtil.ChangeFocus(pid,"Follow",new UserHandleUtil.ChangeFocusListener() {
						@Override
						public void ChangeFocus(String userid, String FoucsType) {
							// Updates the item locally and rebinds, so the button switches to the
							// chat icon without reloading the list.
							listdata.get(i).setIsAttention("1");
							notifyDataSetChanged();
						}
					});
					} else if ("1".equals(attention)){
						//聊天
						Intent mIntent = new Intent(context, ChatActivity.class);
						ChatUsersBean chatUsersBean = new  ChatUsersBean();
						chatUsersBean.setUserId(listdata.get(i).getUserUid());
						chatUsersBean.setUserName(listdata.get(i).getUserName());
						chatUsersBean.setUserIcon(listdata.get(i).getUserIcon());
						context.startActivity(mIntent.putExtra("chatUsersBean", chatUsersBean));
					}
				}
			}
		});
		
		initImages(i, ll_images);
		
		//用于活动列表 排序
		if (i==0) {
			iv_rank.setImageResource(R.mipmap.icon_rank_one);
			iv_rank.setVisibility(View.VISIBLE);
		} else if (i==1) {
			iv_rank.setImageResource(R.mipmap.icon_rank_two);
			iv_rank.setVisibility(View.VISIBLE);
		} else if (i==2){
			iv_rank.setImageResource(R.mipmap.icon_rank_three);
			iv_rank.setVisibility(View.VISIBLE);
		} else {
			iv_rank.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	private void initImages(int i, LinearLayout ll_images) {
		// Edits the strip's existing LayoutParams in place: 10dp left and right, 5dp top and
		// bottom, full width and wrapped height. These are set again at the end.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_images.getLayoutParams();
		layoutParams.leftMargin = Utils.dip2px(context, 10);
		layoutParams.rightMargin = Utils.dip2px(context, 10);
		layoutParams.topMargin = Utils.dip2px(context, 5);
		layoutParams.bottomMargin = Utils.dip2px(context, 5);
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// Clears the thumbnails a recycled row may already hold before new ones are added.
		ll_images.removeAllViews();
		
		// Java's split drops trailing empty pieces, so "a#b#" yields "a" and "b". Empty pieces
		// inside the string are skipped below, but they still count toward j.
		String[] img = listdata.get(i).getUserImages().split("#");
		int imgsize = img.length;
		for(int j = 0;j < imgsize;j++) {
			if (img[j].equals("")){
				continue;
			}
			ImageView imageView = new ImageView(context);
			// The view is added first so the parent gives it LinearLayout.LayoutParams, which the
			// cast on the next line relies on.
			ll_images.addView(imageView);
			LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			// j equal to 3 is the fourth slot, which gets no right margin.
			if (j!=3) {
				imgLayoutParams.rightMargin = Utils.dip2px(context, 5);
			}
			// Four squares fill the strip: 35dp is 10dp plus 10dp of side margins and three 5dp
			// gaps. At 1080px wide and density 3, 35dp is 105px, so each side is (1080 - 105) / 4
			// = 243px.
			imgLayoutParams.width = (screenWidth - Utils.dip2px(context, 35)) / 4;
			imgLayoutParams.height = (screenWidth - Utils.dip2px(context, 35)) / 4;
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			bitmapUtils.display(imageView, img[j]);
			imageView.setLayoutParams(imgLayoutParams);
		}
		ll_images.setLayoutParams(layoutParams);
	}

	/**
	 * Stores the callback in onFocusClickListener.
	 */
	public void setOnFocusClickListener(OnFocusClickListener onFocusClickListener) {
		this.onFocusClickListener = onFocusClickListener;
	}
	
	/**
	 * Callback with a row position and a user id.
	 */
	public interface OnFocusClickListener {
		public void onFocusClick(int position, String userId);
	}

}
