/*
 * Callbacks reporting connection failures and logouts; implementers must override both failure
 * methods.
 */
package ee.valnoria.networkv2.service.listener

interface NetworkServiceListener {
    fun onNetworkConnectionFailed()
    fun onNetworkConnectionFailedCredentialsError()
    fun onLogoutSuccess(reason: Int) {}
}
