// Stand-in for the push and analytics module's servers (ir.dorravo: its entry API and its
// notification gateway), which can't be had here. In-memory: it records the upstream parcels'
// messages (events, push tokens) and the user id captures it receives, and serves the SDK config
// and the in-app messages from its state. Paths are those of ir.dorravo.api.ServerHost:
// /dorravo/entry/... and /dorravo/gateway/...; the in-app pages under /dorravo/iam/.
// Runs on its own port (start) or mounted in MessengerServer (handle).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PushServer {
    private static final String ENTRY = "/dorravo/entry/";
    private static final String GATEWAY = "/dorravo/gateway/";
    private static final String PAGES = "/dorravo/iam/";

    private final Gson gson = new Gson();
    private HttpCore http;
    private int users;

    private final List<JsonObject> received = new ArrayList<>();       // every upstream message
    private final List<JsonObject> captures = new ArrayList<>();       // user id capture bodies
    private final Map<String, String> config = new LinkedHashMap<>();  // the SDK config served
    private final List<JsonObject> inAppMessages = new ArrayList<>();  // served to every user
    private int configRequests;

    public synchronized PushServer start(int port) throws IOException {
        if (http == null) http = new HttpCore(port, this::handle, null, null);
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.close();
        http = null;
    }

    /** The value for the module's host setting (mresalat.server) when it runs alone. */
    public String getUrl() { return "http://127.0.0.1:" + http.port(); }

    // ---- hooks for tests and the start example ----

    /** Upstream messages received so far, in order (each as its JSON object). */
    public synchronized List<JsonObject> messages() { return new ArrayList<>(received); }

    /** Push tokens registered so far (the `fcmToken` system events). */
    public synchronized List<String> tokens() {
        List<String> out = new ArrayList<>();
        for (JsonObject m : received) {
            if (m.has("event") && "fcmToken".equals(m.get("event").getAsString())) out.add(m.get("token").getAsString());
        }
        return out;
    }

    public synchronized void putConfig(String key, String value) { config.put(key, value); }

    public synchronized int configRequests() { return configRequests; }

    /** Queues an in-app message of this id, shown where [alignment] says, with a page served here; [dragToDismiss] lets it be dragged away. */
    public synchronized void addInAppMessage(String id, String alignment, boolean dragToDismiss) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("campaignId", "campaign-" + id);
        m.addProperty("alignment", alignment);
        m.addProperty("should_vertical_drag_dismiss", dragToDismiss);
        inAppMessages.add(m);
    }

    // ---- routing ----

    synchronized HttpCore.Response handle(HttpCore.Request req) {
        String p = req.path.replace("//", "/");
        if (p.equals(ENTRY + "config") && req.method.equals("GET")) {
            configRequests++;
            return HttpCore.Response.json(200, gson.toJson(config));
        }
        if (p.equals(ENTRY + "user") && req.method.equals("POST")) {
            captures.add(JsonParser.parseString(req.text()).getAsJsonObject());
            users++;
            JsonObject r = new JsonObject();
            r.addProperty("success", true);
            r.addProperty("userId", "user-" + users);
            r.addProperty("automationUserId", "automation-" + users);
            return HttpCore.Response.json(200, r.toString());
        }
        if (p.startsWith(ENTRY + "parcel/") && req.method.equals("POST")) {
            JsonObject parcel = JsonParser.parseString(req.text()).getAsJsonObject();
            for (JsonElement m : parcel.getAsJsonArray("messages")) received.add(m.getAsJsonObject());
            return HttpCore.Response.json(200, "{}");
        }
        if (p.startsWith(GATEWAY + "messages/") && req.method.equals("GET")) {
            JsonArray list = new JsonArray();
            // Each message's page is served here, on the host the request came to.
            for (JsonObject m : inAppMessages) {
                if (!"IN_APP".equals(req.query.get("type"))) break;
                JsonObject served = m.deepCopy();
                served.addProperty("url", "http://" + req.header("host") + PAGES + m.get("id").getAsString() + ".html");
                list.add(served);
            }
            return HttpCore.Response.json(200, list.toString());
        }
        if (p.startsWith(PAGES)) {
            String html = "<html><body><h1>" + p.substring(PAGES.length()) + "</h1><a href=\"open\">Open</a></body></html>";
            return HttpCore.Response.of(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return HttpCore.Response.json(404, "{\"message\":\"no such path\"}");
    }
}
