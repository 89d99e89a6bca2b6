/*
 * Presenter for a sign-up loading step that resets the inherited retry counter and asks the base
 * sign-up presenter for the next step, reporting errors through the base presenter.
 */
package fi.elrinix.signup.loading

import fi.elrinix.main.SignUpContract
import fi.elrinix.service.CustomService
import fi.elrinix.signup.BaseSignUpPresenter

import java.util.HashMap

class CoffeePagePresenter(val customService: CustomService?) : BaseSignUpPresenter<CoffeePageContract.View>
                                                    (customService), CoffeePageContract.Presenter,
        SignUpContract.Callback {

    override fun loadData() {
        restartRetryCounter()
        getNextSignUpStep()
    }

    /**
     * Returns an empty string when no view is attached.
     */
    override fun getActivitySimpleName(): String {
        return view?.getActivitySimpleName() ?: ""
    }

    /**
     * The explicit super<BaseSignUpPresenter> picks the base class implementation of showErrors,
     * so errors are shown the same way as in the other sign-up presenters.
     */
    override fun showErrors(errors: HashMap<String, String>?, view: CoffeePageContract.View?) = super<BaseSignUpPresenter>.showErrors(errors, view)
}
