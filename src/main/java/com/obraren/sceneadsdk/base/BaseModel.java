/*
 * Holds the success flag and refusal code shared by every response model. Both fields are
 * transient, so Java serialisation leaves them out.
 */
package com.obraren.sceneadsdk.base;

/**
 * Base of the SDK server's response models: whether the request succeeded and, when the server
 * refused it, the code it answered. Subclasses need a public no-argument constructor.
 */
public class BaseModel {

    private transient boolean success;

    private transient int code;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
