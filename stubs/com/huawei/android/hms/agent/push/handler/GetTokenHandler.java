// Stand-in for the Huawei HMS Agent kit's GetTokenHandler: the result of HMSAgent.Push.getToken.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    /** rst: HMSAgent.AgentResultCode.HMSAGENT_SUCCESS (0) or an error code. */
    void onResult(int rst);
}
