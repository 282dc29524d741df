/*
 * ListView that installs its own SectionAdapter in the constructor. The adapter flattens MyData's
 * two static lists into one row list of titles and topics. The caller fills MyData, then calls
 * getAdapter().setDatas(), and then notifies the list, because setDatas only rebuilds the rows.
 * After the rows are drawn, dispatchDraw paints the title of the current section over the top
 * edge. The row click listener forwards only topic rows.
 */
package com.elmenia.app.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenia.app.friend.adapter.TopicSearchAdapter;
import com.elmenia.app.friend.bean.TopicSearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the topics in MyData under the section titles "最近参与" and "热门话题". The title of
 * the section at the top stays pinned while its rows scroll under it. Tapping a topic gives its
 * id and title to the OnTopicDetailClickListener.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Receives the id and title of the tapped topic.
     */
    public interface OnTopicDetailClickListener {
        void onTopicDetailClick(String topicId, String topicTitile);
    }

    /**
     * Fixed for the life of the view and returned typed by getAdapter.
     */
    private final SectionAdapter adapter;
    private OnTopicDetailClickListener onTopicDetailClickListener;
    /**
     * Cached title view for pinnedSection; pinnedSection is -1 until the first title has been
     * pinned.
     */
    private View pinnedView;
    private int pinnedSection = -1;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new SectionAdapter(context);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to the adapter's rows because this class adds no header
                // views. The instanceof check skips title rows.
                Object item = adapter.getItem(position);
                if (item instanceof TopicSearchBean && onTopicDetailClickListener != null) {
                    TopicSearchBean topic = (TopicSearchBean) item;
                    onTopicDetailClickListener.onTopicDetailClick(topic.getTopicId(), topic.getTopicTitle());
                }
            }
        });
    }

    public void setOnTopicDetailClickListener(OnTopicDetailClickListener onTopicDetailClickListener) {
        this.onTopicDetailClickListener = onTopicDetailClickListener;
    }

    /**
     * The covariant return type lets callers reach setDatas without a cast.
     */
    @Override
    public SectionAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first so that the pinned title lands on top of them.
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition();
        // With rows [最近参与, A, B, 热门话题, C], first visible row 2 gives section 0 and first visible
        // row 4 gives section 3.
        int section = adapter.getSectionPosition(first);
        if (section < 0 || getChildCount() == 0) {
            return;
        }
        // Rebuilds the view only when the section changes. Passing null means a recycled list row
        // is never taken.
        if (section != pinnedSection || pinnedView == null) {
            pinnedView = adapter.getView(section, null, this);
            pinnedSection = section;
        }
        // The view is not a child of the list, so it is measured (full width, natural height) and
        // laid out by hand here.
        pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, getWidth(), pinnedView.getMeasuredHeight());
        // The next section title pushes the pinned one up as it arrives.
        int offset = 0;
        if (getChildCount() > 1 && adapter.isSection(first + 1)) {
            int nextTop = getChildAt(1).getTop();
            // With a pinned height of 40, a next title at top 25 gives offset -15, which pushes
            // the pinned title 15 px up. A next title at top 60 gives offset 0.
            offset = Math.min(0, nextTop - pinnedView.getMeasuredHeight());
        }
        // Save and restore keep the translation from affecting later drawing.
        canvas.save();
        canvas.translate(0, offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }

    /**
     * Rows are section titles (String) and topics (TopicSearchBean). Topic rows are drawn by a
     * TopicSearchAdapter.
     */
    public static class SectionAdapter extends BaseAdapter {
        private final Context context;
        /**
         * A mixed row list: String entries are titles and TopicSearchBean entries are topics, told
         * apart with instanceof.
         */
        private final List<Object> rows = new ArrayList<Object>();
        private final TopicSearchAdapter topicAdapter;
        /**
         * A one-element list shared with topicAdapter. getView refills it before each delegation,
         * so topicAdapter always draws its position 0.
         */
        private final List<TopicSearchBean> single = new ArrayList<TopicSearchBean>();

        SectionAdapter(Context context) {
            this.context = context;
            topicAdapter = new TopicSearchAdapter(context, single, "addTopic");
        }

        /**
         * Rebuilds the rows from MyData's lists; empty lists get no section.
         */
        public void setDatas() {
            // Does not call notifyDataSetChanged itself. The rows hold MyData's own
            // TopicSearchBean objects.
            rows.clear();
            addSection("最近参与", MyData.lastUsedData);
            addSection("热门话题", MyData.hotData);
        }

        private void addSection(String title, List<TopicSearchBean> topics) {
            // An empty list adds neither a title nor rows, so with no recent topics the list
            // starts at 热门话题.
            if (!topics.isEmpty()) {
                rows.add(title);
                rows.addAll(topics);
            }
        }

        boolean isSection(int position) {
            // The bounds check makes out-of-range positions, such as first + 1 past the end,
            // return false instead of throwing.
            return position >= 0 && position < rows.size() && rows.get(position) instanceof String;
        }

        /**
         * Position of the section title that the row at position belongs to, or -1.
         */
        int getSectionPosition(int position) {
            // Starts from the last row when position is past the end and walks back to the nearest
            // title. With no rows the loop does not run.
            for (int i = Math.min(position, rows.size() - 1); i >= 0; i--) {
                if (isSection(i)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is a title and type 1 is a topic, so the ListView hands convertViews back
            // only to rows of the same kind.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isSection(position) ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Title rows cannot be clicked or selected.
            return !isSection(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isSection(position)) {
                TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                // 10dp on the sides and half of that above and below: at density 2.0 this is 20 px
                // and 10 px.
                int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
                title.setPadding(padding, padding / 2, padding, padding / 2);
                title.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
                title.setTextColor(Color.rgb(0x66, 0x66, 0x66));
                title.setText((String) rows.get(position));
                return title;
            }
            // Puts this row's topic into single so the delegated call at index 0 draws it. The
            // type-1 convertView came from topicAdapter earlier.
            single.clear();
            single.add((TopicSearchBean) rows.get(position));
            return topicAdapter.getView(0, convertView, parent);
        }
    }
}
