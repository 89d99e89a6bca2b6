/*
 * Pairs an optional name with float points and overrides equality and hashing so that instances
 * with equal array contents match.
 */
package eu.wellevex.sdklite.video.service.model

data class HighLightModelView(
    val name: String?,
    val points: FloatArray
) {

    // Compares the points by content, not by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HighLightModelView

        if (name != other.name) return false
        if (!points.contentEquals(other.points)) return false

        return true
    }

    /**
     * Uses the content hash of points so that equal instances hash alike; a null name contributes
     * 0.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + points.contentHashCode()
        return result
    }
}
