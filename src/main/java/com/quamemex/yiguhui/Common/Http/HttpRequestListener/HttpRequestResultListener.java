/*
 * Callbacks for untyped requests: success gets the parsed JSONObject, failure only a message.
 */
package com.quamemex.yiguhui.Common.Http.HttpRequestListener;

import org.json.JSONObject;

public interface HttpRequestResultListener {
    void doSuccess(JSONObject jsonObject);

    void doFail(String errorMessage);
}
