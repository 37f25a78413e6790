/*
 * Gives each fragment of the page a chance to consume the back key before the activity's default
 * behaviour runs.
 */
package com.obraren.sceneadsdk.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of the SDK's pages: the back key goes first to the page's fragments.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * A BaseFragment that handles the back key (e.g. a web page going back in its history) keeps
     * the page open; otherwise the activity handles it.
     */
    @Override
    public void onBackPressed() {
        // Fragments are asked in the fragment manager's order, and the first one that returns true
        // stops the search.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
