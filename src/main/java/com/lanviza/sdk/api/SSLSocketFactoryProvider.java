package com.lanviza.sdk.api;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * After construction socketFactory is never null: a negative id or any failure while loading the
 * certificate leaves the platform default factory in place.
 */
public class SSLSocketFactoryProvider {
    /**
     * Logs appear under the BaseWebService tag, not this class's name.
     */
    public static final String LOG_TAG = BaseWebService.class
            .getName();
    public SSLSocketFactory socketFactory;

    /**
     * Instantiate the socket factory
     * @param context  A context, for example the ApplicationContext
     * @param sslCertificateResourceId a negative value to use default certificates, otherwise a raw
     *                                 resource id of a certificate to trust instead of the defaults
     */
    public SSLSocketFactoryProvider(Context context, int sslCertificateResourceId) {
        if (sslCertificateResourceId >= 0) {
            try {
                this.socketFactory = createSocketFactory(context, sslCertificateResourceId);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Cannot create socket factory, falling back to default");
                Log.d(LOG_TAG, "", ex);
            }
        }
        if (this.socketFactory == null) {
            this.socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        }
    }

    /**
     * Create a socket factory that trusts the given certificate
     */
    public static SSLSocketFactory createSocketFactory(Context context, int sslCertificateResourceId)
            throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException, KeyManagementException {
        // Load CAs from an InputStream
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty key store. A KeyStore must be loaded before
        // setCertificateEntry, or it throws KeyStoreException.
        keyStore.load(null, null);

        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // The resource must hold an X.509 certificate, and only the first one in it is read.
        InputStream caInput = new BufferedInputStream(context.getResources().openRawResource(sslCertificateResourceId));
        Certificate ca = certificateFactory.generateCertificate(caInput);
        caInput.close();
        // This certificate is the only trust anchor. Platform root certificates are not added, so
        // servers that chain to other roots fail the handshake.
        keyStore.setCertificateEntry("CAcert-root", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        SSLContext context2 = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered. A null SecureRandom selects the
        // default source.
        context2.init(null, tmf.getTrustManagers(), null);
        return context2.getSocketFactory();
    }

    public SSLSocketFactory getSslSocketFactory() {
        return socketFactory;
    }
}
