/*
 * Volley string request that always decodes the body as UTF-8, rather than the charset named in
 * the response headers, while keeping Volley's cache headers.
 */
package com.obraren.sceneadsdk.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class PlainTextRequest extends StringRequest {
    public PlainTextRequest(int method,
                            String url,
                            com.android.volley.Response.Listener<String> listener,
                            com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public PlainTextRequest(String url, com.android.volley.Response.Listener<String> listener,
                            com.android.volley.Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Falls back to the platform default charset only if UTF-8 is unsupported; cache
            // headers are parsed so Volley caches according to the response's own headers.
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
