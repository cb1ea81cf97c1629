/*
 * Runs as a sticky Android service that keeps a socket.io chat connection and hands it out through
 * ChatBinder. All work runs on one single-thread executor: session setup is queued in onCreate,
 * and each of the nine EventBus handlers wraps its event in a task. Tasks therefore run one at a
 * time, in the order they are queued, off the posting thread. The socket and the RpcClient,
 * MessageSender, HistoryRequester and ChatServiceControl built on it exist only when
 * SessionManager reports a login. teardown unregisters from the bus and disconnects the socket.
 * reset also posts a RestartTask, and onDestroy also stops the executor and posts a config
 * refresh.
 */
package ir.renneno.chizz.android.ui.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.util.DimensUtils;
import ir.renneno.chizz.android.util.ServerInterceptor;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.android.ui.chat.event.ChatCommandEvent;
import ir.renneno.chizz.android.ui.chat.event.ChatQueryEvent;
import ir.renneno.chizz.android.ui.chat.event.ChatRequestEvent;
import ir.renneno.chizz.android.ui.chat.event.ChatStatusEvent;
import ir.renneno.chizz.android.ui.chat.event.LoginSuccessEvent;
import ir.renneno.chizz.android.ui.chat.event.MessagesReadEvent;
import ir.renneno.chizz.android.ui.chat.event.OnlineStatusEvent;
import ir.renneno.chizz.android.ui.chat.event.SendMessageEvent;
import ir.renneno.chizz.android.ui.chat.event.UnreadCountChangedEvent;

import de.greenrobot.event.EventBus;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatService extends Service {

    /**
     * One binder per service instance, returned by every onBind call.
     */
    private final IBinder binder = new ChatBinder(this);
    private Socket socket;
    ChatServiceControl messageListener;

    RpcClient rpcClient;
    MessageSender messageSender;
    HistoryRequester historyRequester;
    /**
     * Single thread, so tasks never overlap and share the fields below without further locking.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        executor.execute(new SessionInitTask(this));
    }

    final void initSession() {
        // The bus is registered whatever the login state, so a later LoginSuccessEvent still
        // reaches this service.
        registerBus();
        if (SessionManager.isLoggedIn(MainApplication.getInstance())) {
            // Without a login no socket is created, and rpcClient, messageSender, historyRequester
            // and messageListener stay null.
            createSocket();
        }
    }

    /**
     * Sends the session token with protocol version 1. A JSONException becomes an unchecked
     * exception, and rpcClient is only non-null after createSocket.
     */
    final void authenticate() {
        JSONObject params = new JSONObject();
        try {
            params.put("token", SessionManager.getToken(getApplicationContext()));
            params.put("version", 1);
        } catch (JSONException e) {
            throw new RuntimeException("Failed to create params", e);
        }
        rpcClient.call("authenticate", params, new AuthenticateCallback(this));
    }

    private void teardown() {
        unregisterBus();
        disconnectSocket();
    }

    private void createSocket() {
        // The fixed server address goes through ServerInterceptor.rewrite before being parsed into
        // a URI.
        socket = IO.socket(URI.create(ServerInterceptor.rewrite("https://chat.example:85")));
        socket.connect();
        socket.on("connect", new ConnectListener(this));
        // The three helpers share the one socket through rpcClient, while ChatServiceControl wraps
        // the socket directly.
        rpcClient = new RpcClient(socket);
        messageSender = new MessageSender(rpcClient);
        historyRequester = new HistoryRequester(rpcClient);
        messageListener = new ChatServiceControl(socket);
    }

    private void registerBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This instance lets go of the bus, the socket and its thread; the restarted one makes its own.
        teardown();
        executor.shutdownNow();
        refreshConfig();
    }

    final void reset() {
        teardown();
        // Restart work is handed to DimensUtils.post instead of running inline on the executor
        // thread.
        DimensUtils.post(new RestartTask(this));
    }

    private void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    private void disconnectSocket() {
        // socket stays null when no login was found, and only a connected socket is disconnected.
        if (socket != null && socket.connected()) {
            socket.disconnect();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void onEvent(SendMessageEvent sendMessageEvent) {
        executor.execute(new SendMessageTask(this, sendMessageEvent));
    }

    final void sendMessage(SendMessageEvent msg) {
        JSONObject params = new JSONObject();
        try {
            params.put("peer", msg.getPeer().toJson());
            params.put("body", msg.getContent().toJson());
        } catch (JSONException e) {
            throw new RuntimeException("Failed to create params", e);
        }
        // The callback gets the original event along with the RPC result.
        rpcClient.call("sendMessage", params, new SendMessageCallback(this, msg));
    }

    public void onEvent(ChatStatusEvent event) {
        executor.execute(new ChatStatusTask(this, event));
    }

    public void onEvent(ChatCommandEvent event) {
        executor.execute(new ChatCommandTask(this, event));
    }

    public void onEvent(ChatRequestEvent event) {
        executor.execute(new ChatRequestTask(this, event));
    }

    public void onEvent(ChatQueryEvent event) {
        executor.execute(new ChatQueryTask(this, event));
    }

    public void onEvent(MessagesReadEvent event) {
        executor.execute(new MessagesReadTask(this, event));
    }

    public void onEvent(UnreadCountChangedEvent event) {
        // The only handler that logs before queuing its task.
        Log.d("ChatService", "onEvent: unreadCountChanged");
        executor.execute(new UnreadCountTask(this, event));
    }

    public void onEvent(LoginSuccessEvent event) {
        executor.execute(new LoginTask(this));
    }

    public void onEvent(OnlineStatusEvent event) {
        executor.execute(new OnlineStatusTask(this, event));
    }

    public static void refreshConfig() {
        DimensUtils.post(new RefreshConfigTask());
    }
}
