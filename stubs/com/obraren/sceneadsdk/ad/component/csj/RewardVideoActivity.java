/*
 * Stand-in for the "CSJ" ad network's rewarded-video page. See ComponentSource.
 */
package com.obraren.sceneadsdk.ad.component.csj;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plays the rewarded video that {@link StandInAdLoader} shows, in a page of its own as the
 * network does; the loader closes it when the video closes.
 */
public class RewardVideoActivity extends Activity {

    private StandInAdLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = StandInAdLoader.playing;
        if (loader == null) {
            finish();
            return;
        }
        loader.play(this);
    }

    @Override
    protected void onDestroy() {
        // leaving the page (back key) closes the video too
        if (loader != null) {
            loader.pageGone(this);
        }
        super.onDestroy();
    }
}
