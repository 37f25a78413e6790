/*
 * Volley JSON request for endpoints that wrap results in a code/msg/data envelope. Raw bytes pass
 * through ResponseDecoder before JSON parsing; at delivery the code is compared with successCode,
 * the data object goes to the success listener, and any other code becomes a server error carrying
 * code and msg. A non-empty authToken is sent as the Authorization header.
 */
package com.obraren.sceneadsdk.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.net.core.ResponseDecoder;
import com.obraren.sceneadsdk.core.SceneAdSdk;
import com.obraren.sceneadsdk.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SceneJsonRequest extends JsonObjectRequest {

    /**
     * 成功请求
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * 逻辑失败
     */
    public static final int CODE_FAILED = -1;

    /**
     * 请求异常
     */
    public static final int CODE_ERROR = -2;

    /**
     * 网络超时
     */
    public static final int CODE_TIMEOUT = -4;

    /**
     * 网络异常
     */
    public static final int CODE_NETWORK_ERROR = -3;

    @Override
    protected void deliverResponse(JSONObject result) {
        this.handleResponse(result);
    }


    public SceneJsonRequest(int method,
                            String url,
                            JSONObject jsonRequest,
                            String authToken,
                            Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        this(method, url, jsonRequest, authToken, listener, errorListener, CODE_SUCCESS);
    }

    /**
     * successCode lets an endpoint use a success value other than 0.
     */
    public SceneJsonRequest(int method,
                            String url,
                            JSONObject jsonRequest,
                            String authToken,
                            Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener,
                            int successCode) {
        super(method, url, jsonRequest, listener, errorListener);
        this.authToken = authToken;
        this.successCode = successCode;
    }

    @Override
    public byte[] getBody() {
        return super.getBody();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Any exception, from decoding or from invalid JSON, becomes a ParseError, which Volley
        // sends to the error listener.
        try {
            String jsonMsg = ResponseDecoder.decode(response.data);
            return Response.success(
                    new JSONObject(jsonMsg),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // When a token is set the map holds only Authorization, replacing the default headers
        // rather than adding to them.
        if (!TextUtils.isEmpty(authToken)) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", authToken);
            return headers;
        }
        return super.getHeaders();
    }

    protected void handleResponse(JSONObject json) {
        LogUtils.logi("NetResponse", "full response : " + json);
        try {
            //判断成功请求
            int code = json.optInt("code");
            if (code == this.successCode) {
                // Null when data is absent or not an object.
                JSONObject data = json.optJSONObject("data");
                super.deliverResponse(data);
            } else {
                //请求异常
                String message = json.optString("msg");
                StarbabaServerError error = new StarbabaServerError();
                error.setErrorCode(code);
                error.setMessage(message);
                this.deliverError(error);
            }
        } catch (Exception e) {
            if (SceneAdSdk.isDebug()) {
                e.printStackTrace();
            }
            VolleyError parseError = new ParseError(e);
            // Copying the trace keeps the original failure point visible in the ParseError.
            parseError.setStackTrace(e.getStackTrace());
            this.deliverError(parseError);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json;charset=UTF-8";
    }

    private String authToken;

    private int successCode = 0;
}
