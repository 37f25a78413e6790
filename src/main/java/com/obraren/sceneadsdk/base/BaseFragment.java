/*
 * Template for the SDK's fragments: onCreateView inflates the layout and runs initView.
 * tryInitData is called from both onViewCreated and setUserVisibleHint, and it runs initData
 * exactly once, when the view exists and the fragment is visible, whichever of the two comes last.
 */
package com.obraren.sceneadsdk.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the SDK's fragments: inflates getLayoutId, calls initView once the view exists, and
 * initData once the view exists and the fragment is visible to the user.
 */
public abstract class BaseFragment extends Fragment {

    /** True once initData has run. */
    protected boolean mIsInitData;

    /**
     * Null until onCreateView runs; findViewById depends on it being set.
     */
    private View mRootView;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tryInitData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryInitData();
    }

    private void tryInitData() {
        // Example: in a pager, setUserVisibleHint(true) before the view exists does nothing, and
        // onViewCreated then runs initData. A fragment that is still hidden waits until its hint
        // becomes true.
        if (!mIsInitData && mRootView != null && getUserVisibleHint()) {
            initData();
            mIsInitData = true;
        }
    }

    protected <T extends View> T findViewById(int id) {
        // Only valid after onCreateView; before that mRootView is null and this call throws.
        return mRootView.findViewById(id);
    }

    /**
     * @return true when the fragment handled the back key
     */
    public boolean onBackPressed() {
        return false;
    }
}
