/*
 * Provides a topic picker that returns the chosen topic to the calling screen through setResult.
 * When the screen opens, setView starts a chain of two requests: recently used topics first, then
 * the weekly ranking. Both lists are passed to MyData and shown in the pinned-section list. Typing
 * swaps that list for a search list: each edit sends a keyword search, and the callback drops any
 * reply whose keyword no longer matches the input. Picking a real topic returns result 130 with
 * its id and name. Picking the placeholder row returns EchengConstant.CREATETOPIC with id
 * "createnew" and the typed name.
 */
package com.elmenia.app.friend.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenia.app.R;
import com.elmenia.app.activity.BaseActivity;
import com.elmenia.app.friend.RequestData;
import com.elmenia.app.friend.adapter.TopicSearchAdapter;
import com.elmenia.app.friend.bean.TopicSearchBean;
import com.elmenia.app.friend.view.MyData;
import com.elmenia.app.friend.view.PinnedSectionListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseParams;
import utils.EchengConstant;
import utils.JsonUtil;
import utils.L;
import utils.NetWorkUtils;
import utils.ToastUtils;

public class AddTopicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout ll_title;
    private EditText et_topicInput;
    private TextView tv_topicCancle;
    private LinearLayout ll_search;
    private ListView lv_topic_search;
    private View tv_topic_search;
    private TopicSearchAdapter topicSearchAdapter;
    private List<TopicSearchBean> topicSearchBeans;
    /**
     * Holds either nothing or exactly three topics. It is cleared and refilled each time the
     * "partakeTopic" request finishes.
     */
    private List<TopicSearchBean> lastUsedList = new ArrayList<TopicSearchBean>();
    /**
     * This is the single list instance the search adapter is built with. Callbacks clear and
     * refill it in place so that notifyDataSetChanged shows the new rows.
     */
    private List<TopicSearchBean> topicSearchBeansList = new ArrayList<TopicSearchBean>();
    /**
     * Placeholder row shown when a search finds nothing. Its id is CREATE_NEW_TOPIC and its title
     * follows the input on every edit.
     */
    private TopicSearchBean topicSearchBean;
    private String topicId;
    private int ll_titleHeight;
    /**
     * Sentinel id that onItemClick checks to tell the placeholder row from real topics.
     */
    private String CREATE_NEW_TOPIC="-1";
    private BitmapUtils bitmapUtils;
    PinnedSectionListView pinnedSectionListView;
    @Override
    protected void initView() {
        // ADJUST_NOTHING keeps the layout from resizing or panning when the soft keyboard opens.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.friend_addtopic_activity_layout);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        et_topicInput = (EditText) findViewById(R.id.et_topicInput);
        tv_topicCancle = (TextView) findViewById(R.id.tv_topicCancle);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        lv_topic_search = (ListView) findViewById(R.id.lv_topic_search);
        tv_topic_search = findViewById(R.id.tv_topic_search);

        topicSearchBean = new TopicSearchBean();
        topicSearchBean.setTopicId(CREATE_NEW_TOPIC);
        // Stores the mipmap resource id as text in the image field, with zero counts, because this
        // row is not a real topic.
        topicSearchBean.setTopicImage("" + R.mipmap.icon_topic_create);
        topicSearchBean.setTopicPeopleNumber(0 + "");
        topicSearchBean.setTopicImageNumber(0 + "");
        bitmapUtils = new BitmapUtils(this);

        pinnedSectionListView = (PinnedSectionListView) findViewById(R.id.pinnedSectionListView);
        // Tapping a topic in the pinned list returns it with result code 130, the same code and
        // extras as picking a search result.
        pinnedSectionListView.setOnTopicDetailClickListener(new PinnedSectionListView.OnTopicDetailClickListener() {
            @Override
            public void onTopicDetailClick(String topicId, String topicTitile) {
                Intent intent = new Intent();
                intent.putExtra("topicId", topicId);
                intent.putExtra("topicName", topicTitile);
                setResult(130, intent);
                finish();
            }
        });
    }

    @Override
    protected void setView() {
        // The progress dialog opened here is hidden when the hot-topic request finishes, or when a
        // search fails.
        showProcess(this, false, "");
        getLastUsedData();
    }

    @Override
    protected void setListener() {
        tv_topicCancle.setOnClickListener(this);
        et_topicInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty: the pinned list comes back and no search
                // is sent.
                if (s.toString().trim().length() > 0) {
                    // Every edit sends a fresh page-1 search. Replies that arrive for an older
                    // keyword are discarded in OnRequestCallBack.
                    searchDatas("1", s.toString().trim());
                    // The title uses the untrimmed field text, while the search and the create
                    // path use the trimmed text.
                    topicSearchBean.setTopicTitle("点击创建话题:" + et_topicInput.getText());
                    pinnedSectionListView.setVisibility(View.GONE);
                    lv_topic_search.setVisibility(View.VISIBLE);
                } else {
                    pinnedSectionListView.setVisibility(View.VISIBLE);
                    lv_topic_search.setVisibility(View.GONE);
                }
            }
        });

        lv_topic_search.setOnItemClickListener(this);
    }

    private void getLastUsedData() {
        RequestData requestData = new RequestData();
        requestData.initDatas(this, "circle", "partakeTopic", "1", null);
        requestData.setOnRequsetFinishListener(new RequestData.OnRequsetFinishListener() {
            @Override
            public void onRequestFinish(List<TopicSearchBean> topicBeansList) {
                lastUsedList.clear();
                // Only a reply with at least three topics is used, and only its first three. For
                // example, two topics leave lastUsedList empty, and five keep the first three.
                if (topicBeansList != null && topicBeansList.size() >= 3) {
                    lastUsedList.add(topicBeansList.get(0));
                    lastUsedList.add(topicBeansList.get(1));
                    lastUsedList.add(topicBeansList.get(2));
                }
                // Called from here so the ranking request starts only after lastUsedList has been
                // settled.
                getHotData();
            }
        });
    }

    private void getHotData() {
        RequestData requestData = new RequestData();
        requestData.initDatas(this, "circle", "weeklyTopicRanking", "1", null);
        requestData.setOnRequsetFinishListener(new RequestData.OnRequsetFinishListener() {
            @Override
            public void onRequestFinish(List<TopicSearchBean> topicBeansList) {
                missProcess(mActivity);

                MyData myData = new MyData();
                myData.setLastUsedData(lastUsedList);
                myData.setHotData(topicBeansList);
                // setDatas takes no arguments, so the rows come from what was handed to MyData
                // just above.
                pinnedSectionListView.getAdapter().setDatas();
                pinnedSectionListView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Shared request map. It is cleared at the start of each search so no key from an earlier call
     * carries over.
     */
    private Map<String, Object> fmap = new HashMap<String, Object>();

    private void searchDatas(String page, String keyWords) {
        fmap.clear();
        fmap.put("page", page);
        fmap.put("c", "circle");
        fmap.put("a", "topicSearch");
        fmap.put("keyword", keyWords);
        // The TypeToken keeps the generic List<TopicSearchBean> type at runtime, for parsing the
        // "list" field of the reply.
        Type typeExcellent = new TypeToken<List<TopicSearchBean>>() {
        }.getType();
        NetWorkUtils<TopicSearchBean> netWorkUtils = new NetWorkUtils<>(this);
        netWorkUtils.simplePost(fmap, typeExcellent, "list", "addtopic");
        netWorkUtils.setOnRequestListener(new OnRequestCallBack(keyWords));
    }

    /**
     * One callback is created per search. It keeps the keyword it was sent with so the reply can
     * be compared to the current input.
     */
    class OnRequestCallBack implements NetWorkUtils.OnRequestListener {
        private String keyWords;

        public OnRequestCallBack(String keyWords) {
            this.keyWords = keyWords;
        }

        @Override
        public void onRequestSuccess(Object datas, String whoRequset) {
            // Only responses tagged "addtopic", the tag given to simplePost, are handled, and only
            // while their keyword is still the input: a late answer is dropped.
            if (whoRequset.equals("addtopic") && keyWords.equals(et_topicInput.getText().toString().trim())) {
                topicSearchBeansList.clear();
                topicSearchBeansList.addAll((List<TopicSearchBean>) datas);
                // An empty result becomes a single placeholder row that offers to create the typed
                // topic.
                if (topicSearchBeansList.size() == 0) {
                    lv_topic_search.setVisibility(View.VISIBLE);
                    topicSearchBeansList.add(topicSearchBean);
                }

                // The adapter is built once around topicSearchBeansList. Later replies only notify
                // it, which works because that same list is refilled in place.
                if (topicSearchAdapter == null) {
                    topicSearchAdapter = new TopicSearchAdapter(mActivity, topicSearchBeansList, "addTopic");
                    lv_topic_search.setAdapter(topicSearchAdapter);
                } else {
                    topicSearchAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onRequestFail(HttpException error, String msg) {
            // Logs the failure and hides the progress dialog if it is still showing.
            L.e("请求失败", error.getMessage() + "/" + msg);
            missProcess(mActivity);

        }
    }

    @Override
    public boolean setIsCanSwipe() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_topicCancle:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes topicSearchBeansList directly; this matches the rows because the
        // adapter was given that same list.
        TopicSearchBean mTopicSearchBean = topicSearchBeansList.get(position);
        if (mTopicSearchBean.getTopicId().equals(CREATE_NEW_TOPIC)) {
            String topicname=et_topicInput.getText().toString().trim();
            // A name containing '#' is rejected with a toast, and the screen stays open.
            if (topicname.contains("#")){
                ToastUtils.show(this,"话题中不可包含'#'符号");
            }else {
                Intent intent = new Intent();
                // "createnew" marks a topic that does not exist yet. The caller receives the
                // trimmed input as its name.
                intent.putExtra("topicId", "createnew");
                intent.putExtra("topicName", topicname);
                setResult(EchengConstant.CREATETOPIC, intent);
                finish();
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("topicId", mTopicSearchBean.getTopicId());
            intent.putExtra("topicName", mTopicSearchBean.getTopicTitle());
            // An existing topic is returned with result code 130.
            setResult(130, intent);
            finish();
        }
    }

    private Map<String, Object> create_map = new HashMap<String, Object>();

    private void createNewTopic(String keyWords) {
        showProcess(this, false, "");
        create_map.clear();
        create_map.put("c", "topiclist");
        create_map.put("a", "create");
        create_map.put("m", keyWords);

        BaseParams params = new BaseParams(this);
        HttpUtils httpUtils = new HttpUtils();

        try {
            StringEntity stringEntity = new StringEntity(JsonUtil.objectToJson(create_map), "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, BaseParams.HAOCHEOKURL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                missProcess(mActivity);
                L.e("创建话题", responseInfo.toString());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    if (getResultCode(responseInfo)) {
                        topicId = jsonObject.getString("topicId");
                        Intent intent = new Intent();
                        intent.putExtra("topicId", topicId);
                        intent.putExtra("topicName", et_topicInput.getText().toString().trim());
                        setResult(130, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                missProcess(mActivity);
                ToastUtils.show(mActivity, "操作失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MyData's lastUsedData and hotData are static and outlive this activity, so they are
        // emptied when it is destroyed.
        MyData.lastUsedData.clear();
        MyData.hotData.clear();
    }
}
