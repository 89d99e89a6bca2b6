package ee.valnoria.networkv2.service

import android.content.Context

/**
 * The app's side of the services: gives every BaseAppService its context, and the clean-up hooks
 * that the app calls on logout and restart (implemented by fi.elrinix.service.CustomService).
 */
abstract class BaseAppServiceImp(val context: Context) {

    abstract fun cleanUpCredentials()

    abstract fun cleanUpServices()

    abstract fun clearCachedData()
}
