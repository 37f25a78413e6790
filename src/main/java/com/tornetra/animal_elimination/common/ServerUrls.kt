/*
 * Holds the backend endpoint paths and the base URLs for the API, analytics, frontend and static
 * resources. baseUrl, analyticsUrl and frontendUrl pick the test or production host through
 * EnvironmentSwitch each time they are read. baseUrl, analyticsUrl and storyBannerUrl can also be
 * redirected by the lucky_zoo.server system property.
 */
package com.tornetra.animal_elimination.common

import com.tornetra.animal_elimination.utils.EnvironmentSwitch

object ServerUrls {
    const val feedbackPath = "/callshow-account/api/user/feedback"
    const val appUpdatePath = "/callshow-account/api/sys/app/update"
    private var prodApiBaseUrl: String = "https://api.backend.example"
    private var testApiBaseUrl: String = "https://testapi.backend.example"
    /**
     * Private, so it is read only through alipayAuthUrlValue, and it gets no environment switch or
     * host override.
     */
    private var alipayAuthUrl: String = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init"
    const val rewardReportPath = "/xxl-account/api/updateReward/report"

    private var prodAnalyticsUrl: String =
        "http://sensors.analytics.example:8106/sa?project=your_project"

    private var prodFrontendUrl: String =
        "http://frontend.example/scenead_frontend_service/common?funid=32&appid=1"
    private var testFrontendUrl: String =
        "http://test.frontend.example/scenead_frontend_service/common?funid=32&appid=1"

    private const val testAnalyticsUrl: String =
        "http://sensorstest.analytics.example/sa?project=your_test_project"

    const val uploadGtPath = "/callshow-account/api/user/uploadGt"
    const val commonFilterPath = "/callshow-account/api/common_filter"
    const val setDeviceInfoPath = "/callshow-account/api/user/setDeviceInfo"
    const val bindWeChatPath = "/xxl-account/api/cashOut/bindWeChat"
    const val weChatLoginPath = "/xxl-account/api/login/WeChat"
    const val authPath = "/xxl-account/api/auth"
    const val bindAliPayPath = "/xxl-account/api/cashOut/bindAliPay"

    val baseUrl: String
        get() {
            // Evaluated on every read, so an environment switch takes effect on the next access.
            // Callers that store the result keep the old host. The system property
            // lucky_zoo.server, when set, stands for both hosts.
            return System.getProperty("lucky_zoo.server") ?: if (EnvironmentSwitch.isTestEnvironment()) testApiBaseUrl else prodApiBaseUrl
        }

    val analyticsUrl: String
        get() {
            // Chosen per read, like baseUrl. The system property lucky_zoo.server, when set,
            // stands for its host.
            val url = if (EnvironmentSwitch.isTestEnvironment()) testAnalyticsUrl else prodAnalyticsUrl
            return System.getProperty("lucky_zoo.server")?.let { url.replace(Regex("^https?://[^/]+"), it) } ?: url
        }

    val frontendUrl: String
        get() {
            // Ignores lucky_zoo.server, so only the environment switch changes this host.
            return if (EnvironmentSwitch.isTestEnvironment()) testFrontendUrl else prodFrontendUrl
        }

    val alipayAuthUrlValue: String
        get() {
            return alipayAuthUrl
        }

    /**
     * Fixed for both environments, with no override.
     */
    val termServiceUrl = "http://docs.example/callshow-front/agreements/term-service-xydwy.html"
    val storyBannerUrl = "http://static.backend.example/audit/img/story_banner.png"
        get() = System.getProperty("lucky_zoo.server")?.let { field.replace(Regex("^https?://[^/]+"), it) } ?: field
    val privacyPolicyUrl = "http://docs.example/callshow-front/agreements/privacy-policy-xydwy.html"

}
