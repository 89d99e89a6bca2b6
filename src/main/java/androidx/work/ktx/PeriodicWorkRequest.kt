/*
 * Deprecated helpers that create a periodic WorkManager request builder for a reified worker type,
 * passing its Java class and the repeat interval straight to PeriodicWorkRequest.Builder.
 */
package androidx.work.ktx

import androidx.work.PeriodicWorkRequest
import androidx.work.Worker
import java.util.concurrent.TimeUnit

@Suppress("UNUSED")
@Deprecated(
    "Use androidx.work.PeriodicWorkRequestBuilder instead",
    level = DeprecationLevel.WARNING,
    replaceWith = ReplaceWith("", "androidx.work.PeriodicWorkRequestBuilder")
)
public inline fun <reified W : Worker> PeriodicWorkRequestBuilder(
        repeatInterval: Long,
        repeatIntervalTimeUnit: TimeUnit
) : PeriodicWorkRequest.Builder {
    return PeriodicWorkRequest.Builder(W::class.java, repeatInterval, repeatIntervalTimeUnit)
}

@Suppress("UNUSED")
@Deprecated(
    "Use androidx.work.PeriodicWorkRequestBuilder instead",
    level = DeprecationLevel.WARNING,
    replaceWith = ReplaceWith("", "androidx.work.PeriodicWorkRequestBuilder")
)
/**
 * Same as the two-argument form but also forwards a flex window; each interval carries its own
 * TimeUnit, so mixed units such as hours and minutes are accepted.
 */
inline fun <reified W : Worker> PeriodicWorkRequestBuilder(
        repeatInterval: Long,
        repeatIntervalTimeUnit: TimeUnit,
        flexTimeInterval: Long,
        flexTimeIntervalUnit: TimeUnit
) : PeriodicWorkRequest.Builder {
    return PeriodicWorkRequest.Builder(
            W::class.java,
            repeatInterval,
            repeatIntervalTimeUnit,
            flexTimeInterval,
            flexTimeIntervalUnit)
}
