// Stand-in for the messenger server's STOMP-over-WebSocket endpoint: CONNECT with an Authorization
// header naming a known token, SUBSCRIBE to any destination (the app uses "user.{userId}"),
// heart-beats both ways, and MESSAGE frames pushed to the sessions subscribed to a user's channel.
package stubserver;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

final class StompHub {

    private static final class Session {
        final HttpCore.WebSocket socket;
        final String userId;
        final Map<String, String> subscriptions = new LinkedHashMap<>(); // id -> destination

        Session(HttpCore.WebSocket socket, String userId) { this.socket = socket; this.userId = userId; }
    }

    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Function<String, String> userOfToken;
    private final AtomicLong messageIds = new AtomicLong();
    private final ScheduledExecutorService beats = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-stomp-heartbeat");
        t.setDaemon(true);
        return t;
    });

    /** @param userOfToken the user id a bearer token belongs to, or null. */
    StompHub(Function<String, String> userOfToken) { this.userOfToken = userOfToken; }

    void stop() {
        beats.shutdownNow();
        for (Session s : sessions) s.socket.close();
        sessions.clear();
    }

    /** How many sessions of this user are subscribed to its channel. */
    int subscribedCount(String userId) {
        int n = 0;
        for (Session s : sessions) if (s.subscriptions.containsValue("user." + userId)) n++;
        return n;
    }

    /** Pushes {"type": type, "content": content} to every session subscribed to user.{userId}. */
    void push(String userId, String type, String contentJson) {
        String destination = "user." + userId;
        String body = "{\"type\":\"" + type + "\",\"content\":" + contentJson + "}";
        for (Session s : sessions) {
            for (Map.Entry<String, String> sub : s.subscriptions.entrySet()) {
                if (!sub.getValue().equals(destination)) continue;
                send(s, "MESSAGE\ndestination:" + destination + "\nsubscription:" + sub.getKey()
                        + "\nmessage-id:" + messageIds.incrementAndGet()
                        + "\ncontent-type:application/json\n\n" + body + "\0");
            }
        }
    }

    private void send(Session s, String frame) {
        try {
            s.socket.sendText(frame);
        } catch (IOException e) {
            sessions.remove(s);
            s.socket.close();
        }
    }

    /** Runs one WebSocket connection until it closes (called on the connection's own thread). */
    void open(HttpCore.Request request, HttpCore.WebSocket socket) throws IOException {
        Session session = null;
        try {
            String text;
            while ((text = socket.readText()) != null) {
                String frame = text.replace("\r\n", "\n");
                while (frame.startsWith("\n")) frame = frame.substring(1); // client heart-beat
                if (frame.isEmpty()) continue;
                int headEnd = frame.indexOf("\n\n");
                String head = headEnd < 0 ? frame : frame.substring(0, headEnd);
                String[] lines = head.split("\n");
                String command = lines[0].trim();
                Map<String, String> headers = new LinkedHashMap<>();
                for (int i = 1; i < lines.length; i++) {
                    int c = lines[i].indexOf(':');
                    // Header values are stored as they arrive: STOMP 1.2 brokers decode the
                    // escapes \n, \r, \c and \\ in the header values of frames other than CONNECT,
                    // but this stub does not.
                    if (c > 0) headers.putIfAbsent(lines[i].substring(0, c), lines[i].substring(c + 1));
                }
                switch (command) {
                    case "CONNECT":
                    case "STOMP": {
                        String auth = headers.getOrDefault("Authorization", headers.get("authorization"));
                        String token = auth == null ? null : auth.replaceFirst("(?i)^Bearer ", "").trim();
                        String userId = token == null ? null : userOfToken.apply(token);
                        if (userId == null) {
                            socket.sendText("ERROR\nmessage:Unauthorized\n\n\0");
                            socket.close();
                            return;
                        }
                        session = new Session(socket, userId);
                        sessions.add(session);
                        // heart-beat: the client's "cx,cy"; we send every cy ms and expect nothing.
                        long every = 0;
                        String hb = headers.get("heart-beat");
                        if (hb != null && hb.contains(",")) every = Long.parseLong(hb.split(",")[1].trim());
                        socket.sendText("CONNECTED\nversion:1.2\nheart-beat:" + every + ",0\nuser-name:" + userId + "\n\n\0");
                        if (every > 0) {
                            Session beating = session;
                            beats.scheduleAtFixedRate(() -> {
                                if (!beating.socket.isClosed()) send(beating, "\n");
                            }, every / 2, every / 2, TimeUnit.MILLISECONDS);
                        }
                        break;
                    }
                    case "SUBSCRIBE":
                        // A STOMP 1.2 broker answers with an ERROR frame if a SUBSCRIBE has no id
                        // header or comes before CONNECT. This stub sends no ERROR: it stores the
                        // subscription under a null id, or ignores the frame when there is no
                        // session.
                        if (session != null) session.subscriptions.put(headers.get("id"), headers.get("destination"));
                        break;
                    case "UNSUBSCRIBE":
                        if (session != null) session.subscriptions.remove(headers.get("id"));
                        break;
                    case "DISCONNECT":
                        if (headers.containsKey("receipt")) {
                            socket.sendText("RECEIPT\nreceipt-id:" + headers.get("receipt") + "\n\n\0");
                        }
                        break; // the client closes the WebSocket once it has the receipt, as a STOMP broker lets it
                    // A STOMP broker delivers SEND frames to their destination, but this stub
                    // drops them and every other frame it doesn't handle. At most it sends the
                    // RECEIPT the frame asked for.
                    default:
                        if (headers.containsKey("receipt")) {
                            socket.sendText("RECEIPT\nreceipt-id:" + headers.get("receipt") + "\n\n\0");
                        }
                }
            }
        } finally {
            if (session != null) sessions.remove(session);
            socket.close();
        }
    }
}
