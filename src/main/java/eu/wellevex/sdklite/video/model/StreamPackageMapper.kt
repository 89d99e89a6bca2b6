/*
 * Serializes a stream package into bytes: a type byte, then the payload size through toThreeBytes,
 * then the payload.
 */
package eu.wellevex.sdklite.video.model

import eu.wellevex.sdklite.video.domain.model.StreamPackage
import eu.wellevex.sdklite.video.domain.model.StreamPackageType
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper
import eu.wellevex.sdklite.video.simulatemodules.extension.toThreeBytes

class StreamPackageMapper : Mapper<StreamPackage, ByteArray>() {
    override fun inverseMap(model: ByteArray): StreamPackage {
        TODO("not implemented")
    }

    override fun map(model: StreamPackage): ByteArray {
        // Allows four header bytes, assuming toThreeBytes yields three; a 10-byte payload gives 14
        // bytes.
        val byteArray = ByteArray(model.data.size + 4)

        var byteArrayIndex = 0
        // Audio is tagged 0, while video and image share tag 1, so the byte alone does not
        // separate them.
        byteArray[byteArrayIndex++] = when (model.type) {
            StreamPackageType.AUDIO -> 0
            StreamPackageType.VIDEO, StreamPackageType.IMAGE -> 1
        }.toByte()

        model.data.size.toThreeBytes().forEachIndexed { index, byte ->
            byteArray[byteArrayIndex++] = byte
        }

        model.data.forEachIndexed { index, byte ->
            byteArray[byteArrayIndex++] = byte
        }

        return byteArray
    }

}
