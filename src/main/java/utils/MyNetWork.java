/*
 * Builds a JSON POST request by chaining put and addUrl, then sends it with xUtils HttpUtils.
 * request serializes the collected map as a UTF-8 body and posts it to BaseParams.HAOCHEOKURL plus
 * the path. It then passes the raw response string, or the failure, to the listener. The map is
 * cleared as soon as the send is queued, so the instance starts empty for the next request.
 */
package utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class MyNetWork {

    /**
     * Path appended to BaseParams.HAOCHEOKURL; unlike the parameter map, it stays set between
     * requests.
     */
    private String url = "";
    private Map<String, Object> MyNetWorkmap = new HashMap();
    private Context context;

    public MyNetWork(Context context){
        this.context = context;
    }

    public MyNetWork put(String key, Object value) {
        MyNetWorkmap.put(key, value);
        return this;
    }

    public MyNetWork addUrl(String url) {
        this.url = url;
        return this;
    }

    public void request(OnRequestListener onRequestListener) {
        L.i("MyNetWork  map="+MyNetWorkmap.toString());
        BaseParams params = new BaseParams(context);
        HttpUtils httpUtils = new HttpUtils();
        try {
            StringEntity stringEntity = new StringEntity(JsonUtil.objectToJson(MyNetWorkmap), "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, BaseParams.HAOCHEOKURL + url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                if ( onRequestListener!=null){
                    onRequestListener.onRequestFail(exception,message);
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                if ( onRequestListener!=null){
                    // response.result is the response body as a String.
                    onRequestListener.onRequestSuccess(response.result);
                }
            }
        });
        // The body was already serialized into stringEntity, so clearing the map does not change
        // the request in flight.
        MyNetWorkmap.clear();
    }

    public interface OnRequestListener<T> {
        void onRequestSuccess(Object data);
        void onRequestFail(HttpException error, String msg);
    }
}
