/*
 * Keeps the search history list, newest first and without duplicates, and persists it to
 * SharedPreferences under searchhistory as a string produced by Utils.SceneList2String. Every
 * change rewrites the whole stored string and refreshes the ListView. Tapping an entry reports it
 * to the HistorySelectListener and moves it to the front; each row has its own delete button, and
 * the last row also shows a clear-all link.
 */
package com.elmenia.app.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmenia.app.R;

import java.io.IOException;
import java.util.ArrayList;

import utils.SharePreferenceUtils;
import utils.Utils;
import utils.ViewHolder;

public class SearchHistoryAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Index 0 is the newest entry; stays empty when nothing is stored or the stored string cannot
     * be decoded.
     */
    private ArrayList<String> historylist = new ArrayList<>();
    private HistorySelectListener historySelectListener;

    public SearchHistoryAdapter(Context context, HistorySelectListener historySelectListener)
    {
        this.context = context;
        this.historySelectListener = historySelectListener;
        // History is read only here, once per adapter; later changes go through
        // upDateSpFromArrayList.
        String liststring = SharePreferenceUtils.getNameValue(context, "searchhistory");
        if (liststring!=null&&!liststring.equals(""))
        {
            try
            {
                this.historylist = Utils.String2SceneList(liststring);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void delHistory(int position)
    {
        // ArrayList.remove(int) throws if position is out of range.
        historylist.remove(position);
        upDateSpFromArrayList();
    }

    public void delAllHistory()
    {
        // Stores an empty string rather than a serialized empty list; the constructor treats an
        // empty string as no history.
        SharePreferenceUtils.setName(context, "searchhistory", "");
        historylist.clear();
        notifyDataSetChanged();
    }

    public void upDateSpFromArrayList()
    {
        try
        {
            // If serializing fails the stored value keeps its old contents, but the list and the
            // view are still refreshed below.
            SharePreferenceUtils.setName(context, "searchhistory", Utils.SceneList2String(historylist));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Moves an existing entry to the front, for example ["a","b","c"] with "c" becomes
     * ["c","a","b"]; a new "d" gives ["d","a","b","c"]. No size limit is applied.
     */
    public void insertHistory(String history)
    {
        if (historylist.contains(history))
        {
            historylist.remove(historylist.indexOf(history));
            historylist.add(0, history);
            upDateSpFromArrayList();
        }
        else
        {
            historylist.add(0, history);
            upDateSpFromArrayList();
        }
    }

    @Override
    public int getCount()
    {
        return historylist.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView==null)
        {
            convertView = View.inflate(context, R.layout.searchhistoryitemlayout, null);
        }
        View delAllhistory_tv = ViewHolder.get(convertView, R.id.searchhistoryitem_delAllhistory_tv);
        View searchhistoryitem_historyitem_rr = ViewHolder.get(convertView, R.id.searchhistoryitem_historyitem_rr);
        final TextView searchhistoryitem_historyname_tv = ViewHolder.get(convertView, R.id.searchhistoryitem_historyname_tv);
        View iv = ViewHolder.get(convertView, R.id.searchhistoryitem_delhistory_iv);
        iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                    // position is captured at bind time; notifyDataSetChanged after the delete
                    // rebinds rows so later taps use the shifted positions.
                    delHistory(position);
            }
        });
        searchhistoryitem_historyname_tv.setText(historylist.get(position));
        searchhistoryitem_historyitem_rr.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (historySelectListener!=null)
                {
                    // The listener receives the tapped text before insertHistory moves that entry
                    // to the front.
                    historySelectListener.HistorySelect(historylist.get(position));
                }
                insertHistory(historylist.get(position));
            }
        });
        // Only the last row shows the clear-all link; other rows hide it because convertView may
        // be reused from a former last row.
        if (position==getCount()-1)
        {
            delAllhistory_tv.setVisibility(View.VISIBLE);
            delAllhistory_tv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                        delAllHistory();
                }
            });
        }
        else
        {
            delAllhistory_tv.setVisibility(View.GONE);
        }
        return convertView;
    }
    public interface HistorySelectListener {
        void HistorySelect(String history);
    }
}
