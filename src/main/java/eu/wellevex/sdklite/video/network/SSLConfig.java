/*
 * Loads a password-protected keystore from a stream and builds a TLS SSLContext whose trust comes
 * only from that keystore. It exposes the socket factory and the first trust manager, the pair an
 * OkHttp client such as RestClient's needs.
 */
package eu.wellevex.sdklite.video.network;

import android.util.Base64;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLConfig {

    public static final String SSL_PROTOCOL = "TLS";

    public final TrustManager[] trustManagers;
    public final SSLContext sslContext;

    public SSLConfig(InputStream certStream, String certType, char[] base64Password) {
        // The char array holds the password in Base64; it is decoded to a String with the platform
        // default charset before the main constructor runs.
        this(certStream, certType, new String(Base64.decode(String.valueOf(base64Password), Base64.DEFAULT)));
    }

    public SSLConfig(InputStream certStream, String certType, String password) {
        try {
            KeyStore trustKeyStore = KeyStore.getInstance(certType);
            trustKeyStore.load(certStream, password.toCharArray());

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustKeyStore);
            trustManagers = trustManagerFactory.getTrustManagers();

            sslContext = SSLContext.getInstance(SSL_PROTOCOL);
            // No key managers are given, so no client certificate is presented; the keystore only
            // decides which servers are trusted.
            sslContext.init(null, trustManagers, null);
        } catch (Exception e) {
            // Any loading failure becomes unchecked, so a constructed instance always has both
            // fields set.
            throw new RuntimeException("ErrorReportDetail trying to load certificates keystore", e);
        }
    }

    public SSLSocketFactory getSocketFactory() {
        return sslContext.getSocketFactory();
    }

    public SSLContext getSslContext() {
        return this.sslContext;
    }

    public X509TrustManager getTrustManager() {
        // Expects the first trust manager to be an X509TrustManager; otherwise the cast throws
        // ClassCastException.
        return (X509TrustManager) trustManagers[0];
    }

    public TrustManager[] getTrustManagers() {
        return trustManagers;
    }
}
