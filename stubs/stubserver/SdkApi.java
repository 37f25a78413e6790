// Server stand-in (see StubServer): the ad SDK's server endpoints.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ad SDK's server (CommonParams' addresses): position configs from its own table, the SDK
 * user's account, statistics, the plugins of each host version and their files. Requests carry {"data": {..., "phead": {...}}}; answers are the
 * code envelope {"code", "msg", "data"}, code 0 meaning success.
 */
final class SdkApi implements StubServer.Handler {

    /** Ad types of a config entry: 1 splash, 2 feed, 3 rewarded video. */
    private static final int SPLASH = 1, FEED = 2, VIDEO = 3;

    /** Position -> its config: concurrentNumber and the networks to try, in order. */
    private static final Map<String, JSONObject> POSITIONS = new LinkedHashMap<>();

    static {
        // Start page and exit-game start ad: the stand-in network first, GDT (absent) after it.
        position("20", 1, entry("CSJ", SPLASH, "csj_splash_20"), entry("GDT", SPLASH, "gdt_splash_20"));
        position("708", 1, entry("CSJ", SPLASH, "csj_splash_708"));
        // The game's rewarded video and feed ads.
        position("100", 1, entry("CSJ", VIDEO, "csj_video_100"));
        position("101", 1, entry("CSJ", FEED, "csj_feed_101"));
        // Positions of the SDK's tests: no networks; a network that is not in the SDK; only a
        // network whose SDK is absent; a network that is not in the SDK before the stand-in one.
        position("900", 1);
        position("901", 1, entry("Nobody", FEED, "nobody_feed_901"));
        position("902", 1, entry("GDT", FEED, "gdt_feed_902"));
        position("903", 1, entry("Nobody", FEED, "nobody_feed_903"), entry("CSJ", FEED, "csj_feed_903"));
    }

    /** Host plugin version -> the one plugin published for it (the ad networks' loaders). */
    private static final Map<Integer, String> PLUGINS = new HashMap<>();

    private static final String PLUGIN_PREFIX = "/scenead_config_service/plugins/";

    static {
        PLUGINS.put(1, "adsources_v1");
    }

    /** Per user id: whether the account has been asked for before. */
    private final Map<String, Boolean> knownUsers = new HashMap<>();

    @Override
    public byte[] answer(String path, String query, String body) throws Exception {
        JSONObject data = body == null || body.isEmpty() ? new JSONObject() : new JSONObject(body).optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        if (path.startsWith(PLUGIN_PREFIX) && path.endsWith(".apk")) {
            return pluginFile(path.substring(PLUGIN_PREFIX.length(), path.length() - ".apk".length()));
        }
        switch (path) {
            case "/scenead_config_service/api/ad/position/config":
                return positionConfig(data.optString("position"));
            case "/scenead_core_service/api/user/info":
                return userInfo(data.optJSONObject("phead"));
            case "/scenead_config_service/api/plugin/list":
                return pluginList(data.optInt("hostVersion"));
            case "/scenead_shence_service/api/stats/track":
                return ok(new JSONObject().put("event", data.optString("event")));
            default:
                return null;
        }
    }

    /** The plugins published for the host version: none, or its one plugin and where its file is. */
    private static byte[] pluginList(int hostVersion) throws Exception {
        JSONArray plugins = new JSONArray();
        String name = PLUGINS.get(hostVersion);
        if (name != null) {
            plugins.put(new JSONObject().put("name", name)
                    .put("url", System.getProperty(StubServer.SETTING, "") + PLUGIN_PREFIX + name + ".apk"));
        }
        return ok(new JSONObject().put("plugins", plugins));
    }

    /** A plugin's file: an archive whose manifest names the plugin's package and host version. */
    private static byte[] pluginFile(String name) throws Exception {
        for (Map.Entry<Integer, String> plugin : PLUGINS.entrySet()) {
            if (plugin.getValue().equals(name)) {
                return StubServer.archive("Plugin-Package: com.obraren.plugin." + name
                        + "\nHost-Version: " + plugin.getKey() + "\n");
            }
        }
        return null;
    }

    private static byte[] positionConfig(String position) throws Exception {
        JSONObject config = POSITIONS.get(position);
        if (config == null) {
            return envelope(-1, "广告位不存在: " + position, null);
        }
        return ok(new JSONObject(config.toString()).put("position", position));
    }

    /** The account of the device in the phead: a stable id from its device id, no coins yet. */
    private synchronized byte[] userInfo(JSONObject phead) throws Exception {
        String deviceId = phead == null ? "" : phead.optString("deviceId");
        String userId = "u" + sha256(deviceId).substring(0, 12);
        boolean newUser = !knownUsers.containsKey(userId);
        knownUsers.put(userId, Boolean.TRUE);
        return ok(new JSONObject()
                .put("userId", userId)
                .put("nickName", "游客" + userId.substring(userId.length() - 4))
                .put("coin", 0)
                .put("newUser", newUser));
    }

    private static void position(String position, int concurrentNumber, JSONObject... entries) {
        try {
            JSONArray adConfig = new JSONArray();
            for (JSONObject e : entries) {
                adConfig.put(e);
            }
            POSITIONS.put(position, new JSONObject().put("concurrentNumber", concurrentNumber).put("adConfig", adConfig));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject entry(String platform, int adType, String adId) {
        try {
            return new JSONObject().put("adPlatform", platform).put("adType", adType).put("adId", adId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] ok(JSONObject data) throws Exception {
        return envelope(0, "ok", data);
    }

    private static byte[] envelope(int code, String msg, JSONObject data) throws Exception {
        JSONObject answer = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
