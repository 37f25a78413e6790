/*
 * Base for request services: each instance keeps the application context and the process-wide
 * default Volley queue, and subclasses supply a host segment through getServiceHost. postRequest
 * and getRequest hand off to RequestSender, which builds the full URL with getFullUrl and a
 * NetRequest from newBuilder. After release the context and queue are null, so the instance should
 * not send further requests.
 */
package com.obraren.sceneadsdk.net;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.net.core.Consumer;
import com.net.core.Optional;
import com.obraren.sceneadsdk.base.BaseModel;

import org.json.JSONObject;

/**
 * 所有请求在服务调度中心实现
 */

public abstract class BaseService {


    protected BaseService(Context context) {
        // Keeping the application context rather than the caller's avoids holding an Activity for
        // the service's lifetime.
        this.context = context.getApplicationContext();
        requestQueue = RequestQueueFactory.getDefaultQueue(this.context);
    }

    public void release() {
        if (requestQueue != null) {
            // The default queue is shared, so this filter cancels every pending request on it,
            // including ones sent by other services.
            requestQueue.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            requestQueue = null;
        }
        context = null;
    }

    protected abstract String getServiceHost();

    /**
     * 获取完整请求URL
     */
    protected String getFullUrl(String pathAndQuery) {
        return buildUrl(getServiceHost(), pathAndQuery);
    }

    /**
     * The pieces are concatenated as given, so the host must carry its own slashes.
     */
    protected String buildUrl(String serviceUrl, String pathAndQuery) {
        return CommonParams.buildUrl(getBaseUrl(), serviceUrl, pathAndQuery);
    }

    protected String getBaseUrl(){
        return CommonParams.getBaseUrl();
    }

    protected NetRequest.Builder newBuilder(){
        return NetRequest.Builder.create(context, requestQueue);
    }

    /**
     * 获取服务名称
     * 默认为类名称
     */
    public String getServiceName() {
        return getClass().getSimpleName();
    }

    protected Context context;

    protected com.android.volley.RequestQueue requestQueue;

    public <T extends BaseModel> void postRequest(Object tag, String uri, Class<T> clazz, @Nullable Consumer<JSONObject> bodyBuilder, @NonNull Consumer<Optional<T>> callback) {
        RequestSender.sendRequest(this, tag, Request.Method.POST, uri, clazz, bodyBuilder, callback);
    }

    public <T extends BaseModel> void getRequest(Object tag, String uri, Class<T> clazz, @Nullable Consumer<JSONObject> bodyBuilder, @NonNull Consumer<Optional<T>> callback) {
        RequestSender.sendRequest(this, tag, Request.Method.GET, uri, clazz, bodyBuilder, callback);
    }

}
