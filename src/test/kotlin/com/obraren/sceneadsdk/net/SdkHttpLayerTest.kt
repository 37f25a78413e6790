/*
 * Tests the ad SDK's HTTP layer against the stub server and a throwaway JDK HttpServer. The checks
 * cover the four outcomes of postRequest, the common header parameters, the toast text chosen for
 * each Volley error type, and how plain-text responses are decoded. requestConfig posts a
 * position, then polls the main looper until a callback arrives or five seconds pass. Each
 * callback carries an Optional. It holds a model with a success flag and code when the server
 * answered with JSON, and it is empty on a network or parse failure.
 */
package com.obraren.sceneadsdk.net

import android.content.Context
import android.os.Looper
import android.provider.Settings
import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.net.core.Consumer
import com.net.core.Optional
import com.obraren.sceneadsdk.R
import com.obraren.sceneadsdk.ad.data.PositionConfigBean
import com.obraren.sceneadsdk.core.SceneAdSdk
import com.obraren.sceneadsdk.global.IConstants
import com.sun.net.httpserver.HttpServer
import com.tornetra.animal_elimination.AppTestRunner
import com.tornetra.animal_elimination.common.GlobalConsts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.net.InetSocketAddress

@RunWith(AppTestRunner::class)
class SdkHttpLayerTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            StubServer.start()
        }
    }

    /** A service of the SDK server's config service; base replaces the server's address. */
    private class ConfigService(context: Context, private val base: String? = null) : BaseService(context) {
        /**
         * Routes requests to the config service. A non-null base replaces the address, so a test
         * can point at a dead port or at its own server.
         */
        override fun getServiceHost(): String = ServiceNames.CONFIG_SERVICE
        override fun getBaseUrl(): String = base ?: super.getBaseUrl()
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun requestConfig(service: BaseService, position: String): List<Optional<PositionConfigBean>> {
        val results = mutableListOf<Optional<PositionConfigBean>>()
        // The first Consumer adds the position to the request's JSON body; the second collects
        // each result.
        service.postRequest(null, "/api/ad/position/config", PositionConfigBean::class.java,
            Consumer { it.put("position", position) }, Consumer { results.add(it) })
        val end = System.currentTimeMillis() + 5000
        // The result is posted to the main looper, so the looper is idled on every 10 ms poll, for
        // at most 5 s.
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One more idle flushes anything posted after the first result, so a second callback would
        // be counted by the size checks.
        shadowOf(Looper.getMainLooper()).idle()
        return results
    }

    @Test
    fun postRequestDeliversModelCodeOnlyFailureOrEmpty() {
        // code 0: the envelope's data parsed into the model, marked successful
        val ok = requestConfig(ConfigService(app), "20")
        assertEquals(1, ok.size)
        assertTrue(ok[0].get().isSuccess)
        // Exactly one callback arrives, carrying the first config entry's platform and ad type
        // parsed from the envelope's data.
        assertEquals("CSJ", ok[0].get().adConfig[0].adPlatform)
        assertEquals(1, ok[0].get().adConfig[0].adType)

        // non-zero code: one code-only failed model, no second (empty) callback
        val refused = requestConfig(ConfigService(app), "no-such-position")
        assertEquals(1, refused.size)
        assertFalse(refused[0].get().isSuccess)
        // The server's code -1 reaches the model, so callers can tell a refusal apart from a
        // network failure.
        assertEquals(-1, refused[0].get().code)

        // network error: empty
        val unreachable = requestConfig(ConfigService(app, "http://127.0.0.1:1/"), "20")
        assertEquals(1, unreachable.size)
        assertFalse(unreachable[0].isPresent())

        // an answer that is no JSON: empty
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = "<html>not json</html>".toByteArray()
            // A 200 status with a non-JSON body succeeds at the HTTP level, but parsing fails and
            // the result is empty.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val garbled = requestConfig(ConfigService(app, "http://127.0.0.1:${server.address.port}/"), "20")
            assertEquals(1, garbled.size)
            assertFalse(garbled[0].isPresent())
        } finally {
            // stop(0) closes at once. It sits in finally so a failed assert does not leave the
            // port bound.
            server.stop(0)
        }
    }

    @Test
    fun commonParamsHoldDeviceChannelAndVersion() {
        // The activity channel is set before building, so it appears in the params.
        SceneAdSdk.updateActivityChannel("act-7")
        val androidId = "5f1e2d3c4b5a6978"
        // Robolectric lets the test set ANDROID_ID, and the same id fills both device fields.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, androidId)
        val phead = CommonParams.buildCommonParams(app)
        assertEquals(androidId, phead.getString("deviceId"))
        assertEquals(androidId, phead.getString("sta_device_id"))
        assertEquals("android", phead.getString("platform"))
        assertEquals(GlobalConsts.PRDID, phead.getString("prdId"))
        assertEquals("act-7", phead.getString("activityChannel"))
        assertEquals("1220007", phead.getString("currentChannel"))
        assertEquals(IConstants.VERSION, phead.getString("version"))
        assertEquals(IConstants.VERSION_CODE, phead.getInt("versionCode"))
        assertEquals("1.0.0", phead.getString("appVersion"))
        assertEquals(100, phead.getInt("appVersionCode"))
        assertEquals(app.packageName, phead.getString("pkgName"))
        // the SDK server's address is the stand-in's while the setting is set
        assertEquals(System.getProperty("lucky_zoo.server") + "/", CommonParams.getBaseUrl())
    }

    @Test
    fun netErrorToastShowsTheMessageOfEachErrorKind() {
        // Shows the toast for one error and returns the text that Robolectric recorded for the
        // latest toast.
        fun toastFor(error: Exception?, tips: String? = null): String {
            NetErrorToast.showErrorToastWithTips(app, error, tips)
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals(app.getString(R.string.sceneAdSdk_network_error_timeout_tips), toastFor(TimeoutError()))
        assertEquals(app.getString(R.string.sceneAdSdk_network_error_server_error_tips), toastFor(ServerError()))
        assertEquals(app.getString(R.string.sceneAdSdk_network_error_parse_error_tips), toastFor(ParseError()))
        // Errors without a dedicated text, such as no-connection and auth failure, fall back to
        // the generic network error text.
        assertEquals(app.getString(R.string.sceneAdSdk_net_work_error), toastFor(NoConnectionError()))
        assertEquals(app.getString(R.string.sceneAdSdk_net_work_error), toastFor(AuthFailureError()))
        val serverError = StarbabaServerError()
        serverError.setMessage("余额不足")
        // A server error that carries its own message shows that message; one without a message
        // gets the generic text.
        assertEquals("余额不足", toastFor(serverError))
        assertEquals(app.getString(R.string.sceneAdSdk_net_work_error), toastFor(StarbabaServerError()))
        // For an exception type with no mapping, the supplied tips text is shown.
        assertEquals("自定义提示", toastFor(IllegalStateException(), "自定义提示"))
        // showErrorToast returns true for an error, while showToastForError returns false for an
        // argument that is not an exception.
        assertTrue(NetErrorToast.showErrorToast(app, TimeoutError()))
        assertFalse(NetErrorToast.showToastForError(app, "not an exception"))
    }

    @Test
    fun plainTextRequestDecodesUtf8WhateverTheHeaderSays() {
        // The listeners are empty, since only parseNetworkResponse is exercised.
        val request = PlainTextRequest("http://127.0.0.1/", { }, { })
        val response = NetworkResponse(200, "幸运动物园".toByteArray(Charsets.UTF_8),
            false, 0, listOf(com.android.volley.Header("Content-Type", "text/plain; charset=ISO-8859-1")))
        // The body is UTF-8 but the header claims ISO-8859-1. Decoding by the header would garble
        // the text, so the equality shows the body is read as UTF-8 regardless of the header.
        assertEquals("幸运动物园", request.parseNetworkResponse(response).result)
    }
}
