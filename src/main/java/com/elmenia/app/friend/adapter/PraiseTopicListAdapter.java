/*
 * Shows cards for topic posts in a RecyclerView. Each card has a background image, the author's
 * avatar and name, a like icon chosen by ifLike, and a like count. Each card's height is scaled
 * from the image's stored size to half the screen width. Row clicks, long clicks and like-button
 * taps go out through OnItemClickLitener, and avatar taps open the author's detail screen
 * directly. A FriendEvent applied in upDateData updates one row's like state, and setData appends
 * rows or replaces them.
 */
package com.elmenia.app.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.community.adapter.RecyclerViewAdapter;
import com.elmenia.app.event.FriendEvent;
import com.elmenia.app.friend.bean.PraiseTopicBean;
import com.lidroid.xutils.BitmapUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import utils.L;
import utils.OpenActivityUtil;
import utils.ScreenUtils;

public class PraiseTopicListAdapter extends RecyclerView.Adapter {
    private List<PraiseTopicBean> mPraiseTopicBean = new ArrayList<PraiseTopicBean>();
    private Context mcontext;
    private ArrayList<Integer> heights = new ArrayList<>();
    private BitmapUtils bitmapUtils;
    /**
     * The target card width, half the screen width, against which each image's height is scaled.
     */
    float itemWidth;

    public PraiseTopicListAdapter(Context mcontext, List<PraiseTopicBean> mPraiseTopicBean) {
        this.mcontext = mcontext;
        this.mPraiseTopicBean = mPraiseTopicBean;
        itemWidth = ScreenUtils.getScreenWidth(mcontext) / 2;

        bitmapUtils = new BitmapUtils(mcontext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        MyViewHolder mViewHolder = new MyViewHolder(
                LayoutInflater.from(mcontext).inflate(R.layout.activity_topic_detail_layout_praiselistviewitem_layout,
                        parent, false));
        return mViewHolder;
    }

    // 数据与控件绑定
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder mMyViewHolder = (MyViewHolder) holder;
        // 动态设置item的高度
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();

        // Row click listeners are attached only if a callback is set before binding. Rows bound
        // earlier get no row click until they are rebound.
        if (mOnItemClickLitener != null) {
            mMyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 此处使用getLayoutPosition而不用position
                    mOnItemClickLitener.onItemClick(v,
                            mMyViewHolder.getLayoutPosition());
                }
            });
            mMyViewHolder.itemView
                    .setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // 此处使用getLayoutPosition而不用position
                            mOnItemClickLitener.onItemLongClick(
                                    holder.itemView,
                                    mMyViewHolder.getLayoutPosition());
                            // Returning false leaves the long press unconsumed, so the ordinary
                            // click can still fire when the finger lifts.
                            return false;
                        }

                    });
        }
        // "0" means not liked. Any other value, such as "1", shows the pressed icon.
        if (mPraiseTopicBean.get(position).getIfLike().equals("0")) {
            mMyViewHolder.praisetopiclistviewitempraiseimg_iv.setImageResource(R.mipmap.icon_like_small_normal);
        } else {
            mMyViewHolder.praisetopiclistviewitempraiseimg_iv.setImageResource(R.mipmap.icon_like_small_pressed);
        }
        mMyViewHolder.praisetopiclistviewitempraiselayout_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The current ifLike string is passed so the receiver can tell whether to add
                    // or remove the like. Unlike the row click, this uses the position captured at
                    // bind time.
                    mOnItemClickLitener.onItemPraiseClick(
                            mPraiseTopicBean.get(position).getIfLike(), position);
                }
            }
        });
        // Overwrites the height on the row's existing LayoutParams object.
        setItemHight(params,position);
        mMyViewHolder.praisetopiclistviewitemauthorImage_Rv.setOnClickListener(new onclick(position));
        bitmapUtils.display( mMyViewHolder.praisetopiclistviewitemauthorImage_Rv,mPraiseTopicBean.get(position).getUserIcon());
        bitmapUtils.display( mMyViewHolder.praisetopiclistviewitembg_iv,mPraiseTopicBean.get(position).getCircleImage());
        mMyViewHolder.praisetopiclistviewitemauthorname_tv
                .setText(mPraiseTopicBean.get(position).getUserName());
        mMyViewHolder.praisetopiclistviewitempraisenumber_tv
                .setText(mPraiseTopicBean.get(position).getCircleZanNumber()
                        + "赞");
    }

    @Override
    public int getItemCount() {
        return mPraiseTopicBean == null ? 0 : mPraiseTopicBean.size();
    }

    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
        void onItemPraiseClick(String ifLike, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    // 处理各组件
    class MyViewHolder extends RecyclerViewAdapter.ViewHolder {
        ImageView praisetopiclistviewitembg_iv;
        TextView praisetopiclistviewitemauthorname_tv;
        ImageView praisetopiclistviewitempraiseimg_iv;
        TextView praisetopiclistviewitempraisenumber_tv;
        View praisetopiclistviewitempraiselayout_iv;
        CircleImageView praisetopiclistviewitemauthorImage_Rv;

        public MyViewHolder(View view) {
            super(view);
            praisetopiclistviewitembg_iv = (ImageView) view
                    .findViewById(R.id.praisetopiclistviewitembg_iv);
            praisetopiclistviewitempraiseimg_iv = (ImageView) view
                    .findViewById(R.id.praisetopiclistviewitempraiseimg_iv);
            praisetopiclistviewitemauthorImage_Rv = (CircleImageView) view.findViewById(R.id.praisetopiclistviewitemauthorImage_Rv);
            praisetopiclistviewitempraiselayout_iv = view.findViewById(R.id.praisetopiclistviewitempraiselayout_iv);
            praisetopiclistviewitemauthorname_tv = (TextView) view
                    .findViewById(R.id.praisetopiclistviewitemauthorname_tv);
            praisetopiclistviewitempraisenumber_tv = (TextView) view
                    .findViewById(R.id.praisetopiclistviewitempraisenumber_tv);
        }
    }

    /**
     * Updates only the first row whose circle id equals the event's tid. ADD sets ifLike to "1"
     * and raises the count, so "15" becomes "16", and DEL sets "0" and lowers it. Both then
     * refresh that single row, while NOCHANGE returns without a refresh. The count must parse as
     * an integer, or Integer.valueOf throws NumberFormatException.
     */
    public void upDateData(FriendEvent friendEvent) {
        String tid = friendEvent.getTid();
        for (int i=0;i< mPraiseTopicBean.size();i++ ) {
            if (tid.equals(mPraiseTopicBean.get(i).getCircleId())) {
                switch (friendEvent.getPraiseType()) {
                    case ADD:
                        mPraiseTopicBean.get(i).setIfLike("1");
                        mPraiseTopicBean.get(i).setCircleZanNumber(
                                String.valueOf(Integer.valueOf(mPraiseTopicBean.get(i).getCircleZanNumber()) + 1));
                        break;
                    case DEL:
                        mPraiseTopicBean.get(i).setIfLike("0");
                        mPraiseTopicBean.get(i).setCircleZanNumber(
                                String.valueOf(Integer.valueOf(mPraiseTopicBean.get(i).getCircleZanNumber()) - 1));
                        break;
                    case NOCHANGE:
                        return;
                }
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * With clear set, the rows are replaced; otherwise the new rows are appended after the current
     * ones. Either way the whole list is redrawn. The cleared list is the object passed to the
     * constructor, so the caller's list empties too.
     */
    public void setData(List<PraiseTopicBean> mDatas,boolean clear){
        if (clear) mPraiseTopicBean.clear();
        this.mPraiseTopicBean.addAll(mDatas);
        notifyDataSetChanged();
    }

    private void getRandomHeight(int size) {
        for (int i = 0; i < size; i++) {
            heights.add((int) (600 + Math.random() * 300));
        }
    }
    /**
     * Scales the stored image height by itemWidth divided by the image width. With a 540px card
     * and a 1080×1440 image, the ratio is 0.5 and the height becomes 720. A width that is zero or
     * not a number falls back to a square card of itemWidth. The height string is parsed outside
     * the try, so a bad height throws.
     */
    public void setItemHight(ViewGroup.LayoutParams params,int position){
        float heightRatio = 0;
        PraiseTopicBean bean = mPraiseTopicBean.get(position);
        float imgWidth = 0;
        try{
            imgWidth = Integer.valueOf(bean.getCircleImageWidth());
        }catch (NumberFormatException e){
            e.printStackTrace();
            L.e("PraiseTopicListAdapter","类型转换异常");
        }

        if (imgWidth == 0){
            params.height = (int) itemWidth;
        }else {
            heightRatio = itemWidth / imgWidth;
            params.height = (int)( Float.valueOf(bean.getCircleImageHeight()) * heightRatio);
        }

    }
    /**
     * Keeps the position it was built with and opens the author's talent detail screen for that
     * row's user uid.
     */
    class onclick implements View.OnClickListener {
        int position;

        public onclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            new OpenActivityUtil(mcontext).openTalentDetailActivity(mPraiseTopicBean.get(position).getUserUid());
        }
    }
}
