/*
 * Backs a ListView of community post search results fetched page by page from the server and
 * appended to one list. search() starts a new query at page 1; the footer on the last row asks for
 * the next page, and an empty reply rolls the page counter back. Titles have the first match of
 * the key shown in red, the first row carries a heading naming the key, and tapping a row opens
 * the post in Movement_FocusActivity. The footer label doubles as a busy flag: a new page is
 * requested only while it reads 加载更多.
 */
package com.elmenia.app.community.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.community.bean.CommunitySearchContentBean;
import com.elmenia.app.movement.activity.Movement_FocusActivity;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.MyNetWorkUtils;
import utils.ToastUtils;
import utils.ViewHolder;

public class SearchContentApapter extends BaseAdapter
{
    private BaseActivity context;
    /**
     * Holds all pages loaded for the current key, in arrival order; only search() clears it.
     */
    private ArrayList<CommunitySearchContentBean> searchcontentlist = new ArrayList<>();
    /**
     * Key from the last search(), used for highlighting, the heading and load-more; the loadPage
     * parameter does not change it.
     */
    private String searchkey = "";
    /**
     * Number of the last page requested, 0 before any search.
     */
    private int page = 0;
    /**
     * The anonymous TypeToken subclass keeps the generic List<CommunitySearchContentBean> type at
     * runtime so the response can be parsed into beans.
     */
    private Type searchContentListType = new TypeToken<List<CommunitySearchContentBean>>()
    {
    }.getType();

    @Override
    public int getCount()
    {
        return searchcontentlist.size();
    }

    @Override
    public Object
    getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    public SearchContentApapter(BaseActivity context)
    {
        this.context = context;
    }

    public void search(String searchkey)
    {
        searchcontentlist.clear();
        // Clearing and refreshing first makes old results disappear while the new request is in
        // flight; a null key leaves the list empty and sends nothing.
        notifyDataSetChanged();
        if (searchkey != null)
        {
            page = 0;
            this.searchkey = searchkey;
            // page is reset and pre-incremented, so the request is for page 1 and the field also
            // ends at 1.
            loadPage(searchkey, ++page);
        }
    }

    public void loadPage(String searchkey, int page)
    {
        loadPage(searchkey, page, null);
    }

    /**
     * tv is the load-more label, or null for the first page. Once the response is in it is set
     * back to 加载更多, which lets the footer accept the next tap.
     */
    public void loadPage(String searchkey, int page, final TextView tv)
    {
        // Both callbacks below dismiss this progress dialog.
        context.showProcess(context,true,"搜索中");
        Map<String, Object>  fmap = new HashMap<>();
        fmap.put("c", "post");
        fmap.put("a", "postSearch");
        fmap.put("page", page);
        try {
            // The key is URL-encoded as UTF-8; if encoding throws, the Keyword parameter is left
            // out.
            fmap.put("Keyword", URLEncoder.encode(searchkey,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyNetWorkUtils netWorkUtils = new MyNetWorkUtils(context);
        netWorkUtils.refreshPost(fmap,
                searchContentListType, "list", "list",1);

        netWorkUtils.setOnRequestListener(new MyNetWorkUtils.OnRequestListener()
        {
            @Override
            public void onRequestSuccess(List datas, String whoRequset,int position)
            {
                context.missProcess(context);
                if (datas.size() == 0)
                {
                    if (searchcontentlist.size() == 0)
                    {
                        ToastUtils.show(context,"暂无数据");
                    }
                    else
                    {
                        ToastUtils.show(context,"没有更多了");
                    }
                    // The empty page is undone so the next footer tap asks for it again: with page
                    // 3 empty, page drops to 2 and the next tap raises it back to 3.
                    --SearchContentApapter.this.page;
                    if (tv!=null)
                    {
                    tv.setText("加载更多");
                    }
                }
                else
                {
                    // Results are appended, so earlier pages stay above the new ones.
                    searchcontentlist.addAll(datas);
                    notifyDataSetChanged();
                    if (tv!=null)
                    {
                        tv.setText("加载更多");
                    }
                }
            }

            @Override
            public void onRequestFail(HttpException exception, String whoRequset) {
                ToastUtils.show(context,"请求失败");

                // Restoring the label re-enables the footer after a failed request.
                if (tv!=null)
                {
                    tv.setText("加载更多");
                }
                context.missProcess(context);
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.searchcontentitemlayout, null);
        }
        final View searchitem_loadmore_layout = ViewHolder.get(convertView, R.id.searchitem_loadmore_layout);
        TextView content = ViewHolder.get(convertView, R.id.searchcontentlayout_content_tv);
        TextView searchcontentlayout_searchkey_tv = ViewHolder.get(convertView, R.id.searchcontentlayout_searchkey_tv);
        TextView searchcontentlayout_Communitytype_tv = ViewHolder.get(convertView, R.id.searchcontentlayout_Communitytype_tv);
        TextView searchcontentlayout_Communitytime_tv = ViewHolder.get(convertView, R.id.searchcontentlayout_Communitytime_tv);
        TextView searchcontentlayout_Communityauthorname_tv = ViewHolder.get(convertView, R.id.searchcontentlayout_Communityauthorname_tv);
        final TextView searchitem_loadmore_tv = ViewHolder.get(convertView, R.id.searchitem_loadmore_tv);
        String contetString = searchcontentlist.get(position).getPostTitle();
        // Only the first occurrence is found; title and key are both fed to Html.fromHtml, so
        // markup in them is rendered.
        int keyindex = contetString.indexOf(searchkey);
        // the title may not contain the key verbatim, then it is shown without highlighting
        if (keyindex < 0)
        {
            content.setText(Html.fromHtml(contetString));
        }
        else
        {
            // For title "best phone case" and key "phone", keyindex is 5: "best " is kept, "phone"
            // is wrapped in red font tags, and the tail starts at 5 + 5 = 10, giving " case".
            content.setText(Html.fromHtml(new StringBuilder().append(contetString.substring(0, keyindex)).append("<font color=\"#FF0000\">").append(searchkey).append("</font>").append(contetString.substring(searchkey.length() + keyindex, contetString.length())).toString()));
        }
        searchcontentlayout_Communitytype_tv.setText(searchcontentlist.get(position).getSectionTitle());
        searchcontentlayout_Communitytime_tv.setText(searchcontentlist.get(position).getPostTime());
        searchcontentlayout_Communityauthorname_tv.setText(searchcontentlist.get(position).getAuthorName());
        // Only the first row shows the heading, so it reads as a header above the list.
        if (position == 0)
        {
            searchcontentlayout_searchkey_tv.setVisibility(View.VISIBLE);
            searchcontentlayout_searchkey_tv.setText(searchkey == null ? "" :"关于“"+searchkey+"”的帖子");
        }
        else
        {
            searchcontentlayout_searchkey_tv.setVisibility(View.GONE);
        }
        // The load-more footer appears only on the last row; other rows hide it because
        // convertView may come from a previous last row.
        if (position == getCount() - 1)
        {
            searchitem_loadmore_layout.setVisibility(View.VISIBLE);
            searchitem_loadmore_layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // While the label reads 正在加载, taps are ignored, so only one page request is
                    // pending at a time until a callback sets the label back.
                    if (searchitem_loadmore_tv.getText().toString().
                            equals("加载更多"))
                    {
                        searchitem_loadmore_tv.setText("正在加载");
                        page++;
                        loadPage(searchkey, page, searchitem_loadmore_tv);
                    }
                }
            });
        }
        else
        {
            searchitem_loadmore_layout.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so a reused convertView opens the post at its
        // current position; m and where are passed as fixed values.
        ViewHolder.get(convertView, R.id.searchcontentlayout_item_tv).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CommunitySearchContentBean communitySearchContentBean = searchcontentlist.get(position);
                Intent intent = new Intent(context, Movement_FocusActivity.class);
                intent.putExtra("m", "0");
                intent.putExtra("where",1);
                intent.putExtra("turl", communitySearchContentBean.getPostUrl());
                intent.putExtra("tid",communitySearchContentBean.getPostId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
