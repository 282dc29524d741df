// Stand-in for xUtils 2's RequestParams: headers and the body entity of a request.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private HttpEntity bodyEntity;

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getEntity() {
        return bodyEntity;
    }
}
