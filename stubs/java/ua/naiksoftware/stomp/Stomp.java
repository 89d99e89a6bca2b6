/*
 * Stand-in for the STOMP client library ua.naiksoftware.stomp (not served by any registry): the
 * factory of clients. Every provider runs over OkHttp's WebSocket.
 */
package ua.naiksoftware.stomp;

public class Stomp {
    public enum ConnectionProvider {
        OKHTTP, JWS
    }

    public static StompClient over(ConnectionProvider connectionProvider, String uri) {
        return new StompClient(uri);
    }
}
