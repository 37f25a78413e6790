// Server stand-in (see StubServer): the ad SDK's pages (account cancellation, sign-in page).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * The server stand-in's endpoints of one area (see StubServer): the SDK's pages. The account
 * cancellation of the SDK's account service, and the sign-in welfare web page of its frontend
 * service.
 */
final class SdkPagesApi implements StubServer.Handler {

    /** Devices whose account was cancelled: a second cancellation is refused. */
    private final Set<String> cancelled = new HashSet<>();

    @Override
    public byte[] answer(String path, String query, String body) {
        if (path.equals("/scenead_core_service/api/user/cancelAccount")) {
            String device = deviceId(body);
            JsonObject answer = new JsonObject();
            synchronized (cancelled) {
                if (cancelled.add(device)) {
                    JsonObject data = new JsonObject();
                    data.addProperty("msg", "账号 " + device + " 已注销，金币与奖励记录已清除");
                    answer.addProperty("code", 0);
                    answer.add("data", data);
                } else {
                    answer.addProperty("code", -1);
                    answer.addProperty("msg", "账号 " + device + " 已注销，请勿重复操作");
                }
            }
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals("/scenead_frontend_service/common") && query != null && ("&" + query + "&").contains("&funid=2&")) {
            String source = "";
            for (String pair : query.split("&")) {
                if (pair.startsWith("sign_in_entrance_source=")) {
                    source = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8);
                }
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>福利中心</title></head>"
                    + "<body><h3>每日签到</h3><p>连续签到领金币</p><p>入口：" + source.replace("<", "&lt;") + "</p>"
                    + "<button>签到</button></body></html>";
            return html.getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    /** The device of the request's phead (sent at the body's top or inside its "data"). */
    private static String deviceId(String body) {
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            if (json.has("data") && json.get("data").isJsonObject()) {
                json = json.getAsJsonObject("data");
            }
            JsonElement phead = json.get("phead");
            if (phead != null && phead.isJsonObject() && phead.getAsJsonObject().has("deviceId")) {
                return phead.getAsJsonObject().get("deviceId").getAsString();
            }
        } catch (RuntimeException e) {
            // not JSON: an unknown device
        }
        return "unknown";
    }
}
