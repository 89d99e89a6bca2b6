package eu.wellevex.sdklite.video.domain.model.mapper

/**
 * an object to map a list or a item to another model and inverse
 */
abstract class Mapper<M, P> {

    /**
     * List forms keep order and size; each element goes through the single-item overload.
     */
    fun inverseMap(values: List<P>): List<M> = values.map { inverseMap(it) }
    fun map(values: List<M>): List<P> = values.map { map(it) }

    abstract fun inverseMap(model: P): M
    abstract fun map(model: M): P

}
