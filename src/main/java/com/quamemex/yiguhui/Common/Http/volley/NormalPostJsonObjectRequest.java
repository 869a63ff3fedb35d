/*
 * A Volley request that POSTs string parameters as a form and parses the response body as one JSON
 * object. The constructor copies the usable entries into its own map, which getParams returns to
 * Volley. parseNetworkResponse turns a decode or JSON failure into a ParseError for the error
 * listener, and deliverResponse passes a good result to the listener when one was given.
 */
package com.quamemex.yiguhui.Common.Http.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 表单方式POST参数，返回结果解析为JSONObject
 */
public class NormalPostJsonObjectRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> mListener;
    private final Map<String, String> mParams = new HashMap<>();

    public NormalPostJsonObjectRequest(String url, Map<String, String> params,
                                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        // Volley refuses null values, so those entries are left out.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key are dropped as well, so every pair in mParams is
                // complete.
                if (entry.getKey() != null && entry.getValue() != null) {
                    mParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded as UTF-8 regardless of the response's Content-Type charset.
            String json = new String(response.data, "UTF-8");
            // The cache entry is built from the response headers, so Volley caches as the server's
            // headers allow.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // For example, an HTML error page fails JSONObject parsing and reaches the error
            // listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
