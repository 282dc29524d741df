/*
 * Shows a row of local image files as thumbnails, each with a delete button, and leaves the
 * backing list to a subclass through getImgUrl, getCount and delImgUrl. Deleting plays an
 * ExplosionField animation on the whole item, then hides it, removes the path and calls
 * notifyItemRemoved. Tapping a thumbnail opens ImagePagerActivity with every current path, the
 * tapped index and the owner's position, and expects a result under request code 102.
 */
package com.elmenia.app.community.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.community.view.ExplosionField;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

import me.nereo.multi_image_selector.ImagePagerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import utils.L;

public abstract class RecyclerViewAdapterBeta extends RecyclerView.Adapter<RecyclerViewAdapterBeta.ViewHolder>
{
    /**
     * Index supplied by the owner, sent unchanged to the pager inside the JSON extra as
     * parentPosition.
     */
    private int position;
    private BaseActivity context;
    private OnItemClickListener onItemClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView img_display;
        public ImageView img_delete;

        public ViewHolder(View view)
        {
            super(view);
            img_delete = view.findViewById(R.id.img_delete);
            img_display = view.findViewById(R.id.img_display);
        }
    }

    public RecyclerViewAdapterBeta(BaseActivity context, int position)
    {
        this.context = context;
        this.position = position;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = View.inflate(context, R.layout.community_photo_broadcast, null);
        ViewHolder vh = new ViewHolder(view);
        // onBindViewHolder never resets the GONE visibility that the delete animation sets, so a
        // reused holder could come back hidden; turning off recycling gives each item its own
        // view.
        vh.setIsRecyclable(false);
        return vh;
    }

    protected abstract String getImgUrl(int i);

    protected abstract int getCount();

    /**
     * Must remove the entry at i so that getCount is already one lower when notifyItemRemoved
     * runs.
     */
    protected abstract void delImgUrl(int i);

    public void onBindViewHolder(final ViewHolder holder, final int i)
    {
        L.e("path", getImgUrl(i) + ",i==" + i);
        ImageLoader.getInstance().displayImage("file:///" + getImgUrl(i), holder.img_display);
        holder.img_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                ExplosionField explosionField = new ExplosionField(context);
                // The delete button's parent is the item view, so the whole item explodes, not
                // just the button.
                explosionField.explode((View) (view.getParent()));
                explosionField.setOnAnimFinishListener(new ExplosionField.OnAnimFinishListener() {
                    @Override
                    public void onAnimFinsh() {
                        ((View) (view.getParent())).setVisibility(View.GONE);
                        // getAdapterPosition is read here instead of the captured i, because
                        // earlier deletions shift later items and i would then point at the wrong
                        // path; data is removed before notifyItemRemoved so the count matches.
                        delImgUrl(holder.getAdapterPosition());
                        L.i("删除第" + holder.getAdapterPosition() + "个，还剩"+getCount());
                        notifyItemRemoved(holder.getAdapterPosition());
                    }
                });
            }
        });
        holder.img_display.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A static field on the pager activity, filled with the tapped thumbnail's
                // measured size before the activity starts.
                ImagePagerActivity.imageSize = new ImageSize(
                        view.getMeasuredWidth(), view.getMeasuredHeight());
                try
                {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("parentPosition", position);
                    intent.putExtra("AttributeKey", jsonObject.toString());
                    ArrayList<String> select = new ArrayList<String>();
                    // Collects every path in adapter order, so the position extra below indexes
                    // straight into this list.
                    for (int j = 0; j < getCount(); j++)
                    {
                        select.add(getImgUrl(j));
                    }
                    intent.putStringArrayListExtra(
                            "imgurls", select);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivityForResult(
                            intent, 102);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return getCount();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener
    {
        void onImgDelte(ViewGroup view, int count, int position, String path);

        void onImgDisplay(View view, int count, int position, String path);
    }
}
