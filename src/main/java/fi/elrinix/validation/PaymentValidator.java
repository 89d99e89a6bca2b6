/*
 * Checks the payment form fields and returns one of the RESULT_ codes, then maps a code to an
 * error string resource. isPaymentInformationValid first checks that receiver and amount are
 * present. It then lets InputTypeChecker classify the receiver and applies rules for that type:
 * type 2 is parsed as a phone number, type 3 needs a name plus details or a reference, type 1
 * passes, and any other type is unknown. replaceZerosWithPlusSign is a standalone helper that is
 * not called here.
 */
package fi.elrinix.validation;

import android.content.Context;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import fi.elrinix.R;
import fi.elrinix.util.InputTypeChecker;

public class PaymentValidator {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BENEFICIARY_MISSING = 1;
    public static final int RESULT_AMOUNT_MISSING = 2;
    public static final int RESULT_UNKNOWN_BENEFICIARY = 3;
    public static final int RESULT_FULL_NAME_MISSING_FOR_IBAN = 4;
    public static final int RESULT_DETAILS_AND_REF_NUMBER_MISSING_FOR_IBAN = 5;
    public static final int RESULT_PHONE_NUMBER__AREA_CODE_MISSING = 8;
    public static final int RESULT_PHONE_NUMBER_INVALID = 9;

    public static int isPaymentInformationValid(Context context, String money_receiver_input, String amount_text_input, String full_name, String details, String referenceNumber) {

        // The beneficiary is checked before the amount, so when both are empty the result is
        // RESULT_BENEFICIARY_MISSING.
        if(TextUtils.isEmpty(money_receiver_input)) {
            return RESULT_BENEFICIARY_MISSING;
        } else if(TextUtils.isEmpty(amount_text_input)) {
            return RESULT_AMOUNT_MISSING;
        }

        switch (InputTypeChecker.getInputType(context, money_receiver_input)) {
            case 2:
                try {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    // A null region means the text must carry its own leading "+". A number
                    // written in national form throws INVALID_COUNTRY_CODE, which is reported
                    // below as a missing area code.
                    Phonenumber.PhoneNumber number = phoneUtil.parse(money_receiver_input, null);
                    if(phoneUtil.isValidNumber(number)) {
                        if(!number.hasCountryCode()) {
                            return RESULT_PHONE_NUMBER__AREA_CODE_MISSING;
                        }
                        // A valid number leaves the switch and ends at RESULT_OK; this break stops
                        // it from falling through into case 1.
                        break;
                    }
                    else {
                        return RESULT_PHONE_NUMBER_INVALID;
                    }
                }
                catch (NumberParseException e) {
                    if(e.getErrorType() == NumberParseException.ErrorType.INVALID_COUNTRY_CODE) {
                        return RESULT_PHONE_NUMBER__AREA_CODE_MISSING;
                    }
                    // Other parse errors, such as text that is too short or not a number, are
                    // reported as a generally invalid phone number.
                    return RESULT_PHONE_NUMBER_INVALID;
                }

            case 1:
                break;
            case 3:
                if(TextUtils.isEmpty(full_name)) {
                    return RESULT_FULL_NAME_MISSING_FOR_IBAN;
                } else if(TextUtils.isEmpty(details) && TextUtils.isEmpty(referenceNumber)) {
                    return RESULT_DETAILS_AND_REF_NUMBER_MISSING_FOR_IBAN;
                }
                break;
            default:
                return RESULT_UNKNOWN_BENEFICIARY;
        }
        return RESULT_OK;
    }
    /**
     * It is enough to replace only first occurrence, but even if zeros at different places will be replaced then it will not validate anyway.
     * @return input string
     * where leading "00" has been replaced with "+"
     */
    public static String replaceZerosWithPlusSign(String input) {
        // replaceFirst takes a regex, but "00" is literal and the prefix check puts the first
        // match at index 0, so "0012345" becomes "+12345". Null and empty input come back
        // unchanged.
        if (!TextUtils.isEmpty(input) && input.startsWith("00")) {
            return input.replaceFirst("00", "+");
        }
        return input;
    }

    /**
     * Only the four form-field results have their own message. RESULT_OK, both phone results,
     * RESULT_UNKNOWN_BENEFICIARY and any other value map to R.string.error_message_general.
     */
    public static int getErrorStringResId(int validationResult) {
        int errorStringResId;
        switch (validationResult) {
            case PaymentValidator.RESULT_BENEFICIARY_MISSING:
                errorStringResId = R.string.error_payment_beneficiary_missing;
                break;
            case PaymentValidator.RESULT_AMOUNT_MISSING:
                errorStringResId = R.string.error_payment_amount_missing;
                break;
            case PaymentValidator.RESULT_FULL_NAME_MISSING_FOR_IBAN:
                errorStringResId = R.string.error_payment_iban_full_name_missing;
                break;
            case PaymentValidator.RESULT_DETAILS_AND_REF_NUMBER_MISSING_FOR_IBAN:
                errorStringResId = R.string.error_payment_iban_details_and_ref_number_missing;
                break;
            default:
                errorStringResId = R.string.error_message_general;
        }
        return errorStringResId;
    }
}
