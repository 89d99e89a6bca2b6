package fi.elrinix.base

interface BaseSignUpPresenterImpl<in T : BaseView> : BasePresenter<T> {
    /**
     * show error for each error message key
     */
    override fun showErrors(errorMessages: HashMap<String, String>?, view:T?){
        // Keeps the BasePresenter behaviour of one error per key.
        super.showErrors(errorMessages, view)

    }

    /**
     * check if pin exists
     */
    fun pinCodeExists(): Boolean {
        // Defaults report no pin and empty needed values; implementers override them as needed.
        return false
    }

    /**
     * tells which user customer id is needed, empty by default
     */
    fun  userCustomerIdNeeded(): String {
        return ""
    }

    /**
     * tells which user name is needed, empty by default
     */
    fun userNameNeeded(): String {
        return ""
    }
}
