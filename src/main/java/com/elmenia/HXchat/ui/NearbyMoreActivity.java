/*
 * Pages nearby users through InFormBaseActivity. getdata posts the same nearby query as
 * NearByActivity, but with the requested page and refresh type. init sets the empty text, the
 * title and the adapter, and a row tap opens that user's detail.
 */
package com.elmenia.HXchat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elmenia.app.friend.adapter.NoImgTalentAdapter;
import com.elmenia.app.friend.bean.NoImgUserListBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;
import utils.MyNetWorkUtils;
import utils.OpenActivityUtil;
import utils.SharePreferenceUtils;

public class NearbyMoreActivity extends InFormBaseActivity<NoImgUserListBean> {


    /**
     * Gson target type for the "list" payload, built once per activity and reused on every page
     * request.
     */
    Type typeExcellent=new TypeToken<List<NoImgUserListBean>>(){}.getType();

    NoImgTalentAdapter nearByMoreAdapter;


    @Override
    protected void getdata(int page, int refreshType) {

        Map<String,Object> fmap=new HashMap<>();
        fmap.put("c", "chat");
        fmap.put("a", "annexPerson");
        // The page is put as an Integer, where NearByActivity sends the string "1".
        fmap.put("page",page);
        fmap.put("Longitude", SharePreferenceUtils.getNameValue(this,"Longitude"));
        fmap.put("latitude",SharePreferenceUtils.getNameValue(this,"Latitude"));
        L.e("附近的人列表参数="+fmap.toString());
        MyNetWorkUtils netWorkUtils=new MyNetWorkUtils<NoImgUserListBean>(this);
        netWorkUtils.refreshPost(fmap,typeExcellent,"list","list",refreshType);
        netWorkUtils.setOnRequestListener(this);
    }

    @Override
    protected void init() {
        // This is set before the base class writes text into the empty view.
        text="附近一个人影都没有...";
        super.setTilte("附近的人");
        listview_lv.setDivider(null);
        setAdapter((nearByMoreAdapter=new NoImgTalentAdapter(this)));
    }

    @Override
    protected void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the base class's data list, which holds every page loaded so far.
        new OpenActivityUtil(this).openTalentDetailActivity(data.get(position).getUserUid());
    }
}
