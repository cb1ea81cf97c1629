/*
 * Stand-in for the chat server (chat.example:85) of the app, written for this project from the app's
 * own calls: socket.io on netty-socketio, state in the stub server's Store. Each RPC of the app's
 * RpcClient is an event named after the method, its ack carries (error, result); a stored message is
 * pushed to the peer's connections as a "message" event. Messages: {id, sender, recipient,
 * body {type, text}, time, read}.
 */
package ir.renneno.chizz.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import io.netty.channel.ChannelFuture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatHandlers {
    private static final ObjectMapper JSON = new ObjectMapper();

    /** An RPC of an authenticated connection. */
    interface Rpc {
        JSONObject call(String user, JSONObject params) throws Exception;
    }

    private final Store store;
    private final SocketIOServer io;
    /** "user/peer" for each peer a user muted. */
    private final Set<String> mutes = new HashSet<>();

    /**
     * Starts the socket.io server on a free port, announces it (StubServer.setChatUrl), passes the
     * HTTP server's /socket.io/ requests on to it, so the app reaches the chat at chizz.server too,
     * and stops it with the server, in the background since netty takes seconds to stop.
     */
    static void register(StubServer server) {
        ChatHandlers chat = new ChatHandlers(server.store());
        ChannelFuture bound = (ChannelFuture) chat.io.startAsync().syncUninterruptibly();
        server.setChatUrl("http://127.0.0.1:" + ((InetSocketAddress) bound.channel().localAddress()).getPort());
        server.context("/socket.io/", exchange -> passOn(exchange, server.chatUrl()));
        server.onStop(() -> new Thread(chat.io::stop).start());
    }

    /** Passes one long-polling request on to the socket.io server and its answer back. */
    private static void passOn(HttpExchange exchange, String chatUrl) throws IOException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(chatUrl + exchange.getRequestURI()).openConnection();
            connection.setRequestMethod(exchange.getRequestMethod());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null) connection.setRequestProperty("Content-Type", type);
            if ("POST".equals(exchange.getRequestMethod())) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(readAll(exchange.getRequestBody()));
                }
            }
            int status = connection.getResponseCode();
            byte[] answer = readAll(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (connection.getContentType() != null) exchange.getResponseHeaders().set("Content-Type", connection.getContentType());
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private ChatHandlers(Store store) {
        this.store = store;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(0);
        config.setTransports(Transport.POLLING);
        io = new SocketIOServer(config);
        io.addEventListener("authenticate", JsonNode.class, (client, data, ack) -> {
            String user;
            synchronized (store) {
                user = store.tokens.get(new JSONObject(data.toString()).optString("token"));
            }
            if (user == null) {
                client.del("user");
                ack.sendAckData("unauthorized");
            } else {
                client.set("user", user);
                ack.sendAckData(null, JSON.readTree(new JSONObject().put("user", user).toString()));
            }
        });
        on("sendMessage", (user, params) -> {
            String peer = peerId(params);
            if (store.user(peer) == null) throw new IllegalArgumentException("no_such_user");
            JSONObject message = new JSONObject().put("id", store.newId("m")).put("sender", user)
                    .put("recipient", peer).put("body", params.getJSONObject("body"))
                    .put("time", System.currentTimeMillis()).put("read", false);
            store.chatMessages.add(message);
            JsonNode push = JSON.readTree(message.toString());
            for (SocketIOClient client : io.getAllClients()) {
                if (peer.equals(client.get("user"))) client.sendEvent("message", push);
            }
            return new JSONObject().put("message", message);
        });
        on("history", (user, params) -> new JSONObject().put("messages", new JSONArray(between(user, peerId(params)))));
        on("markRead", (user, params) -> {
            for (JSONObject m : between(user, peerId(params))) {
                if (user.equals(m.getString("recipient"))) m.put("read", true);
            }
            return new JSONObject().put("count", unread(user, null));
        });
        on("unreadCount", (user, params) -> new JSONObject().put("count", unread(user, null)));
        on("onlineStatus", (user, params) -> {
            String mute = user + "/" + peerId(params);
            if (params.has("mute")) {
                if (params.getBoolean("mute")) mutes.add(mute);
                else mutes.remove(mute);
            }
            boolean online = false;
            for (SocketIOClient client : io.getAllClients()) online |= peerId(params).equals(client.get("user"));
            return new JSONObject().put("online", online).put("muted", mutes.contains(mute));
        });
        on("conversations", (user, params) -> {
            Map<String, JSONObject> last = new LinkedHashMap<>();
            for (int i = store.chatMessages.size() - 1; i >= 0; i--) {
                JSONObject m = store.chatMessages.get(i);
                String other = user.equals(m.getString("sender")) ? m.getString("recipient")
                        : user.equals(m.getString("recipient")) ? m.getString("sender") : null;
                if (other != null && !last.containsKey(other)) last.put(other, m);
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONObject> e : last.entrySet()) {
                list.put(new JSONObject().put("peer", new JSONObject().put("id", e.getKey()).put("type", "user"))
                        .put("lastMessage", e.getValue()).put("unread", unread(user, e.getKey())));
            }
            return new JSONObject().put("conversations", list);
        });
    }

    /** Answers (error, result): "unauthorized" before authenticate, the exception's message on failure. */
    private void on(String method, Rpc rpc) {
        io.addEventListener(method, JsonNode.class, (client, data, ack) -> {
            String user = client.get("user");
            String answer;
            try {
                synchronized (store) {
                    if (user == null) throw new IllegalStateException("unauthorized");
                    answer = rpc.call(user, new JSONObject(data.toString())).toString();
                }
            } catch (Exception e) {
                ack.sendAckData(String.valueOf(e.getMessage()));
                return;
            }
            ack.sendAckData(null, JSON.readTree(answer));
        });
    }

    private static String peerId(JSONObject params) throws JSONException {
        return params.getJSONObject("peer").getString("id");
    }

    /** The messages between user and peer, newest first. */
    private List<JSONObject> between(String user, String peer) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = store.chatMessages.size() - 1; i >= 0; i--) {
            JSONObject m = store.chatMessages.get(i);
            String sender = m.getString("sender");
            String recipient = m.getString("recipient");
            if (user.equals(sender) && peer.equals(recipient) || peer.equals(sender) && user.equals(recipient)) list.add(m);
        }
        return list;
    }

    /** The unread messages to user, from one sender or (null) from anyone. */
    private int unread(String user, String sender) throws JSONException {
        int count = 0;
        for (JSONObject m : store.chatMessages) {
            if (user.equals(m.getString("recipient")) && !m.getBoolean("read")
                    && (sender == null || sender.equals(m.getString("sender")))) count++;
        }
        return count;
    }
}
