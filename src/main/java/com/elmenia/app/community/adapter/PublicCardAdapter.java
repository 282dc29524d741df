/*
 * Backs the post-editing screen: each row is one section with an EditText and a horizontal strip
 * of images, and row 0 is the fixed first section with no delete button. Text edits are written
 * back into the row's PublicCardItemBean through a TextWatcher, and the image strip reads and
 * removes images straight from that bean's image list. Tapping the add-image button launches
 * MultiImageSelectorActivity for a result, with the total number of images across all rows capped
 * at maxImgSize. Removing a row changes the list in place and notifies the RecyclerView.
 */
package com.elmenia.app.community.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.community.activity.PublicCardActivity;
import com.elmenia.app.community.bean.PublicCardItemBean;
import com.elmenia.app.community.bean.PublishCardImageBean;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

import utils.L;
import utils.ToastUtils;

/**
 * Description：发帖列表适配器
 */
public class PublicCardAdapter extends RecyclerView.Adapter<PublicCardAdapter.ViewHolder> {
    private BaseActivity context;
    private List<PublicCardItemBean> datas;
    /**
     * Limit on the total number of images summed over every row, not per row.
     */
    private int maxImgSize = 20;

    public PublicCardAdapter(List<PublicCardItemBean> datas, BaseActivity context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public PublicCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.publiccard_listview_item_ll, null);
        ViewHolder vh = new ViewHolder(view);
        // With recycling off, each holder stays bound to one row, so the TextWatcher and nested
        // adapter set up in onBindViewHolder are not reused for another item.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(
            final ViewHolder holder, final int position) {
        holder.publish_card_content_et.setText(datas.get(position).getTextContent());
        // A new watcher is added on each bind and writes edits back into datas at this position.
        PublicCardContentTextWatcher publicCardContentTextWatcher = new PublicCardContentTextWatcher(holder, position);
        holder.publish_card_content_et.addTextChangedListener(publicCardContentTextWatcher);

        // The nested image adapter works directly on this row's image list, so a delete in the
        // strip removes the entry from the bean itself.
        RecyclerViewAdapterBeta recyclerViewAdapter = new RecyclerViewAdapterBeta(context, position) {

            @Override
            protected String getImgUrl(int position1) {
                return datas.get(position).getImgUrls().get(position1).getImageUrl();
            }

            @Override
            protected void delImgUrl(int position1) {
                datas.get(position).getImgUrls().remove(position1);
            }

            @Override
            protected int getCount() {
                return datas.get(position).getImgUrls().size();
            }
        };
        holder.publish_card_content_recyclerView.setAdapter(recyclerViewAdapter);
        // The first section can never be removed, so its delete icon is hidden.
        if (position == 0) {
            holder.publish_card_item_del_iv.setVisibility(View.GONE);
        } else {

            holder.publish_card_item_del_iv.setVisibility(View.VISIBLE);
            holder.publish_card_item_del_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time, then notifies the
                    // RecyclerView so the remaining rows rebind.
                    datas.remove(position);
                    L.e("删除第" + position + "项，共有" + datas.size());
                    notifyDataSetChanged();
                    notifyItemRemoved(position);
                }
            });

        }
        holder.publish_card_addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is used instead of the bound position so the selector targets
                // the row's current index after earlier rows were removed.
                tackPic(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void tackPic(int parentPosition) {
        // The number of images allowed is what is left of the total limit after the other rows'
        // images. Example: with rows holding 5 and 7 images, tapping row 0 gives maxAdd = 20 - 7 =
        // 13; since 5 < 13 the selector opens with a limit of 13 and the 5 existing images
        // preselected.
        int maxAdd = maxImgSize - getOtherItemImgNumber(parentPosition);
        int selectCount = datas.get(parentPosition).getImgUrls().size();
        // When the row already holds maxAdd or more (e.g. 13 of a possible 13) a toast is shown
        // instead of opening the selector.
        if (selectCount < maxAdd) {
            // 启动MultiImageSelectorActivity
            Intent intent = new Intent(context, MultiImageSelectorActivity.class);
            // 是否显示拍摄图片
            intent.putExtra("show_camera", true);
            // 最大可选数量
            intent.putExtra("max_select_count", maxAdd);
            // 选择模式
            int selectedMode = 1;
            intent.putExtra("select_count_mode", selectedMode);
            //传递属性-父位置
            JSONObject jsonObject = new JSONObject();
            try {
                // The row index travels in the intent as JSON under "AttributeKey".
                jsonObject.put("parentPosition", parentPosition);
                intent.putExtra("AttributeKey", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The row's current image paths are passed as "default_list" so they start out
            // selected.
            if (selectCount > 0) {
                ArrayList<String> select = new ArrayList<String>();
                for (int j = 0; j < selectCount; j++) {
                    select.add(datas.get(parentPosition).getImgUrls().get(j).getImageUrl());
                }
                intent.putExtra("default_list", select);
            }
            context.startActivityForResult(intent, PublicCardActivity.GETIMAGE_REQUESTCODE);
        } else {
            ToastUtils.show(context, "最多只能选" + maxImgSize + "张图片哦");
        }
    }


    /**
     * 获取其他item的img总数
     */
    private int getOtherItemImgNumber(int thisPosition) {
        // Sums the image counts of every row except thisPosition; with a single row the result is
        // 0.
        int returnNumber = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (i != thisPosition) {
                returnNumber += datas.get(i).getImgUrls().size();
            }
        }
        L.e("其他项的img总数为=" + returnNumber);
        return returnNumber;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public EditText publish_card_content_et;
        public RecyclerView publish_card_content_recyclerView;
        public ImageView publish_card_item_del_iv;
        public ImageView publish_card_addimg;

        public ViewHolder(View view) {
            super(view);
            publish_card_content_et = (EditText) view.findViewById(R.id.publish_card_content_et);

            publish_card_content_recyclerView = (RecyclerView) view.findViewById(R.id.publish_card_content_recyclerView);
            publish_card_addimg = (ImageView) view.findViewById(R.id.publish_card_addimg);
            publish_card_item_del_iv = (ImageView) view.findViewById(R.id.publish_card_item_del_iv);
            // The image strip scrolls only sideways; vertical scrolling is turned off for its
            // layout manager.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            publish_card_content_recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    class PublicCardContentTextWatcher implements TextWatcher {
        ViewHolder viewholder;
        int position;

        public PublicCardContentTextWatcher(ViewHolder viewholder, int position) {
            this.viewholder = viewholder;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            L.e("PublicCardContentTextWatcher afterTextChanged position=" + position + "原来的文字是" + datas.get(position).getTextContent()
                    + "，现在换成=" + s.toString());

            // For rows after the first, the delete icon is shown only while the section has text;
            // row 0 never shows it.
            if (position > 0) {
                if (s.toString().length() > 0) {
                    this.viewholder.publish_card_item_del_iv.setVisibility(View.VISIBLE);
                } else {
                    this.viewholder.publish_card_item_del_iv.setVisibility(View.GONE);
                }
            }


            // Text is stored trimmed, so leading and trailing spaces are not kept in the bean even
            // though the EditText still shows them.
            datas.get(position).setTextContent(s.toString().trim());
        }
    }

}
