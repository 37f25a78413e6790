/*
 * Hosts the engine's game view as a fragment and ties the JS bridge to the life of that view.
 * onViewCreated initialises Cocos2dxHelper, builds the bridge on this page and binds it through
 * CocosBridgeHandle, and onDestroyView unbinds, destroys and drops it. Lifecycle and back-press
 * events reach JS as calls such as onResume(), each gated by a volatile flag set through the
 * ICocosBridgeView methods. Ad status JSON is percent-encoded into a quoted JS argument and queued
 * for the GL thread, while UI work the bridge asks for goes to the host activity's UI thread.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tornetra.animal_elimination.R;

import org.cocos2dx.javascript.bridge.CocosBridgeHandle;
import org.cocos2dx.javascript.bridge.ICocosBridgeView;
import org.cocos2dx.javascript.bridge_interface.CocosInterfaceImpl;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.net.URLEncoder;

/**
 * The game page: hosts the engine's view and the feed-ad container over it, and binds the JS
 * bridge while its view exists. The public no-arg methods run on the GL thread (the activity
 * calls them through Cocos2dxHelper.runOnGLThread) and tell the game by evaluating its JS.
 */
public class AppActivity extends Fragment implements ICocosBridgeView {

    /**
     * Set only between onViewCreated and onDestroyView, and null outside that window.
     */
    private CocosInterfaceImpl mBridge;
    private ViewGroup mFeedAdContainer;
    /**
     * Both flags start true. They are volatile so that a change made on one thread is seen when
     * onResume, onPause or onGameBackPressed reads it on another.
     */
    private volatile boolean mEnableOnResumeOnPause = true;
    private volatile boolean mEnableOnBackPressed = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cocos_game, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFeedAdContainer = view.findViewById(R.id.fl_feed_ad_container);
        Cocos2dxHelper.init(requireActivity());
        // The bridge's base constructor calls getActivity().getApplication() on this page at once.
        // That works here because the fragment is attached while its view is being created.
        mBridge = new CocosInterfaceImpl(this);
        CocosBridgeHandle.bindBridge(mBridge, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEnableOnResumeOnPause) {
            // Sent through queueEvent so the JS runs on the GL thread rather than on the main
            // thread that delivers onResume.
            queueEvent("onResume()");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEnableOnResumeOnPause) {
            queueEvent("onPause()");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the handle first. Then destroy() clears the bridge's reference to this page, so
        // anything still holding the bridge finds no activity afterwards.
        CocosBridgeHandle.recycle();
        mBridge.destroy();
        mBridge = null;
        mFeedAdContainer = null;
    }

    /**
     * Unlike onResume and onPause, this method and the ones below evaluate JS directly instead of
     * queueing it, so they must already be running on the GL thread.
     */
    public void onGameBackPressed() {
        if (mEnableOnBackPressed) {
            Cocos2dxJavascriptJavaBridge.evalString("onGameBackPressed()");
        }
    }

    public void backFromIdiomAnswer() {
        Cocos2dxJavascriptJavaBridge.evalString("backFromIdiomAnswer()");
    }

    public void showWithdraw() {
        Cocos2dxJavascriptJavaBridge.evalString("showWithdraw()");
    }

    public void showDailyTask() {
        Cocos2dxJavascriptJavaBridge.evalString("showDailyTask()");
    }

    public void bindWechatSuccess() {
        Cocos2dxJavascriptJavaBridge.evalString("bindWechatSuccess()");
    }

    public void bindWechatFailed() {
        Cocos2dxJavascriptJavaBridge.evalString("bindWechatFailed()");
    }

    public void bindAlipaySuccess() {
        Cocos2dxJavascriptJavaBridge.evalString("bindAlipaySuccess()");
    }

    public void bindAlipayFailed() {
        Cocos2dxJavascriptJavaBridge.evalString("bindAlipayFailed()");
    }

    public void replayGameMusic() {
        Cocos2dxJavascriptJavaBridge.evalString("replayGameMusic()");
    }

    public void pauseGameMusic() {
        Cocos2dxJavascriptJavaBridge.evalString("pauseGameMusic()");
    }

    public void retryTokenSuccess() {
        Cocos2dxJavascriptJavaBridge.evalString("retryTokenSuccess()");
    }

    @Override
    public void queueEvent(String jsCode) {
        // Returns at once; jsCode is captured and evaluated later on the GL thread.
        Cocos2dxHelper.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(jsCode));
    }

    @Override
    public void callLoadAdView(String json) {
        queueEvent(jsCall("callLoadAdView", json));
    }

    @Override
    public void callLoadSdkAd(String json) {
        queueEvent(jsCall("callLoadSdkAd", json));
    }

    /** name('json'), URL-encoded like the bridge's callbacks: the game decodes it with decodeURIComponent. */
    private static String jsCall(String name, String json) {
        try {
            // URLEncoder escapes quotes and turns spaces into +, so the JSON cannot close the
            // single-quoted literal. For example, {"a":"b c"} becomes
            // callLoadAdView('%7B%22a%22%3A%22b%20c%22%7D'). A literal + in the input is already
            // encoded as %2B, so the replace touches only spaces.
            return String.format("%s('%s')", name, URLEncoder.encode(json, "UTF-8").replaceAll("\\+", "%20"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, and the runnable is then dropped without running.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void enableOnResumeOnPause(boolean enable) {
        mEnableOnResumeOnPause = enable;
    }

    @Override
    public void enableOnBackPressed(boolean enable) {
        mEnableOnBackPressed = enable;
    }

    @Override
    public ViewGroup getFeedAdContainer() {
        // Null before onViewCreated and after onDestroyView.
        return mFeedAdContainer;
    }
}
