// Stand-in for DSBridge's WebView context helper (DSBridge is not served by Maven Central), for
// SafeWebView: it hands the WebView a context the WebView can be built with.
package wendu.dsbridge;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public final class WebViewContextFix {

    private WebViewContextFix() {
    }

    /**
     * The WebView of Android 5.0/5.1 fails to inflate on an AppCompat activity's context (its
     * resources are not the WebView package's); a fresh configuration context avoids that.
     * Elsewhere the context is used as it is.
     */
    public static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
