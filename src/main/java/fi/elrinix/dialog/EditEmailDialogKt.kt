/*
 * Holds the bundle keys EditEmailDialog writes in newInstance and reads back when building its
 * content.
 */
@file:JvmName("EditEmailDialogKt")

package fi.elrinix.dialog

const val KEY_PREVIOUS_EMAIL = "KEY_PREVIOUS_EMAIL"

const val KEY_INVOICE_RECEIVING_CHANNEL = "KEY_INVOICE_RECEIVING_CHANNEL"

const val KEY_INVOICE_RECEIVING_CHANNEL_HIDDEN = "KEY_INVOICE_RECEIVING_CHANNEL_HIDDEN"
