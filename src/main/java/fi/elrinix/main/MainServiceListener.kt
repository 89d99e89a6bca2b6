/*
 * Declares the callbacks MainService fires, as one success and failure pair per request. Every
 * method has an empty default body, so an implementer overrides only the outcomes it handles.
 */
package fi.elrinix.main

import fi.elrinix.data.Balance
import fi.elrinix.data.ProfileV2
import fi.elrinix.service.BaseServiceListener
import java.util.HashMap

interface MainServiceListener: BaseServiceListener {

    fun onRequestPendingActionDoneSuccess() { }
    fun onRequestPendingActionDoneFailed(errors: HashMap<String, String>?) { }

    fun onRequestGetAccountOverviewSuccess(selectedAccountBalance: Balance) { }
    fun onRequestGetAccountOverviewFailed(errors: HashMap<String, String>?) { }

    fun onRequestGetProfileSuccess(profile: ProfileV2) { }
    fun onRequestGetProfileFailed(errors: HashMap<String, String>?) { }

    fun onRequestViewOpenNotifiedSuccess() { }
    fun onRequestViewOpenNotifiedFailed(errors: HashMap<String, String>?) { }

}
