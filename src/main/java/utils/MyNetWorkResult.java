/*
 * Wraps a server reply that carries resultCode, success and msg, parsed from a JSON string. It
 * exposes those fields plus lookups of other keys. Parse errors are only printed, so getters
 * return empty strings, false or empty lists instead of throwing.
 */
package utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNetWorkResult {

    private String resultCode;
    private JSONObject jo;
    private boolean Success;
    private String Msg;

    public String getString(String key){
        if (jo != null) {
            // optString returns an empty string for a missing key, so an absent value and an empty
            // one look the same.
            String s = jo.optString(key);
            if (s != null) {
                return s;
            }
        }
        return "";
    }

    public String getResultCode() {
        return resultCode == null ? "" : resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public JSONObject getJo() {
        return jo;
    }

    public void setJo(JSONObject jo) {
        this.jo = jo;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getMsg() {
        return Msg != null ? Msg : "";
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public List getList(String listkey, TypeToken typeToken){
        // jo is null when the constructor got invalid JSON; the list is then empty.
        List list = jo == null ? null : JsonUtil.jsonToList(jo.optString(listkey), typeToken.getType());
        return list==null?new ArrayList():list;
    }

    public MyNetWorkResult(String jsonData){
        L.e("MyNetWorkResult jsonData="+jsonData);
        try {
            jo = new JSONObject(jsonData);
            // getString and getBoolean throw on a missing key. A reply without resultCode
            // therefore leaves success false and msg unset, while jo is still kept for getString
            // and getList.
            resultCode = jo.getString("resultCode");
            Success = jo.getBoolean("success");
            Msg = jo.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
