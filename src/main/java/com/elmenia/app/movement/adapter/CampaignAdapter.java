/*
 * Binds a list of CampaignBean items to list rows, showing each campaign's subject, time text,
 * picture and status picture. Rows are recycled, and a ViewHolder stored in each view's tag caches
 * its four child views so that lookups happen only once per inflated row. Both images are loaded
 * asynchronously by xUtils BitmapUtils from strings on the bean.
 */
package com.elmenia.app.movement.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.movement.bean.CampaignBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class CampaignAdapter extends BaseAdapter{
    private Context context;
    private List<CampaignBean>list;
    private BitmapUtils bitmapUtils;

    public CampaignAdapter(Context context, List<CampaignBean> list) {
        this.context = context;
        // Keeps the caller's list reference rather than a copy, so the row count follows changes
        // to that list.
        this.list = list;
        // One BitmapUtils per adapter serves every row's image loads.
        bitmapUtils=new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates a row only when no recycled view is offered; otherwise the cached holder is
        // reused and its fields are overwritten below.
        if(view==null){
            view=View.inflate(context, R.layout.movement_campaign_layout_item,null);
            viewHolder=new ViewHolder();
            viewHolder.iv_campaign_img=(ImageView)view.findViewById(R.id.iv_campaign_img);
            viewHolder.iv_campaign_statu=(ImageView)view.findViewById(R.id.iv_campaign_statu);
            viewHolder.tv_campaign_time=(TextView)view.findViewById(R.id.tv_campaign_time);
            viewHolder.tv_campaign_title=(TextView)view.findViewById(R.id.tv_campaign_title);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }
        viewHolder.tv_campaign_title.setText(list.get(i).getSubject());
        viewHolder.tv_campaign_time.setText(list.get(i).getAtimestxt());
        // Both calls load from strings on the bean; getAstate is treated as an image address, the
        // same way getImages is.
        bitmapUtils.display(viewHolder.iv_campaign_img,list.get(i).getImages());
        bitmapUtils.display(viewHolder.iv_campaign_statu,list.get(i).getAstate());
        return view;
    }
    class ViewHolder{
        ImageView iv_campaign_img;
        ImageView iv_campaign_statu;
        TextView tv_campaign_title;
        TextView tv_campaign_time;
    }
}
