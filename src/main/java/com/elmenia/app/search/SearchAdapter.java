/*
 * Lists search sections, each row being a title above a four-column grid of that section's
 * entries. For each row, getView copies the section's entries and pads them with empty entries up
 * to a multiple of four. It hands the copy to a new SearchGridViewAdapter and sets the grid's
 * height to whole rows of screen-width/4 cells. When the section list is null, the list shows no
 * rows.
 */
package com.elmenia.app.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenia.app.R;

import java.util.ArrayList;
import java.util.List;

import utils.ScreenUtils;
import utils.ViewHolder;

public class SearchAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchBean> datas;

    public SearchAdapter(Context context, List<SearchBean> datas1) {
        mContext = context;
        datas = datas1;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.search_layout_item, null);
        }
        TextView tv_search_title = ViewHolder.get(convertView, R.id.tv_search_title);
        tv_search_title.setText(datas.get(position).getFindTypeName());
        GridView gv_search = ViewHolder.get(convertView, R.id.gv_search);
        List<SearchBean.FindListBean> gridDatas = datas.get(position).getFindList();
        // The padding goes into this copy, so the section's own list keeps its real entry count,
        // which the height calculation below relies on.
        List<SearchBean.FindListBean> gridDatasList = new ArrayList<>();
        if (gridDatas.size() > 0) {
            gridDatasList.addAll(gridDatas);
            // 用空项补满最后一行
            if (gridDatas.size() % 4 != 0) {
                // Example: 6 entries give 6 % 4 = 2, so 4 - 2 = 2 blank entries are added and the
                // grid has 8 cells. An empty list gets no padding and an empty grid.
                for (int j = 0; j < 4 - gridDatas.size() % 4; j++) {
                    SearchBean.FindListBean sectionInfo = new SearchBean.FindListBean();
                    gridDatasList.add(sectionInfo);
                }
            }
        }

        // A new grid adapter is built on every bind, so a recycled row never keeps the entries of
        // the section it showed before.
        SearchGridViewAdapter adapter = new SearchGridViewAdapter(mContext, gridDatasList, position);
        gv_search.setAdapter(adapter);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gv_search.getLayoutParams();
        // 网格宽度
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = datas.get(position).getFindList().size() / 4;
        int line = datas.get(position).getFindList().size() % 4;
        if (line == 0) {
            if (height < 1) {
                params.height = (ScreenUtils.getScreenWidth(mContext) / 4) * 1;
            } else {
                params.height = (ScreenUtils.getScreenWidth(mContext) / 4) * height;
            }
        } else {
            params.height = (ScreenUtils.getScreenWidth(mContext) / 4) * (height + 1);
        }
        return convertView;
    }
}
