/*
 * Shows a dialog built from a layout resource that holds five share-target rows and a cancel text,
 * and hands every click on them to the one MyDialogListener given at construction. onCreate sets
 * the layout, then looks the six views up by id, then registers this dialog as their click
 * handler, so the layout must contain all six ids.
 */
package com.belvonex.saoma.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvonex.saoma.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
	private LinearLayout ll_focus_dialog_moments, ll_focus_dialog_qq,
			ll_focus_dialog_sina, ll_focus_dialog_wechat, ll_focus_dialog_zone;
	private TextView tv_focus_dialog_cancle;
	Context context;
	int layoutRes;
	/**
	 * Callback that receives each clicked view; the receiver tells the targets apart by view id.
	 */
	public interface MyDialogListener {
		public void onClick(View view);
	}
	private MyDialogListener listener;
	private boolean otherlayoutisshow=true;

	/**
	 * 自定义主题及布局的构造方法
	 */
	public CustomDialog(Context context, int theme, int resLayout,
			MyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.layoutRes = resLayout;
		this.listener = listener;
		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		// Width in pixels of the default display, read once when the dialog is built.
		screenWidth = d.getWidth(); // 宽度

	}
	
	int screenWidth;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, because the six ids are looked up in the content set here.
		setContentView(layoutRes);
		initView();
		setListener();
	}
	private void setListener(){
		ll_focus_dialog_moments.setOnClickListener(this);
		ll_focus_dialog_qq.setOnClickListener(this);
		ll_focus_dialog_sina.setOnClickListener(this);
		ll_focus_dialog_wechat.setOnClickListener(this);
		ll_focus_dialog_zone.setOnClickListener(this);
		tv_focus_dialog_cancle.setOnClickListener(this);
	}
	/**
	 * 只记录标志，不改变布局
	 * @param isshow
	 */
	public void setOtherLayoutVISIBLE(boolean isshow) {
		otherlayoutisshow = isshow;
	}

	private void initView() {
		ll_focus_dialog_moments=(LinearLayout) findViewById(R.id.ll_focus_dialog_moments);
		ll_focus_dialog_qq=(LinearLayout) findViewById(R.id.ll_focus_dialog_qq);
		ll_focus_dialog_sina=(LinearLayout) findViewById(R.id.ll_focus_dialog_sina);
		ll_focus_dialog_wechat=(LinearLayout) findViewById(R.id.ll_focus_dialog_wechat);
		ll_focus_dialog_zone=(LinearLayout) findViewById(R.id.ll_focus_dialog_zone);
		tv_focus_dialog_cancle=(TextView) findViewById(R.id.tv_focus_dialog_cancle);
		

	}

	/**
	 * Uses the default dialog theme and sets no listener.
	 */
	public CustomDialog(Context context, int resLayout) {
		super(context);
		this.context=context;
		this.layoutRes=resLayout;

	}

	public CustomDialog(Context context) {
		super(context);
		this.context=context;

	}


	@Override
	public void onClick(View v) {
	
		// Forwards the clicked view unchanged, so which action runs is decided entirely by the
		// listener.
		this.listener.onClick(v);
	
}
}
