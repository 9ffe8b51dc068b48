/*
 * Builds and sends JSON POST requests through one shared OkHttpClient. Calls must go url, optional
 * addJson, post, then async. post() builds the request from the url and json at that moment, so
 * setting them afterwards has no effect, and async without post has no request to send. The JSON
 * body defaults to an empty object.
 */
package com.dorratia.cdk.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * OkHttp 请求封装：builder().url(..).addJson(..).post().async(..)
 */
public class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    private String url;
    private JSONObject json = new JSONObject();
    private Request request;

    public interface ICallBack {
        void onSuccessful(Call call, String data);

        void onFailure(Call call, String errorMsg);
    }

    public static OkHttpUtils builder() {
        return new OkHttpUtils();
    }

    public OkHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpUtils addJson(JSONObject json) {
        this.json = json;
        return this;
    }

    public OkHttpUtils post() {
        // String.valueOf turns a null json into the text null instead of throwing.
        request = new Request.Builder().url(url).post(RequestBody.create(JSON, String.valueOf(json))).build();
        return this;
    }

    /**
     * 回调在 OkHttp 的线程上执行；非 2xx 响应按失败处理
     */
    public void async(final ICallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(call, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, before the status check, so the failure message can
                // include it, as in "HTTP 500 " followed by the body.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    callBack.onSuccessful(call, body);
                } else {
                    callBack.onFailure(call, "HTTP " + response.code() + " " + body);
                }
            }
        });
    }
}
