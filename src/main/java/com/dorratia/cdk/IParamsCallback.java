/*
 * Either success with the returned JSON object, or fail without details.
 */
package com.dorratia.cdk;

import org.json.JSONObject;

/**
 * 渠道参数请求回调
 */
public interface IParamsCallback {
    void success(JSONObject data);

    void fail();
}
