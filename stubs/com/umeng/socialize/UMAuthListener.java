// Stand-in for Umeng share's UMAuthListener: the result of a sign-in, profile or sign-out call.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    /**
     * action: UMShareAPI.ACTION_GET_PROFILE or ACTION_DELETE; data: the profile ("uid", "openid",
     * "name", "gender", "iconurl") or empty.
     */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
