/*
 * Path that SDK server calls follow from builder to queue. Builder collects the url, body,
 * callbacks and method; build attaches the phead to the body and wraps everything in a
 * SceneJsonRequest; request adds that request to the Volley queue. The request is fixed at build
 * time, so setting builder fields after build does not change it.
 */
package com.obraren.sceneadsdk.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * One request to the SDK server: the JSON body gets the phead and is wrapped in "data"
 * (CommonParams.attachPhead), and the answer's code envelope is checked by SceneJsonRequest.
 */
public class NetRequest {

    private final RequestQueue queue;

    private final Request<JSONObject> request;

    private NetRequest(RequestQueue queue, Request<JSONObject> request) {
        this.queue = queue;
        this.request = request;
    }

    /**
     * Adds the request to its queue; a released service (no queue) sends nothing.
     */
    public void request() {
        if (queue != null) {
            // Volley runs the request off the main thread and delivers success or fail on the main
            // thread.
            queue.add(request);
        }
    }

    public static class Builder {

        private final Context context;

        /**
         * May be null for a released service; the built request then sends nothing.
         */
        private final RequestQueue queue;

        private String url;

        private JSONObject json;

        private Response.Listener<JSONObject> success;

        private Response.ErrorListener fail;

        private int method = Request.Method.POST;

        private Builder(Context context, RequestQueue queue) {
            this.context = context;
            this.queue = queue;
        }

        public static Builder create(Context context, RequestQueue queue) {
            return new Builder(context, queue);
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder json(JSONObject json) {
            this.json = json;
            return this;
        }

        public Builder success(Response.Listener<JSONObject> success) {
            this.success = success;
            return this;
        }

        public Builder fail(Response.ErrorListener fail) {
            this.fail = fail;
            return this;
        }

        /**
         * Volley's Request.Method; POST by default.
         */
        public Builder method(int method) {
            this.method = method;
            return this;
        }

        public NetRequest build() {
            // A null body becomes an empty object, so every request carries at least the phead.
            JSONObject body = CommonParams.attachPhead(json != null ? json : new JSONObject(), context);
            return new NetRequest(queue, new SceneJsonRequest(method, url, body, null, success, fail));
        }
    }
}
