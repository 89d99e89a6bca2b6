/*
 * Callbacks for BannerService outcomes; every method has an empty default, so implementers
 * override only the ones they need.
 */
package fi.elrinix.banners

import fi.elrinix.service.BaseServiceListener

interface BannerServiceListener : BaseServiceListener {

    fun onRequestBannerCloseFailed(errorResultMessages: HashMap<String, String>?){}

    fun onRequestBannerCloseSuccess(){}

    fun onRequestGetBannersFailed(errorResultMessages: HashMap<String, String>?){}

    fun onRequestGetBannersSuccess(banners: List<Banner>){}
}
