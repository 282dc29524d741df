/*
 * Shows a list of local image paths in an adapter-backed grid or list, where the special entry
 * "last" is drawn as an add-picture tile with no delete icon. Each real path is loaded from disk
 * through ImageLoader, and taps on the delete icon or on the image are forwarded with the position
 * and path to an optional OnItemClickListener.
 */
package com.elmenia.app.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elmenia.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import utils.L;
import utils.ViewHolder;

public class PictureDisplayAdapter extends BaseAdapter {
    /**
     * Entries are local file paths, plus the marker string "last" for the add tile.
     */
    private List<String> imgUrls;//图片地址集合
    private Context context;

    /**
     * imgUrls must be non-null here, because it is logged through toString.
     */
    public PictureDisplayAdapter(Context context, List<String> imgUrls) {
        this.imgUrls = imgUrls;
        this.context = context;
        L.e("imgUrls", imgUrls.toString());
    }

    /**
     * Only swaps the list reference; the view shows the new data after notifyDataSetChanged, which
     * this method does not call.
     */
    public void setDatas(List<String> imgUrls) {
        this.imgUrls = imgUrls;
        L.e("imgUrls", imgUrls.toString());
    }

    @Override
    public int getCount() {
        return imgUrls == null ? 0 : imgUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imgUrls == null ? null : imgUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is, so every branch below resets the delete icon's
        // visibility to avoid carrying over the state of the row it last showed.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.community_photo_broadcast, null);

        }
        final RelativeLayout rl_layout = ViewHolder.get(convertView, R.id.rl_layout);
        ImageView img_delete = ViewHolder.get(convertView, R.id.img_delete);
        ImageView img_display = ViewHolder.get(convertView, R.id.img_display);

        if (imgUrls.get(position).equals("last")) {
            img_delete.setVisibility(View.GONE);
            img_display.setImageResource(R.mipmap.ic_photoboard_add_press);
        } else {
            if (imgUrls != null && imgUrls.size() > 0) {
                if (!(imgUrls.get(position).equals("last"))) {
                    L.e("path",imgUrls.get(position));
                    img_delete.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("file:///"+imgUrls.get(position), img_display);
                }
            }
        }

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The delete callback gets the row's RelativeLayout so the listener can act on
                    // the whole tile.
                    onItemClickListener.onImgDelte(rl_layout, position, imgUrls.get(position));
                }
            }
        });

        img_display.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onImgDisplay(v, position, imgUrls.get(position));
                }
            }
        });
        return convertView;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onImgDelte(ViewGroup v, int position, String imgUrl);

        void onImgDisplay(View v, int position, String imgUrl);
    }

    /**
     * If no listener is set, taps on the tiles do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
