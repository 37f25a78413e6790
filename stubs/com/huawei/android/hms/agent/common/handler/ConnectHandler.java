// Stand-in for the Huawei HMS Agent kit's ConnectHandler: the result of HMSAgent.connect.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    /** rst: HMSAgent.AgentResultCode.HMSAGENT_SUCCESS (0) or an error code. */
    void onConnect(int rst);
}
