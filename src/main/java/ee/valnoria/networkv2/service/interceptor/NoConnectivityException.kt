package ee.valnoria.networkv2.service.interceptor

import java.io.IOException

/**
 * Subclass of IOException; message is always the fixed text below.
 */
class NoConnectivityException : IOException() {
    // You can send any message whatever you want from here.
    override val message: String
        get() = "No Internet Connection"
}
