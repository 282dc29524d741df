/*
 * Lists comment notifications page by page from the server and lets the user clear them. getdata
 * posts a paged request, and this activity receives the typed results as the request listener.
 * init wires the adapter, empty text and title, shows the right title icon and marks the comment
 * conversation read. rightClick confirms through a dialog and asks the server to delete the
 * records; on the success code it empties the adapter and reloads. An item click opens the
 * commented content.
 */
package com.elmenia.HXchat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elmenia.HXchat.Adapter.CommentInFormAdapter;
import com.elmenia.HXchat.domain.CommentInFormBean;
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

/**
 * 评论通知
 */
public class CommentInFormActivity extends InFormBaseActivity<CommentInFormBean> {

    /**
     * Kept as a field because rightClick clears it and item clicks read rows from it.
     */
    CommentInFormAdapter commentInFormAdapter;


    @Override
    protected void getdata(int page, int loadType) {
        Map<String, Object> fmap = new HashMap<String, Object>();
        fmap.put("c", "chat");
        fmap.put("a", "commentNotice");
        fmap.put("page", page);
        // The TypeToken subclass keeps List<CommentInFormBean> at runtime so the list can be
        // parsed into typed beans.
        Type typeExcellent = new TypeToken<List<CommentInFormBean>>() {
        }.getType();
        MyNetWorkUtils netWorkUtils = new MyNetWorkUtils<CommentInFormBean>(this);
        netWorkUtils.refreshPost(fmap, typeExcellent, "list", "list",loadType);
        netWorkUtils.setOnRequestListener(this);
    }

    @Override
    protected void init() {
        super.setAdapter(commentInFormAdapter = new CommentInFormAdapter(this));
        text = "暂时没有评论通知";
        super.setTilte("评论");
        findViewById(R.id.iv_title_right).setVisibility(View.VISIBLE);
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation("cmes_comment");
        if (emConversation != null){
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
                        // The dialog is dismissed before the request, so it is gone whether the
                        // call succeeds or fails.
                        sweetAlertDialog.dismiss();
                        getNetWork().put("c", "chat").put("a", "delectcommentNotice").request(new MyNetWork.OnRequestListener() {
                            @Override
                            public void onRequestSuccess(Object datas) {
                                MyNetWorkResult myNetWorkResult = new MyNetWorkResult((String) datas);
                                // Only result code "1000" clears the local rows and reloads; any
                                // other code leaves the list as it was, while the server message
                                // is shown as a toast either way.
                                if (myNetWorkResult.getResultCode().equals("1000")){
                                    commentInFormAdapter.delAllData();
                                    onRefresh();
                                }
                                ToastUtils.show(CommentInFormActivity.this,myNetWorkResult.getMsg());
                            }

                            @Override
                            public void onRequestFail(HttpException e, String s) {
                                e.printStackTrace();
                                // On a network failure nothing is cleared; the toast appends the
                                // exception code to the error text.
                                ToastUtils.show(CommentInFormActivity.this,"网络出错"+e.getExceptionCode());
                            }
                        });
                    }
                })
                .setCancelText("取消")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Cancel only closes the dialog; no request is sent.
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the adapter so the bean matches what is on screen; its URL, reply
        // author, author id and reply type are passed to Movement_FocusActivity along with where
        // set to 1.
        CommentInFormBean commentInFormBean = commentInFormAdapter.getItem(position);
        Intent intent = new Intent(context, Movement_FocusActivity.class);
        intent.putExtra("where", 1);
        intent.putExtra("turl", commentInFormBean.getUrl());
        intent.putExtra("author", commentInFormBean.getReplyUserName());
        intent.putExtra("authorid", commentInFormBean.getReplyUserId());
        intent.putExtra("m", commentInFormBean.getReplyTYPE());
        context.startActivity(intent);
    }
}
