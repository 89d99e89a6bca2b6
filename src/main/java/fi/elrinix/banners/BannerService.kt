/*
 * Fetches the banner list and closes a banner by id, each through Networking.doRequest with a
 * BannerRequestsInterface client whose call is awaited. The success and error lambdas passed to
 * doRequest hand results to the private report methods. Each report method passes the outcome to
 * every registered BannerServiceListener. Error messages are converted with
 * getStringResourceByNameMap before listeners see them.
 */
package fi.elrinix.banners

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking
import fi.elrinix.service.CustomService
import fi.elrinix.util.getStringResourceByNameMap

class BannerService(customService: CustomService) : BaseAppService<BannerServiceListener>(customService){

    /**
     * Holds no state of its own, so there is nothing to clear.
     */
    override fun cleanService() {

    }

    private fun reportRequestCloseBannerFailed(errorResultMessages: HashMap<String, String>?){
        listeners.forEach {it.onRequestBannerCloseFailed(errorResultMessages)}

    }

    private fun reportRequestCloseBannerSuccess(){
        listeners.forEach {it.onRequestBannerCloseSuccess()}
    }

    private fun reportRequestGetBannersFailed(errorResultMessages: HashMap<String, String>?){
        listeners.forEach {it.onRequestGetBannersFailed(errorResultMessages)}

    }

    private fun reportRequestGetBannersSuccess(banners: List<Banner>){
        listeners.forEach {it.onRequestGetBannersSuccess(banners)}
    }

    /**
     * The fourth doRequest argument is null. The response body is ignored, so listeners learn only
     * of success or failure.
     */
    fun requestCloseBanner(bannerId:Long){
        Networking.doRequest(this,
                {Networking.service.create(BannerRequestsInterface::class.java)
                        .postBannerCloseRequest(bannerId).await()},
                { response -> reportRequestCloseBannerSuccess() },
                null, { errorMessage -> reportRequestCloseBannerFailed(errorMessage.getStringResourceByNameMap()) })

    }

    fun requestGetBanners(){
        Networking.doRequest(this,
                {Networking.service.create(BannerRequestsInterface::class.java)
                 .getGetBannersRequest().await()},
                { response -> reportRequestGetBannersSuccess(response.banners) },
                null, { errorMessage -> reportRequestGetBannersFailed(errorMessage.getStringResourceByNameMap()) })

    }




}
