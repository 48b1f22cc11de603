// Stand-in for the messenger server the app talks to (api.service.MessengerApi, the STOMP socket,
// the tus upload endpoint, file downloads, the sign-in pages and token endpoint, the version file),
// which can't be had here. It keeps real in-memory state, seeded from seed.json, and computes each
// answer from that state. Subscriptions/payments answer unpaid unless a test calls setPaid.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MessengerServer {

    public static final String CLIENT_ID = "mresalat-android";
    public static final String CLIENT_SECRET = "mresalat-local";
    private static final String API = "/messenger/api";

    private final Gson gson = new Gson();
    private final AtomicLong ids = new AtomicLong(1000);
    private HttpCore http;
    private StompHub hub;
    /** The push module's servers, answered under /dorravo/ on this host. */
    public final PushServer push = new PushServer();

    // ---- state ----
    private final Map<String, JsonObject> users = new LinkedHashMap<>();           // userId -> user
    private final Map<String, String> tokens = new LinkedHashMap<>();              // token -> userId
    private final Map<String, String> codes = new LinkedHashMap<>();               // sign-in code -> userId
    private final Map<String, Set<String>> contacts = new LinkedHashMap<>();       // userId -> contact ids
    private final Map<String, Set<String>> follows = new LinkedHashMap<>();        // userId -> followed ids
    private final Set<String> blocks = new LinkedHashSet<>();                      // "a>b": a blocked b
    private final Map<String, JsonObject> conversations = new LinkedHashMap<>();   // id -> conversation
    private final Map<String, List<JsonObject>> messages = new LinkedHashMap<>();  // conversationId -> messages
    private final Map<String, JsonObject> posts = new LinkedHashMap<>();
    private final Map<String, JsonObject> stories = new LinkedHashMap<>();
    private final Map<String, JsonObject> comments = new LinkedHashMap<>();
    private final Map<String, Set<String>> likes = new LinkedHashMap<>();          // entityId -> user ids
    private final List<JsonObject> highlights = new ArrayList<>();
    private final List<JsonObject> calls = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final Map<String, List<JsonObject>> subscriptions = new LinkedHashMap<>(); // userId -> paid features
    private final Map<String, byte[]> files = new LinkedHashMap<>();             // upload id -> bytes
    private final Map<String, Long> fileLengths = new LinkedHashMap<>();
    private JsonObject version = new JsonObject();
    private JsonArray roles = new JsonArray();

    // ---- life cycle ----

    /** Starts on the given port (0 picks a free one), seeded from seed.json. */
    public synchronized MessengerServer start(int port) throws IOException {
        if (http != null) return this;
        hub = new StompHub(this::userOfToken);
        seed(readSeed());
        http = new HttpCore(port, this::route, "/ws", hub::open);
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.close();
        if (hub != null) hub.stop();
        http = null;
    }

    public int getPort() { return http.port(); }

    /** The value for ApiConfig.SERVER_URL. */
    public String getUrl() { return "http://127.0.0.1:" + getPort(); }

    // ---- hooks for tests and the start example ----

    /** The token the seed gave this user (what the sign-in flow hands out for that user). */
    public synchronized String tokenOf(String userId) {
        for (Map.Entry<String, String> e : tokens.entrySet()) if (e.getValue().equals(userId)) return e.getKey();
        return null;
    }

    /** Ends the user's session as a server does when it expires: its token is refused, and the next sign-in hands out a new one. */
    public synchronized void expireToken(String userId) {
        tokens.remove(tokenOf(userId));
        tokens.put("token-" + UUID.randomUUID(), userId);
    }

    /** Which user the sign-in page signs in next (the seed's first user by default). */
    public volatile String signInUserId;

    /** Marks a paid feature for a user (only tests call this; the default is unpaid). */
    public synchronized void setPaid(String userId, String feature, boolean paid) {
        List<JsonObject> list = subscriptions.computeIfAbsent(userId, k -> new ArrayList<>());
        list.removeIf(s -> s.get("feature").getAsString().equals(feature));
        if (paid) {
            JsonObject s = new JsonObject();
            s.addProperty("userId", userId);
            s.addProperty("feature", feature);
            s.addProperty("costId", "0");
            s.addProperty("subscribedAt", LocalDateTime.now().toString());
            s.addProperty("expiresAt", LocalDateTime.now().plusDays(30).toString());
            s.addProperty("valid", true);
            list.add(s);
        }
    }

    /** Sends a text message from one user to another as the app would, pushing it over the socket. */
    public synchronized JsonObject sendTextAs(String fromUserId, String toUserId, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        body.addProperty("messageType", "TEXT");
        body.addProperty("tempId", UUID.randomUUID().toString());
        return sendMessage(fromUserId, toUserId, body);
    }

    /**
     * Stores a file as if uploaded over tus and sends it from one user to another as a message of
     * this type (FILE, IMAGE, I_VOICE, ...), with the file's details in extra the way the app sends them.
     */
    public synchronized JsonObject sendFileAs(String fromUserId, String toUserId, String messageType, String fileName, byte[] data) {
        String id = nextId("f");
        files.put(id, data);
        fileLengths.put(id, (long) data.length);
        JsonObject fileData = new JsonObject();
        fileData.addProperty("fileSize", String.valueOf(data.length));
        fileData.addProperty("fileType", messageType);
        fileData.addProperty("fileName", fileName);
        fileData.addProperty("fileExtension", fileName.substring(fileName.lastIndexOf('.') + 1));
        fileData.addProperty("fileMimeType", "application/octet-stream");
        JsonObject extra = new JsonObject();
        extra.add("FileData", fileData);
        JsonObject attachment = new JsonObject();
        attachment.addProperty("id", id);
        JsonObject body = new JsonObject();
        body.addProperty("text", "");
        body.addProperty("messageType", messageType);
        body.addProperty("tempId", UUID.randomUUID().toString());
        body.addProperty("extra", extra.toString());
        body.add("attachment", attachment);
        return sendMessage(fromUserId, toUserId, body);
    }

    /** Stores files as if uploaded over tus and sends them as one album message (extra AlbumOrPostFilesData, as the album worker chain sends it). */
    public synchronized JsonObject sendAlbumAs(String fromUserId, String toUserId, String[] fileNames, byte[][] data) {
        JsonArray albums = new JsonArray();
        JsonArray filesData = new JsonArray();
        for (int i = 0; i < fileNames.length; i++) {
            String id = nextId("f");
            files.put(id, data[i]);
            fileLengths.put(id, (long) data[i].length);
            JsonObject a = new JsonObject();
            a.addProperty("id", id);
            a.addProperty("url", id);
            albums.add(a);
            JsonObject fileData = new JsonObject();
            fileData.addProperty("fileSize", String.valueOf(data[i].length));
            fileData.addProperty("fileType", "IMAGE");
            fileData.addProperty("fileName", fileNames[i]);
            fileData.addProperty("fileExtension", fileNames[i].substring(fileNames[i].lastIndexOf('.') + 1));
            fileData.addProperty("attachmentId", id);
            fileData.addProperty("attachmentUrl", id);
            filesData.add(fileData);
        }
        JsonObject extra = new JsonObject();
        extra.add("AlbumOrPostFilesData", filesData);
        JsonObject body = new JsonObject();
        body.addProperty("text", "");
        body.addProperty("messageType", "ALBUM");
        body.addProperty("tempId", UUID.randomUUID().toString());
        body.addProperty("extra", extra.toString());
        body.add("albums", albums);
        body.add("albumsThumbnail", new JsonArray());
        return sendMessage(fromUserId, toUserId, body);
    }

    /** The id of the personal conversation between two users. */
    public synchronized String conversationOf(String a, String b) { return str(personalConversation(a, b), "conversationId"); }

    /** The bytes stored under an upload id (null when there is none). */
    public synchronized byte[] fileOf(String id) { return files.get(id); }

    /** Messages of a conversation as stored (newest last). */
    public synchronized List<JsonObject> messagesOf(String conversationId) {
        return new ArrayList<>(messages.getOrDefault(conversationId, List.of()));
    }

    public synchronized List<JsonObject> logs() { return new ArrayList<>(logs); }

    /** The reports received, in order. */
    public synchronized List<JsonObject> reports() { return new ArrayList<>(reports); }

    /** Publishes a new app build in the version file; a required one also becomes the oldest valid version. */
    public synchronized void publishVersion(String name, int code, boolean required, byte[] apk) {
        String file = "app-" + code + ".apk";
        files.put(file, apk);
        version.addProperty("latest_varsion", name);
        version.addProperty("latest_version_code", code);
        version.addProperty("latest_version_url", getUrl() + "/download/" + file);
        if (required) {
            version.addProperty("latest_valid_version", name);
            version.addProperty("latest_valid_version_code", code);
        }
    }

    /** The calls started here, oldest first: mode, offer, userIds, caller and last reaction status. */
    public synchronized List<JsonObject> calls() { return new ArrayList<>(calls); }

    /** The group id of the group or channel with this title (null when there is none). */
    public synchronized String groupIdOf(String title) {
        for (JsonObject c : conversations.values()) if (str(c, "title").equals(title) && !str(c, "groupId").isEmpty()) return str(c, "groupId");
        return null;
    }

    /** The members of a group, by group or conversation id. */
    public synchronized List<String> groupMembers(String id) {
        JsonObject c = conversationByIdOrGroup(id);
        return c == null ? List.of() : members(c);
    }

    public int socketSubscribers(String userId) { return hub.subscribedCount(userId); }

    /** Opens a support conversation for a user (the user's side of it; advisors join it later). */
    public synchronized String newSupportConversation(String userId, String title) {
        return str(newConversation("SUPPORT", new ArrayList<>(List.of(userId)), title), "conversationId");
    }
    /** The ids a user holds as contacts. */
    public synchronized Set<String> contactsOf(String userId) { return new LinkedHashSet<>(contacts.getOrDefault(userId, Set.of())); }

    /** The ids [userId] follows. */
    public synchronized Set<String> followsOf(String userId) { return new LinkedHashSet<>(follows.getOrDefault(userId, Set.of())); }

    // ---- seed ----

    private static JsonObject readSeed() throws IOException {
        String override = System.getProperty("mresalat.seed");
        if (override != null) return JsonParser.parseString(Files.readString(Paths.get(override))).getAsJsonObject();
        InputStream in = MessengerServer.class.getResourceAsStream("seed.json");
        if (in != null) {
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        }
        Path file = Paths.get("stubs", "server", "java", "stubserver", "seed.json");
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    private void seed(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            String id = u.get("userId").getAsString();
            tokens.put(u.remove("token").getAsString(), id);
            JsonArray cs = u.has("contacts") ? u.remove("contacts").getAsJsonArray() : new JsonArray();
            Set<String> set = contacts.computeIfAbsent(id, k -> new LinkedHashSet<>());
            for (JsonElement c : cs) set.add(c.getAsString());
            u.add("createdAt", time(LocalDateTime.now().minusDays(100)));
            users.put(id, u);
            if (signInUserId == null) signInUserId = id;
        }
        if (seed.has("groups")) {
            for (JsonElement e : seed.getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                List<String> members = new ArrayList<>();
                for (JsonElement m : g.getAsJsonArray("members")) members.add(m.getAsString());
                JsonObject c = newConversation(g.get("groupType").getAsString(), members, g.get("title").getAsString());
                c.addProperty("description", g.has("description") ? g.get("description").getAsString() : "");
                c.addProperty("groupPrivacy", g.has("groupPrivacy") ? g.get("groupPrivacy").getAsString() : "PRIVATE");
                c.getAsJsonObject("roles").addProperty(members.get(0), "OWNER");
            }
        }
        if (seed.has("messages")) {
            for (JsonElement e : seed.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                sendTextAs(m.get("from").getAsString(), m.get("to").getAsString(), m.get("text").getAsString());
            }
        }
        if (seed.has("posts")) {
            for (JsonElement e : seed.getAsJsonArray("posts")) {
                JsonObject p = e.getAsJsonObject();
                newPost(p.get("userId").getAsString(), p.get("caption").getAsString(), new JsonArray(), new JsonArray(), "", "PUBLIC");
            }
        }
        version = seed.getAsJsonObject("version");
        roles = seed.has("roles") ? seed.getAsJsonArray("roles") : new JsonArray();
    }

    // ---- helpers ----

    private String nextId(String prefix) { return prefix + ids.incrementAndGet(); }

    /** A time as the app reads it: the Persian calendar's year, month and day, and the wall clock. */
    private static JsonObject time(LocalDateTime t) {
        calendar.PersianCalendar p = new calendar.PersianCalendar(t.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        JsonObject o = new JsonObject();
        o.addProperty("year", String.valueOf(p.getShYear()));
        o.addProperty("month", String.valueOf(p.getShMonth()));
        o.addProperty("day", String.valueOf(p.getShDay()));
        o.addProperty("hour", String.valueOf(p.getHour()));
        o.addProperty("minute", String.valueOf(p.getMinute()));
        o.addProperty("second", String.valueOf(p.getSecond()));
        return o;
    }

    private static JsonObject now() { return time(LocalDateTime.now()); }

    /** Seconds since the epoch of a time written by time(): finds the day whose Persian date it names. */
    private static long epochSecond(JsonObject t) {
        int y = Integer.parseInt(str(t, "year")), mo = Integer.parseInt(str(t, "month")), d = Integer.parseInt(str(t, "day"));
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        java.time.LocalDate g = java.time.LocalDate.of(y + 621, 3, 1);
        for (int i = 0; i < 400; i++, g = g.plusDays(1)) {
            calendar.PersianCalendar p = new calendar.PersianCalendar(g.atTime(12, 0).atZone(zone).toInstant().toEpochMilli());
            if (p.getShYear() == y && p.getShMonth() == mo && p.getShDay() == d) break;
        }
        return g.atTime(Integer.parseInt(str(t, "hour")), Integer.parseInt(str(t, "minute")), Integer.parseInt(str(t, "second")))
            .atZone(zone).toEpochSecond();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private String userOfToken(String token) { synchronized (this) { return tokens.get(token); } }

    private String caller(HttpCore.Request req) {
        String auth = req.header("authorization");
        if (auth == null) return null;
        return userOfToken(auth.replaceFirst("(?i)^Bearer ", "").trim());
    }

    private JsonObject body(HttpCore.Request req) {
        String t = req.text();
        if (t.isBlank()) return new JsonObject();
        JsonElement e = JsonParser.parseString(t);
        return e.isJsonObject() ? e.getAsJsonObject() : wrap(e);
    }

    private static JsonObject wrap(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("list", e);
        return o;
    }

    private static HttpCore.Response ok(JsonElement e) { return HttpCore.Response.json(200, e.toString()); }

    private static HttpCore.Response ok() { return HttpCore.Response.json(200, "{}"); }

    private static HttpCore.Response status(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return HttpCore.Response.json(code, o.toString());
    }

    private static int intQuery(HttpCore.Request req, String key, int dflt) {
        try { return Integer.parseInt(req.query.getOrDefault(key, String.valueOf(dflt))); } catch (NumberFormatException e) { return dflt; }
    }

    /** A Spring-style page of the given items. */
    private static JsonObject page(List<? extends JsonElement> all, int pageNo, int pageSize) {
        if (pageSize <= 0) pageSize = 20;
        int from = Math.min(all.size(), pageNo * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        JsonArray content = new JsonArray();
        for (JsonElement e : all.subList(from, to)) content.add(e);
        JsonObject sort = new JsonObject();
        sort.addProperty("empty", true);
        sort.addProperty("sorted", false);
        sort.addProperty("unsorted", true);
        JsonObject pageable = new JsonObject();
        pageable.addProperty("pageNumber", pageNo);
        pageable.addProperty("pageSize", pageSize);
        pageable.addProperty("offset", from);
        pageable.addProperty("paged", true);
        pageable.addProperty("unpaged", false);
        pageable.add("sort", sort);
        int totalPages = (all.size() + pageSize - 1) / pageSize;
        JsonObject p = new JsonObject();
        p.add("content", content);
        p.add("pageable", pageable);
        p.addProperty("totalPages", totalPages);
        p.addProperty("totalElements", all.size());
        p.addProperty("last", to >= all.size());
        p.addProperty("numberOfElements", to - from);
        p.addProperty("size", pageSize);
        p.addProperty("number", pageNo);
        p.add("sort", sort);
        p.addProperty("first", pageNo == 0);
        p.addProperty("empty", to == from);
        return p;
    }

    /** A call as the history lists it for [me]: the other parties, the direction, answered or not. */
    private JsonObject historyRow(JsonObject c, String me) {
        JsonObject r = c.deepCopy();
        String caller = str(c.getAsJsonObject("userInfo"), "userId");
        JsonArray opponents = new JsonArray();
        if (!caller.equals(me)) opponents.add(publicUser(caller));
        for (JsonElement u : c.getAsJsonArray("userIds")) if (!u.getAsString().equals(me) && !u.getAsString().equals(caller)) opponents.add(publicUser(u.getAsString()));
        r.add("opponents", opponents);
        r.addProperty("inOrOut", caller.equals(me) ? "OUTGOING" : "INCOMING");
        r.addProperty("status", str(c, "status").matches("ACCEPT|ACCEPTED|ANSWERED|END|ENDED") ? "ANSWERED" : "NOT_ANSWERED");
        r.addProperty("isGroupCall", c.getAsJsonArray("userIds").size() > 1);
        r.addProperty("groupCall", c.getAsJsonArray("userIds").size() > 1);
        r.add("ringTimestamp", c.get("establishTimestamp"));
        return r;
    }

    private JsonObject publicUser(String userId) {
        JsonObject u = users.get(userId);
        if (u == null) return null;
        JsonObject o = u.deepCopy();
        o.addProperty("status", str(u, "status").isEmpty() ? "ACTIVE" : str(u, "status"));
        Set<String> followers = new LinkedHashSet<>();
        for (Map.Entry<String, Set<String>> f : follows.entrySet()) if (f.getValue().contains(userId)) followers.add(f.getKey());
        o.addProperty("followerCount", followers.size());
        o.addProperty("followingCount", follows.getOrDefault(userId, Set.of()).size());
        return o;
    }

    // ---- conversations and messages ----

    private JsonObject newConversation(String type, List<String> members, String title) {
        JsonObject c = new JsonObject();
        // The self chat (saved messages) has the user's id, as the app takes it (SettingMenuActivity.openStorageChat).
        String id = type.equals("PERSONAL") && members.size() == 1 ? members.get(0) : nextId("c");
        c.addProperty("conversationId", id);
        c.addProperty("targetType", type);
        c.addProperty("groupId", type.equals("PERSONAL") ? "" : nextId("g"));
        c.addProperty("title", title);
        c.addProperty("inviteLink", type.equals("PERSONAL") ? "" : UUID.randomUUID().toString().substring(0, 8));
        JsonArray m = new JsonArray();
        for (String s : members) m.add(s);
        c.add("members", m);
        c.add("muted", new JsonArray());
        c.add("roles", new JsonObject());
        c.add("seen", new JsonObject());
        c.add("createdAt", now());
        conversations.put(id, c);
        messages.put(id, new ArrayList<>());
        return c;
    }

    private static List<String> members(JsonObject c) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("members")) l.add(e.getAsString());
        return l;
    }

    private static boolean has(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    private static void remove(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsString().equals(v)) a.remove(i);
    }

    private JsonObject personalConversation(String a, String b) {
        JsonObject found = existingPersonalConversation(a, b);
        if (found != null) return found;
        List<String> m = new ArrayList<>();
        m.add(a);
        if (!a.equals(b)) m.add(b);
        return newConversation("PERSONAL", m, "");
    }

    private JsonObject existingPersonalConversation(String a, String b) {
        for (JsonObject c : conversations.values()) {
            if (!str(c, "targetType").equals("PERSONAL")) continue;
            List<String> m = members(c);
            if (!a.equals(b) && m.size() == 2 && m.contains(a) && m.contains(b)) return c;
            if (a.equals(b) && m.size() == 1 && m.contains(a)) return c;
        }
        return null;
    }

    private JsonObject conversationByIdOrGroup(String id) {
        JsonObject c = conversations.get(id);
        if (c != null) return c;
        for (JsonObject x : conversations.values()) if (str(x, "groupId").equals(id)) return x;
        return null;
    }

    /** The chat-list row (model Content) of a conversation as the viewer sees it. */
    private JsonObject row(JsonObject c, String viewer) {
        String cid = str(c, "conversationId");
        String type = str(c, "targetType");
        JsonObject o = new JsonObject();
        o.addProperty("userId", viewer);
        o.addProperty("conversationId", cid);
        String target = str(c, "groupId");
        String title = str(c, "title");
        if (type.equals("PERSONAL")) {
            target = viewer;
            for (String m : members(c)) if (!m.equals(viewer)) target = m;
            JsonObject u = users.get(target);
            title = u == null ? "" : str(u, "nickname");
        }
        o.addProperty("targetId", target);
        o.addProperty("targetType", type);
        o.addProperty("title", title);
        o.add("avatarThumbnail", c.has("avatarThumbnail") ? c.get("avatarThumbnail") : JsonNull.INSTANCE);
        o.addProperty("isMuted", has(c.getAsJsonArray("muted"), viewer));
        List<JsonObject> list = visible(cid, viewer);
        JsonObject last = list.isEmpty() ? null : list.get(list.size() - 1);
        o.addProperty("unreadCount", unread(c, viewer));
        o.addProperty("lastMessageId", str(last, "messageId"));
        o.addProperty("lastMessageText", str(last, "text"));
        o.addProperty("lastMessageNickname", str(last, "authorNickname"));
        o.addProperty("lastMessageType", str(last, "messageType"));
        o.add("lastMessageTimestamp", last == null ? c.get("createdAt") : last.get("createdAt"));
        boolean blocked = type.equals("PERSONAL") && (blocks.contains(viewer + ">" + target) || blocks.contains(target + ">" + viewer));
        boolean channel = type.equals("CHANNEL") && !"OWNER".equals(str(c.getAsJsonObject("roles"), viewer))
                && !"ADMIN".equals(str(c.getAsJsonObject("roles"), viewer));
        o.addProperty("canSendMessage", !blocked && !channel && (!type.matches("GROUP|SUPPORT") || members(c).contains(viewer)
                || c.has("passed") && isSupervisor(viewer))); // a supervisor answers a conversation passed to the supervisors
        o.add("createdAt", c.get("createdAt"));
        o.add("updatedAt", last == null ? c.get("createdAt") : last.get("createdAt"));
        o.addProperty("deletedAt", "");
        o.addProperty("isDeleted", false);
        o.addProperty("fakeSupportConversation", false);
        o.addProperty("sepehrTag", type.equals("PERSONAL") && target.equals(viewer) ? "MYSELF" : "");
        o.addProperty("role", str(c.getAsJsonObject("roles"), viewer).isEmpty() ? "MEMBER" : str(c.getAsJsonObject("roles"), viewer));
        o.addProperty("active", !c.has("closed"));
        o.addProperty("hasAssignee", c.has("assignee"));
        JsonElement seen = c.getAsJsonObject("seen").get(viewer);
        o.add("seenTime", seen == null ? JsonNull.INSTANCE : seen);
        return o;
    }

    private List<JsonObject> visible(String cid, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : messages.getOrDefault(cid, List.of())) {
            if (m.get("deletedAll").getAsBoolean()) continue;
            if (has(m.getAsJsonArray("deletedFor"), viewer)) continue;
            out.add(m);
        }
        return out;
    }

    private int unread(JsonObject c, String viewer) {
        int n = 0;
        for (JsonObject m : visible(str(c, "conversationId"), viewer)) {
            if (!str(m, "authorUserId").equals(viewer) && !has(m.getAsJsonArray("seenBy"), viewer)) n++;
        }
        return n;
    }

    /** The message as the app's ContentChatPage reads it. */
    private static JsonObject view(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("seenBy");
        o.remove("deletedFor");
        o.remove("reactions");
        JsonObject reaction = new JsonObject();
        JsonArray seenList = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("seenBy")) {
            JsonObject s = new JsonObject();
            s.addProperty("userId", e.getAsString());
            seenList.add(s);
        }
        reaction.add("seenList", seenList);
        reaction.add("emojiList", m.getAsJsonObject("reactions"));
        reaction.addProperty("messageId", str(m, "messageId"));
        o.add("rectionMessaage", reaction);
        return o;
    }

    private JsonObject sendMessage(String from, String targetId, JsonObject body) {
        JsonObject c = users.containsKey(targetId) ? null : conversationByIdOrGroup(targetId);
        if (c == null) c = personalConversation(from, targetId);
        String cid = str(c, "conversationId");
        JsonObject author = users.get(from);
        JsonObject m = new JsonObject();
        m.addProperty("messageId", nextId("m"));
        m.addProperty("conversationId", cid);
        m.addProperty("authorUserId", from);
        m.addProperty("authorNickname", str(author, "nickname"));
        m.addProperty("authorUsername", str(author, "nickname"));
        m.add("authorAvatarThumbnail", withUrl(null));
        m.addProperty("text", str(body, "text"));
        m.add("attachment", withUrl(body.get("attachment")));
        m.add("attachmentThumbnail", withUrl(body.get("attachmentThumbnail")));
        m.add("replyRefMessageAttachmentThumbnail", withUrl(body.get("replyRefMessageAttachmentThumbnail")));
        m.add("replyRefUserAvatarThumbnail", withUrl(null));
        m.add("albums", body.has("albums") ? body.get("albums") : JsonNull.INSTANCE);
        m.add("albumsThumbnail", body.has("albumsThumbnail") ? body.get("albumsThumbnail") : JsonNull.INSTANCE);
        m.addProperty("extra", str(body, "extra"));
        m.addProperty("messageType", str(body, "messageType").isEmpty() ? "TEXT" : str(body, "messageType"));
        for (String k : new String[] {"forwarderId", "forwarderNickname", "replyRefMessageId", "replyRefMessageText",
                "replyRefUserId", "replyRefUserNickname", "replyRefMessageType", "tempId", "encodedText"}) {
            m.addProperty(k, str(body, k));
        }
        m.addProperty("forwarderUsername", str(body, "forwarderNickname"));
        m.addProperty("messageState", "SENT");
        m.add("createdAt", now());
        m.add("updatedAt", now());
        m.addProperty("targetType", str(c, "targetType"));
        m.addProperty("deletedForMe", false);
        m.addProperty("deletedAll", false);
        m.addProperty("deletedUsers", "");
        m.addProperty("sepehrLink", "");
        m.add("seenBy", new JsonArray());
        m.add("deletedFor", new JsonArray());
        m.add("reactions", new JsonObject());
        JsonArray opponents = new JsonArray();
        for (String u : members(c)) if (!u.equals(from)) opponents.add(u);
        m.add("opponentIds", opponents);
        messages.get(cid).add(m);
        JsonObject pushed = view(m);
        for (String u : members(c)) hub.push(u, "message.send", pushed.toString());
        if (str(c, "targetType").equals("SUPPORT") && !c.has("assignee")) {
            for (String u : users.keySet()) {
                if (isSupervisor(u)) hub.push(u, "support.conversation.available", row(c, u).toString());
            }
        }
        JsonObject answer = pushed.deepCopy();
        answer.add("conversation", row(c, from));
        return answer;
    }

    /** An uploaded file's attachment gets its download path (the upload id) as url when it has none. */
    private static JsonElement withUrl(JsonElement e) {
        // The app stores these parts without null checks (SaveChatPageAction): "none" is an empty part.
        JsonObject o = e == null || !e.isJsonObject() ? new JsonObject() : e.getAsJsonObject().deepCopy();
        if (!o.has("id")) o.addProperty("id", "");
        if (str(o, "url").isEmpty()) o.addProperty("url", str(o, "id"));
        return o;
    }

    private boolean isSupervisor(String userId) {
        JsonObject u = users.get(userId);
        return u != null && u.has("supervisor") && u.get("supervisor").getAsBoolean();
    }

    private JsonObject findMessage(String messageId) {
        for (List<JsonObject> l : messages.values()) for (JsonObject m : l) if (str(m, "messageId").equals(messageId)) return m;
        return null;
    }

    private JsonObject userInfo(String userId) {
        JsonObject u = users.get(userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("nickname", str(u, "nickname"));
        o.addProperty("username", str(u, "username").isEmpty() ? userId : str(u, "username"));
        o.add("avatarThumbnail", idUrl("", ""));
        return o;
    }

    private static JsonObject idUrl(String id, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("url", url);
        return o;
    }

    private static JsonArray arr(JsonObject b, String key) {
        return b.has(key) && b.get(key).isJsonArray() ? b.getAsJsonArray(key) : new JsonArray();
    }

    private void author(JsonObject o, String userId) {
        JsonObject info = userInfo(userId);
        o.addProperty("authorUserId", userId);
        o.addProperty("authorUsername", str(info, "username"));
        o.addProperty("authorNickname", str(info, "nickname"));
        o.add("authorAvatarThumbnail", info.get("avatarThumbnail"));
    }

    private JsonObject newPost(String userId, String text, JsonArray attachment, JsonArray thumbnails, String extra, String privacy) {
        JsonObject p = new JsonObject();
        p.addProperty("postId", nextId("p"));
        author(p, userId);
        p.addProperty("text", text);
        p.add("attachment", attachment);
        p.add("attachmentThumbnail", thumbnails);
        p.addProperty("extra", extra);
        p.addProperty("viewCount", 0);
        p.addProperty("shareCount", 0);
        p.add("hashtags", new JsonArray());
        p.add("createdAt", now());
        p.add("updatedAt", now());
        p.addProperty("postPrivacy", privacy.isEmpty() ? "PUBLIC" : privacy);
        posts.put(str(p, "postId"), p);
        return p;
    }

    /** A post as the viewer sees it: its counts computed from the likes and comments held. */
    private JsonObject postDetail(JsonObject p, String viewer) {
        JsonObject o = p.deepCopy();
        String id = str(p, "postId");
        o.addProperty("likeCount", likes.getOrDefault(id, Set.of()).size());
        int n = 0;
        for (JsonObject c : comments.values()) if (str(c, "postId").equals(id)) n++;
        o.addProperty("commentCount", n);
        return o;
    }

    private JsonObject postView(JsonObject p, String viewer) {
        JsonObject wrapper = new JsonObject();
        wrapper.add("post", postDetail(p, viewer));
        wrapper.addProperty("likedByUser", likes.getOrDefault(str(p, "postId"), Set.of()).contains(viewer));
        return wrapper;
    }

    private JsonObject storyView(JsonObject st, String viewer) {
        JsonObject o = st.deepCopy();
        String id = str(st, "storyId");
        o.addProperty("likeCount", likes.getOrDefault(id, Set.of()).size());
        o.addProperty("viewCount", st.getAsJsonArray("seenBy").size());
        o.addProperty("seenByUser", has(st.getAsJsonArray("seenBy"), viewer));
        o.remove("seenBy");
        return o;
    }

    /** A comment with its like and reply counts; replies are listed apart, by their parent. */
    private JsonObject commentView(JsonObject cm, String viewer) {
        JsonObject o = cm.deepCopy();
        String id = str(cm, "commentId");
        o.addProperty("likeCount", likes.getOrDefault(id, Set.of()).size());
        o.addProperty("likeByMe", likes.getOrDefault(id, Set.of()).contains(viewer));
        int n = 0;
        for (JsonObject c : comments.values()) if (str(c, "replyCommentId").equals(id)) n++;
        o.addProperty("replyCount", n);
        return o;
    }

    // ---- routing ----

    private synchronized HttpCore.Response route(HttpCore.Request req) throws Exception {
        String p = req.path.replace("//", "/");
        String m = req.method;
        if (p.startsWith("/dorravo/")) return push.handle(req);

        // Files: tus upload creation/offset/patch and download.
        if (p.startsWith("/files/") || p.equals("/files")) return tus(req, p);
        if (p.startsWith("/download/")) {
            String id = p.substring("/download/".length());
            byte[] data = files.get(id);
            return data == null ? status(404, "no such file") : HttpCore.Response.of(200, "application/octet-stream", data);
        }
        if (p.equals("/android/check_android_version.json")) return ok(version);
        if (p.equals("/sso/oauth2/authorize")) return authorize(req);
        if (p.equals("/sso/oauth2/token") && m.equals("POST")) return token(req);
        if (p.startsWith("/services/") || p.startsWith("/invite-link/") || p.equals("/sso/login-callback")) {
            return HttpCore.Response.of(200, "text/html; charset=utf-8",
                    ("<html><body><h1>" + p + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        }

        String me = caller(req);
        if (p.equals(API + "/conversations/get-specific-messages")) {
            JsonObject o = new JsonObject();
            o.add("content", new JsonArray());
            return ok(o);
        }
        if (me == null) return status(401, "Unauthorized");
        if (p.equals("/authorization/front-panel/non-org-user-role/find-user-loggedin-info")) {
            JsonObject o = new JsonObject();
            JsonArray mine = new JsonArray();
            for (JsonElement r : roles) if (str(r.getAsJsonObject(), "userId").equals(me)) mine.add(r);
            o.add("userRoles", mine);
            o.add("aclList", new JsonArray());
            return ok(o);
        }
        if (!p.startsWith(API + "/")) return status(404, "not found");
        String a = p.substring(API.length());
        JsonObject b = m.equals("GET") || m.equals("DELETE") ? new JsonObject() : body(req);
        int pageNo = intQuery(req, "PageNo", 0);
        int pageSize = intQuery(req, "PageSize", 20);
        Matcher x;

        // users
        if (a.equals("/users/me")) {
            JsonObject u = publicUser(me);
            JsonObject payments = new JsonObject();
            JsonArray subs = new JsonArray();
            for (JsonObject s : subscriptions.getOrDefault(me, List.of())) subs.add(s);
            payments.add("subscriptions", subs);
            u.add("payments", payments);
            return ok(u);
        }
        if (a.equals("/users") && m.equals("GET")) {
            String q = req.query.getOrDefault("search", "");
            List<JsonObject> found = new ArrayList<>();
            for (String id : users.keySet()) {
                JsonObject u = publicUser(id);
                if (id.equals(me) || !(str(u, "nickname") + str(u, "realName") + str(u, "mresalatId")).contains(q)) continue;
                u.addProperty("followState", follows.getOrDefault(me, Set.of()).contains(id) ? "SET" : "UNSET");
                u.addProperty("followedByMe", follows.getOrDefault(me, Set.of()).contains(id));
                if (!u.has("avatarThumbnail")) u.add("avatarThumbnail", idUrl("", ""));
                found.add(u);
            }
            return ok(page(found, pageNo, pageSize));
        }
        if (a.equals("/users/add-to-contact") || a.equals("/users/import-contact")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : b.has("list") ? b.getAsJsonArray("list") : new JsonArray()) {
                String mobile = str(e.getAsJsonObject(), "mobileNumber"), byId = str(e.getAsJsonObject(), "userId"); // by phone number, or by user id (the info screen's add)
                for (String id : users.keySet()) {
                    if ((!mobile.isEmpty() && str(users.get(id), "mobileNumber").equals(mobile) || id.equals(byId)) && !id.equals(me)) {
                        contacts.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(id);
                        JsonObject c = publicUser(id);
                        c.addProperty("contactName", str(e.getAsJsonObject(), "contactName"));
                        c.add("lastSeen", c.get("createdAt"));
                        c.add("avatarThumbnail", idUrl("", ""));
                        out.add(c);
                    }
                }
            }
            return ok(out);
        }
        if ((x = match("/users/delete-contacts/(.+)", a)) != null) {
            contacts.getOrDefault(me, new LinkedHashSet<>()).remove(x.group(1));
            return ok();
        }
        if (a.equals("/users/followers") || a.equals("/users/followings")) {
            String target = req.query.getOrDefault("targetUserId", me);
            List<JsonObject> list = new ArrayList<>();
            if (a.endsWith("followings")) {
                for (String id : follows.getOrDefault(target, Set.of())) list.add(publicUser(id));
            } else {
                for (Map.Entry<String, Set<String>> f : follows.entrySet()) if (f.getValue().contains(target)) list.add(publicUser(f.getKey()));
            }
            for (JsonObject u : list) u.addProperty("followedByMe", follows.getOrDefault(me, Set.of()).contains(str(u, "userId")));
            return ok(page(list, pageNo, pageSize));
        }
        if ((x = match("/users/toggle-follow/(.+)", a)) != null) {
            Set<String> mine = follows.computeIfAbsent(me, k -> new LinkedHashSet<>());
            boolean set = "SET".equals(req.query.get("tag")) || (!req.query.containsKey("tag") && !mine.contains(x.group(1)));
            if (set) mine.add(x.group(1)); else mine.remove(x.group(1));
            JsonObject o = new JsonObject();
            o.addProperty("id", x.group(1));
            o.addProperty("status", set ? "SET" : "UNSET");
            o.addProperty("message", set ? "followed" : "unfollowed");
            return ok(o);
        }
        if (a.equals("/users/follow-request-cancel")) return ok();
        if ((x = match("/users/user-conversation-info/(.+)", a)) != null) {
            JsonObject u = publicUser(x.group(1));
            if (u == null) return status(404, "no such user");
            JsonObject c = existingPersonalConversation(me, x.group(1)); // a look-up starts no conversation
            if (c != null) u.addProperty("conversationId", str(c, "conversationId"));
            u.addProperty("isMuted", c != null && has(c.getAsJsonArray("muted"), me));
            u.addProperty("isBlocked", blocks.contains(me + ">" + x.group(1)));
            u.addProperty("isContact", contacts.getOrDefault(me, Set.of()).contains(x.group(1)));
            return ok(u);
        }
        if ((x = match("/users/toggle-block/(.+)", a)) != null) {
            String key = me + ">" + x.group(1);
            boolean now = !blocks.remove(key);
            if (now) blocks.add(key);
            JsonObject o = new JsonObject();
            o.addProperty("result", now);
            return ok(o);
        }
        if (a.equals("/users/full-forward-list")) { // ContactFullForward rows: contacts, then conversations (a chat row replaces its contact's)
            String q = req.query.getOrDefault("search", "");
            List<JsonObject> list = new ArrayList<>();
            for (String id : contacts.getOrDefault(me, Set.of())) {
                JsonObject u = publicUser(id);
                if (u == null || !str(u, "nickname").contains(q)) continue;
                JsonObject f = new JsonObject();
                f.addProperty("targetType", "PERSONAL");
                f.addProperty("userOrConversationId", id);
                f.addProperty("targetId", id);
                f.addProperty("contactName", str(u, "nickname"));
                f.addProperty("nickname", str(u, "nickname"));
                f.add("lastSeen", u.get("createdAt"));
                f.addProperty("status", "OFFLINE");
                f.add("avatarThumbnail", idUrl("", ""));
                f.addProperty("lastMessageText", "");
                f.addProperty("unreadCount", 0);
                f.addProperty("fromConversations", false);
                f.add("sortTime", u.get("createdAt"));
                list.add(f);
            }
            for (JsonObject c : conversations.values()) {
                if (!members(c).contains(me)) continue;
                JsonObject r = row(c, me);
                if (!str(r, "title").contains(q)) continue;
                boolean personal = str(r, "targetType").equals("PERSONAL");
                r.addProperty("userOrConversationId", personal ? str(r, "targetId") : str(r, "conversationId"));
                r.addProperty("contactName", str(r, "title"));
                r.addProperty("nickname", str(r, "title"));
                r.add("lastSeen", r.get("createdAt"));
                r.addProperty("status", "OFFLINE");
                r.add("avatarThumbnail", idUrl("", ""));
                r.addProperty("fromConversations", true);
                r.add("sortTime", r.get("lastMessageTimestamp"));
                list.add(r);
            }
            return ok(page(list, pageNo, pageSize));
        }

        // conversations
        if (a.equals("/conversations") && m.equals("GET")) {
            String type = req.query.get("type");
            List<JsonObject> rows = new ArrayList<>();
            int unread = 0;
            JsonObject counts = new JsonObject();
            for (JsonObject c : conversations.values()) {
                if (!members(c).contains(me)) continue;
                JsonObject r = row(c, me);
                if (visible(str(c, "conversationId"), me).isEmpty() && !str(c, "targetType").matches("GROUP|CHANNEL|SUPPORT|BROADCAST")) continue;
                int u = r.get("unreadCount").getAsInt();
                unread += u;
                String t = str(c, "targetType");
                counts.addProperty(t, (counts.has(t) ? counts.get(t).getAsInt() : 0) + u);
                if (type == null || type.isEmpty() || type.equals("ALL") || type.equals(t)) rows.add(r);
            }
            rows.sort(Comparator.comparing((JsonObject r) -> str(r, "lastMessageId").isEmpty() ? 0L
                    : Long.parseLong(str(r, "lastMessageId").substring(1))).reversed());
            JsonObject o = new JsonObject();
            o.add("conversations", page(rows, pageNo, pageSize));
            o.addProperty("unreadCount", unread);
            o.add("allUnreadCounts", counts);
            return ok(o);
        }
        if ((x = match("/conversations/toggle-mute/(.+)", a)) != null) {
            JsonObject c = conversationByIdOrGroup(x.group(1));
            if (c == null) return status(404, "no such conversation");
            JsonArray muted = c.getAsJsonArray("muted");
            boolean now = !has(muted, me);
            if (now) muted.add(me); else remove(muted, me);
            JsonObject o = new JsonObject();
            o.addProperty("result", now);
            return ok(o);
        }
        if ((x = match("/conversations/(?:delete-chat/)?([^/]+)", a)) != null && m.equals("DELETE")) {
            JsonObject c = conversationByIdOrGroup(x.group(1));
            if (c == null) return status(404, "no such conversation");
            for (JsonObject msg : messages.get(str(c, "conversationId"))) {
                if (!has(msg.getAsJsonArray("deletedFor"), me)) msg.getAsJsonArray("deletedFor").add(me);
            }
            return ok();
        }
        if (a.equals("/conversations/activate-support-conversation")) {
            JsonObject c = conversationByIdOrGroup(req.query.getOrDefault("conversation_id", ""));
            if (c == null) return status(404, "no such conversation");
            c.remove("closed");
            return ok();
        }

        // messages
        if ((x = match("/messages/send/(.+)", a)) != null) {
            JsonObject c = conversationByIdOrGroup(x.group(1));
            if (c != null && c.has("closed")) return status(400, "support conversation is closed");
            return ok(sendMessage(me, x.group(1), b));
        }
        if (a.equals("/messages/forward")) {
            JsonArray out = new JsonArray();
            for (JsonElement mid : b.getAsJsonArray("messageId")) {
                JsonObject orig = findMessage(mid.getAsString());
                if (orig == null) continue;
                for (JsonElement to : b.getAsJsonArray("opponentIds")) {
                    JsonObject copy = orig.deepCopy();
                    copy.addProperty("forwarderId", str(orig, "authorUserId"));
                    copy.addProperty("forwarderNickname", str(orig, "authorNickname"));
                    copy.addProperty("tempId", UUID.randomUUID().toString());
                    out.add(sendMessage(me, to.getAsString(), copy));
                }
            }
            return ok(out);
        }
        if (a.equals("/messages/delete") && m.equals("PATCH")) {
            String tag = str(b, "tagDelete");
            String cid = "";
            JsonArray done = new JsonArray();
            for (JsonElement mid : b.getAsJsonArray("messageIds")) {
                JsonObject msg = findMessage(mid.getAsString());
                if (msg == null) continue;
                cid = str(msg, "conversationId");
                if (tag.equalsIgnoreCase("FOR_ALL")) {
                    if (!str(msg, "authorUserId").equals(me)) return status(403, "only the author deletes for all");
                    msg.addProperty("deletedAll", true);
                } else {
                    msg.getAsJsonArray("deletedFor").add(me);
                }
                done.add(mid);
            }
            JsonObject event = new JsonObject();
            event.add("messageIds", done);
            event.addProperty("tagDelete", tag);
            event.addProperty("tempId", "");
            event.addProperty("deletedFor", me);
            event.addProperty("conversationId", cid);
            JsonObject c = conversations.get(cid);
            if (c != null) {
                for (String u : tag.equalsIgnoreCase("FOR_ALL") ? members(c) : List.of(me)) hub.push(u, "message.delete", event.toString());
            }
            return ok();
        }
        if ((x = match("/messages/edit/(.+)", a)) != null) {
            JsonObject msg = findMessage(x.group(1));
            if (msg == null) return status(404, "no such message");
            if (!str(msg, "authorUserId").equals(me)) return status(403, "only the author edits");
            msg.addProperty("text", str(b, "text"));
            msg.addProperty("encodedText", str(b, "encodedText"));
            msg.add("updatedAt", now());
            msg.addProperty("messageState", "EDITED");
            JsonObject v = view(msg);
            for (String u : members(conversations.get(str(msg, "conversationId")))) hub.push(u, "message.edit", v.toString());
            JsonObject o = new JsonObject();
            o.add("content", v);
            o.addProperty("messageId", str(msg, "messageId"));
            o.addProperty("text", str(msg, "text"));
            return ok(o);
        }
        if (a.equals("/messages/seen/personal") || a.equals("/messages/seen/non-personal")) {
            JsonObject c = conversationByIdOrGroup(str(b, "conversationId"));
            if (c == null) return status(404, "no such conversation");
            for (JsonObject msg : messages.get(str(c, "conversationId"))) {
                if (!str(msg, "authorUserId").equals(me) && !has(msg.getAsJsonArray("seenBy"), me)) msg.getAsJsonArray("seenBy").add(me);
            }
            JsonObject t = now();
            c.getAsJsonObject("seen").add(me, t);
            JsonObject event = new JsonObject();
            event.addProperty("conversationId", str(c, "conversationId"));
            event.add("time", t);
            event.addProperty("userId", me);
            for (String u : members(c)) if (!u.equals(me)) hub.push(u, "message.seen", event.toString());
            return ok();
        }
        if (a.equals("/messages/reactions")) {
            // The app sends messageIds (a list) and content; messageId/emoji are read too.
            JsonObject o = new JsonObject();
            List<String> ids = new ArrayList<>();
            if (b.has("messageIds")) for (JsonElement e : b.getAsJsonArray("messageIds")) ids.add(e.getAsString());
            else ids.add(str(b, "messageId"));
            String emoji = !str(b, "content").isEmpty() ? str(b, "content") : !str(b, "emoji").isEmpty() ? str(b, "emoji") : str(b, "reaction");
            for (String id : ids) {
            JsonObject msg = findMessage(id);
            if (msg == null) return status(404, "no such message");
            JsonObject reactions = msg.getAsJsonObject("reactions");
            for (String k : new ArrayList<>(reactions.keySet())) {
                JsonArray who = reactions.getAsJsonObject(k).getAsJsonArray("userIds");
                remove(who, me);
                reactions.getAsJsonObject(k).addProperty("count", who.size());
                if (who.size() == 0) reactions.remove(k);
            }
            if (!emoji.isEmpty()) {
                JsonObject r = reactions.has(emoji) ? reactions.getAsJsonObject(emoji) : new JsonObject();
                JsonArray who = r.has("userIds") ? r.getAsJsonArray("userIds") : new JsonArray();
                who.add(me);
                r.add("userIds", who);
                r.addProperty("count", who.size());
                reactions.add(emoji, r);
            }
            for (String k : reactions.keySet()) {
                JsonArray people = new JsonArray();
                for (JsonElement u : reactions.getAsJsonObject(k).getAsJsonArray("userIds")) people.add(userInfo(u.getAsString()));
                reactions.getAsJsonObject(k).add("users", people);
            }
            JsonObject item = new JsonObject();
            item.add("seenList", msg.getAsJsonArray("seenBy").deepCopy());
            item.add("emojiList", reactions);
            o.add(str(msg, "messageId"), item);
            }
            return ok(o);
        }
        if (a.equals("/messages/notifications")) { // messages from others in my conversations that I have not seen yet
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : conversations.values()) if (members(c).contains(me))
                for (JsonObject msg : visible(str(c, "conversationId"), me))
                    if (!str(msg, "authorUserId").equals(me) && !has(msg.getAsJsonArray("seenBy"), me)) list.add(view(msg));
            java.util.Collections.reverse(list);
            return ok(chatPage(null, me, list, pageNo, pageSize));
        }
        if (a.equals("/messages/new-messages-from-timestamp")) { // messages sent or edited since fromTimestamp (epoch ms)
            long from;
            try { from = Long.parseLong(str(b, "fromTimestamp")) / 1000; } catch (NumberFormatException e) { from = 0; }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : conversations.values()) if (members(c).contains(me))
                for (JsonObject msg : visible(str(c, "conversationId"), me))
                    if (epochSecond(msg.getAsJsonObject("updatedAt")) >= from) list.add(view(msg));
            JsonObject o = new JsonObject();
            o.add("messages", page(list, pageNo, pageSize));
            return ok(o);
        }
        if ((x = match("/messages/(?:guests/)?([^/]+)", a)) != null && m.equals("GET")) {
            JsonObject c = conversationByIdOrGroup(x.group(1));
            if (c == null) return status(404, "no such conversation");
            boolean guest = a.startsWith("/messages/guests/");
            boolean queue = str(c, "targetType").equals("SUPPORT") && isSupervisor(me); // a supervisor reads a queue's chat before joining
            if (!guest && !queue && !members(c).contains(me)) return status(403, "not a member");
            String type = req.query.get("type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject msg : visible(str(c, "conversationId"), me)) {
                if (type == null || type.equals(str(msg, "messageType"))) list.add(view(msg));
            }
            java.util.Collections.reverse(list); // newest first
            return ok(chatPage(c, me, list, pageNo, pageSize));
        }

        // files
        if (a.equals("/files/getFilesUrl")) { // each stored file's download url (relative to /download/); unknown ids keep theirs
            JsonArray out = new JsonArray();
            for (JsonElement f : b.getAsJsonArray("files")) { JsonObject o = f.getAsJsonObject().deepCopy(); if (files.containsKey(str(o, "id"))) o.addProperty("url", str(o, "id")); out.add(o); }
            JsonObject r = new JsonObject(); r.add("files", out); return ok(r);
        }

        // groups and channels
        if (a.equals("/groups") && m.equals("POST")) {
            List<String> mem = new ArrayList<>();
            mem.add(me);
            if (b.has("userIds")) for (JsonElement e : b.getAsJsonArray("userIds")) if (!mem.contains(e.getAsString())) mem.add(e.getAsString());
            String kind = !str(b, "groupTag").isEmpty() ? str(b, "groupTag") : str(b, "groupType").equals("CHANNEL") ? "CHANNEL" : "GROUP";
            JsonObject c = newConversation(kind, mem, str(b, "title"));
            c.addProperty("description", str(b, "description"));
            c.addProperty("groupPrivacy", str(b, "groupPrivacy"));
            setAvatar(c, b);
            c.getAsJsonObject("roles").addProperty(me, "OWNER");
            for (String u : mem) if (!u.equals(me)) hub.push(u, "group.add", groupInfo(c).toString());
            JsonObject data = groupInfo(c);
            data.addProperty("conversationId", str(c, "conversationId"));
            JsonObject o = new JsonObject();
            o.add("data", data);
            o.addProperty("status", "OK");
            return ok(o);
        }
        if (a.equals("/groups") && m.equals("PUT")) {
            JsonObject c = conversationByIdOrGroup(str(b, "groupId"));
            if (c == null) return status(404, "no such group");
            if (!isAdmin(c, me)) return status(403, "not an admin");
            for (String k : new String[] {"title", "description", "groupPrivacy"}) if (b.has(k)) c.addProperty(k, str(b, k));
            setAvatar(c, b);
            for (String u : members(c)) hub.push(u, "group.edit", groupInfo(c).toString());
            return ok();
        }
        if (a.equals("/groups/invite") || a.equals("/groups/remove") || a.equals("/groups/role")) {
            JsonObject c = conversationByIdOrGroup(str(b, "groupId"));
            if (c == null) return status(404, "no such group");
            if (!isAdmin(c, me)) return status(403, "not an admin");
            JsonArray mem = c.getAsJsonArray("members");
            if (a.endsWith("role")) {
                c.getAsJsonObject("roles").addProperty(str(b, "userId"), str(b, "role"));
                JsonObject e = new JsonObject();
                e.addProperty("role", str(b, "role"));
                e.addProperty("tempId", "");
                e.addProperty("groupId", str(c, "groupId"));
                e.addProperty("userId", str(b, "userId"));
                for (String u : members(c)) hub.push(u, "group.role", e.toString());
                return ok();
            }
            List<String> who = new ArrayList<>();
            if (b.has("userIds")) for (JsonElement e : b.getAsJsonArray("userIds")) who.add(e.getAsString());
            if (b.has("userId")) who.add(str(b, "userId"));
            for (String u : who) {
                if (a.endsWith("invite")) { if (!has(mem, u)) mem.add(u); hub.push(u, "group.add", groupInfo(c).toString()); }
                else { remove(mem, u); hub.push(u, "group.delete", groupInfo(c).toString()); }
            }
            return ok();
        }
        if ((x = match("/groups/leave/(.+)", a)) != null) {
            JsonObject c = conversationByIdOrGroup(x.group(1));
            if (c == null) return status(404, "no such group");
            remove(c.getAsJsonArray("members"), me);
            return ok();
        }
        if ((x = match("/groups/(?:join|join-to-support)/(.+)", a)) != null) {
            JsonObject c = conversationByIdOrGroup(x.group(1));
            if (c == null) return status(404, "no such group");
            if (!has(c.getAsJsonArray("members"), me)) c.getAsJsonArray("members").add(me);
            if (a.contains("join-to-support")) {
                c.addProperty("assignee", me);
                for (String u : members(c)) hub.push(u, "support.conversation.assigned", row(c, u).toString());
                for (String u : users.keySet()) if (isSupervisor(u) && !members(c).contains(u)) hub.push(u, "support.conversation.assigned", row(c, u).toString());
            }
            return ok();
        }
        if ((x = match("/groups/members/(.+)", a)) != null) {
            JsonObject c = conversationByIdOrGroup(x.group(1));
            if (c == null) return status(404, "no such group");
            String q = req.query.getOrDefault("search", "");
            List<JsonObject> list = new ArrayList<>();
            for (String u : members(c)) {
                JsonObject user = publicUser(u);
                if (user == null || !str(user, "nickname").contains(q)) continue;
                String role = str(c.getAsJsonObject("roles"), u);
                user.addProperty("role", role.isEmpty() ? "MEMBER" : role);
                // the rest of a member row (GroupUserResponse), as the group's own member list has it
                user.addProperty("groupId", str(c, "groupId"));
                if (!user.has("avatarThumbnail")) user.add("avatarThumbnail", idUrl("", ""));
                user.add("createdAt", c.get("createdAt"));
                user.add("updatedAt", c.get("createdAt"));
                list.add(user);
            }
            return ok(page(list, pageNo, pageSize));
        }
        if (a.equals("/groups/revokeLink")) {
            JsonObject c = conversationByIdOrGroup(str(b, "groupId"));
            if (c == null) return status(404, "no such group");
            if (!isAdmin(c, me)) return status(403, "not an admin");
            c.addProperty("inviteLink", UUID.randomUUID().toString().substring(0, 8));
            return ok(groupInfo(c));
        }
        if ((x = match("/groups/([^/]+)", a)) != null) {
            JsonObject c = conversationByIdOrGroup(x.group(1));
            if (c == null) return status(404, "no such group");
            if (m.equals("DELETE")) {
                if (!"OWNER".equals(str(c.getAsJsonObject("roles"), me))) return status(403, "not the owner");
                for (String u : members(c)) hub.push(u, "group.delete", groupInfo(c).toString());
                conversations.remove(str(c, "conversationId"));
                return ok();
            }
            JsonObject o = new JsonObject();
            o.add("groupInfo", groupInfo(c));
            o.addProperty("memberCount", members(c).size());
            o.addProperty("role", str(c.getAsJsonObject("roles"), me).isEmpty() ? "MEMBER" : str(c.getAsJsonObject("roles"), me));
            o.addProperty("member", members(c).contains(me));
            // what the app's GetGroupModel reads: the caller's permissions, the members, their count
            String myRole = str(c.getAsJsonObject("roles"), me);
            boolean in = members(c).contains(me), admin = isAdmin(c, me), owner = "OWNER".equals(myRole);
            JsonObject perm = new JsonObject();
            perm.addProperty("canEdit", admin);
            perm.addProperty("canDelete", owner);
            perm.addProperty("canJoin", !in && "PUBLIC".equals(str(c, "groupPrivacy")));
            perm.addProperty("canLeave", in && !owner);
            perm.addProperty("canInvite", admin);
            perm.addProperty("canChangeRole", owner);
            perm.addProperty("canRemoveMember", admin);
            perm.addProperty("canSeeMembers", in);
            o.add("permissions", perm);
            JsonArray ms = new JsonArray();
            if (in) for (String u : members(c)) {
                JsonObject user = publicUser(u);
                if (user == null) continue;
                JsonObject mo = new JsonObject();
                mo.addProperty("groupId", str(c, "groupId"));
                mo.addProperty("userId", u);
                mo.addProperty("nickname", str(user, "nickname"));
                mo.addProperty("status", str(user, "status"));
                mo.add("lastSeen", c.get("createdAt"));
                String role = str(c.getAsJsonObject("roles"), u);
                mo.addProperty("role", role.isEmpty() ? "MEMBER" : role);
                mo.add("createdAt", c.get("createdAt"));
                mo.add("updatedAt", c.get("createdAt"));
                ms.add(mo);
            }
            o.add("members", ms);
            o.addProperty("userCount", members(c).size());
            return ok(o);
        }

        // support back panel
        if (a.equals("/admin/back-panel/get-roles-user")) {
            JsonArray mine = new JsonArray();
            for (JsonElement r : roles) if (str(r.getAsJsonObject(), "userId").equals(me)) mine.add(r);
            return ok(mine);
        }
        if (a.startsWith("/admin/back-panel/get-support-conversations")) {
            boolean toSupervisors = a.endsWith("assigned-to-supervisors");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : conversations.values()) {
                if (!str(c, "targetType").equals("SUPPORT") || c.has("closed")) continue;
                if (toSupervisors ? c.has("passed") : !c.has("assignee") && !c.has("passed")) rows.add(row(c, me));
            }
            JsonObject o = new JsonObject();
            o.add("conversations", page(rows, pageNo, pageSize));
            o.addProperty("unreadCount", 0);
            o.add("allUnreadCounts", new JsonObject());
            return ok(o);
        }
        if (a.startsWith("/admin/back-panel/")) {
            JsonObject c = conversationByIdOrGroup(req.query.getOrDefault("conversation_id", ""));
            if (c == null) return status(404, "no such conversation");
            if (a.endsWith("close-support-conversation")) c.addProperty("closed", true);
            else if (a.endsWith("pass-support-conversation-to-supervisors")) c.addProperty("passed", true);
            else if (a.endsWith("switch-supervisor-to-advisor")) c.remove("passed");
            else return status(404, "no such action");
            return ok();
        }

        // social
        x = null;
        if (a.equals("/posts/send")) {
            JsonObject post = newPost(me, str(b, "text"), arr(b, "attachment"), arr(b, "attachmentThumbnail"),
                    str(b, "extra"), str(b, "postPrivacy"));
            return ok(postDetail(post, me));
        }
        if (a.equals("/posts/home") || a.equals("/posts/explore") || (x = match("/posts/profile/(.+)", a)) != null) {
            String owner = x == null ? null : x.group(1);
            String search = req.query.getOrDefault("search", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject post : posts.values()) {
                if (owner != null && !str(post, "authorUserId").equals(owner)) continue;
                if (!search.isEmpty() && !str(post, "text").contains(search)) continue;
                list.add(postView(post, me));
            }
            java.util.Collections.reverse(list);
            JsonArray pageOfPosts = page(list, pageNo, pageSize).getAsJsonArray("content");
            if (a.equals("/posts/explore")) {
                JsonArray out = new JsonArray();
                // explore is a grid of pictures: posts without attachments are left out
                for (JsonElement e : pageOfPosts) {
                    JsonObject post = e.getAsJsonObject().getAsJsonObject("post");
                    if (post.getAsJsonArray("attachment").size() > 0) out.add(post);
                }
                return ok(out);
            }
            if (owner != null) {
                // the profile page as GramProfileActivity reads it (ProfilePageDataModel)
                JsonObject info = publicUser(owner);
                if (info == null) return status(404, "no such user");
                if (!info.has("avatarThumbnail")) info.add("avatarThumbnail", idUrl("", ""));
                JsonObject profile = new JsonObject();
                profile.add("posts", pageOfPosts);
                JsonArray own = new JsonArray();
                for (JsonElement e : storiesOf(me)) if (str(e.getAsJsonObject().getAsJsonObject("userInfo"), "userId").equals(owner)) own.add(e);
                profile.add("stories", own);
                JsonArray hl = new JsonArray();
                for (JsonObject h : highlights) if (str(h, "userId").equals(owner)) hl.add(h);
                profile.add("highlights", hl);
                profile.addProperty("followRequestCount", 0);
                profile.add("followerCount", info.get("followerCount"));
                profile.add("followingCount", info.get("followingCount"));
                profile.addProperty("postCount", list.size());
                profile.add("userInformation", info);
                profile.addProperty("followedByMe", follows.getOrDefault(me, Set.of()).contains(owner));
                profile.add("followRequest", JsonNull.INSTANCE);
                return ok(profile);
            }
            JsonObject home = new JsonObject();
            home.add("posts", pageOfPosts);
            home.add("stories", "false".equals(req.query.get("includeStories")) ? new JsonArray() : storiesOf(me));
            return ok(home);
        }
        if ((x = match("/posts/(delete|edit)/(.+)", a)) != null) {
            JsonObject post = posts.get(x.group(2));
            if (post == null) return status(404, "no such post");
            if (!str(post, "authorUserId").equals(me)) return status(403, "not your post");
            if (x.group(1).equals("delete")) {
                String postId = x.group(2);
                posts.remove(postId);
                comments.values().removeIf(c -> str(c, "postId").equals(postId));
                return ok();
            }
            post.addProperty("text", str(b, "text"));
            if (b.has("extra")) post.addProperty("extra", str(b, "extra"));
            if (b.has("postPrivacy")) post.addProperty("postPrivacy", str(b, "postPrivacy"));
            post.add("updatedAt", now());
            return ok(postDetail(post, me));
        }
        if (a.equals("/posts/forward") || a.equals("/stories/forward")) {
            JsonArray out = new JsonArray();
            JsonArray to = b.has("opponentIds") ? b.getAsJsonArray("opponentIds") : b.has("userIds") ? b.getAsJsonArray("userIds") : new JsonArray();
            for (JsonElement t : to) {
                JsonObject msg = new JsonObject();
                msg.addProperty("messageType", a.startsWith("/posts") ? "POST" : "STORY");
                msg.addProperty("extra", b.toString());
                msg.addProperty("text", str(b, "text"));
                out.add(sendMessage(me, t.getAsString(), msg));
            }
            return ok(out);
        }
        if (a.equals("/stories") && m.equals("GET")) {
            JsonArray out = new JsonArray();
            for (JsonObject st : stories.values()) if (str(st, "authorUserId").equals(me)) out.add(storyView(st, me));
            return ok(out);
        }
        if (a.equals("/stories/send")) {
            JsonObject st = new JsonObject();
            st.addProperty("storyId", nextId("s"));
            author(st, me);
            st.addProperty("storyPrivacy", str(b, "storyPrivacy").isEmpty() ? "PUBLIC" : str(b, "storyPrivacy"));
            st.addProperty("text", str(b, "text"));
            st.addProperty("storyType", str(b, "storyType"));
            st.add("attachment", b.has("attachment") && b.get("attachment").isJsonObject() ? b.get("attachment") : idUrl("", ""));
            st.add("attachmentThumbnail", b.has("attachmentThumbnail") && b.get("attachmentThumbnail").isJsonObject() ? b.get("attachmentThumbnail") : idUrl("", ""));
            st.addProperty("extra", str(b, "extra"));
            st.addProperty("shareCount", 0);
            st.add("hashtags", new JsonArray());
            st.add("createdAt", now());
            st.add("expireTimeStamp", time(LocalDateTime.now().plusDays(1)));
            st.add("createdAtTimeStamp", now());
            st.addProperty("tempId", "");
            st.addProperty("progress", 0);
            st.add("seenBy", new JsonArray());
            stories.put(str(st, "storyId"), st);
            return ok(storyView(st, me));
        }
        if (a.equals("/stories/seen")) {
            JsonArray ids = arr(b, "storyIds");
            if (b.has("storyId")) ids.add(str(b, "storyId"));
            for (JsonElement id : ids) {
                JsonObject st = stories.get(id.getAsString());
                if (st != null && !has(st.getAsJsonArray("seenBy"), me)) st.getAsJsonArray("seenBy").add(me);
            }
            return ok();
        }
        if ((x = match("/stories/delete/(.+)", a)) != null) {
            JsonObject st = stories.get(x.group(1));
            if (st == null) return status(404, "no such story");
            if (!str(st, "authorUserId").equals(me)) return status(403, "not your story");
            stories.remove(x.group(1));
            return ok();
        }
        if (a.equals("/highlights/store")) {
            JsonObject h = b.deepCopy();
            h.addProperty("highlightId", nextId("h"));
            h.addProperty("userId", me);
            h.addProperty("authorId", me);
            h.add("createdAt", now());
            h.add("updatedAt", now());
            for (String k : new String[] {"coverAddress", "coverThumbnail"}) {
                String id = h.has(k) && h.get(k).isJsonObject() ? str(h.getAsJsonObject(k), "id") : "";
                if (files.containsKey(id)) h.add(k, idUrl(id, id));
            }
            highlights.add(h);
            return ok(h);
        }
        if (a.equals("/likes/send-likes")) {
            // {posts|stories|comments: {likes: [ids], unlikes: [ids]}}: each id liked or unliked by the caller
            for (String kind : new String[]{"posts", "stories", "comments"}) {
                JsonObject r = b.has(kind) && b.get(kind).isJsonObject() ? b.getAsJsonObject(kind) : new JsonObject();
                for (JsonElement id : arr(r, "likes")) likes.computeIfAbsent(id.getAsString(), k -> new LinkedHashSet<>()).add(me);
                for (JsonElement id : arr(r, "unlikes")) likes.computeIfAbsent(id.getAsString(), k -> new LinkedHashSet<>()).remove(me);
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", true);
            o.addProperty("tempId", "");
            return ok(o);
        }
        if (a.equals("/likes/likes")) {
            List<JsonObject> list = new ArrayList<>();
            for (String u : likes.getOrDefault(req.query.getOrDefault("entityId", ""), Set.of())) list.add(publicUser(u));
            JsonObject o = new JsonObject();
            o.add("users", page(list, pageNo, pageSize).getAsJsonArray("content"));
            o.addProperty("tempId", "");
            return ok(o);
        }
        x = null;
        if ((x = match("/comments/send/(.+)", a)) != null) {
            // the path names the post; a reply names its parent comment in replyCommentId
            JsonObject cm = new JsonObject();
            String post = comments.containsKey(x.group(1)) ? str(comments.get(x.group(1)), "postId") : x.group(1);
            if (!posts.containsKey(post)) return status(404, "no such post");
            cm.addProperty("commentId", nextId("k"));
            cm.addProperty("postId", post);
            for (String k : new String[]{"replyCommentId", "realReplyCommentId", "realReplyCommentAuthorUserId", "realReplyCommentAuthorUsername"})
                cm.addProperty(k, str(b, k));
            cm.add("repliesComment", new JsonArray());
            author(cm, me);
            cm.addProperty("text", str(b, "text"));
            cm.addProperty("extra", str(b, "extra"));
            cm.add("createdAt", now());
            cm.add("updatedAt", now());
            cm.addProperty("tempId", "");
            comments.put(str(cm, "commentId"), cm);
            return ok(commentView(cm, me));
        }
        if ((x = match("/comments/(edit|delete)/(.+)", a)) != null) {
            JsonObject cm = comments.get(x.group(2));
            if (cm == null) return status(404, "no such comment");
            if (!str(cm, "authorUserId").equals(me)) return status(403, "not your comment");
            if (x.group(1).equals("delete")) {
                String commentId = x.group(2);
                comments.remove(commentId);
                comments.values().removeIf(c -> str(c, "replyCommentId").equals(commentId));
                return ok();
            }
            cm.addProperty("text", str(b, "text"));
            cm.add("updatedAt", now());
            return ok(commentView(cm, me));
        }
        x = null;
        if (a.equals("/comments/replies") || (x = match("/comments/([^/]+)", a)) != null) {
            String post = x == null ? req.query.getOrDefault("postId", "") : x.group(1);
            String parent = x == null ? req.query.getOrDefault("commentId", "") : "";
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject cm : comments.values()) {
                if (!str(cm, "postId").equals(post) || !str(cm, "replyCommentId").equals(parent)) continue;
                list.add(commentView(cm, me));
            }
            JsonObject o = new JsonObject();
            o.add("comments", page(list, pageNo, pageSize));
            return ok(o);
        }
        if (a.equals("/report")) {
            if (m.equals("POST")) { reports.add(b); return ok(); }
            // The reasons offered for each kind of report, keyed as the app's report models name them.
            String[][] reasons = {{"MESSAGE", "insecure_message", "ناامن", "illegal_message", "غیرقانونی", "offensive_message", "توهین\u200cآمیز"},
                    {"GROUP", "offensive_group", "توهین\u200cآمیز", "illegal_group", "غیرقانونی", "insecure_group", "ناامن"},
                    {"USER", "child_user", "کاربر کودک", "fake_user", "کاربر جعلی"}};
            JsonObject o = new JsonObject();
            for (String[] kind : reasons) {
                JsonArray list = new JsonArray();
                for (int i = 1; i < kind.length; i += 2) {
                    JsonObject r = new JsonObject();
                    r.addProperty("key", kind[i]);
                    r.addProperty("value", kind[i + 1]);
                    list.add(r);
                }
                o.add(kind[0], list);
            }
            return ok(o);
        }

        // calls
        if (a.equals("/calls/history")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : calls) if (has(c.getAsJsonArray("userIds"), me) || str(c.getAsJsonObject("userInfo"), "userId").equals(me)) list.add(historyRow(c, me));
            java.util.Collections.reverse(list);
            JsonObject o = new JsonObject();
            o.add("calls", page(list, pageNo, pageSize));
            return ok(o);
        }
        if (a.equals("/calls")) {
            JsonObject c = b.deepCopy();
            c.addProperty("eventId", nextId("e"));
            c.addProperty("callId", nextId("call"));
            c.addProperty("status", "RINGING");
            c.add("establishTimestamp", now());
            c.addProperty("dismissTimestamp", "");
            c.addProperty("tempId", "");
            c.add("userInfo", publicUser(me));
            calls.add(c);
            for (JsonElement u : c.getAsJsonArray("userIds")) hub.push(u.getAsString(), "call.start", c.toString());
            return ok(c);
        }
        if (a.equals("/calls/reaction")) {
            JsonObject call = null;
            for (JsonObject c : calls) if (str(c, "callId").equals(str(b, "callId"))) call = c;
            if (call == null) return status(404, "no such call");
            call.addProperty("status", str(b, "status"));
            JsonObject brief = new JsonObject();
            brief.addProperty("userId", me);
            brief.addProperty("nickname", str(users.get(me), "nickname"));
            brief.add("avatarThumbnail", JsonNull.INSTANCE);
            brief.addProperty("status", str(b, "status"));
            JsonObject o = new JsonObject();
            o.addProperty("callId", str(call, "callId"));
            o.add("callReactionBrief", brief);
            o.addProperty("candidate", str(b, "candidate"));
            o.addProperty("session", str(b, "session"));
            o.addProperty("tempId", "");
            Set<String> parties = new LinkedHashSet<>();
            parties.add(str(call.getAsJsonObject("userInfo"), "userId"));
            for (JsonElement u : call.getAsJsonArray("userIds")) parties.add(u.getAsString());
            for (String u : parties) hub.push(u, "call.reaction", o.toString());
            return ok(o);
        }

        // misc
        if (a.equals("/logs/send")) { b.addProperty("userId", me); logs.add(b); return ok(); }
        if (a.equals("/auth/login") || a.equals("/auth/logout")) return ok();
        return status(404, "not found: " + m + " " + a);
    }

    private boolean isAdmin(JsonObject c, String userId) {
        String r = str(c.getAsJsonObject("roles"), userId);
        return r.equals("OWNER") || r.equals("ADMIN");
    }

    /** A group's avatar from a create or edit body: uploaded file ids, served under /download/ by id. */
    private void setAvatar(JsonObject c, JsonObject b) {
        for (String k : new String[] {"avatarThumbnail", "avatarAddress"}) {
            String id = b.has(k) && b.get(k).isJsonObject() ? str(b.getAsJsonObject(k), "id") : "";
            if (!id.isEmpty() && files.containsKey(id)) c.add(k, idUrl(id, id));
        }
    }

    private JsonObject groupInfo(JsonObject c) {
        JsonObject g = new JsonObject();
        g.addProperty("groupId", str(c, "groupId"));
        g.addProperty("conversationId", str(c, "conversationId"));
        g.addProperty("title", str(c, "title"));
        g.addProperty("description", str(c, "description"));
        g.addProperty("groupType", str(c, "groupPrivacy").isEmpty() ? "PRIVATE" : str(c, "groupPrivacy"));
        g.addProperty("groupPrivacy", str(c, "groupPrivacy"));
        g.addProperty("groupTag", str(c, "targetType"));
        g.addProperty("inviteLink", str(c, "inviteLink") + "?groupId=" + str(c, "groupId")
                + "&conversationId=" + URLEncoder.encode(str(c, "conversationId"), StandardCharsets.UTF_8));
        g.add("avatarThumbnail", c.has("avatarThumbnail") ? c.get("avatarThumbnail") : JsonNull.INSTANCE);
        g.add("avatarAddress", c.has("avatarAddress") ? c.get("avatarAddress") : JsonNull.INSTANCE);
        g.add("createdAt", c.get("createdAt"));
        g.add("updatedAt", c.get("createdAt"));
        return g;
    }

    private JsonArray storiesOf(String viewer) {
        Map<String, JsonArray> byUser = new LinkedHashMap<>();
        Map<String, JsonElement> newest = new LinkedHashMap<>();
        for (JsonObject st : stories.values()) {
            byUser.computeIfAbsent(str(st, "authorUserId"), k -> new JsonArray()).add(storyView(st, viewer));
            newest.put(str(st, "authorUserId"), st.get("createdAt"));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byUser.entrySet()) {
            JsonObject o = new JsonObject();
            o.add("userInfo", userInfo(e.getKey()));
            o.add("userStories", e.getValue());
            o.addProperty("newestStoryTime", newest.get(e.getKey()).toString());
            out.add(o);
        }
        return out;
    }

    private JsonObject chatPage(JsonObject c, String viewer, List<JsonObject> list, int pageNo, int pageSize) {
        JsonObject o = new JsonObject();
        JsonObject pg = page(list, pageNo, pageSize);
        o.add("messages", pg);
        String other = null;
        if (c != null && str(c, "targetType").equals("PERSONAL")) for (String u : members(c)) if (!u.equals(viewer)) other = u;
        o.addProperty("blocked", other != null && (blocks.contains(viewer + ">" + other) || blocks.contains(other + ">" + viewer)));
        o.addProperty("memberCount", c == null ? 0 : members(c).size());
        o.addProperty("opponentStatus", other == null ? "" : "OFFLINE");
        o.add("conversation", c == null ? JsonNull.INSTANCE : row(c, viewer));
        o.addProperty("groupPrivacy", c == null ? "" : str(c, "groupPrivacy"));
        o.addProperty("member", c != null && members(c).contains(viewer));
        o.addProperty("hasPrevious", pageNo > 0);
        o.addProperty("hasNext", !pg.get("last").getAsBoolean());
        return o;
    }

    // ---- sign-in ----

    private HttpCore.Response authorize(HttpCore.Request req) {
        String redirect = req.query.get("redirect_uri");
        if (!CLIENT_ID.equals(req.query.get("client_id")) || redirect == null) return status(400, "invalid_client");
        String code = UUID.randomUUID().toString();
        codes.put(code, req.query.getOrDefault("login_hint", signInUserId));
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + "&state=" + URLEncoder.encode(req.query.getOrDefault("state", ""), StandardCharsets.UTF_8);
        HttpCore.Response r = HttpCore.Response.of(302, "text/html; charset=utf-8",
                ("<html><body><a href=\"" + location + "\">continue</a></body></html>").getBytes(StandardCharsets.UTF_8));
        r.headers.put("Location", location);
        return r;
    }

    private HttpCore.Response token(HttpCore.Request req) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : req.text().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        if (!CLIENT_ID.equals(form.get("client_id")) || !CLIENT_SECRET.equals(form.get("client_secret"))) {
            return status(401, "invalid_client");
        }
        String userId = codes.remove(form.getOrDefault("code", ""));
        if (!"authorization_code".equals(form.get("grant_type")) || userId == null) return status(400, "invalid_grant");
        JsonObject o = new JsonObject();
        o.addProperty("access_token", tokenOf(userId));
        o.addProperty("refresh_token", "refresh-" + UUID.randomUUID());
        o.addProperty("id_token", "id-" + userId);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", 3600);
        return ok(o);
    }

    // ---- tus ----

    private HttpCore.Response tus(HttpCore.Request req, String p) {
        HttpCore.Response r;
        String id = p.length() > "/files/".length() ? p.substring("/files/".length()) : "";
        // The tus client sends its PATCH as a POST with X-HTTP-Method-Override (HttpURLConnection has no PATCH).
        String override = req.header("x-http-method-override");
        switch (override != null ? override : req.method) {
            case "OPTIONS":
                r = HttpCore.Response.of(204, null, new byte[0]);
                r.headers.put("Tus-Version", "1.0.0");
                r.headers.put("Tus-Extension", "creation");
                break;
            case "POST": {
                String newId = nextId("f");
                files.put(newId, new byte[0]);
                String length = req.header("upload-length");
                fileLengths.put(newId, length == null ? -1L : Long.parseLong(length));
                r = HttpCore.Response.of(201, null, new byte[0]);
                r.headers.put("Location", "/files/" + newId);
                break;
            }
            case "HEAD": {
                byte[] data = files.get(id);
                if (data == null) return HttpCore.Response.of(404, null, new byte[0]);
                r = HttpCore.Response.of(200, null, new byte[0]);
                r.headers.put("Upload-Offset", String.valueOf(data.length));
                r.headers.put("Upload-Length", String.valueOf(fileLengths.get(id)));
                r.headers.put("Cache-Control", "no-store");
                break;
            }
            case "PATCH": {
                byte[] data = files.get(id);
                if (data == null) return HttpCore.Response.of(404, null, new byte[0]);
                long offset = Long.parseLong(req.header("upload-offset"));
                if (offset != data.length) return HttpCore.Response.of(409, null, new byte[0]);
                byte[] joined = new byte[data.length + req.body.length];
                System.arraycopy(data, 0, joined, 0, data.length);
                System.arraycopy(req.body, 0, joined, data.length, req.body.length);
                files.put(id, joined);
                r = HttpCore.Response.of(204, null, new byte[0]);
                r.headers.put("Upload-Offset", String.valueOf(joined.length));
                break;
            }
            case "GET": {
                byte[] data = files.get(id);
                return data == null ? status(404, "no such file") : HttpCore.Response.of(200, "application/octet-stream", data);
            }
            default:
                return status(405, "method");
        }
        r.headers.put("Tus-Resumable", "1.0.0");
        return r;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    /** Starts the server from the command line: java stubserver.MessengerServer [port]. */
    public static void main(String[] args) throws Exception {
        MessengerServer s = new MessengerServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("messenger stand-in on " + s.getUrl());
        Thread.currentThread().join();
    }
}
