/*
 * Each UtilKt helper comes in two forms, a top-level function and an extension on its first
 * argument.
 */
@file:JvmName("UtilExtensions")

package fi.elrinix.util

import android.content.Context
import ee.valnoria.networkv2.service.`object`.Result

/*
 * The top-level and extension forms in which Kotlin callers use UtilKt's helpers; each hands on to UtilKt.
 */

fun getStringResourceByName(resultCode: String?): String = UtilKt.getStringResourceByName(resultCode)

/**
 * On the JVM both forms take the same parameters, so this distinct name keeps them from clashing
 * in UtilExtensions.
 */
@JvmName("getStringResourceByNameOf")
fun String?.getStringResourceByName(): String = UtilKt.getStringResourceByName(this)

fun getStringResourceByNameMap(messages: ArrayList<Result.Message>?): HashMap<String, String> =
    UtilKt.getStringResourceByNameMap(messages)

/**
 * Same clash as above: the receiver becomes the only parameter.
 */
@JvmName("getStringResourceByNameMapOf")
fun ArrayList<Result.Message>?.getStringResourceByNameMap(): HashMap<String, String> =
    UtilKt.getStringResourceByNameMap(this)

fun getMarketPlaceExpirationTime(context: Context, expirationDate: String?): String =
    UtilKt.getMarketPlaceExpirationTime(context, expirationDate)

/**
 * Context as receiver compiles to the same (Context, String) signature as the top-level form.
 */
@JvmName("getMarketPlaceExpirationTimeOf")
fun Context.getMarketPlaceExpirationTime(expirationDate: String?): String =
    UtilKt.getMarketPlaceExpirationTime(this, expirationDate)
