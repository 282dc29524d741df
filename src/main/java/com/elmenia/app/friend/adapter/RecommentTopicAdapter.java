/*
 * Feeds a RecyclerView with recommended topics, one image tile per RecommendTopicBean.
 * onCreateViewHolder inflates the tile layout and MyViewHolder finds its SimpleDraweeView once.
 * onBindViewHolder then loads the bean's topic image through Fresco and wires a click that opens
 * TopicDetailActivity. The constructor keeps the caller's list by reference, so the item count
 * follows whatever that list holds at the time.
 */
package com.elmenia.app.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmenia.app.R;
import com.elmenia.app.activity.MyApplication;
import com.elmenia.app.friend.activity.TopicDetailActivity;
import com.elmenia.app.friend.bean.RecommendTopicBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

import utils.L;
import utils.Utils;

/**
 *
 * @Description: 好友界面下 推荐话题 RecyclerView的适配器
 */
public class RecommentTopicAdapter extends RecyclerView.Adapter<RecommentTopicAdapter.MyViewHolder> {

    /**
     * Used only to start the detail activity on click; inflation and dp conversion use the
     * application context instead.
     */
    Context context;
    List<RecommendTopicBean> recommendTopicBeans;

    public RecommentTopicAdapter(List<RecommendTopicBean> recommendTopicBeans, Context context){
        this.recommendTopicBeans =recommendTopicBeans;
        this.context =context;
    }

    @Override
    public RecommentTopicAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        MyViewHolder mViewHolder = new MyViewHolder(LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.recommenttopiclayout, parent,false));
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecommentTopicAdapter.MyViewHolder holder, final int position) {
        Uri uri = Uri.parse(recommendTopicBeans.get(position).getTopicImage());
        //指定显示的控件控件的大小 利于显示优化
        int width = Utils.dip2px(MyApplication.getContext(),140);
        int height = Utils.dip2px(MyApplication.getContext(),90);
        // Resize options make Fresco decode near the 140x90 dp tile size instead of the full
        // image; at density 3 that is 420x270 px.
        ImageRequest request= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width,height))
                .build();
        // Passing the holder's previous controller lets Fresco reuse it when the view is recycled.
        DraweeController controller=Fresco.newDraweeControllerBuilder()
                .setOldController(holder.simpleDraweeView.getController())
                .setImageRequest(request)
                .build();
        holder.simpleDraweeView.setController(controller);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, and that bean's topic id travels as the
                // "topicId" extra.
                context.startActivity(new Intent(context, TopicDetailActivity.class).putExtra("topicId",recommendTopicBeans.get(position).getTopicId()));
            }
        });

    }



    @Override
    public int getItemCount() {
        L.e("RecommentTopicAdapter getcont=="+recommendTopicBeans.size());
        return recommendTopicBeans.size();
    }

    /**
     * Holds the tile's single image view so the lookup by id happens once per created view, not on
     * every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
       SimpleDraweeView simpleDraweeView;

        public MyViewHolder(View view) {
            super(view);
            simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.friend_recommend_topic_iv);
        }

    }
}
