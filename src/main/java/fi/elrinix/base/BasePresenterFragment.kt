/*
 * Fragment base with an optional presenter: initPresenter runs in onCreate, and the presenter is
 * detached in onDestroy before the superclass call.
 */
package fi.elrinix.base

import android.os.Bundle

open class BasePresenterFragment<T : BaseView> : BaseFragment(),BaseView {
    /**
     * Null until a subclass sets it in initPresenter; its only use here is null-safe.
     */
    open var presenter: BasePresenter<T>? = null

    override fun onNetworkFailed() {

    }

    override fun onNetworkFailedCredentialsError() {

    }

    open fun initPresenter(){}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter?.detach()
        super.onDestroy()
    }
}
