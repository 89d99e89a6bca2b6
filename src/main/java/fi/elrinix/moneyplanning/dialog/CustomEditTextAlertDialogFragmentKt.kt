/*
 * Bundle keys for the editable dialog's hint and preset text.
 */
@file:JvmName("CustomEditTextAlertDialogFragmentKt")

package fi.elrinix.moneyplanning.dialog

const val KEY_HINT_TEXT = "hint_text"

const val KEY_USER_TEXT = "user_text"
