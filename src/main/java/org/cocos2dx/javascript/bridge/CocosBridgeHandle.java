/*
 * Dispatches named calls from script code to methods on a bridge object by reflection and returns
 * their results as strings. bindBridge must run first to set the static bridge object and view;
 * before that, and after recycle, both entry points return an empty string. webCall serves
 * DSBridge web callers and passes asynchronous results to their CompletionHandler. call serves
 * Cocos and delivers asynchronous results by queuing a JS call string on the bound view. Both find
 * the target the same way, preferring a (JSONObject, CocosCompletionHandler) method and falling
 * back to a (JSONObject) one.
 */
package org.cocos2dx.javascript.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.obraren.sceneadsdk.core.SceneAdSdk;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * js调Native
 */

public class CocosBridgeHandle {

    private static final String TAG = "CocosBridgeHandle";

    /**
     * Target of every reflective lookup; it is shared static state, so only one bridge is bound at
     * a time.
     */
    private static Object sCocosBridgeObj;

    /**
     * Receives the JS snippets built by call(); webCall does not use it.
     */
    private static ICocosBridgeView sCocosBridgeView;

    public static void bindBridge(Object bridge, ICocosBridgeView view) {
        sCocosBridgeObj = bridge;
        sCocosBridgeView = view;
    }

    /**
     * 通过反射将方法名和数据传入web中，并调用方法名相应的函数
     *
     * @param methodName 调用的方法名
     * @param args       要传入的数据
     * @param handler    js回调handler
     */
    public static String webCall(final String methodName, String args, CompletionHandler<String> handler) {
        if (SceneAdSdk.isDebug()) {
            Log.i(TAG, "webCall methodName : " + methodName + " args : " + args);
        }
        if (sCocosBridgeObj == null) return "";
        if (TextUtils.isEmpty(methodName)) return "";

        // getDeclaredMethod searches only methods declared on the runtime class itself, not
        // inherited ones, so bridge methods must be declared directly on that class.
        Class<?> bridgeClass = sCocosBridgeObj.getClass();
        try {
            // args must be the text of a JSON object; anything else throws and falls to the outer
            // catch, which returns an empty string.
            JSONObject data = new JSONObject(args);

            Method method;
            boolean takesHandler = true;
            try {
                // If no handler-taking overload exists, this lookup throws and the one-argument
                // overload is tried. If that one is also absent, its exception reaches the outer
                // catch.
                method = bridgeClass.getDeclaredMethod(methodName, JSONObject.class, CocosCompletionHandler.class);
            } catch (Exception e) {
                method = bridgeClass.getDeclaredMethod(methodName, JSONObject.class);
                takesHandler = false;
            }

            // Lets non-public methods on the bridge class be invoked.
            method.setAccessible(true);
            Object ret;
            if (takesHandler) {
                // The anonymous handler can outlive this call: the bridge method may keep it and
                // complete later, after webCall has already returned its synchronous value.
                ret = method.invoke(sCocosBridgeObj, data, new CocosCompletionHandler() {

                    @Override
                    public void complete(String retValue) {
                        complete(retValue, true);
                    }

                    @Override
                    public void complete() {
                        complete("", true);
                    }

                    @Override
                    public void setProgressData(String value) {
                        complete(value, false);
                    }

                    // All three overrides funnel here. The value is logged in debug builds and
                    // passed to the web handler, and any exception that handler throws is
                    // swallowed.
                    private void complete(String retValue, boolean complete) {
                        if (SceneAdSdk.isDebug()) {
                            Log.i(TAG, "webCall callback:" + retValue);
                        }
                        try {
                            if (handler != null) {
                                handler.complete(retValue);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                ret = method.invoke(sCocosBridgeObj, data);
            }
            // Void methods return null, which is sent back as empty. Other results use toString,
            // so a boolean true becomes "true" and an int 80 becomes "80".
            if (ret == null) {
                ret = "";
            }

            if (SceneAdSdk.isDebug()) {
                Log.i(TAG, "webCall methodName " + methodName + " : " + ret);
            }
            return ret.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }



    /**
     * Cocos 调用 Native，结果通过 callbackMethodName 回调给 Js
     *
     * @param methodName         调用的方法名
     * @param args               要传入的数据
     * @param callbackMethodName Js回调的方法名
     * @return result
     */
    public static String call(final String methodName, String args, final String callbackMethodName) {
        if (SceneAdSdk.isDebug()) {
            Log.i(TAG, "cocosCall methodName : " + methodName + " args : " + args
                    + " callbackMethodName : "
                    + callbackMethodName);
        }
        if (sCocosBridgeObj == null) return "";
        if (TextUtils.isEmpty(methodName)) return "";


        Class<?> bridgeClass = sCocosBridgeObj.getClass();
        try {
            JSONObject data = new JSONObject(args);

            Method method;
            boolean takesHandler = true;
            try {
                method = bridgeClass.getDeclaredMethod(methodName, JSONObject.class, CocosCompletionHandler.class);
            } catch (Exception e) {
                method = bridgeClass.getDeclaredMethod(methodName, JSONObject.class);
                takesHandler = false;
            }


            method.setAccessible(true);
            Object ret;
            if (takesHandler) {
                ret = method.invoke(sCocosBridgeObj, data, new CocosCompletionHandler() {
                    @Override
                    public void complete(String retValue) {
                        complete(retValue, true);
                    }

                    @Override
                    public void complete() {
                        complete("", true);
                    }

                    @Override
                    public void setProgressData(String value) {
                        complete(value, false);
                    }

                    private void complete(String retValue, boolean complete) {

                        try {
                            if (retValue == null) {
                                retValue = "";
                            }
                            // URLEncoder turns spaces into "+", so those are rewritten as %20.
                            // Quotes are percent-encoded as well, so a value like a b'c becomes
                            // a%20b%27c and cannot break the quoted JS argument.
                            retValue = URLEncoder.encode(retValue, "UTF-8").replaceAll("\\+", "%20");

                            //格式化成JS方法
                            final String body = String.format("%s('%s')", callbackMethodName, retValue);
                            // For a callbackMethodName of onUser the body is onUser('a%20b'); with
                            // no view bound, the callback is dropped silently.
                            if (sCocosBridgeView != null) {
                                if (SceneAdSdk.isDebug()) {
                                    Log.i(TAG, "cocosCall callback:" + retValue);
                                }
                                sCocosBridgeView.queueEvent(body);
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                ret = method.invoke(sCocosBridgeObj, data);
            }
            if (ret == null) {
                ret = "";
            }

            if (SceneAdSdk.isDebug()) {
                Log.i(TAG, "cocosCall methodName " + methodName + " : " + ret);
            }
            return ret.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Clears both statics. Afterwards every webCall and call returns empty until bindBridge runs
     * again, and pending call() callbacks find no view to queue on.
     */
    public static void recycle() {
        sCocosBridgeObj = null;
        sCocosBridgeView = null;
    }
}
