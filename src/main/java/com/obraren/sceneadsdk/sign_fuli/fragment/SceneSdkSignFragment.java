/*
 * Shows a SceneSdkWebView that loads a sign-in page whose URL carries the URL-encoded start-from
 * source. setStartFrom and setIsHideStatusBar must be called before initData runs, because
 * getSignUrl reads mStartFrom only when the page loads. Visibility changes from
 * setUserVisibleHint, onResume and onPause are passed to the web view as onShow or onHide.
 * onDestroy releases the view and nulls it, so later callbacks skip it.
 */
package com.obraren.sceneadsdk.sign_fuli.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.net.core.BannerClickListener;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.base.BaseFragment;
import com.obraren.sceneadsdk.net.CommonParams;
import com.obraren.sceneadsdk.sign_fuli.view.JudgeNestedScrollView;
import com.obraren.sceneadsdk.web.SceneSdkWebView;

import java.net.URLEncoder;

public class SceneSdkSignFragment extends BaseFragment implements BannerClickListener {

    public static final String KEY_START_FROM = "start_from";

    private static final String URL = "scenead_frontend_service/common?funid=2&appid=1";

    private SceneSdkWebView mSceneSdkWebView;
    private JudgeNestedScrollView mScrollView;
    /**
     * Default source label, kept only when setStartFrom is never called; passing null replaces it.
     */
    private String mStartFrom = "首页tab";

    /**
     * 是否需要隐藏StatusBar
     */
    private boolean mIsHideStatusBar = true;

    private Rect mRect = new Rect();

    public static SceneSdkSignFragment newInstance() {
        return new SceneSdkSignFragment();
    }


    public void setIsHideStatusBar(boolean isHideStatusBar) {
        mIsHideStatusBar = isHideStatusBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sceneadsdk_sign_fuli_fragment;
    }

    public void setStartFrom(String startFrom) {
        this.mStartFrom = startFrom;
    }

    @Override
    protected void initView() {
        mSceneSdkWebView = findViewById(R.id.sign_fuli_webview);
        // Turns on pull-to-refresh for the page.
        mSceneSdkWebView.enablePullToRefresh(true);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mIsInitData comes from BaseFragment, so visibility is forwarded only after data has
        // loaded. The null check covers a hint arriving before initView has found the view.
        if (mIsInitData && mSceneSdkWebView != null) {
            if (isVisibleToUser) {
                mSceneSdkWebView.onShow();
            } else {
                mSceneSdkWebView.onHide();
            }
        }
    }


    @Override
    protected void initData() {
        if (mSceneSdkWebView != null) {
            mSceneSdkWebView.initWebSettings();
            mSceneSdkWebView.loadUrl(getSignUrl(), true);
        }
    }

    private String getSignUrl() {
        // Stays empty if encoding throws; URLEncoder.encode throws on a null mStartFrom, so the
        // parameter is then appended with no value.
        String encode = "";
        try {
            encode = URLEncoder.encode(mStartFrom, "UTF-8");
        } catch (Exception e) {

        }
        // For example, mStartFrom "home" gives URL + "&sign_in_entrance_source=home", which is
        // passed to CommonParams.getUrl.
        return CommonParams.getUrl(URL + "&sign_in_entrance_source=" + encode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the page only when this fragment is also the user-visible one, so a hidden tab
        // stays paused.
        if (getUserVisibleHint() && mSceneSdkWebView != null) {
            mSceneSdkWebView.onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing is unconditional, unlike onResume.
        if (mSceneSdkWebView != null) {
            mSceneSdkWebView.onHide();
        }
    }


    @Override
    public boolean onBackPressed() {
        if (mSceneSdkWebView != null) {
            // The web view's answer is returned as is; super is reached only once the view has
            // been destroyed.
            return mSceneSdkWebView.handleBackPressed();
        }

        return super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mSceneSdkWebView != null) {
            // Nulled after destroy so that the visibility and back handlers skip the released
            // view.
            mSceneSdkWebView.destroy();
            mSceneSdkWebView = null;
        }

        if (mScrollView != null) {
            mScrollView.removeCallbacks(null);
            mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
            mScrollView = null;
        }
    }

    @Override
    public void onBannerClick() {
        // canScrollVertically(1) checks for content below; only then does fullScroll jump to the
        // bottom.
        if (mScrollView != null && mScrollView.canScrollVertically(1)) {
            mScrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
