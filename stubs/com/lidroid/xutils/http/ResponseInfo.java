// Stand-in for xUtils 2's ResponseInfo: the result of a request.
package com.lidroid.xutils.http;

import org.apache.http.HttpResponse;

public class ResponseInfo<T> {
    public final T result;
    public final boolean resultFormCache;

    public ResponseInfo(HttpResponse response, T result, boolean resultFormCache) {
        this.result = result;
        this.resultFormCache = resultFormCache;
    }

    @Override
    public String toString() {
        return "ResponseInfo{result=" + result + "}";
    }
}
