// Server stand-in (see StubServer): the app's own API endpoints.
package stubserver;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's server (ServerUrls.baseUrl): the store review filter, device info, update check,
 * feedback, sign-in token, WeChat and Alipay binding, the APK downloads and the stories' banner; also the analytics SDK's
 * uploads (ServerUrls.analyticsUrl). Requests are the app's JSON
 * bodies with the common header "phead" (deviceId, channel, appVersionCode, accessToken); answers
 * are the envelope {"code", "message", "data"}, code 0 meaning success.
 */
final class AppApi implements StubServer.Handler {

    /** Filter type 3 (store review): the channels whose store is reviewing the app now. */
    private static final Set<String> REVIEW_CHANNELS = new HashSet<>(Arrays.asList("1220009", "1220011", "1220315"));

    /** The newest version of the app. */
    private static final int LATEST_VERSION_CODE = 101;
    private static final String LATEST_VERSION_NAME = "1.0.1";
    private static final String APK_PREFIX = "/download/animal_elimination_";

    /** Per device id: the channel it was first seen with. */
    private final Map<String, String> originalChannels = new HashMap<>();
    /** Per device id: its user's token; per token: the device. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> devicesByToken = new HashMap<>();
    /** Per WeChat openid: the device whose user bound it. */
    private final Map<String, String> wechatBindings = new HashMap<>();
    /** Per Alipay user (its auth code stands for it): the device whose user bound it. */
    private final Map<String, String> alipayBindings = new HashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();

    @Override
    public synchronized byte[] answer(String path, String query, String body) throws Exception {
        if (path.startsWith(APK_PREFIX) && path.endsWith(".apk")) {
            String version = path.substring(APK_PREFIX.length(), path.length() - ".apk".length());
            return LATEST_VERSION_NAME.equals(version) ? apk(version) : null;
        }
        if (path.equals("/audit/img/story_banner.png")) {
            return banner();
        }
        if (path.equals("/sa")) {
            // The analytics SDK's event upload (ServerUrls.analyticsUrl, a form): taken, no answer.
            return new byte[0];
        }
        JSONObject request = body == null || body.isEmpty() ? new JSONObject() : new JSONObject(body);
        JSONObject phead = request.optJSONObject("phead");
        if (phead == null) {
            phead = new JSONObject();
        }
        switch (path) {
            case "/callshow-account/api/common_filter":
                boolean filter = request.optInt("type") == 3 && REVIEW_CHANNELS.contains(phead.optString("channel"));
                return ok(new JSONObject().put("isFilter", filter));
            case "/callshow-account/api/user/setDeviceInfo":
                return setDeviceInfo(phead);
            case "/callshow-account/api/sys/app/update":
                return update(phead);
            case "/callshow-account/api/user/feedback":
                return feedback(request);
            case "/xxl-account/api/auth":
                return auth(phead);
            case "/xxl-account/api/cashOut/bindWeChat":
                return bind(wechatBindings, request.optString("openid"), phead, "微信");
            case "/xxl-account/api/cashOut/bindAliPay":
                return bind(alipayBindings, request.optString("authCode"), phead, "支付宝");
            default:
                return null;
        }
    }

    private byte[] setDeviceInfo(JSONObject phead) throws Exception {
        String deviceId = phead.optString("deviceId");
        if (deviceId.isEmpty()) {
            return fail(1, "缺少设备信息");
        }
        String channel = phead.optString("channel");
        if (!originalChannels.containsKey(deviceId) && !channel.isEmpty()) {
            originalChannels.put(deviceId, channel);
        }
        return ok(new JSONObject().put("originalChannel", originalChannels.get(deviceId)));
    }

    private static byte[] update(JSONObject phead) throws Exception {
        if (phead.optInt("appVersionCode") >= LATEST_VERSION_CODE) {
            return ok(new JSONObject().put("isUpdateFlag", false));
        }
        String base = System.getProperty(StubServer.SETTING, "");
        JSONObject config = new JSONObject()
                .put("downUrl", base + APK_PREFIX + LATEST_VERSION_NAME + ".apk")
                .put("versionName", LATEST_VERSION_NAME)
                .put("size", String.format("%.1fK", apk(LATEST_VERSION_NAME).length / 1024f))
                .put("isForceUpdate", false);
        return ok(new JSONObject().put("isUpdateFlag", true).put("config", config));
    }

    private byte[] feedback(JSONObject request) throws Exception {
        String demand = request.optString("demand").trim();
        String contact = request.optString("contact").trim();
        if (demand.isEmpty() || contact.isEmpty()) {
            return fail(1, demand.isEmpty() ? "请输入您的问题或建议" : "请输入您的联系方式");
        }
        feedback.add(new JSONObject().put("demand", demand).put("contact", contact));
        return ok(new JSONObject().put("count", feedback.size()));
    }

    /** One user per device; its token stays the same. */
    private byte[] auth(JSONObject phead) throws Exception {
        String deviceId = phead.optString("deviceId");
        if (deviceId.isEmpty()) {
            return fail(1, "缺少设备信息");
        }
        String token = tokens.get(deviceId);
        if (token == null) {
            token = "token-" + (tokens.size() + 1) + "-" + Integer.toHexString(deviceId.hashCode());
            tokens.put(deviceId, token);
            devicesByToken.put(token, deviceId);
        }
        return ok(new JSONObject().put("accessToken", token));
    }

    /** Binds the platform's account to the token's user; an account binds to one user only. */
    private byte[] bind(Map<String, String> bindings, String account, JSONObject phead, String platform) throws Exception {
        String token = phead.optString("accessToken");
        String deviceId = devicesByToken.get(token);
        if (deviceId == null) {
            return fail(401, "登录已失效，请重新登录");
        }
        if (account.isEmpty()) {
            return fail(1, platform + "授权信息不完整");
        }
        String boundTo = bindings.get(account);
        if (boundTo != null && !boundTo.equals(deviceId)) {
            return fail(2, "该" + platform + "已绑定其他账号");
        }
        bindings.put(account, deviceId);
        return ok(new JSONObject().put("accessToken", token));
    }

    /** The stories' banner (ServerUrls.storyBannerUrl): a plain orange placeholder. */
    private static byte[] banner() throws Exception {
        BufferedImage image = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFF9F43));
        g.fillRect(0, 0, 64, 24);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** A small APK-shaped archive of the version. */
    private static byte[] apk(String version) throws Exception {
        return StubServer.archive("Version-Name: " + version + "\n");
    }

    private static byte[] ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("message", "ok").put("data", data).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] fail(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).toString().getBytes(StandardCharsets.UTF_8);
    }
}
