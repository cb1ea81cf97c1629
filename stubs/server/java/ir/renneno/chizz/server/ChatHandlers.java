/*
 * Stand-in for the chat server (chat.example:85) of the app, written for this project from the app's
 * own calls: socket.io (netty-socketio), in memory. Each RPC of the app's RpcClient is an event named
 * after the method whose ack carries (error, result); a stored message is pushed to the peer's
 * connections as a "message" event.
 */
package ir.renneno.chizz.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import io.netty.channel.ChannelFuture;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

public class ChatHandlers {
    private final Function<String, String> userIdForToken;
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final Set<String> mutes = new HashSet<>();
    private SocketIOServer server;

    /** userIdForToken: the HTTP server's sessions (null for an unknown token). */
    public ChatHandlers(Function<String, String> userIdForToken) {
        this.userIdForToken = userIdForToken;
    }

    /** Starts on a free port and points the app's chat socket at it (system property chizz.chat). */
    @SuppressWarnings("unchecked")
    public String start() {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(0);
        server = new SocketIOServer(config);
        server.addEventListener("authenticate", Map.class, (client, data, ack) -> {
            String user = userIdForToken.apply((String) data.get("token"));
            if (user == null) {
                client.del("user");
                ack.sendAckData("unauthorized");
            } else {
                client.set("user", user);
                ack.sendAckData(null, map("user", user));
            }
        });
        on("sendMessage", (user, data) -> {
            String peer = peerId(data);
            Map<String, Object> message = map("id", "m" + (messages.size() + 1), "sender", user, "recipient", peer,
                    "body", data.get("body"), "time", System.currentTimeMillis(), "read", false);
            messages.add(message);
            for (SocketIOClient client : server.getAllClients()) {
                if (peer.equals(client.get("user"))) client.sendEvent("message", message);
            }
            return map("message", message);
        });
        on("history", (user, data) -> map("messages", between(user, peerId(data))));
        on("markRead", (user, data) -> {
            for (Map<String, Object> m : between(user, peerId(data))) {
                if (user.equals(m.get("recipient"))) m.put("read", true);
            }
            return map("count", unread(user, null));
        });
        on("unreadCount", (user, data) -> map("count", unread(user, null)));
        on("onlineStatus", (user, data) -> {
            String peer = peerId(data);
            Object mute = data.get("mute");
            if (Boolean.TRUE.equals(mute)) mutes.add(user + "/" + peer);
            else if (Boolean.FALSE.equals(mute)) mutes.remove(user + "/" + peer);
            boolean online = false;
            for (SocketIOClient client : server.getAllClients()) online |= peer.equals(client.get("user"));
            return map("online", online, "muted", mutes.contains(user + "/" + peer));
        });
        on("conversations", (user, data) -> {
            Map<String, Map<String, Object>> last = new LinkedHashMap<>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                Map<String, Object> m = messages.get(i);
                String other = user.equals(m.get("sender")) ? (String) m.get("recipient") : user.equals(m.get("recipient")) ? (String) m.get("sender") : null;
                if (other != null && !last.containsKey(other)) last.put(other, m);
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : last.entrySet()) {
                list.add(map("peer", map("id", e.getKey(), "type", "user"), "lastMessage", e.getValue(), "unread", unread(user, e.getKey())));
            }
            return map("conversations", list);
        });
        ChannelFuture bound = (ChannelFuture) server.startAsync().syncUninterruptibly();
        String url = "http://127.0.0.1:" + ((InetSocketAddress) bound.channel().localAddress()).getPort();
        System.setProperty("chizz.chat", url);
        return url;
    }

    public void stop() {
        server.stop();
    }

    /** An RPC of an authenticated connection: handler(user id, params) gives the result. */
    @SuppressWarnings("unchecked")
    private void on(String method, BiFunction<String, Map<String, Object>, Object> handler) {
        server.addEventListener(method, Map.class, (client, data, ack) -> {
            String user = client.get("user");
            synchronized (this) {
                if (user == null) ack.sendAckData("unauthorized");
                else ack.sendAckData(null, handler.apply(user, data));
            }
        });
    }

    /** The messages between user and peer, newest first. */
    private List<Map<String, Object>> between(String user, String peer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            if (user.equals(m.get("sender")) && peer.equals(m.get("recipient"))
                    || peer.equals(m.get("sender")) && user.equals(m.get("recipient"))) list.add(m);
        }
        Collections.reverse(list);
        return list;
    }

    /** Unread messages to user, from one sender or (null) from all. */
    private int unread(String user, String sender) {
        int count = 0;
        for (Map<String, Object> m : messages) {
            if (user.equals(m.get("recipient")) && !Boolean.TRUE.equals(m.get("read"))
                    && (sender == null || sender.equals(m.get("sender")))) count++;
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private static String peerId(Map<String, Object> data) {
        return String.valueOf(((Map<String, Object>) data.get("peer")).get("id"));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
