/*
 * Holds the success view between attach and detach; done and close both call the view's closeView,
 * while loadData and infoClicked do nothing.
 */
package fi.elrinix.card.security

class SecureOnlinePaymentSuccessPresenter : CardSecureOnlineContract.SuccessPresenter {

    private var view: CardSecureOnlineContract.SuccessView? = null

    override fun doneClicked() {
        view?.closeView()
    }

    override fun infoClicked() {
    }

    override fun closeView() {
        view?.closeView()
    }

    override fun attach(view: CardSecureOnlineContract.SuccessView) {
        this.view = view
    }

    override fun detach() {
        view = null
    }

    override fun loadData() {
    }
}
