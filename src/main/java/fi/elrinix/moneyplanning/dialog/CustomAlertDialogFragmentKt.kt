/*
 * Bundle keys shared by the alert dialog factories and by onCreateDialog, which reads them back.
 */
@file:JvmName("CustomAlertDialogFragmentKt")

package fi.elrinix.moneyplanning.dialog

const val KEY_TITLE = "title"

const val KEY_CONTENT = "tv_content"

const val KEY_POS_BUTTON = "pos_button"

const val KEY_HAS_REMOVE_OPTION = "has_remove_option"

const val KEY_NEG_BUTTON = "neg_button"

const val KEY_NEUTRAL_BUTTON = "neutral_button"

const val KEY_POS_BUTTON_TEXT_COLOR = "pos_button_style"
