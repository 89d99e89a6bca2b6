/*
 * Turns string-keyed scan-frame features into a map from barcode type to the feature's region as
 * an Area, or null when the feature has no region.
 */
package eu.wellevex.sdklite.video.simulatemodules.scanframe.mapper

import eu.wellevex.sdklite.video.contract.dto.stomp.event.ScanFrameRequested
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

class BarcodeFeatureMapper : Mapper<Map<String, ScanFrameRequested.Feature>, Map<BarcodeType, Area?>>() {

    override fun map(model: Map<String, ScanFrameRequested.Feature>): Map<BarcodeType, Area?> {
        val modelOut = mutableMapOf<BarcodeType, Area?>()
        model.entries.forEach {
            // The string keys are dropped, so two features with the same type keep only the one
            // iterated last.
            modelOut[BarcodeType.Companion.valueFor(it.value.type)] = it.value.roi?.run {
                Area(x, y, width, height)
            }
        }
        return modelOut
    }

    override fun inverseMap(model: Map<BarcodeType, Area?>): Map<String, ScanFrameRequested.Feature> {
        TODO("not implemented")
    }

}
