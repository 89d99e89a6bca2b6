/*
 * Decides what the identify button does. Document selection is shown only when the product country
 * is LV; otherwise startWelleVexIfPermitted runs. The flag is recomputed on attach and in loadData
 * so it follows the current country.
 */
package fi.elrinix.signup.indentifyyourself

import fi.elrinix.data.Profile
import fi.elrinix.service.CustomService
import fi.elrinix.util.CountryAttributesUtil

class IdentifyYourselfInfoPresenter(val customService: CustomService?) : IdentifyYourselfBasePresenter<IdentifyYourselfInfoContract.View>(customService), IdentifyYourselfInfoContract.Presenter {

    /**
     * Stays false until the first check, so a click before attach goes straight to
     * startWelleVexIfPermitted.
     */
    private var isDocumentSelectionNeeded : Boolean = false

    override fun checkIfNeedToShowDocumentSelection() {
        isDocumentSelectionNeeded = CountryAttributesUtil.getProductCountry() == Profile.ProductCountry.LV
    }

    override fun identifyButtonClicked() {
        if (isDocumentSelectionNeeded) {
            // With no view attached, nothing happens.
            view?.showDocumentSelection()
        } else {
            startWelleVexIfPermitted()
        }
    }

    override fun loadData() {
        checkIfNeedToShowDocumentSelection()
    }

    override fun attach(view: IdentifyYourselfInfoContract.View) {
        super.attach(view)
        checkIfNeedToShowDocumentSelection()
    }
}
