/*
 * Feeds a ListView of location choices. Row 0 is always a fixed "no location" entry in the app
 * colour with the check mark shown, and later rows show a LocationMessageBean's title and combined
 * address. Rows are recycled through convertView and their children are found with ViewHolder.get.
 * Because a recycled row may have been either kind, each branch of getView resets the height,
 * colour and visibility that the other branch sets. Row 0 never reads the list, so the bean at
 * index 0 is never displayed.
 */
package com.elmenia.app.friend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.friend.bean.LocationMessageBean;

import java.util.List;

import utils.Utils;
import utils.ViewHolder;

public class LocationAdapter extends BaseAdapter {

    private Context context;
    private List<LocationMessageBean> datas;

    public LocationAdapter(Context context, List<LocationMessageBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing, and getItem below keeps the same null
        // rule.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Index 0 returns the list's first bean even though that row is drawn as the placeholder.
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.friend_location_item_layout, null);
        }
        LinearLayout ll_title = ViewHolder.get(convertView, R.id.ll_title);
        TextView title = ViewHolder.get(convertView, R.id.tv_locationTitle);
        TextView address = ViewHolder.get(convertView, R.id.tv_locationAddress);
        ImageView iv_choose = ViewHolder.get(convertView, R.id.iv_choose);
        // Row 0 gets a fixed 60dp title bar, converted to pixels by dip2px, and hides the address.
        // Every other row wraps its content.
        if (position == 0) {
            LinearLayout.LayoutParams layotParams = (LinearLayout.LayoutParams) ll_title
                    .getLayoutParams();
            layotParams.height = Utils.dip2px(context, 60f);
            title.setText("不显示位置");
            address.setVisibility(View.GONE);
            title.setTextColor(context.getResources().getColor(R.color.appcolor));
            iv_choose.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams layotParams = (LinearLayout.LayoutParams) ll_title
                    .getLayoutParams();
            layotParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            title.setText(datas.get(position).getTitle());
            title.setTextColor(context.getResources().getColor(R.color.colorBlack));
            // City, area name and snippet are joined with no separator. For example "杭州市", "西湖区"
            // and "文三路" become "杭州市西湖区文三路".
            address.setText(
                    datas.get(position).getCityName() + datas.get(position).getAdName() + datas
                            .get(position).getSnippet());
            address.setVisibility(View.VISIBLE);
            iv_choose.setVisibility(View.GONE);
        }
        return convertView;
    }
}
