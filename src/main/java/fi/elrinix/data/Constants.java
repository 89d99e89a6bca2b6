/*
 * Holds the string codes, limits and intervals that the data layer compares against server values,
 * plus one helper that turns a payment's state into a localized label. The codes are grouped by
 * prefix, but several groups reuse the same literal, for example "O", "A", "CLAIM", "SALE" and
 * "ACCOUNT_TRANS". A value therefore only means something when it is compared within its own
 * group. getPaymentStatusText relies on the payment's own pending and failed checks, and resolves
 * the label through the given Context.
 */
package fi.elrinix.data;

import android.content.Context;

import fi.elrinix.R;

import org.jetbrains.annotations.Nullable;

/**
 * Every member is static, so the class is used through its name and never needs an instance.
 */
public class Constants {

    /**
     * ISO 4217 currency codes; each pairs with the symbol constant of the same suffix below.
     */
    public static final String CURRENCY_EURO = "EUR";
    public static final String CURRENCY_GBP = "GBP";
    public static final String CURRENCY_USD = "USD";

    /**
     * Display symbols for the codes above, for example CURRENCY_GBP goes with CURRENCY_SYMBOL_GBP;
     * nothing in this class links a code to its symbol, so callers pair them by name.
     */
    public static final String CURRENCY_SYMBOL_EURO = "€";
    public static final String CURRENCY_SYMBOL_GBP = "£";
    public static final String CURRENCY_SYMBOL_USD = "$";

    public static final String ACCOUNT_TYPE_CHILD = "CHILD";

    /**
     * Card type codes; both share the same leading characters, so compare them with equals rather
     * than by prefix.
     */
    public static final String CARD_TYPE__PHYSICAL = "MW_D";
    public static final String CARD_TYPE__VIRTUAL = "MW_V";
    public static final String REQUEST_ERROR_RESPONSE__WRONG_CREDENTIALS = "err.wrongCredentials";
    /**
     * Single-letter account status codes; "O" is the same literal as PAYMENT_DIRECTION_OUTGOING
     * and "A" the same as INSURANCE_STATUS_ACTIVE, so compare them only against account status
     * fields.
     */
    public static final String ACCOUNT_STATUS__BLOCKED = "B";
    public static final String ACCOUNT_STATUS__ACTIVE = "A";
    public static final String ACCOUNT_STATUS__OPEN = "O";
    /**
     * Phone status codes; ExtendedProfile uses only PHONE_STATUS_TRUSTED, and checks it together
     * with the phone type codes below.
     */
    public static final String PHONE_STATUS_TRUSTED = "T";
    public static final String PHONE_STATUS_VERIFIED = "V";
    public static final String PHONE_STATUS_NEW = "N";

    public static final String PAYMENT_DIRECTION_INCOMING = "I";
    public static final String PAYMENT_DIRECTION_OUTGOING = "O";

    public static final String PAYMENTS_GROUP_RECENT = "RECENT";
    public static final String PAYMENTS_GROUP_PENDING = "PENDING";
    public static final String PAYMENTS_GROUP_FAILED = "FAILED";

    /**
     * Three-letter payment status codes; getPaymentStatusText does not read them directly, but
     * goes through Payment's own pending and failed checks.
     */
    public static final String PAYMENT_STATUS_FAILED = "ERR";
    public static final String PAYMENT_STATUS_PROCESSED = "PRC";
    public static final String PAYMENT_STATUS_ACCEPTED_BY_BANK = "ACC";
    public static final String PAYMENT_STATUS_CONFIRMED_BY_CUSTOMER = "CCN";
    public static final String PAYMENT_STATUS_SENT_TO_SEPA = "SNT";
    public static final String PAYMENT_STATUS_INSERTED = "INS";
    public static final String PAYMENT_STATUS_REJECTED= "RJT";
    public static final String PAYMENT_STATUS_RETIRED = "RET";

    /**
     * Payment source codes; "INSURANCE" is also ADDITIONAL_SERVICE_INSURANCE, "CLAIM" is also
     * SOURCE_CLAIM, and "SALE" is also SOURCE_SALE.
     */
    public static final String PAYMENT_SOURCE_SEPA = "SEPA";
    public static final String PAYMENT_SOURCE_INSURANCE = "INSURANCE";
    public static final String PAYMENT_SOURCE_SALE = "SALE";
    public static final String PAYMENT_SOURCE_CLAIM = "CLAIM";
    public static final String PAYMENT_SOURCE_BANKLINK = "BANKLINK";

    public static final String CREDIT_VIEW = "CREDIT_VIEW";
    public static final String OPEN_APP_VIEW = "OPEN_APP_VIEW";
    public static final String OPEN_WEBPAGE = "OPEN_WEBPAGE";

    public static final String ADDITIONAL_SERVICE_CHARITY = "CHARITY";
    public static final String ADDITIONAL_SERVICE_INSURANCE = "INSURANCE";
    public static final String ADDITIONAL_SERVICE_BIRTHDAY_LOTTERY = "LOTTERY";

    /**
     * Budget type codes; the automatic type has two literals, "AUTO" and "AUTOMATIC", so code
     * testing for it must pick which one it compares against.
     */
    public static final String TOTAL_BUDGET_TYPE_AUTOMATIC = "AUTO";
    public static final String TOTAL_BUDGET_TYPE_AUTOMATIC_IN = "AUTOMATIC";
    public static final String TOTAL_BUDGET_TYPE_CUSTOM = "CUSTOM";
    public static final String TOTAL_BUDGET_TYPE_INACTIVE = "INACTIVE";

    public static final String DOCUMENTS_NEEDED = "DOCUMENTS_NEEDED";
    public static final String UPGRADE_FLOW = "UPGRADE_FLOW";
    public static final String CREDIT_SERVICES = "CREDIT_SERVICES";

    /**
     * Phone type codes that ExtendedProfile matches against Phone.phoneType to tell recovery
     * phones from two-factor phones.
     */
    public static final String PHONE_TYPE_RECOVERY_PHONE = "RP";
    public static final String PHONE_TYPE_TWO_FACTOR = "2F";

    public static final String INSURANCE_TYPE_ACCIDENT = "ACCIDENT";
    public static final String INSURANCE_TYPE_BUILDING = "BUILDING";
    public static final String INSURANCE_TYPE_CASCO = "CASCO";
    public static final String INSURANCE_TYPE_HOME = "HOME";
    public static final String INSURANCE_TYPE_LEGALPROPERTY = "LEGALPROPERTY";
    public static final String INSURANCE_TYPE_LIABILITY = "LIABILITY";
    public static final String INSURANCE_TYPE_MACHINE = "MACHINE";
    public static final String INSURANCE_TYPE_OTHER = "OTHER";
    public static final String INSURANCE_TYPE_SHIP = "SHIP";
    public static final String INSURANCE_TYPE_TRAFFIC = "TRAFFIC";
    public static final String INSURANCE_TYPE_TRAVEL = "TRAVEL";
    public static final String INSURANCE_TYPE_CLAIMHELP = "CLAIMHELP";
    public static final String INSURANCE_TYPE_OWNLIABILITY = "OWNLIABILITY";

    /**
     * Source codes; SOURCE_ACCOUNT_TRANSACTION and TAG_TRANSACTION_SOURCE__TRANSACTION are both
     * "ACCOUNT_TRANS", and SOURCE_CARD_TRANS equals VIEW_TYPE_CARD_TRANS, so equals cannot tell
     * these groups apart.
     */
    public static final String SOURCE_ACCOUNT_TRANSACTION = "ACCOUNT_TRANS";
    public static final String SOURCE_CLAIM = "CLAIM";
    public static final String SOURCE_CREDIT_USAGE = "CREDIT_USAGE";
    public static final String SOURCE_PAYMENT = "PAYMENT";
    public static final String SOURCE_PREDICTED = "PREDICTED";
    public static final String SOURCE_INVOICE = "INVOICE";
    public static final String SOURCE_CLAIM_SENT = "CLAIM_HEADER";
    public static final String SOURCE_CARD_TRANS = "CARD_TRANS";
    public static final String SOURCE_CARD = "CARD";
    public static final String SOURCE_SAVING = "SAVING";
    public static final String SOURCE_PERIODIC_FEE = "PERIODIC_FEE_INSTANCE";
    public static final String SOURCE_SALE = "SALE";
    public static final String SOURCE_TRANSACTION = "TRANSACTION";
    public static final String SOURCE_PURCHASE = "PURCHASE";

    public static final String TAG_TRANSACTION_SOURCE__RESERVATION = "RESERVATION";
    public static final String TAG_TRANSACTION_SOURCE__TRANSACTION = "ACCOUNT_TRANS";

    /**
     * View type codes; VIEW_TYPE_OTHER_RESERVATION is the plain literal "OTHER", the same value as
     * INSURANCE_TYPE_OTHER.
     */
    public static final String VIEW_TYPE_BO_RESERVATION = "BO_RESERVATION";
    public static final String VIEW_TYPE_BO_TRANS = "BO_TRANS";
    public static final String VIEW_TYPE_CARD_RESERVATION = "CARD_RESERVATION";
    public static final String VIEW_TYPE_CARD_TRANS = "CARD_TRANS";
    public static final String VIEW_TYPE_CARD_TOPUP = "CARD_TOPUP";
    public static final String VIEW_TYPE_CARD_TRANS_REVERSAL = "CARD_TRANS_REVERSAL";
    public static final String VIEW_TYPE_FOREIGN_CARD_TRANS = "FOREIGN_CARD_TRANS";
    public static final String VIEW_TYPE_FOREIGN_CARD_RESERVATION = "FOREIGN_CARD_RESERVATION";
    public static final String VIEW_TYPE_CREDIT_TOPUP_AUTOMATIC = "CREDIT_TOPUP_AUTOMATIC";
    public static final String VIEW_TYPE_CREDIT_TOPUP_MANUAL = "CREDIT_TOPUP_MANUAL";
    public static final String VIEW_TYPE_CREDIT_TOPUP_RESERVATION = "CREDIT_TOPUP_RESERVATION";
    public static final String VIEW_TYPE_OTHER_INCOMING = "OTHER_INCOMING";
    public static final String VIEW_TYPE_OTHER_OUTGOING = "OTHER_OUTGOING";
    public static final String VIEW_TYPE_OTHER_RESERVATION = "OTHER";
    public static final String VIEW_TYPE_FEE = "FEE";
    public static final String VIEW_TYPE_INVOICE_PAYMENT = "INVOICE_PAYMENT";
    public static final String VIEW_TYPE_INCOMING_PAYMENT = "INCOMING_PAYMENT";
    public static final String VIEW_TYPE_OUTGOING_PAYMENT = "OUTGOING_PAYMENT";
    public static final String VIEW_TYPE_LOYALTY_REWARD = "LOYALTY_REWARD";

    /**
     * Upper bound of 254 characters for email input.
     */
    public static final int INPUT_EMAIL_LENGTH_MAX = 254;
    public static final int NAME_MAX_LENGTH = 21;

    public static final int NR_OF_VERIFICATION_STEPS = 4;

    public static final String MEDIA_PROVIDER_GIPHY = "GIPHY";

    /**
     * Single-letter insurance status codes; "A" repeats ACCOUNT_STATUS__ACTIVE.
     */
    public static final String INSURANCE_STATUS_ACTIVE = "A";
    public static final String INSURANCE_STATUS_PENDING = "P";
    public static final String INSURANCE_STATUS_WAITING = "W";
    public static final String INSURANCE_STATUS_CANCELLED = "C";

    /**
     * Computed in int arithmetic: 1000 × 60 × 60 × 24 = 86,400,000, which fits below int's
     * 2,147,483,647 limit before it is widened to long.
     */
    public static final long SLIDING_BUTTON_HINT_INTERVAL_IN_MILLISECONDS = 1000 * 60 * 60 * 24; // 24 hours
    /**
     * The long literal 1000l comes first, so the whole product is computed in long: 30 days is
     * 2,592,000,000 ms, which would overflow int.
     */
    public static final long SYNC_CHECK_INTERVAL_IN_MILLISECONDS = 1000l * 60 * 60 * 24 * 30; // 30 days
    /**
     * 3 × 60 × 1000 = 180,000 ms, that is three minutes.
     */
    public static final long PIN_CODE_CHECK_INTERVAL_IN_MILLISECONDS = 3 * 60 * 1000l;

    /**
     * Token type codes, one for each kind of token request.
     */
    public static final String TOKEN_TYPE_DOWNLOAD_PDF = "TOKEN_PDF";
    public static final String TOKEN_TYPE_RESET_PIN = "TOKEN_RESET";
    public static final String TOKEN_TYPE_GENERAL_WEB_PAGE = "TOKEN_WEB";

    public static final String POCOPAY_BIC = "AKELEE21";

    /**
     * Count limit of 15 for top contacts.
     */
    public static final int TOP_CONTACTS_COUNT = 15;

    /**
     * The pending check runs first, so a payment for which both checks hold shows as pending; when
     * neither holds the result is null, and callers must treat that as no label.
     */
    @Nullable
    public static String getPaymentStatusText(final Payment payment, final Context context) {
        if (payment.isPaymentPending()) {
            return context.getString(R.string.label_payment_pending);
        } else if (payment.isPaymentFailed()) {
            return context.getString(R.string.label_payment_failed);
        }
        return null;
    }
}
