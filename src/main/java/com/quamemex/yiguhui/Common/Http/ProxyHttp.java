/*
 * Sends one form POST through Volley and turns the JSON reply into a BaseBean<T> for an
 * HttpRequestListener. The constructor fixes the URL, form fields, Gson TypeToken and listener;
 * send queues the request on the given queue, or on a static queue shared by all instances and
 * created on first use. A reply whose "status" is "1" goes to doSuccess. A reply with any other
 * status, a reply that cannot be parsed, and a network error each reach doFail as a BaseBean.
 * setStatustag("1") switches successful replies from Gson mapping to keeping only the raw "data"
 * text, and it must be called before the reply arrives.
 */
package com.quamemex.yiguhui.Common.Http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Http.volley.NormalPostJsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用来代理http请求
 *
 */
public class ProxyHttp<T> {
    private static final String TAG = "ProxyHttp";
    /** 超时20秒 */
    private static final int TIME_OUT = 20 * 1000;
    /**
     * Shared by every ProxyHttp and created only when a caller passes no queue; its Context comes
     * from the instance that creates it.
     */
    private static RequestQueue requestQueue;
    private Context mContext;
    private String mUrl;
    /**
     * Read by Gson in parseJson; it has to describe the whole response as a BaseBean of the
     * expected data type.
     */
    private TypeToken mTypeToken;
    private Map<String, String> mPostParams;
    private static final GsonBuilder builder = new GsonBuilder();
    private HttpRequestListener mListener;
    public ProxyHttp(final Context context,
                     final String url, final TypeToken typeToken,
                     final Map<String, String> postParams, final HttpRequestListener listener) {
        mContext = context;
        mUrl = url;
        mTypeToken = typeToken;
        mPostParams = postParams;
        mListener = listener;
    }

    /**
     * "0" by default; "1" makes parseJson skip Gson on success, which suits replies whose data has
     * no matching type.
     */
    private String statustag = "0";

    public void setStatustag(String string) {
        statustag = string;
    }

    /**
     * 发送请求
     */
    public void send(RequestQueue queue) {
        send(queue, null);
    }


    /**
     * The tag, when not null, is put on the request, so it can later be found by that tag on the
     * queue.
     */
    private void send(RequestQueue queue, Object tag) {
        Response.Listener<JSONObject> succListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // parseJson never throws: failures come back as a bean that is not successful, so
                // a bad reply takes the doFail path.
                BaseBean<T> result = parseJson(response);
                if (result.isSuccess()) {
                    if (mListener != null) {
                        mListener.doSuccess(result);
                    }
                } else {
                    if (mListener != null) {
                        mListener.doFail(result);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error has no server body to parse, so a new bean carries the
                // VolleyError as its local exception.
                BaseBean<T> baseBean = new BaseBean<T>();
                baseBean.setLocalException(error);
                if (mListener != null) {
                    mListener.doFail(baseBean);
                }
            }
        };
        NormalPostJsonObjectRequest request = new NormalPostJsonObjectRequest(mUrl, mPostParams, succListener, errorListener);
        // Each attempt has a 20 000 ms timeout, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        if (tag != null) {
            request.setTag(tag);
        }

        // A queue passed by the caller wins; otherwise the shared queue is used and, if needed,
        // created first.
        if (queue != null) {
            queue.add(request);
        } else {
            if (requestQueue != null) {
                requestQueue.add(request);
            } else {
                // volley调用需要采用单例模式
                synchronized (ProxyHttp.class) {
                    if (requestQueue == null) {
                        requestQueue = Volley.newRequestQueue(mContext);
                    }
                }
                requestQueue.add(request);
            }
        }
    }

    /**
     * 解析结果
     */
    private BaseBean<T> parseJson(JSONObject response) {
        BaseBean<T> result;
        try {
            // A reply with no "status" throws here and ends in the catch block as a local
            // exception.
            String status = response.getString("status");
            if (TextUtils.equals("1", status)) {
                // Raw mode: the bean keeps only the status and the "data" text, with no typed
                // mapping.
                if (statustag.equals("1")) {
                    result = new BaseBean<T>();
                    result.status = status;
                    result.setRawData(response.optString("data"));
                    return result;
                } else {
                    Gson gson = builder.create();
                    // The whole reply, not just "data", is mapped to the TypeToken's type; the raw
                    // "data" text is attached as well.
                    result = (BaseBean<T>) gson.fromJson(response.toString(), mTypeToken.getType());
                    result.setRawData(response.optString("data"));
                    return result;
                }
            } else {
                result = new BaseBean<T>(status);
                // A failing reply must carry "message"; without it this line throws and the catch
                // below is used instead.
                String message = response.getString("message");
                result.message = message;
                result.setRawData(response.optString("data"));
                return result;
            }
        } catch (Exception e) {
            Log.d(TAG, "\u89e3\u6790\u9519\u8beffffff" + e.toString());
            result = new BaseBean<T>();
            result.setLocalException(e);
            return result;
        }
    }


}
