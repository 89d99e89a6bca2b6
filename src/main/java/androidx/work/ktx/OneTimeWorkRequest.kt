/*
 * Deprecated Kotlin helpers for one-time WorkManager requests: the reified worker type is turned
 * into its Java class for the builder constructor, and a KClass input merger is passed on as its
 * Java class.
 */
package androidx.work.ktx

import androidx.annotation.NonNull
import androidx.work.InputMerger
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import kotlin.reflect.KClass

@Suppress("UNUSED")
@Deprecated(
    "Use androidx.work.OneTimeWorkRequestBuilder instead",
    level = DeprecationLevel.WARNING,
    replaceWith = ReplaceWith("", "androidx.work.OneTimeWorkRequestBuilder")
)
public inline fun <reified W : Worker> OneTimeWorkRequestBuilder() : OneTimeWorkRequest.Builder {
    return OneTimeWorkRequest.Builder(W::class.java)
}

@Suppress("UNUSED")
@Deprecated(
    "Use androidx.work.setInputMerger instead",
    level = DeprecationLevel.WARNING,
    replaceWith = ReplaceWith("", "androidx.work.setInputMerger")
)
public inline fun OneTimeWorkRequest.Builder.setInputMerger(@NonNull inputMerger: KClass<out InputMerger>)
        : OneTimeWorkRequest.Builder {
    // Calls the builder's own Java-class overload, not this extension, because the argument type
    // differs.
    return setInputMerger(inputMerger.java)
}
