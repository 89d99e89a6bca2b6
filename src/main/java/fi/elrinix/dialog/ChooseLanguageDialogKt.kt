/*
 * Bundle key under which ChooseLanguageDialog stores and reads its list of language codes.
 */
@file:JvmName("ChooseLanguageDialogKt")

package fi.elrinix.dialog

const val KEY_LANGUAGES = "KEY_LANGUAGES"
