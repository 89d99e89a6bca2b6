/*
 * Base for sign-up screens. Subclasses supply the layout, progress bar and presenter, and the
 * fragment drives the presenter through the view lifecycle. createPresenter runs in onCreate, so
 * the presenter exists before onViewCreated attaches this fragment as its view. onDestroyView and
 * showNextView detach it, and errors appear as a MessageDialog.
 */
package fi.elrinix.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import fi.elrinix.R
import fi.elrinix.dialog.MessageDialog
import fi.elrinix.util.getStringResourceByName

abstract class BaseSignUpFragment<in V : BaseSignUpView, T : BaseSignUpPresenterImpl<V>> : BaseFragment(),BaseSignUpView {

    /**
     * Must be assigned in createPresenter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: T

    override fun getActivitySimpleName(): String? {
        return activity?.javaClass?.simpleName
    }

    abstract fun getLayoutId(): Int

    abstract fun getProgressBar(): ProgressBar?

    abstract fun createPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(getLayoutId(), container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Unchecked cast, so the concrete subclass must implement V.
        presenter.attach(this as V)

        super.onViewCreated(view, savedInstanceState)
        showAdditionalData()
    }

    open fun showAdditionalData(){

    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun showNextView(signUpClass: Class<*>) {
        // The presenter is detached here, and onDestroyView detaches it again later.
        presenter.detach()

        activity?.also { startActivity(Intent(it,signUpClass))}
        activity?.finish()
    }

    override fun showProgress(show: Boolean) {
        // INVISIBLE keeps the bar's layout space while it is hidden.
        getProgressBar()?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun showError(errorCode: String?) {
        // Nothing is shown unless customService?.signUpService is non-null.
        if ((customService?.signUpService)!= null) {
            showErrorDialog(errorCode.getStringResourceByName())
        }
    }


    fun showErrorDialog(message: String, title: String? = resources.getString(R.string.dialog_error__title), buttonText: String? = resources.getString(R.string.btn_ok)) {
        val messageDialog = MessageDialog.newInstance(title, message, null,buttonText)
        // Without a fragmentManager no dialog appears.
        fragmentManager?.let { messageDialog.show(it, "showErrorDialog") }
    }
}
