/*
 * Generic presenter contract that binds a BaseView through attach and detach.
 */
package fi.elrinix.base

interface BasePresenter<in T : BaseView> {
    fun attach(view: T)

    fun detach()

    fun loadData()

    fun showErrors(errorMessages: HashMap<String, String>?,view:T?){
        // Only the keys reach the view and the values are dropped; a null map or view means no
        // call.
        errorMessages?.forEach {
            view?.showError(it.key)
        }
    }

}
