/*
 * Async HTTP helper over OkHttp that reports through an xUtils CacheCallback. A caller fills a
 * LyRequest with a method code, a Request.Builder and, for body methods, a URL and params, then
 * calls requestData. Connectivity is checked first, and when offline onError runs at once on the
 * calling thread. Otherwise OkHttp delivers onSuccess or onError on its own worker thread, so UI
 * callers must switch threads, as ShowQrCodeActivity does. Each call builds a new OkHttpClient.
 */
package com.google.zxing.activity;

import android.accounts.NetworkErrorException;
import android.content.Context;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class RequestService {
    /**
     * Message put into the exception passed to onError when there is no network.
     */
    static String NOT_INTERNET = "没有网络";

    /**
     * Request description. For GET, builder must already carry the URL, because url and params are
     * read only for POST, PUT and PATCH.
     */
    public static class LyRequest {
        /**
         * requestData compares reqMethod against these four codes; any other value gets no
         * callback at all.
         */
        public static final int REQ_METHOD_GET = 1;
        public static final int REQ_METHOD_POST = 2;
        public static final int REQ_METHOD_PATCH = 3;
        public static final int REQ_METHOD_PUT = 4;

        public Request.Builder builder;
        public HttpUrl.Builder builderGet;
        public int reqMethod;
        public String url;
        public Map params;

    }

    /**
     * Replaced on every requestData call; the response handlers use that call's own parameter, not
     * this field.
     */
    private Callback.CacheCallback<String> dataListener;
    private Context mContext;

    private void setHeader(RequestParams params) {
        params.addHeader("Content-Type", "application/json");
    }

    /**
     * Returns a fresh instance each time, so no state is shared between requests.
     */
    public static RequestService getInstance(Context context) {
        return new RequestService(context);
    }

    public RequestService(Context context) {
        this.mContext = context;
    }

    public void requestData(LyRequest request, final Callback.CacheCallback<String> dataListener) {
        this.dataListener = dataListener;
        if (request.reqMethod == LyRequest.REQ_METHOD_GET) {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                new OkHttpClient().newCall(request.builder.get().build()).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(final Call call, IOException e) {
                        // The IOException is dropped, so onError receives a null throwable here.
                        dataListener.onError(null, true);
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // OkHttp calls onResponse for any HTTP status, so an error page such as a
                        // 500 body also reaches onSuccess as text.
                        String s = response.body().string();
                        dataListener.onSuccess(s);
                    }
                });
            } else {
                // The offline error is a NetworkException here but a NetworkErrorException for
                // POST, PUT and PATCH, so callers should not rely on its type.
                dataListener.onError(new NetworkException(NOT_INTERNET), true);
            }

        } else if (request.reqMethod == LyRequest.REQ_METHOD_POST || request.reqMethod == LyRequest.REQ_METHOD_PUT
                || request.reqMethod == LyRequest.REQ_METHOD_PATCH) {
            if (NetworkUtil.isNetworkAvailable(mContext)) {

                OkHttpClient okHttpClient = new OkHttpClient();
                FormBody.Builder formBody = new FormBody.Builder();
                // params must not be null for these methods; an empty map sends an empty form.
                for (Object o : request.params.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    // Keys and values are turned into text by concatenation, so a null becomes
                    // "null".
                    formBody.add("" + entry.getKey(), "" + entry.getValue());
                    System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
                }
                // Sent form-encoded to request.url under the request's method, with any headers
                // already on builder.
                String method = request.reqMethod == LyRequest.REQ_METHOD_PUT ? "PUT"
                        : request.reqMethod == LyRequest.REQ_METHOD_PATCH ? "PATCH" : "POST";
                // request.url must be a valid http or https URL, or the builder throws before
                // anything is sent.
                okHttpClient.newCall(request.builder.url(request.url).method(method, formBody.build()).build())
                        .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(final Call call, IOException e) {
                        dataListener.onError(null, true);
                    }

                         @Override
                         public void onResponse(Call call, final Response response) throws IOException {
                             String s = response.body().string();
                        dataListener.onSuccess(s);
                         }
                     });
            } else {
                // Also called synchronously, before any request is made.
                dataListener.onError(new NetworkErrorException(NOT_INTERNET), true);
            }
        }
    }
}
