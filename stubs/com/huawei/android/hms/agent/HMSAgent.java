// Stand-in for the Huawei HMS Agent kit (HMSAgent): connects to the HMS Core service and asks for
// a push token. HMS Core is looked up as the real agent does, by its package; where it is absent
// (every non-Huawei device, and this host) both calls report that error code.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

    public static final class AgentResultCode {
        public static final int HMSAGENT_SUCCESS = 0;
        public static final int APICLIENT_NOT_CONNECTED = -1005;
        public static final int HMS_NOT_INSTALLED = -1006;
    }

    private static final String HMS_PACKAGE = "com.huawei.hwid";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static volatile boolean connected;

    private HMSAgent() {
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo(HMS_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        connected = installed;
        final int rst = installed ? AgentResultCode.HMSAGENT_SUCCESS : AgentResultCode.HMS_NOT_INSTALLED;
        HANDLER.post(() -> handler.onConnect(rst));
    }

    public static final class Push {
        private Push() {
        }

        /** The token itself arrives later through the push receiver; the handler gets the request's result. */
        public static void getToken(final GetTokenHandler handler) {
            final int rst = connected ? AgentResultCode.HMSAGENT_SUCCESS : AgentResultCode.APICLIENT_NOT_CONNECTED;
            HANDLER.post(() -> handler.onResult(rst));
        }
    }
}
