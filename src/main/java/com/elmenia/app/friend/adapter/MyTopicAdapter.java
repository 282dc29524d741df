/*
 * Lists the user's topics in a RecyclerView with sticky section headers from the timehop library.
 * getHeaderId groups rows by topic type, and onBindHeaderViewHolder labels type 1 as created
 * topics and type 2 as joined topics. Each row shows the title, a participant and photo count, and
 * an image loaded through the host activity's shared BitmapUtils. Tapping a row starts
 * TopicDetailActivity with the topic id as the "topicId" extra.
 */
package com.elmenia.app.friend.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.activity.MyApplication;
import com.elmenia.app.friend.activity.TopicDetailActivity;
import com.elmenia.app.friend.bean.TopicSearchBean;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyTopicAdapter extends RecyclerView.Adapter<MyTopicAdapter.MyTopicViewHolder>
        implements StickyRecyclerHeadersAdapter<MyTopicAdapter.MyTopicHeadViewHolder> {
    /**
     * The empty list is replaced in the constructor by the caller's list, which is then shared by
     * reference.
     */
    private List<TopicSearchBean> TopicList = new ArrayList<>();
    private BaseActivity baseActivity;

    public MyTopicAdapter(List<TopicSearchBean> topicList, BaseActivity baseActivity) {
        TopicList = topicList;
        this.baseActivity = baseActivity;
    }

    @Override
    public MyTopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context from MyApplication, not with the host activity,
        // which only supplies the BitmapUtils and starts the detail screen.
        return new MyTopicViewHolder(
                LayoutInflater.from(MyApplication.getContext())
                        .inflate(R.layout.friend_topic_layout_item_2, parent, false));

    }

    @Override
    public void onBindViewHolder(MyTopicViewHolder holder, final int position) {
        // For example, 12 participants and 30 images give "已有12人参与 30张照片".
        holder.content.setText(
                "已有" + TopicList.get(position).getTopicPeopleNumber() + "人参与 " + TopicList
                        .get(position).getTopicImageNumber() + "张照片");
        holder.title.setText(TopicList.get(position).getTopicTitle());
        baseActivity.getmBitmapUtils()
                .display(holder.iv, TopicList.get(position).getTopicImage());

        // The rank badge in this layout is always hidden in this list.
        holder.iv_rank.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.startActivity(new Intent(baseActivity, TopicDetailActivity.class)
                        .putExtra("topicId", TopicList.get(position).getTopicId()));
            }
        });
    }

    @Override
    public long getHeaderId(int i) {
        // The header id is the topic type, and adjacent rows with equal ids share one header. The
        // list is therefore expected to keep each type contiguous, or a header repeats.
        return TopicList.get(i).getTopicType();
    }

    @Override
    public MyTopicHeadViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new MyTopicHeadViewHolder(
                LayoutInflater.from(MyApplication.getContext())
                        .inflate(R.layout.item_pai_mytopic_head, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(MyTopicHeadViewHolder viewholder, int i) {
        // Types other than 1 and 2 leave the title untouched, so a recycled header keeps whatever
        // text it last showed.
        switch (TopicList.get(i).getTopicType()) {
            case 1:
                viewholder.title.setText("我创建的话题");
                break;
            case 2:
                viewholder.title.setText("我参与的话题");
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return TopicList.size();
    }

    class MyTopicViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        ImageView iv_rank;
        ImageView iv;

        public MyTopicViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.topic_title);
            content = (TextView) itemView.findViewById(R.id.topic_content);
            iv = (ImageView) itemView.findViewById(R.id.topic_iv);
            iv_rank = (ImageView) itemView.findViewById(R.id.iv_rank);
        }
    }

    class MyTopicHeadViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public MyTopicHeadViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_head);
        }
    }
}
