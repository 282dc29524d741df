/*
 * Lists the drafts stored on the device through the InFormBaseActivity list scaffold, reading them
 * from the database instead of the network. Each reload passes the full draft list to
 * onRequestSuccess, and the right title button is shown only while drafts exist; rightClick offers
 * to clear them all. A long press offers to delete one draft, and a tap reopens the draft in the
 * post composer or the circle composer, chosen by its type. Drafts whose status is Sending can be
 * neither edited nor deleted, and a draft update event reloads the list.
 */
package com.elmenia.app.menu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.elmenia.HXchat.ui.InFormBaseActivity;
import com.elmenia.app.R;
import com.elmenia.app.community.activity.PublicCardActivity;
import com.elmenia.app.db.ActiveAndroidUtlis;
import com.elmenia.app.event.MyDraftUpdateEvent;
import com.elmenia.app.friend.activity.PublishCircleActivity;
import com.elmenia.app.menu.adapter.MyDraftAdapter;
import com.elmenia.app.menu.bean.MyDraftBean;

import utils.L;
import utils.ToastUtils;

/**
 *      草稿箱界面，存为草稿的内容可以在此 重新编辑 并重新发送
 */


public class MyDraftActivity extends InFormBaseActivity<MyDraftBean>{

    MyDraftAdapter myDraftAdapter;
    /**
     * page is ignored, because every draft comes back in one call. The button's visibility is set
     * after onRequestSuccess, from the data list as it stands at that point.
     */
    @Override
    protected void getdata(int page, int loadType) {
        onRequestSuccess(ActiveAndroidUtlis.getMyDrafts(),"",loadType);
        if(data.size()>0){
            findViewById(R.id.iv_title_right).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.iv_title_right).setVisibility(View.GONE);
        }
    }

    @Override
    protected void init() {
        text = "取消发送或发送失败的内容可以被存为草稿";
        super.setTilte("草稿箱");
        setAdapter(myDraftAdapter = new MyDraftAdapter(this));
        // All drafts arrive at once, so there is never a further page to pull.
        nestRefreshLayout.setPullLoadEnable(false);
        listview_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // position is final because the delete handler reads it after this method has
            // returned.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                //判断是否可以编辑
                if(!canEditor(position)){
                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(MyDraftActivity.this);
                AlertDialog dialog = builder.setTitle("删除这条记录？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //删除当前草稿
                                ActiveAndroidUtlis.delDraft(data.get(position));
                                //刷新数据
                                getdata(0,2);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
                return true;
            }
        });

    }

    private boolean canEditor(int position) {
        boolean caneditor = true;
        // The status is compared with the exact string Sending, and any other value counts as
        // editable. The toast tells the user why nothing happened.
        if(data.get(position).getStatus().equals("Sending")){
            caneditor =false;
            ToastUtils.show(MyDraftActivity.this,"正在发送中的内容不可编辑哦");
        }
        return caneditor;
    }

    private void delAllDraft() {
        ActiveAndroidUtlis.delAllDraft();
    }

    /**
     * After confirmation, all drafts are deleted and the list is reloaded with flag 2, so the
     * empty result replaces the list and the right button is hidden again.
     */
    @Override
    public void rightClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyDraftActivity.this);
        AlertDialog dialog = builder
                .setTitle("清空草稿箱？")
                .setPositiveButton("清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delAllDraft();
                        getdata(0,2);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Follows the event bus naming for delivery on the main thread. Any draft update reloads the
     * whole list with flag 2 (replace).
     */
    public void onEventMainThread(MyDraftUpdateEvent event) {
        L.e("MyDraftActivity MyDraftUpdateEvent");
        getdata(0,2);
    }

    @Override
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The stored payload of the draft, passed on unchanged as the composer's extra. A null
        // payload is logged and the tap is ignored.
        Parcelable p = myDraftAdapter.getItem(position).getItem();
        if(p==null){
            L.e("MyDraftActivity onListViewItemClick parcelable==null"); return;}
        if(canEditor(position)){
            // Type "0" opens the post composer and type "1" opens the circle composer, each
            // receiving the payload under its own extra key. Any other type does nothing.
            if(myDraftAdapter.getItem(position).getType().equals("0")){
                startActivity(new Intent(MyDraftActivity.this, PublicCardActivity.class)
                                .putExtra("PublicCardBean",p)
                );
            }
            if(myDraftAdapter.getItem(position).getType().equals("1")){
                startActivity(new Intent(MyDraftActivity.this, PublishCircleActivity.class)
                                .putExtra("PublishCircleBean",p)
                );
            }
        }
    }
}
