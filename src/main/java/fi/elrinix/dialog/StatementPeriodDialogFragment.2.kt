package fi.elrinix.dialog

const val DIALOG_REQUEST_CODE_DATE_PICKER_FROM = 1000

const val DIALOG_REQUEST_CODE_DATE_PICKER_TO = 1001

/**
 * Fully qualified class name; prefixing the keys below with it keeps them apart from other bundle
 * keys.
 */
val TAG = StatementPeriodDialogFragment::class.java.name

val ARG_EXPORT_ACTION = "$TAG.ARG_EXPORT_ACTION"

val ARG_STATEMENT_TYPE = "$TAG.ARG_STATEMENT_TYPE"

val STATE_EXPORT_ACTION = "$TAG.STATE_EXPORT_ACTION"

val STATE_STATEMENT_TYPE = "$TAG.STATE_STATEMENT_TYPE"

val TAG_FRAGMENT_DIALOG_DATE_PICKER = "$TAG.TAG_FRAGMENT_DIALOG_DATE_PICKER"
