/*
 * Binds a list of HotTodayBean rows into a RecyclerView. Each row shows a circle image loaded by
 * URI into a Fresco view, a round user icon loaded through xUtils BitmapUtils, and the user name.
 * Tapping a row opens the focus screen for that row's circle URL through OpenActivityUtil. The
 * list is kept by reference, so a caller that changes it must notify the adapter before the next
 * layout.
 */
package com.elmenia.app.friend.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.community.adapter.RecyclerViewAdapter;
import com.elmenia.app.friend.bean.HotTodayBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.BitmapUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import utils.OpenActivityUtil;

public class HotTodayAdapter extends RecyclerView.Adapter<HotTodayAdapter.MyViewHolder> {

    private BitmapUtils bitmapUtils;
    private List<HotTodayBean> datas;
    private Context mContext;

    public HotTodayAdapter(Context mContext, List<HotTodayBean> list) {
        this.mContext = mContext;
        datas = list;
        // One BitmapUtils per adapter. The same image serves as both the loading and the failure
        // placeholder, so an icon that is slow or fails to load shows that image either way.
        this.bitmapUtils = new BitmapUtils(mContext);
        this.bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);
        this.bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);
    }

    @Override public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder mViewHolder = new MyViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.friend_recommend_hottoday_item,parent,false));
        return mViewHolder;
    }

    @Override public void onBindViewHolder(MyViewHolder holder,  final int position) {
        //设置数据
        holder.friend_recommend_hottoday_iv.setImageURI(Uri.parse(datas.get(position).getCircleImage()));
        bitmapUtils.display(holder.friend_recommend_hottoday_iv_icon,datas.get(position).getUserIcon());
        holder.friend_recommend_hottoday_tv_name.setText(datas.get(position).getUserName());

        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the position captured when the row was bound. It therefore
                // points at the right bean only while rows are rebound after every change to the
                // list.
                new OpenActivityUtil(mContext).openMovementFocusActivity(
                        datas.get(position).getCircleUrl());
            }
        });
    }

    @Override public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the three views once per inflated row, so that each bind reuses them instead of
     * searching the view tree again.
     */
    class MyViewHolder extends RecyclerViewAdapter.ViewHolder {
        SimpleDraweeView friend_recommend_hottoday_iv;
        CircleImageView friend_recommend_hottoday_iv_icon;
        TextView friend_recommend_hottoday_tv_name;

        public MyViewHolder(View view) {
            super(view);

            //初始化 有多少个可以见的 findViewById多少个
            friend_recommend_hottoday_iv = (SimpleDraweeView)view.findViewById(
                    R.id.friend_recommend_hottoday_iv);
            friend_recommend_hottoday_iv_icon = (CircleImageView)view.findViewById(
                    R.id.friend_recommend_hottoday_iv_icon);
            friend_recommend_hottoday_tv_name = (TextView)
                    view.findViewById(R.id.friend_recommend_hottoday_tv_name);

        }
    }
}
