/*
 * Sends topic-list requests and hands the parsed TopicSearchBean lists to optional listeners. Both
 * initDatas overloads put c, a and, when given or forced, page into the shared fmap. They
 * serialize it as a UTF-8 JSON body and POST it with xUtils HttpUtils to BaseParams.HAOCHEOKURL.
 * On a response, getResultCode parses the body into the jsonObject field and checks the result
 * code; only after that check passes is the "list" field turned into beans. OnRequsetListener
 * hears both success and failure, while OnRequsetFinishListener hears only success, and either
 * must be set before the response arrives.
 */
package com.elmenia.app.friend;

import android.content.Context;

import com.elmenia.app.friend.bean.TopicSearchBean;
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
import org.json.JSONException;
import org.json.JSONObject;

import utils.BaseParams;
import utils.JsonUtil;
import utils.L;
import utils.ToastUtils;

/**
 * 请求话题列表数据
 */
public class RequestData {

    /**
     * Raw parse result of the latest accepted response, which is then copied into topicBeansList.
     */
    private List<TopicSearchBean> topicBeans;
    /**
     * The list that initDatas returns and passes to the listeners; results are written into it in
     * place.
     */
    private List<TopicSearchBean> topicBeansList;
    /**
     * Set by getResultCode and read right after it in onSuccess, so getResultCode must run first.
     */
    private JSONObject jsonObject;
    private OnRequsetFinishListener onRequsetFinishListener;
    /**
     * Kept across calls, so a key put by one call is still sent by the next unless it is
     * overwritten.
     */
    private Map<String, Object> fmap = new HashMap<String, Object>();
    private OnRequsetListener onRequsetListener;

    public RequestData() {

    }

    /**
     * page is sent as given, except that flag "recommend" replaces it with "1". For page "3" with
     * flag "recommend", the body carries page "1".
     */
    public List<TopicSearchBean> initDatas(final Context mContext, String c, String a, String page, String flag) {
        topicBeans = new ArrayList<TopicSearchBean>();
        topicBeansList = new ArrayList<TopicSearchBean>();
        final BaseParams params = new BaseParams(mContext);
        fmap.put("c", c);
        fmap.put("a", a);
        fmap.put("page", page);
        if ("recommend".equals(flag))
            fmap.put("page", "1");
        HttpUtils httpUtils = new HttpUtils();

        StringEntity stringEntity;
        try {
            stringEntity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // HttpUtils.send returns before the response, so the list returned below is still empty
        // and is filled later by onSuccess.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                BaseParams.HAOCHEOKURL,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        L.e("请求失败", exception.getMessage() + "/" + msg);
                        // A network failure shows a toast and, if set, notifies onRequsetListener;
                        // the finish-only listener is not called.
                        ToastUtils.show(mContext, "数据异常");
                        if (null != onRequsetListener) {
                            onRequsetListener.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.i("--------------" + responseInfo.result);
                        Type typeExcellent = new TypeToken<List<TopicSearchBean>>() {
                        }
                                .getType();
                        // The finish listeners run only when resultCode is "1000". Otherwise
                        // getResultCode has already shown a toast and onRequsetListener is told
                        // of the failure.
                        if (getResultCode(responseInfo, mContext)) {
                            topicBeans = (List<TopicSearchBean>) JsonUtil.jsonToList(
                                    jsonObject.optString("list"), typeExcellent);

                            topicBeansList.clear();
                            // Copying into the existing list keeps the reference the caller got
                            // from initDatas up to date.
                            topicBeansList.addAll(topicBeans);
                            if (null != onRequsetFinishListener) {
                                onRequsetFinishListener.onRequestFinish(topicBeansList);
                            }
                            if (null != onRequsetListener) {
                                onRequsetListener.onRequestFinish(topicBeansList);
                            }
                        } else if (null != onRequsetListener) {
                            onRequsetListener.onFailure();
                        }
                    }
                });

        return topicBeansList;
    }


    /**
     * 不带页码的请求
     **/
    public List<TopicSearchBean> initDatas(final Context mContext, String c, String a, String flag) {
        // Unlike the paged overload, no page is put here. The request carries a page only for
        // "recommend" ("1") or when an earlier call left one in fmap.
        topicBeans = new ArrayList<TopicSearchBean>();
        topicBeansList = new ArrayList<TopicSearchBean>();
        final BaseParams params = new BaseParams(mContext);
        fmap.put("c", c);
        fmap.put("a", a);
        if ("recommend".equals(flag))
            fmap.put("page", "1");
        HttpUtils httpUtils = new HttpUtils();

        StringEntity stringEntity;
        try {
            stringEntity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST,
                BaseParams.HAOCHEOKURL,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        L.e("请求失败", exception.getMessage() + "/" + msg);
                        ToastUtils.show(mContext, "数据异常");
                        if (null != onRequsetListener) {
                            onRequsetListener.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.i("--------------" + responseInfo.result);

                        Type typeExcellent = new TypeToken<List<TopicSearchBean>>() {
                        }
                                .getType();
                        if (getResultCode(responseInfo, mContext)) {
                            // jsonObject here is the one getResultCode just parsed from this
                            // response.
                            topicBeans = (List<TopicSearchBean>) JsonUtil.jsonToList(
                                    jsonObject.optString("list"), typeExcellent);
                            topicBeansList.clear();
                            topicBeansList.addAll(topicBeans);
                            if (null != onRequsetFinishListener) {
                                onRequsetFinishListener.onRequestFinish(topicBeansList);
                            }
                            if (null != onRequsetListener) {
                                onRequsetListener.onRequestFinish(topicBeansList);
                            }
                        } else if (null != onRequsetListener) {
                            onRequsetListener.onFailure();
                        }
                    }
                });

        return topicBeansList;
    }

    public boolean getResultCode(ResponseInfo<String> responseInfo, Context mContext) {
        try {
            // The whole body is parsed first. A body that is not JSON, or one missing resultCode
            // or msg, throws JSONException and ends in the generic toast and false.
            jsonObject = new JSONObject(responseInfo.result);
            if (responseInfo.result != null) {
                String code = jsonObject.getString("resultCode");
                String msg = jsonObject.getString("msg");
                // Only "1000" counts as success. {"resultCode":"1000","msg":"ok"} returns true
                // without a toast, while resultCode "2001" shows its msg and returns false.
                if ("1000".equals(code)) {
                    return true;
                } else {
                    ToastUtils.show(mContext, msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show(mContext, "数据异常");
        }
        return false;
    }


    /**
     * Two-way listener: onRequestFinish gets the filled list, and onFailure covers network errors
     * and results other than "1000".
     */
    public interface OnRequsetListener {
        public void onRequestFinish(List<TopicSearchBean> data);

        public void onFailure();
    }

    public void setOnRequsetListener(
            OnRequsetListener onRequsetListener) {
        this.onRequsetListener = onRequsetListener;
    }

    /**
     * Success-only listener. When both listeners are set, it is called before OnRequsetListener.
     */
    public interface OnRequsetFinishListener {
        public void onRequestFinish(List<TopicSearchBean> data);
    }

    public void setOnRequsetFinishListener(
            OnRequsetFinishListener onRequsetFinishListener) {
        this.onRequsetFinishListener = onRequsetFinishListener;
    }
}
