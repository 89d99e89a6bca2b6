/*
 * Stand-in for the STOMP client library ua.naiksoftware.stomp (not served by any registry): the
 * factory of clients. Every provider runs over OkHttp's WebSocket, with the OkHttpClient given for
 * OKHTTP.
 */
package ua.naiksoftware.stomp;

import java.util.Map;

import okhttp3.OkHttpClient;

public class Stomp {
    public enum ConnectionProvider {
        OKHTTP, JWS
    }

    public static StompClient over(ConnectionProvider connectionProvider, String uri) {
        return new StompClient(uri);
    }

    /** The given client (may be null) opens the WebSocket. */
    public static StompClient over(ConnectionProvider connectionProvider, String uri,
                                   Map<String, String> connectHttpHeaders, OkHttpClient okHttpClient) {
        return new StompClient(uri, connectHttpHeaders, okHttpClient == null ? new OkHttpClient() : okHttpClient);
    }
}
