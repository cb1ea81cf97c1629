package ir.renneno.chizz.android.ui.chat.service;

/**
 * Holds the session's RPC client for sending; ChatService builds it with each socket.
 */
public class MessageSender {
    final RpcClient rpcClient;

    public MessageSender(RpcClient rpcClient) {
        this.rpcClient = rpcClient;
    }
}
