/*
 * Shows the newest posts of one forum section and places the user's own posts that are still
 * waiting to be sent at the top of page 1. getData posts the section id and page as JSON; on a
 * page-1 response it clears lastPublishList, turns matching local drafts from ActiveAndroidUtlis
 * into Community_bean rows, then appends the server batch. A draft-change event, a set
 * CommunityRefresh flag on resume, pull-to-refresh and load-more all go through getData, and every
 * response path ends in onrefMore. Toasts appear only while currentPage equals 1.
 */
package com.elmenia.app.community;

import android.view.View;
import android.widget.AdapterView;

import com.elmenia.app.R;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.community.activity.PerPlateActivity;
import com.elmenia.app.community.adapter.CommunityAdapter;
import com.elmenia.app.community.bean.Community_bean;
import com.elmenia.app.community.bean.PublicCardBean;
import com.elmenia.app.community.bean.PublicCardItemBean;
import com.elmenia.app.db.ActiveAndroidUtlis;
import com.elmenia.app.event.MyDraftUpdateEvent;
import com.elmenia.app.fragment.BaseFragment;
import com.elmenia.pulltorefresh.CustomListView;
import com.google.gson.reflect.TypeToken;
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

import utils.BaseParams;
import utils.EchengConstant;
import utils.JsonUtil;
import utils.L;
import utils.OpenActivityUtil;
import utils.TimeFormatUtils;
import utils.ToastUtils;
import utils.Utils;

/**
 * 社区模块：最新发布
 */
public class Plate_LastPublish_Fragment extends BaseFragment implements
        CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener,
        AdapterView.OnItemClickListener, PerPlateActivity.OnTabSelectedListener {

    private CustomListView community_plate_lv;
    private View view;
    /**
     * Holds only the batch parsed from the latest response; the rows shown live in
     * lastPublishList.
     */
    private List<Community_bean> community_beans = new ArrayList<Community_bean>();
    private CommunityAdapter adapter;
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged redraws it; on page 1
     * the local pending posts come before server rows.
     */
    private List<Community_bean> lastPublishList = new ArrayList<Community_bean>();
    /**
     * Reused for every request and cleared first so no key from an earlier call leaks into the
     * next body.
     */
    public Map<String, Object> fmap = new HashMap<>();
    private int page = 1;//页码
    /**
     * Tab index reported by the host activity; toasts here appear only when it is 1.
     */
    private int currentPage = 0;//当前的页卡
    private String forumid;

    @Override
    public View initView() {
        view = View.inflate(mContext, R.layout.community_plate_fragment, null);
        L.e("onCreateView", getClass().getName());
        // Must run after view is inflated, because it looks up the list inside view.
        onActivityCreated();
        return view;
    }

    public void onActivityCreated() {
        community_plate_lv = (CustomListView) view.findViewById(R.id.community_plate_lv);
        // The fragment must be created with a "forumid" argument, since getArguments() is
        // dereferenced directly.
        forumid = getArguments().getString("forumid");
        community_plate_lv.setOnLoadListener(this);
        community_plate_lv.setOnRefreshListener(this);
        community_plate_lv.setOnItemClickListener(this);
        adapter = new CommunityAdapter(mContext, lastPublishList);
        community_plate_lv.setAdapter(adapter);
        ((PerPlateActivity)getActivity()).setOnTabSelectedListener(this);
        // Initial load of page 1; because it is a page-1 request it also merges pending local
        // posts.
        getData(1, 0, forumid);
    }

    /**
     * 草稿箱状态更新
     * @param event
     */
    public void onEventMainThread(MyDraftUpdateEvent event){
        // Only draft type "0" reloads the list, as an initial load of page 1, so load-more starts
        // again from page 2. getDraftType() must not be null.
        L.e("最新发布收到  草稿箱变更事件");
        if(event.getDraftType().equals("0")){
            page = 1;
            getData(1, 0, forumid);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The flag is static and shared; it is cleared after the refresh is started so the next
        // resume does not reload again.
        if (EchengConstant.CommunityRefresh){
            onRefresh();
            EchengConstant.CommunityRefresh = false;
        }
    }

    /**
     * loadType is 0 for the first load, 1 for pull-to-refresh and 2 for load-more; it decides how
     * page is rolled back and which spinner onrefMore closes.
     */
    private void getData(final int page, final int loadType, String pid) {
        BaseParams params = new BaseParams(mContext);
        fmap.clear();
        fmap.put("c", "post");
        fmap.put("a", "latestRelease");
        fmap.put("sectionId", pid);
        fmap.put("page", page);
        HttpUtils httpUtils = new HttpUtils();
        try {
            // The UTF-8 charset is always supported on Java, so the catch is not reached in
            // practice; if it were, the request would go out without a body.
            StringEntity stringEntity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, BaseParams.HAOCHEOKURL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String s) {
                L.e("请求失败", exception.getMessage() + "/" + s);
                // For example, while tab 2 is selected a failure is only logged, with no toast.
                if (currentPage == 1) {//当前视图可见时才提示
                    ToastUtils.show(mContext, "操作失败");
                }
                // The page was not loaded, so the next load-more asks for it again.
                if (loadType == 2) Plate_LastPublish_Fragment.this.page--;
                onrefMore(loadType);
            }


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {//主线程
                L.i("--------------" + responseInfo.result);
                Type typeExcellent = new TypeToken<List<Community_bean>>() {
                }.getType();
                // On success the "list" field of the inherited jsonObject is parsed into
                // Community_bean items.
                if (getResultCode(responseInfo)) {
                    community_beans = (List<Community_bean>) JsonUtil.jsonToList(jsonObject.optString("list"), typeExcellent);
                    // This page is the final parameter, not the field, so the merge of local posts
                    // happens only on a page-1 response and never on later pages.
                    if (page == 1) {

                        lastPublishList.clear();
                        /**
                         * 查询数据库有没有草稿箱或者等待发送完成的帖子,有且在当前帖子模块的加入到列表顶部
                         */
                        List<PublicCardBean> publicCardBean = ActiveAndroidUtlis.getSendIngPublicCard();
                        if (publicCardBean != null) {//当草稿箱有等待发送状态的帖子时
                            for (int i = 0; i < publicCardBean.size(); i++) {
                                // Only posts whose typeId equals forumid are shown. typeId must
                                // not be null. A post whose draft was sent and deleted meanwhile is
                                // null and skipped.
                                if (publicCardBean.get(i) != null && publicCardBean.get(i).getTypeId().equals(forumid)) {//等待发送的帖子是当前选中模块时
                                    L.e("有没有发送完成的帖子==" + publicCardBean.get(i).getTextTilte());
                                    Community_bean community_bean = new Community_bean();
                                    // The post is shown under the signed-in user, so
                                    // LoginActivity.getUserInfo() must return a user here.
                                    community_bean.setAuthorId(LoginActivity.getUserInfo().getUserUID());//发帖用户ID
                                    community_bean.setAuthorName(LoginActivity.getUserInfo().getUserName());//发帖用户名
                                    community_bean.setPostleReadNUm("0");  //浏览数,显示：0
                                    community_bean.setPostRecoveryTime(TimeFormatUtils.format(publicCardBean.get(i).getMydraftBean().getTime()));
                                    //拼接图片集合成字符串
                                    int imgnum = 0;
                                    StringBuffer imgurl = new StringBuffer();
                                    List<PublicCardItemBean> publicCardItemBeans = publicCardBean.get(i).getPublicCardItemsFromDB(true);
                                    for (int j = 0; j < publicCardItemBeans.size(); j++) {
                                        PublicCardItemBean publicCardItemBean = publicCardItemBeans.get(j);
                                        imgnum += publicCardItemBean.getImgUrls().size();
                                        for (int n = 0; n < publicCardItemBean.getImgUrls().size(); n++) {
                                            if (!Utils.isEmpty(publicCardItemBean.getImgUrls().get(n).getImageUrl())) {
                                                // URLs are joined with a trailing "#", for example
                                                // "a#b#" for two images.
                                                imgurl.append(publicCardItemBean.getImgUrls().get(n).getImageUrl() + "#");
                                            }
                                        }
                                    }
                                    // The last "#" is cut only when the buffer is longer than two
                                    // characters; "a#b#" becomes "a#b", and an empty buffer stays
                                    // empty.
                                    if (imgurl.length() > 2) {
                                        imgurl.delete(imgurl.lastIndexOf("#"), imgurl.length());
                                    }
                                    community_bean.setPostImage(imgurl.toString());
                                    community_bean.setPostImageNumber("" + imgnum);
                                    community_bean.setPostTitle(publicCardBean.get(i).getTextTilte());
                                    L.e("有没有发送完成的帖子 图片==" + community_bean.getPostImage() + ",图片数==" + community_bean.getPostImageNumber());
                                    // Added before the server batch, so pending local posts stay
                                    // above the fetched rows.
                                    lastPublishList.add(community_bean);
                                }
                            }
                        }
                    }
                    //加载更多时空提示
                    if ((loadType == 2) && lastPublishList == null ||
                            (loadType == 2) && lastPublishList.size() == 0) {
                        if (currentPage == 1) {//当前视图可见时才提示
                            ToastUtils.show(mContext, "没有更多数据");
                        }
                    }
                    if (community_beans != null) lastPublishList.addAll(community_beans);
                    // For example, with 3 rows load-more is not turned on here, while 4 or more
                    // rows turn on both manual and automatic loading.
                    if (lastPublishList.size() > 3) {
                        community_plate_lv.setCanLoadMore(true);
                        community_plate_lv.setAutoLoadMore(true);
                    }
                    if (lastPublishList.size() == 0) {
                        if (currentPage == 1) {//当前视图可见时才提示
                            ToastUtils.show(mContext, "没有更多数据");
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The spinner is closed 500 ms after the adapter update rather than at once.
                    community_plate_lv.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            onrefMore(loadType);
                        }
                    }, 500);
                } else {
                    // A rejected result code rolls the page back in the same way as a network
                    // failure.
                    if (loadType == 2) Plate_LastPublish_Fragment.this.page--;
                    onrefMore(loadType);
                }
            }
        });
    }

    /**
     * 刷新或加载更多完成，重置状态
     *
     * @param loadType 0 初次加载，1 刷新，2 加载更多
     */
    private void onrefMore(final int loadType) {
        if ((loadType == 0) || (loadType == 1)) {
            community_plate_lv.onRefreshComplete();
        } else if (loadType == 2) {
            community_plate_lv.onLoadMoreComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // The field is advanced before the request, so for example page 2 becomes 3 and 3 is
        // fetched.
        page++;
        getData(page, 2, forumid);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the success callback clear the list and merge local pending posts
        // again.
        page = 1;
        community_plate_lv.setCanRefresh(true);
        getData(page, 1, forumid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's first row is not a post, so position p maps to index p - 1; local pending
        // rows count like any other row.
        if (position > 0) {
            OpenActivityUtil openActivityUtil = new OpenActivityUtil(getContext());
            Community_bean community_bean = lastPublishList.get(position - 1);
            // Only the post URL is handed on; for a local pending row this is whatever getPostUrl
            // returns, since its URL is never set above.
            openActivityUtil.openMovementFocusActivity(community_bean.getPostUrl());
        }
    }

    @Override
    public void onTabSelect(int tab) {
        // Called by the host activity when the selected tab changes.
        currentPage = tab;
    }
}
