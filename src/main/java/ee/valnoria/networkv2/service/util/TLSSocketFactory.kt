/*
 * Builds an SSLSocketFactory and an X509TrustManager from the platform's default trust managers.
 * Each property access creates a new TrustManagerFactory initialised with the default keystore.
 * sslSocketFactory first requires exactly one trust manager of type X509TrustManager and throws
 * IllegalStateException otherwise. It then wraps that manager in a new SSLContext.
 */
package ee.valnoria.networkv2.service.util

import java.security.KeyStore
import java.util.Arrays
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object TLSSocketFactory {
    private fun getTrustManagers(): Array<TrustManager?> {
        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        return trustManagerFactory.trustManagers
    }

    /**
     * Unlike sslSocketFactory this performs no check, so a first manager that is not an
     * X509TrustManager causes a ClassCastException.
     */
    val trustManager: X509TrustManager
        get() = getTrustManagers()[0] as X509TrustManager

    val sslSocketFactory: SSLSocketFactory
        get() {
            if (getTrustManagers().size != 1 || getTrustManagers()[0] !is X509TrustManager) {
                throw java.lang.IllegalStateException(
                    "Unexpected default trust managers:" + Arrays.toString(
                        getTrustManagers()
                    )
                )
            }
            val trustManager = getTrustManagers()[0] as X509TrustManager
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
            return sslContext.socketFactory
        }
}
