// Stand-in for xUtils 2's HttpUtils: real HTTP requests off the main thread, answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
                                   final RequestParams params, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        callBack.onStart();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    conn.setRequestMethod(method.name());
                    HttpEntity entity = params == null ? null : params.getEntity();
                    if (params != null) {
                        for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                            conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                    // A body is written only for POST here, while xUtils also sends the entity
                    // with other methods such as PUT.
                    if (entity != null && method == HttpRequest.HttpMethod.POST) {
                        conn.setDoOutput(true);
                        if (entity.getContentType() != null) {
                            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                        }
                        OutputStream out = conn.getOutputStream();
                        entity.writeTo(out);
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        throw new HttpException(code, conn.getResponseMessage());
                    }
                    String body = new String(readAll(conn.getInputStream()), "UTF-8");
                    @SuppressWarnings("unchecked")
                    ResponseInfo<T> info = new ResponseInfo<T>(null, (T) body, false);
                    deliver(handler, callBack, info, null);
                } catch (HttpException e) {
                    deliver(handler, callBack, null, e);
                } catch (Exception e) {
                    deliver(handler, callBack, null, new HttpException(e));
                }
            }
        });
        return handler;
    }

    /**
     * Downloads url to target. autoResume and autoRename are accepted as xUtils does; a finished
     * file is always written whole.
     */
    public HttpHandler<File> download(final String url, final String target, boolean autoResume,
                                      boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        callBack.onStart();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        throw new HttpException(code, conn.getResponseMessage());
                    }
                    final long total = conn.getContentLength();
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long current = 0;
                    int n;
                    // Progress is posted after every read of up to 8192 bytes and the callback's
                    // rate is ignored, unlike xUtils, which limits progress updates to that rate.
                    while ((n = in.read(buf)) > 0 && !handler.isCancelled()) {
                        out.write(buf, 0, n);
                        current += n;
                        final long done = current;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, done, false);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    deliver(handler, callBack, new ResponseInfo<File>(null, file, false), null);
                } catch (HttpException e) {
                    deliver(handler, callBack, null, e);
                } catch (Exception e) {
                    deliver(handler, callBack, null, new HttpException(e));
                }
            }
        });
        return handler;
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    private <T> void deliver(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
                             final ResponseInfo<T> info, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A cancelled request gets no callback at all, unlike xUtils, which calls
                // onCancelled.
                if (handler.isCancelled()) {
                    return;
                }
                if (error != null) {
                    callBack.onFailure(error, error.getMessage());
                } else {
                    callBack.onSuccess(info);
                }
            }
        });
    }
}
