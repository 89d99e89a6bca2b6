/*
 * Holds the success view only between attach and detach; done and close both forward to its
 * closeView, doing nothing while detached.
 */
package fi.elrinix.psd2

class PsdSuccessPresenter() : PsdContract.SuccessPresenter {

    private var view: PsdContract.SuccessView? = null
    override fun loadData() {

    }

    override fun closeView() {
        view?.closeView()
    }

    override fun detach() {
        view = null
    }

    override fun doneClicked() {
        view?.closeView()
    }

    override fun infoClicked() {

    }

    override fun attach(view: PsdContract.SuccessView) {
        this.view = view
    }
}
