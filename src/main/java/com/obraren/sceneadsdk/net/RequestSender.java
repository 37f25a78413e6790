/*
 * Turns a service call into a NetRequest: the body comes from the caller's builder, and a
 * successful JSON response is mapped with Gson onto the model class and marked successful. A
 * server error becomes a fresh model carrying only its error code and marked failed, and every
 * other outcome yields an empty Optional.
 */
package com.obraren.sceneadsdk.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.net.core.Consumer;
import com.net.core.Optional;
import com.obraren.sceneadsdk.base.BaseModel;

import org.json.JSONObject;

/**
 * 真正的请求实现
 */
public class RequestSender {

    public static <T extends BaseModel> void sendRequest(BaseService service, Object tag, int method, String url, Class<T> clazz, @Nullable Consumer<JSONObject> bodyBuilder, @NonNull Consumer<Optional<T>> callback) {
        service.newBuilder()
                .url(service.getFullUrl(url))
                .json(buildBody(bodyBuilder))
                .success(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A new Gson is built per response; any mapping exception, including a
                            // null response, gives an empty Optional instead of a failed model.
                            T result = new GsonBuilder().create().fromJson(response.toString(), clazz);
                            result.setSuccess(true);
                            callback.accept(Optional.of(result));
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.accept(Optional.empty());
                        }
                    }
                })
                .fail(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof StarbabaServerError) {
                            try {
                                StarbabaServerError serverError = (StarbabaServerError) error;
                                // Needs an accessible no-argument constructor; if instantiation
                                // fails it falls through to the empty result. The server's message
                                // is not copied.
                                T result = clazz.newInstance();
                                result.setCode(serverError.getErrorCode());
                                result.setSuccess(false);
                                callback.accept(Optional.of(result));
                                return;
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        // Timeouts, parse and network errors all arrive here as an empty Optional,
                        // indistinguishable from a mapping failure.
                        callback.accept(Optional.empty());
                    }
                }).method(method).build()
                .request();
    }

    private static JSONObject buildBody(@Nullable Consumer<JSONObject> bodyBuilder) {
        JSONObject body = new JSONObject();

        if (bodyBuilder == null) {
            return body;
        }

        try {
            // A builder that throws midway leaves the fields it already set, and that partial body
            // is still sent.
            bodyBuilder.accept(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return body;
    }

    @SuppressWarnings("unchecked")
    public static <T> void noopRequest(Object tag, String url, Class<T> clazz, Consumer<JSONObject> bodyBuilder, Consumer<Optional<T>> callback) {

    }
}
