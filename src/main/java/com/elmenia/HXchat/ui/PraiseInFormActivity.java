/*
 * Pages praise notices through InFormBaseActivity. init sets the title, shows the title's right
 * button, installs the adapter and marks the "cmes_praise" conversation read. The right button
 * opens a confirm dialog that posts a delete request. On result code "1000", it empties the
 * adapter and reloads page 1, and the server's message is shown in every reply. A row tap opens
 * Movement_FocusActivity with the notice's url, user and type.
 */
package com.elmenia.HXchat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elmenia.HXchat.Adapter.PraiseInFormAdapter;
import com.elmenia.HXchat.domain.PraiseInFormBean;
import com.elmenia.app.R;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.MyNetWork;
import utils.MyNetWorkResult;
import utils.MyNetWorkUtils;
import utils.ToastUtils;

public class PraiseInFormActivity extends InFormBaseActivity<PraiseInFormBean> {

    PraiseInFormAdapter praiseInFormAdapter;

    @Override
    protected void getdata(int page, int refreshType) {

        Map<String,Object> fmap=new HashMap<>();
        fmap.put("c", "chat");
        fmap.put("a","zanNotice");
        fmap.put("page",page);
        Type typeExcellent=new TypeToken<List<PraiseInFormBean>>(){}.getType();
        MyNetWorkUtils netWorkUtils=new MyNetWorkUtils<PraiseInFormBean>(this);
        netWorkUtils.refreshPost(fmap,typeExcellent,"list","list",refreshType);
        netWorkUtils.setOnRequestListener(this);
    }

    @Override
    protected void init() {
        text="暂时没有点赞通知";
        super.setTilte("赞");
        // The base class wires this button to rightClick, so making it visible enables the clear
        // action.
        findViewById(R.id.iv_title_right).setVisibility(View.VISIBLE);
        setAdapter(praiseInFormAdapter=new PraiseInFormAdapter(this));
        EMConversation emConversation = EMClient.getInstance().chatManager()
                .getConversation("cmes_praise");
        // The null check covers the case where the lookup yields no conversation.
        if (emConversation != null) {
            emConversation.markAllMessagesAsRead();
        }
    }

    @Override
    public void rightClick() {
        super.rightClick();
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setContentText("确定要清除记录么？")
                .setTitleText("清除记录")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The dialog closes before the request is sent, and no progress is shown
                        // while it runs.
                        sweetAlertDialog.dismiss();
                        getNetWork().put("c","chat").put("a","delectzanNotice")
                                .request(new MyNetWork.OnRequestListener() {
                                    @Override
                                    public void onRequestSuccess(Object datas) {
                                        MyNetWorkResult myNetWorkResult=new MyNetWorkResult((String) datas);
                                        // Any other code leaves the list untouched but still shows
                                        // the returned message.
                                        if (myNetWorkResult.getResultCode().equals("1000")){
                                            praiseInFormAdapter.delAllData();
                                            // onRefresh sets listpage to 1 with type 2, so the
                                            // base class clears its rows and reloads the first
                                            // page.
                                            onRefresh();
                                        }
                                        ToastUtils.show(PraiseInFormActivity.this, myNetWorkResult.getMsg());
                                    }

                                    @Override
                                    public void onRequestFail(HttpException arg0, String arg1) {

                                        ToastUtils.show(PraiseInFormActivity.this, "网络出错");
                                    }
                                });
                    }
                }).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        }).show();


    }

    @Override
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter rather than from the base data list.
        PraiseInFormBean praiseInFormBean= praiseInFormAdapter.getItem(position);
        Intent intent=new Intent(context,Movement_FocusActivity.class);
        intent.putExtra("where",1);
        intent.putExtra("turl",praiseInFormBean.getUrl());
        intent.putExtra("author",praiseInFormBean.getZanUserName());
        intent.putExtra("authorid",praiseInFormBean.getZanUserUid());
        intent.putExtra("m",praiseInFormBean.getZanType());
        context.startActivity(intent);
    }
}
