/*
 * Posts a map of parameters as a UTF-8 JSON body, checks the server's resultCode, and turns one
 * named field of the reply into a list of the given element type. refreshPost builds the request
 * and registers an anonymous callback. On success that callback first calls getResultCode, which
 * parses the whole reply into the shared jsonObject field, and only then reads the named field
 * from that object. Results and failures go to the one listener set through setOnRequestListener;
 * while it is null, outcomes are dropped.
 */
package utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNetWorkUtils<T> {

    private Context mContext;
    /**
     * Raw-typed listener shared by every request made through this instance; it is read when a
     * reply arrives, so setting a new one redirects callbacks of requests still in flight.
     */
    private OnRequestListener onRequestListener;
    /**
     * Written by getResultCode and read straight afterwards in onSuccess, so getResultCode must
     * run first on each reply.
     */
    private JSONObject jsonObject;
    private List<T> datas;
    private HttpHandler<String> httpHandler;

    public void setOnRequestListener(OnRequestListener onRequestListener) {
        this.onRequestListener = onRequestListener;
    }

    public interface OnRequestListener<T> {
        public void onRequestSuccess(List<T> bean, String whoRequest, int postion);

        public void onRequestFail(HttpException error, String msg);
    }

    public MyNetWorkUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 供刷新请求使用
     *
     * @param fmap        参数集合，map类型
     * @param typeExcellent 需要解析的javabean类型
     * @param jsonSring   服务器端返回需要解析的json的json标签
     * @param whoRequest  请求标识，用来区分请求不同的数据以及确保请求的回调函数不一致的情况下回调函数能找到自己的listener
     * @param postion     原样回传给回调的位置值
     */
    public void refreshPost(
            Map<String, Object> fmap,
            final Type typeExcellent, final String jsonSring,
            final String whoRequest, final int postion) {
        BaseParams mBaseParams = new BaseParams(mContext);
        HttpUtils http = new HttpUtils();
        StringEntity stringEntity = null;
        try {
            // UTF-8 is always supported by Java, so the catch below is not expected to run.
            stringEntity = new StringEntity(JsonUtil.objectToJson(fmap), "UTF-8");
            mBaseParams.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // send returns at once; the callbacks below run later, when the reply or error arrives.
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

                        L.e("222", responseInfo.result);
                        // A false result has already been handled inside getResultCode: a
                        // resultCode other than "1000" shows the server msg as a toast, and
                        // unparsable JSON shows a toast and reports failure, so nothing more is
                        // done here.
                        if (getResultCode(responseInfo)) {
                            try {
                                datas = JsonUtil.jsonToList(
                                        jsonObject.getString(jsonSring), typeExcellent);
                            }catch(JSONException e){
                                e.printStackTrace();
                                if (onRequestListener != null) {
                                    onRequestListener.onRequestFail(new HttpException(),"");
                                }
                                return;
                            }
                            if (onRequestListener != null) {
                                // postion is handed back unchanged so the caller can match this
                                // reply to the position it passed in.
                                onRequestListener.onRequestSuccess(datas, whoRequest, postion);
                            }
                        }

                    }
                });
    }

    /**
     * Returns true only when the reply is JSON whose resultCode is "1000". Both resultCode and msg
     * must be present, since getString throws for a missing key and that lands in the catch. For
     * example, {"resultCode":"1001","msg":"x"} shows x as a toast and returns false.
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
            // Unlike the NetWorkUtils version, which only shows the toast, this one also reports
            // JSON failures to the listener.
            ToastUtils.show(mContext, "数据异常");
            if (onRequestListener != null) {
                onRequestListener.onRequestFail(new HttpException(), "");
            }
        }
        return false;
    }

}
