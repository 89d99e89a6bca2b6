/*
 * View contract; all but the two network-failure callbacks have empty defaults.
 */
package fi.elrinix.base

interface BaseView {

    fun showProgress(show: Boolean){

    }

    fun closeView(){}

    fun setTitle(title: String){

    }

    fun showError(errorCode:String? =null){

    }

    fun onNetworkFailed()

    fun onNetworkFailedCredentialsError()
}
