/*
 * Lazily creates one instance per holder. A volatile read serves the fast path, and a synchronized
 * double check runs the creator once and then drops it. Arguments passed on later calls are
 * ignored.
 */
package eu.wellevex.sdklite.video.kotlin_utils

open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    @Volatile
    private var instance: T? = null
    private var creator: ((A) -> T)? = creator

    fun getInstance(arg: A): T {
        if (instance != null) return instance!!

        return synchronized(this) {
            if (instance == null) {
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            } else
                instance!!
        }
    }
}
