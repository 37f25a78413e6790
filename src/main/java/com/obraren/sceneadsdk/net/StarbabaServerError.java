/*
 * Volley error carrying a business error code and message: SceneJsonRequest fills both from the
 * response envelope, RequestSender copies the code into a failed model, and NetErrorToast shows
 * the message.
 */
package com.obraren.sceneadsdk.net;

import com.android.volley.VolleyError;

/**
 * 请求错误
 * 
 */

public class StarbabaServerError extends VolleyError {
    private int mStatus;

    private int mErrorCode;

    private String mMessage;

    public StarbabaServerError() {

    }

    public StarbabaServerError(com.android.volley.NetworkResponse response) {
        super(response);
    }

    public StarbabaServerError(Throwable cause) {
        super(cause);
    }

    public StarbabaServerError(String message) {
        super(message);
    }

    public StarbabaServerError(String message, Throwable cause) {
        super(message, cause);
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * Returns only the field set by setMessage, so text given to the String constructors is not
     * returned here; null until set.
     */
    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }
}
