/*
 * Keeps one current token per device id, guarded by the store's lock. signup and signin replace
 * the token, and event and exception reports are added to store.reports only when udId and token
 * match.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.server.StandInServer.Raw;
import standin.server.StandInServer.Request;

/**
 * Stand-in server's statistics endpoints (part of {@link StandInServer}): the page pings
 * (pr/pingd, body ignored by the app) and the report API (api/v1/signup, signin, event,
 * exception) answering {code (0 when done), message, data:{key, value}}: signup issues a device id and token,
 * signin a new token for a known device, and events are kept only with a valid token (401
 * otherwise, 404 for an unknown device).
 */
class StatsApi {

    private final Store s;
    /** Device id to its current token. */
    private final Map<String, String> devices = new HashMap<>();

    StatsApi(StandInServer server) {
        s = server.store;
        server.rawRoute("pr/pingd", r -> {
            synchronized (s) {
                s.reports.add(AppApi.one("kind", "pingd", "params", r.params));
            }
            return new Raw(200, "text/plain", new byte[0]);
        });
        server.rawRoute("api/v1/signup", r -> {
            synchronized (s) {
                String device = UUID.randomUUID().toString();
                devices.put(device, UUID.randomUUID().toString());
                return answer(0, "ok", device, devices.get(device));
            }
        });
        server.rawRoute("api/v1/signin", r -> {
            synchronized (s) {
                String device = r.param("udId");
                if (device == null || !devices.containsKey(device)) {
                    return answer(404, "unknown device", null, null);
                }
                devices.put(device, UUID.randomUUID().toString());
                return answer(0, "ok", device, devices.get(device));
            }
        });
        server.rawRoute("api/v1/event", r -> events(r, "event"));
        server.rawRoute("api/v1/exception", r -> events(r, "exception"));
    }

    private Raw events(Request r, String kind) {
        synchronized (s) {
            String device = r.param("udId");
            if (device == null || !devices.containsKey(device)) {
                return answer(404, "unknown device", null, null);
            }
            if (!devices.get(device).equals(r.param("token"))) {
                return answer(401, "token expired", null, null);
            }
            JsonObject report = AppApi.one("kind", kind, "udId", device, "params", r.params);
            report.addProperty("body", new String(r.body, java.nio.charset.StandardCharsets.UTF_8));
            s.reports.add(report);
            return answer(0, "ok", null, null);
        }
    }

    private static Raw answer(int code, String message, String key, String value) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.add("data", key == null ? null : AppApi.one("key", key, "value", value));
        return Raw.json(200, body);
    }
}
