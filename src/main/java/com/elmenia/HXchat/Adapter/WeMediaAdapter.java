/*
 * Adapter whose items are groups of WeMediaBean: bean 0 of each group fills a headline block with
 * time, title and image, and beans 1 to 4 fill up to four table rows below it. Taps on the
 * headline image or on a row call openNews, which starts Movement_FocusActivity with that bean's
 * link, id and author in the intent. Views are looked up once per inflated row and kept in a
 * ViewHolder set as the row tag.
 */
package com.elmenia.HXchat.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.elmenia.HXchat.domain.WeMediaBean;
import com.elmenia.app.R;
import com.elmenia.app.movement.activity.Movement_FocusActivity;

import java.util.List;

/**
 * Each element of the inherited list is one group, so getCount counts groups, not beans.
 */
public class WeMediaAdapter extends MyBaseAdapter<List<WeMediaBean>> {


    public WeMediaAdapter(Context context) {
        super(context);
    }

    public WeMediaAdapter(List<List<WeMediaBean>> listdata, Context context) {
        super(listdata, context);
    }

    @Override
    protected View getview(final int i, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.movement_hot_layout_item, null);
            holder.tv_hot_time = (TextView) convertView.findViewById(R.id.tv_hot_time);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_hot_title);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv_hot_tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv_hot_tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv_hot_tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv_hot_tv4);
            holder.ivTitle = (ImageView) convertView.findViewById(R.id.iv_hot_title);
            holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_hot_iv1);
            holder.iv2 = (ImageView) convertView.findViewById(R.id.iv_hot_iv2);
            holder.iv3 = (ImageView) convertView.findViewById(R.id.iv_hot_iv3);
            holder.iv4 = (ImageView) convertView.findViewById(R.id.iv_hot_iv4);
            holder.tr_hot1 = (TableRow) convertView.findViewById(R.id.tr_hot1);
            holder.tr_hot2 = (TableRow) convertView.findViewById(R.id.tr_hot2);
            holder.tr_hot3 = (TableRow) convertView.findViewById(R.id.tr_hot3);
            holder.tr_hot4 = (TableRow) convertView.findViewById(R.id.tr_hot4);

            convertView.setTag(holder);
        } else {
            // A reused row's holder is taken from the tag; every row is inflated from the same
            // layout, so the cast holds.
            holder = (ViewHolder) convertView.getTag();
        }


        // Reads index 0, then indexes 1 to 4 as far as the inner list has them; a last row of
        // fewer than five beans hides the table rows it has no bean for.
        int size = listdata.get(i).size();
        holder.tr_hot1.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
        holder.tr_hot2.setVisibility(size > 2 ? View.VISIBLE : View.GONE);
        holder.tr_hot3.setVisibility(size > 3 ? View.VISIBLE : View.GONE);
        holder.tr_hot4.setVisibility(size > 4 ? View.VISIBLE : View.GONE);
        // An empty group throws here, since bean 0 is always read.
        holder.tv_hot_time.setText(listdata.get(i).get(0).getTime());
        holder.tvTitle.setText(listdata.get(i).get(0).getTitle());
        bitmapUtils.display(holder.ivTitle, listdata.get(i).get(0).getImage());
        // Listeners are set again on every bind so a recycled row does not open the news of the
        // position it showed before.
        holder.ivTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNews(i, 0);
            }
        });
        // Stops once the group has no bean for the next row; rows left unset still hold old text
        // and images, which stay out of sight because their visibility was set from size above.
        if (size < 2) {
            return convertView;
        }
        holder.tv1.setText(listdata.get(i).get(1).getTitle());
        bitmapUtils.display(holder.iv1, listdata.get(i).get(1).getImage());
        holder.tr_hot1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNews(i, 1);
            }
        });

        if (size < 3) {
            return convertView;
        }
        holder.tv2.setText(listdata.get(i).get(2).getTitle());
        bitmapUtils.display(holder.iv2, listdata.get(i).get(2).getImage());
        holder.tr_hot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNews(i, 2);
            }
        });

        if (size < 4) {
            return convertView;
        }
        holder.tv3.setText(listdata.get(i).get(3).getTitle());
        bitmapUtils.display(holder.iv3, listdata.get(i).get(3).getImage());
        holder.tr_hot3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNews(i, 3);
            }
        });

        if (size < 5) {
            return convertView;
        }
        holder.tv4.setText(listdata.get(i).get(4).getTitle());
        bitmapUtils.display(holder.iv4, listdata.get(i).get(4).getImage());
        holder.tr_hot4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNews(i, 4);
            }
        });

        return convertView;
    }

    /**
     * Reads bean num of group i again when tapped, so it uses whatever the list holds at that
     * moment.
     */
    private void openNews(int i, int num) {
        WeMediaBean weMediaBean = listdata.get(i).get(num);
        Intent intent = new Intent(context, Movement_FocusActivity.class);
        // "m" and "where" are sent as fixed values, a String "0" and an int 1; the receiver must
        // read them with the matching types.
        intent.putExtra("m", "0");
        intent.putExtra("where", 1);
        intent.putExtra("turl", weMediaBean.getTurl());
        intent.putExtra("tid", weMediaBean.getTid());
        intent.putExtra("author", weMediaBean.getAuthorName());
        intent.putExtra("authorid", weMediaBean.getAuthorId());

        context.startActivity(intent);
    }

    class ViewHolder {
        TextView tv_hot_time;
        TextView tvTitle;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        ImageView ivTitle;
        ImageView iv1;
        ImageView iv2;
        ImageView iv3;
        ImageView iv4;
        TableRow tr_hot1;
        TableRow tr_hot2;
        TableRow tr_hot3;
        TableRow tr_hot4;
    }
}
