package com.elmenia.app.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmenia.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import utils.L;

/**
 * Description：水平图片展示
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private Context context;
    /**
     * Local file paths plus the "last" marker for the add tile; an empty list yields no items and
     * a null list yields none either.
     */
    private List<String> datas;

    public RecyclerViewAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.community_photo_broadcast, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            final ViewHolder holder, final int position) {
        // Holders can be recycled here, so both branches set the delete icon's visibility
        // explicitly.
        if (datas.get(position).equals("last")) {
            holder.img_delete.setVisibility(View.GONE);
            holder.img_display.setImageResource(R.mipmap.ic_photoboard_add_press);
        } else {
            if (datas != null && datas.size() > 0) {
                if (!(datas.get(position).equals("last"))) {
                    L.e("path", datas.get(position));
                    holder.img_delete.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("file:///" + datas.get(position), holder.img_display);
                }
            }
        }
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener receives the delete icon's parent view as the tile, which must
                    // be a ViewGroup for the cast to hold.
                    onItemClickListener.onImgDelte((ViewGroup) v.getParent(), position, datas.get(position));
                }
            }
        });
        holder.img_display.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Taps are ignored when no listener is set; position is the one captured at
                    // bind time.
                    onItemClickListener.onImgDisplay(v, position, datas.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onImgDelte(ViewGroup v, int position, String imgUrl);

        void onImgDisplay(View v, int position, String imgUrl);
    }

    /**
     * Passing null turns off both tap callbacks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds the delete and display image views found once per inflated tile, so binding skips
     * repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_delete;
        public ImageView img_display;


        public ViewHolder(View view) {
            super(view);
            img_delete = (ImageView) view.findViewById(R.id.img_delete);
            img_display = (ImageView) view.findViewById(R.id.img_display);
        }
    }
}
