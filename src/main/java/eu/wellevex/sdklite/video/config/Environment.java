package eu.wellevex.sdklite.video.config;

import lombok.Data;

import java.io.Serializable;
import java.net.URL;

/**
 * A class to hold the current environment.
 */
@Data
public final class Environment implements Serializable {

    public static final String WS_PREFIX = "ws";
    public static final String HTTP_PREFIX = "http";
    public static final String WSS_PREFIX = "wss";
    public static final String HTTPS_PREFIX = "https";

    public final String restURL;
    public final String wsURL;
    public final String authorizationToken;


    /**
     * @param endpoint - The REST URL of the  backend to connect to.
     * @param authorizationToken - The videoid back-end authorization token required to perform videoid calls.
     */
    @Deprecated
    public Environment(final String endpoint, final String authorizationToken) {
        // A null endpoint fails inside checkAndGetWsUrl with a NullPointerException.
        this.restURL = endpoint;
        this.wsURL = checkAndGetWsUrl(endpoint);
        this.authorizationToken = authorizationToken;
    }

    /**
     *
     * Generates the Websocket URL from the http/https endpoint
     *
     * @param endpoint The tied mobile integrator endpoint
     * @return wss/ws URL depending on whether http/https was used in `endpoint`
     */
    private String checkAndGetWsUrl(String endpoint) {
        if(endpoint.startsWith(HTTP_PREFIX)){
            return endpoint.replaceFirst(HTTP_PREFIX, WS_PREFIX);
        }
        else if (endpoint.startsWith(HTTPS_PREFIX)){
            return endpoint.replaceFirst(HTTPS_PREFIX, WSS_PREFIX);
        }
        // Any other scheme, such as "ftp", makes construction fail with this exception.
        throw new RuntimeException("The URL " + endpoint + " does not start with " + HTTP_PREFIX + "/" + HTTPS_PREFIX);
    }

    /**
     * Same as {@link #getWsURL()}.
     */
    public String getWebSocketURL() {
        return wsURL;
    }

    /**
     *
     * Generates the Websocket URL from the http/https endpoint
     *
     * @param endpoint The tied mobile integrator endpoint
     * @param authorizationToken The videoid back-end authorization token required to perform videoid calls.
     */
    public Environment(final URL endpoint, final String authorizationToken) {
        // restURL keeps the URL's string form unchanged; only wsURL has its scheme rewritten.
        this.restURL = endpoint.toString();
        this.wsURL = checkAndGetWsUrl(endpoint);
        this.authorizationToken = authorizationToken;
    }

    /**
     *
     * Generates the Websocket URL from the http/https endpoint
     *
     * @param endpoint The tied mobile integrator endpoint
     * @return wss/ws URL depending on whether http/https was used in `endpoint`
     */
    private String checkAndGetWsUrl(URL endpoint) {
        switch (endpoint.getProtocol()) {
            case HTTP_PREFIX:
                return endpoint.toString().replaceFirst(HTTP_PREFIX, WS_PREFIX);
            case HTTPS_PREFIX:
                return endpoint.toString().replaceFirst(HTTPS_PREFIX, WSS_PREFIX);
            default:
                throw new RuntimeException("The URL " + endpoint + " does not start with " + HTTP_PREFIX + "/" + HTTPS_PREFIX);
        }
    }
}
