/*
 * Hosts the sign-in web page. onCreate sets the status bar colours and the layout. initView then
 * sets the action bar title and back button and adds one SceneSdkSignFragment to the container,
 * passing on the caller's start-from intent extra.
 */
package com.obraren.sceneadsdk.sign_fuli;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.base.BaseActivity;
import com.obraren.sceneadsdk.sign_fuli.fragment.SceneSdkSignFragment;
import com.obraren.sceneadsdk.util.graphics.StatusBarUtils;
import com.obraren.sceneadsdk.view.CommonActionBar;

public class SceneSdkSignFuliActivity extends BaseActivity {

    private static final String TITLE = "福利中心";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this,true,Color.WHITE,Color.parseColor("#30000000"));
        setContentView(R.layout.activity_scene_sdk_sign_fuli);
        initView();
    }

    private void initView() {

        // The fade view is set up with the application context, not the activity.
        StatusBarUtils.setFadeStatusBarView(getApplicationContext(), findViewById(R.id.sign_fuli_fade_status));

        CommonActionBar actionBar = findViewById(R.id.sign_fuli_actionbar);
        actionBar.setTitle(TITLE);
        // Back closes the activity directly; the fragment's own onBackPressed handling is not
        // consulted from here.
        actionBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SceneSdkSignFragment fragment = SceneSdkSignFragment.newInstance();
        // Overrides the fragment's default of true.
        fragment.setIsHideStatusBar(false);
        // With no intent the source becomes an empty string. With an intent that lacks the extra,
        // getStringExtra yields null, which still replaces the fragment's default label.
        fragment.setStartFrom(getIntent() != null ? getIntent().getStringExtra(SceneSdkSignFragment.KEY_START_FROM) : "");
        transaction.add(R.id.sign_fuli_container, fragment);
        // Allowing state loss lets the add go through even after state was saved, but such an add
        // can be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
