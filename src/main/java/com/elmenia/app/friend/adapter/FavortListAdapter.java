/*
 * Produces a round avatar view per like and loads each user's icon URL through one xUtils
 * BitmapUtils. The BitmapUtils is created lazily on the first getView call and shared by all rows
 * after that. Size and margin are recomputed in dp on every call, so a recycled view gets the same
 * layout as a new one.
 */
package com.elmenia.app.friend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.elmenia.app.friend.bean.FavourList;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One round avatar per user who liked a post.
 */
public class FavortListAdapter extends BaseAdapter {
    private List<FavourList> datas = new ArrayList<FavourList>();
    /**
     * Created from the parent's context on the first getView call and then reused for every row.
     */
    private BitmapUtils bitmapUtils;

    public void setDatas(List<FavourList> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
        }
        CircleImageView icon = convertView instanceof CircleImageView ? (CircleImageView) convertView
                : new CircleImageView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 28dp square with a 4dp right margin: at density 2.0 this is 56×56 px with an 8 px gap.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (28 * density), (int) (28 * density));
        params.rightMargin = (int) (4 * density);
        icon.setLayoutParams(params);
        // Each call, including for a recycled view, gets the URL of the current row.
        bitmapUtils.display(icon, datas.get(position).getZanUserIcon());
        return icon;
    }
}
