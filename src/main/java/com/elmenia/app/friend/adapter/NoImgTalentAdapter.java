/*
 * Renders talent user rows for a ListView on top of MyBaseAdapter, which supplies listdata and
 * context and calls getview for each position. Each row shows an avatar loaded through BitmapUtils
 * with a placeholder image, the signature, the name in the app colour, optional distance and
 * update time, and title and grade badges. Rows are recycled through convertView, and every field
 * is rewritten on each bind.
 */
package com.elmenia.app.friend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmenia.HXchat.Adapter.MyBaseAdapter;
import com.elmenia.app.R;
import com.elmenia.app.friend.bean.NoImgUserListBean;
import com.elmenia.app.view.UserLVTextView;
import com.lidroid.xutils.BitmapUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import utils.Utils;
import utils.ViewHolder;

public class NoImgTalentAdapter extends MyBaseAdapter<NoImgUserListBean> {
    BitmapUtils bitmapUtils;

    public NoImgTalentAdapter(Context context) {
        super(context);
        this.context = context;
        this.bitmapUtils = new BitmapUtils(context);
        this.bitmapUtils.configDefaultLoadFailedImage(R.mipmap.pictures_no);
        this.bitmapUtils.configDefaultLoadingImage(R.mipmap.pictures_no);
    }

    @Override
    protected View getview(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.noimgtalentitem, null);
        }

        CircleImageView iv_talent_icon = ViewHolder.get(convertView, R.id.iv_talent_icon);
        TextView noimgtalentlayout_userAutograhy = ViewHolder.get(convertView,
                R.id.noimgtalentlayout_userAutograhy);
        TextView telentnickname_tv = ViewHolder.get(convertView, R.id.telentnickname_tv);
        // The colour is reapplied on every bind, whatever a recycled row last held.
        telentnickname_tv.setTextColor(context.getResources().getColor(R.color.appcolor));
        TextView noimgtalentlayout_useraddress_tv = ViewHolder
                .get(convertView, R.id.noimgtalentlayout_useraddress_tv);
        UserLVTextView userTitle = ViewHolder.get(convertView, R.id.userTitle);
        UserLVTextView userGrade = ViewHolder.get(convertView, R.id.userGrade);
        bitmapUtils.display(iv_talent_icon, listdata.get(position).getUserIcon());
        // Distance and update time are shown only when both are non-empty. Otherwise the
        // address is emptied and the name width uncapped, as a recycled row may carry them.
        if (!Utils.isEmpty(listdata.get(position).getDistance())&&!Utils
                .isEmpty(listdata.get(position).getUpdatetime())) {
            // The name is capped at 5 ems to leave room for the address column. A distance of
            // "1.2" and an update time of "3分钟前" display as "1.2KM \n3分钟前" on two lines.
            telentnickname_tv.setMaxEms(5);
            noimgtalentlayout_useraddress_tv.setText(
                    listdata.get(position).getDistance() + "KM" + " \n" + listdata.get(position)
                            .getUpdatetime());
        } else {
            telentnickname_tv.setMaxWidth(Integer.MAX_VALUE);
            noimgtalentlayout_useraddress_tv.setText("");
        }

        noimgtalentlayout_userAutograhy.setText(listdata.get(position).getUserAutograhy());
        telentnickname_tv.setText(listdata.get(position).getUserName());

        // Both badges take the user's sex together with their value, so each is rebound from the
        // same row.
        userTitle.setText(listdata.get(position).getUserSex(), listdata.get(position).getUserTitle());
        userGrade.setText(listdata.get(position).getUserSex(), listdata.get(position).getUserGrade());

        return convertView;
    }
}
