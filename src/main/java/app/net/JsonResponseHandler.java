/*
 * Adapts the HTTP callback to a JSON envelope with "code", "msg" and "data" fields, and reports
 * each outcome through hooks that subclasses override. onResponse first rejects a null response,
 * then an empty body, then parses the body. A code other than 1 calls onFailure(msg) and then
 * onError. Otherwise it calls onSuccess, then onData(String), and then onData(JSONObject) when
 * data is an object. Transport failures reach onError with REASON_FAILURE. By default only onError
 * does anything, and it only logs.
 */
package app.net;

import app.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个简单的封装实现，
 * 用来处理 Http 请求数据，针对 JSON 格式进行了处理
 */
public abstract class JsonResponseHandler implements HttpCallback {

    /**
     * Reason codes passed to onError so callers can tell which step failed; status is 0 unless the
     * HTTP status itself is the cause.
     */
    public static final int REASON_FAILURE = 100;
    public static final int REASON_RESPONSE_NULL = 101;
    public static final int REASON_JSON_EXCEPTION = 102;
    public static final int REASON_RESPONSE_EMPTY = 103;
    public static final int REASON_HTTP_ERROR = 104;
    public static final int REASON_RESPONSE_FALSE = 105;

    @Override
    public void onFailure(HttpRequest request, Exception e) {
        DebugLog.error(e.getMessage());
        onError("", REASON_FAILURE, 0);
    }

    public void onError(String msg, int reason, int status) {
        DebugLog.error("" + msg + "" + reason + "" + status);
    }

    /**
     * 对响应正文进行分析，
     * 所有的异常只回报一个错误
     *
     * @param response 服务器返回的 Json 数据
     */
    @Override
    public void onResponse(HttpResponse response) {
        if (response == null) {
            onError("无法获取服务器响应，请稍后重试", REASON_RESPONSE_NULL, 0);
            return;
        }

        // An empty body counts as "empty response" only on 200; any other status is reported as an
        // HTTP error carrying that status.
        if(response.body == null || response.body.isEmpty()) {
            if(response.statusCode == 200 ) {
                onError("服务器响应内容为空，请稍后重试", REASON_RESPONSE_EMPTY, 0);
            } else {
                onError(""+response.statusCode, REASON_HTTP_ERROR, response.statusCode);
            }
            return;
        }

        try {
            JSONObject respJson = new JSONObject(response.body);

            // optInt yields 0 when "code" is missing or not numeric, so such responses take the
            // failure path.
            if (respJson.optInt("code") != 1) {
                onFailure(respJson.optString("msg"));
                onError(respJson.optString("msg"), REASON_RESPONSE_FALSE, 0);
                return;
            }

            // 报告请求成功
            onSuccess();

            // Has Data?
            if (!respJson.has("data")) {
                return;
            }
            // The string hook runs before the empty and "null" checks, so it can receive "" or the
            // text "null".
            onData(respJson.optString("data"));
            if (respJson.optString("data").isEmpty()) {
                return;
            }
            if (respJson.optString("data").equals("null")) {
                return;
            }
            try {
                // optJSONObject returns null for arrays or plain values, so onData(JSONObject) is
                // then skipped without an error.
                JSONObject dataJson = respJson.optJSONObject("data");
                if (dataJson != null) {
                    onData(dataJson);
                }
            } catch (Exception e) {
                onError("", REASON_JSON_EXCEPTION, 0);
            }
        } catch (JSONException e) {
            // 响应不是合法的 JSON
            onError("", REASON_JSON_EXCEPTION, 0);
        }
    }

    /**
     * Web Server 有返回，操作成功
     */
    public void onSuccess() {

    }

    /**
     * 服务器操作失败，
     * code != 1
     * @param msg 服务器返回的 msg 内容
     */
    public void onFailure(String msg){

    }

    /**
     * 当 data 为 JSON 对象时被调用，提供完整的 data 信息
     * @param dataJson 服务器接口中的整个 data 内容
     */
    public void onData(JSONObject dataJson) {

    }

    /**
     * 当响应中含有 data 时被调用，直接提供服务器返回的 data 内容
     * @param jsonString 服务器接口中的整个 data 内容
     */
    public void onData(String jsonString) {
    }

}
