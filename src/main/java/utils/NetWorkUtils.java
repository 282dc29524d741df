/*
 * Sends POST requests to BaseParams.HAOCHEOKURL with a map encoded as a UTF-8 JSON body, and
 * downloads images to external storage. The two request overloads hand the raw reply string to the
 * listener untouched. simplePost and refreshPost first run getResultCode, which parses the reply
 * into the shared jsonObject field and checks resultCode, then read a named field from that
 * object. Each outcome goes to the single OnRequestListener, which is read when the reply arrives,
 * and download progress goes to the optional OnLoadingListener. Because the listener's bean
 * parameter is Object, each caller must know whether its whoRequest tag receives a raw string, a
 * parsed list or a ResponseInfo.
 */
package utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkUtils<T> {

    private Context mContext;
    private OnRequestListener onRequestListener;
    private OnLoadingListener onLoadingListener;
    /**
     * Set by getResultCode for every checked reply and read right after in the same callback, so
     * it only ever holds the latest reply.
     */
    private JSONObject jsonObject;
    /**
     * Holds the last list parsed by simplePost or refreshPost; refreshPost stores it here without
     * passing it on.
     */
    private List<T> datas;
    private HttpHandler<String> httpHandler;

    public void setOnRequestListener(OnRequestListener onRequestListener) {
        this.onRequestListener = onRequestListener;
    }

    public interface OnRequestListener<T> {
        /**
         * bean is the reply string for request, the parsed list for simplePost and the whole
         * ResponseInfo for refreshPost.
         */
        public void onRequestSuccess(Object bean, String whoRequest);

        public void onRequestFail(HttpException error, String msg);
    }

    public NetWorkUtils(Context context) {
        this.mContext = context;
    }

    /**
     * @param fmap        :参数集合，map类型
     * @param jsonString: 服务器端返回需要解析的json的json标签
     * @param whoRequest: 请求标识，用来区分请求不同的数据以及确保请求的回调函数不一致的情况下回调函数能找到自己的listener
     */
    public void request(final Map<String, Object> fmap, final String jsonString, final String whoRequest) {
        // Does no resultCode check: any HTTP success, including a reply carrying a server error
        // code, reaches onRequestSuccess as the raw string.
        BaseParams mBaseParams = new BaseParams(mContext);
        HttpUtils http = new HttpUtils();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
            mBaseParams.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpHandler = http.send(HttpRequest.HttpMethod.POST,
                BaseParams.HAOCHEOKURL, mBaseParams, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (onRequestListener != null) {
                            onRequestListener.onRequestFail(error, msg);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (onRequestListener != null) {

                            onRequestListener.onRequestSuccess(responseInfo.result, whoRequest);
                        }
                    }
                });
    }

    /**
     * @param fmap        :参数集合，map类型
     * @param jsonString: 服务器端返回需要解析的json的json标签
     * @param whoRequest: 请求标识，用来区分请求不同的数据以及确保请求的回调函数不一致的情况下回调函数能找到自己的listener
     */
    public void request(final Map<String, Object> fmap, final String jsonString, final String whoRequest, BaseParams mBaseParams) {

        // Works like the three-argument request, but the body is set on the caller's BaseParams
        // object, so the caller decides how the params are built, and the body set here stays on
        // that object afterwards.
        HttpUtils http = new HttpUtils();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
            mBaseParams.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpHandler = http.send(HttpRequest.HttpMethod.POST,
                BaseParams.HAOCHEOKURL, mBaseParams, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (onRequestListener != null) {
                            onRequestListener.onRequestFail(error, msg);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (onRequestListener != null) {

                            onRequestListener.onRequestSuccess(responseInfo.result, whoRequest);
                        }
                    }
                });
    }

    /**
     * 供普通请求进行请求和数据解析,在刷新解析失败的情况下也不会回调解析失败的函数
     *
     * @param fmap          参数集合，map类型
     * @param typeExcellent 需要解析的javabean类型
     * @param jsonString    服务器端返回需要解析的json的json标签
     * @param whoRequest    请求标识，用来区分请求不同的数据以及确保请求的回调函数不一致的情况下回调函数能找到自己的listener
     */
    public void simplePost(Map<String, Object> fmap,
                           final Type typeExcellent, final String jsonString, final String whoRequest) {
        BaseParams mBaseParams = new BaseParams(mContext);
        HttpUtils http = new HttpUtils();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
            mBaseParams.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpHandler = http.send(HttpRequest.HttpMethod.POST,
                BaseParams.HAOCHEOKURL, mBaseParams, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (onRequestListener != null) {
                            onRequestListener.onRequestFail(error, msg);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Non-"1000" codes and JSON errors stop here after getResultCode's toast,
                        // so in those cases the listener gets neither success nor failure.
                        if (getResultCode(responseInfo)) {
                            // optString yields an empty string when the field is missing, so this
                            // lookup cannot throw JSONException, unlike the getString lookup in
                            // MyNetWorkUtils.refreshPost.
                            datas = JsonUtil.jsonToList(
                                    jsonObject.optString(jsonString), typeExcellent);
                            if (onRequestListener != null) {
                                onRequestListener.onRequestSuccess(datas, whoRequest);
                            }
                        }

                    }
                });
    }

    /**
     * 供刷新请求使用
     *
     * @param fmap        参数集合，map类型
     * @param typeExcellent 需要解析的javabean类型
     * @param jsonString   服务器端返回需要解析的json的json标签
     * @param whoRequest  请求标识，用来区分请求不同的数据以及确保请求的回调函数不一致的情况下回调函数能找到自己的listener
     */
    public void refreshPost(
            Map<String, Object> fmap,
            final Type typeExcellent, final String jsonString,
            final String whoRequest, final int page, final int i) {
        BaseParams mBaseParams = new BaseParams(mContext);
        HttpUtils http = new HttpUtils();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
            mBaseParams.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpHandler = http.send(HttpRequest.HttpMethod.POST,
                BaseParams.HAOCHEOKURL, mBaseParams, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (onRequestListener != null) {
                            onRequestListener.onRequestFail(error, msg);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (getResultCode(responseInfo)) {
                            datas = JsonUtil.jsonToList(
                                    jsonObject.optString(jsonString), typeExcellent);
                            if (onRequestListener != null) {

                                // The listener receives the whole ResponseInfo rather than the
                                // parsed datas.
                                onRequestListener.onRequestSuccess(responseInfo, whoRequest);
                            }
                        }

                    }
                });
    }

    /**
     * Runs the same check as in MyNetWorkUtils: true only for resultCode "1000", with msg shown as
     * a toast otherwise. On a JSON error it only shows the "数据异常" toast and never calls the
     * listener.
     */
    public boolean getResultCode(ResponseInfo<String> responseInfo) {
        try {
            jsonObject = new JSONObject(responseInfo.result);
            if (responseInfo.result != null) {
                String resultCode = jsonObject.getString("resultCode");
                String msg = jsonObject.getString("msg");
                if ("1000".equals(resultCode)) {
                    return true;
                } else {
                    ToastUtils.show(mContext, msg);
                    return false;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show(mContext, "数据异常");
        }
        return false;
    }

    /**
     * Saves under EChengImg on external storage, in a file named by the current time in
     * milliseconds with a .jpg suffix, so repeated downloads do not share a name within the same
     * millisecond.
     */
    public void downloadImg(String path, final String target) {

        HttpUtils http = new HttpUtils();
        final String tar = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/EChengImg/" + System.currentTimeMillis() + ".jpg";

        // The two true flags are xUtils' autoResume and autoRename.
        http.download(path, tar, true, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                File file = responseInfo.result;

                Log.e("file", file.length() + "/" + file.getAbsolutePath());
                // Success shows the saved absolute path as a toast; failure below only logs and
                // notifies no listener.
                ToastUtils.show(mContext, "成功保存到:" + file.getAbsolutePath());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("error=======", s + "/" + e.getMessage());
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // The float cast comes before the division, so the ratio is not truncated to 0:
                // current 512 of total 2048 gives 25.0. A total of 0 yields Infinity or NaN rather
                // than an exception.
                Log.e("下载进度", (float) current / total * 100 + "");
                if (onLoadingListener != null) {
                    onLoadingListener.value((float) current / total * 100);
                }
            }
        });
    }

    /**
     * Receives the download progress as a percentage on each onLoading call.
     */
    public interface OnLoadingListener {
        public void value(float value);
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }


}
