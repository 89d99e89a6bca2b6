package fi.elrinix.validation;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import fi.elrinix.util.InputTypeChecker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ClaimValidator {
  public static final int CLAIM_TARGET_VALID = 0;
  public static final int CLAIM_TARGET_INVALID = 1;
  public static final int CLAIM_TARGET_INVALID_PSTN_MISSING_AREA_CODE = 2;

  @IntDef ({CLAIM_TARGET_VALID, CLAIM_TARGET_INVALID, CLAIM_TARGET_INVALID_PSTN_MISSING_AREA_CODE})
  @Retention (RetentionPolicy.SOURCE)
  public @interface ClaimTargetValidationResult {}

  /**
   * Only input types 1 and 2 can be valid; every other type falls through to the default case.
   */
  public static int validateClaimTarget(Context context, String claimTarget) {
    switch (InputTypeChecker.getInputType(context, claimTarget)) {
      case 1:
        return CLAIM_TARGET_VALID;
      case 2:
        try {
          PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
          // With a null default region, libphonenumber accepts only numbers that carry their own
          // "+" country code. Anything else throws and is reported as missing an area code.
          Phonenumber.PhoneNumber number = phoneUtil.parse(claimTarget, null);
          if(phoneUtil.isValidNumber(number)) {
              return CLAIM_TARGET_VALID;
          }
          else {
              return CLAIM_TARGET_INVALID;
          }
        } catch (NumberParseException e) {
            // Seems like for PSTN numbers we always end up here if there is no area code (e.g. 09 for Helsinki).
            return CLAIM_TARGET_INVALID_PSTN_MISSING_AREA_CODE;
        }

      default:
        return CLAIM_TARGET_INVALID;
    }
  }

    /**
     * It is enough to replace only first occurrence, but even if zeros at different places will be replaced then it will not validate anyway.
     * @return input string where leading "00" has
     * been replaced with "+"
     */
    public static String replaceZerosWithPlusSign(String input) {
        // Null and empty input are returned unchanged. For example, "0012" becomes "+12".
        if (!TextUtils.isEmpty(input) && input.startsWith("00")) {
            // The pattern "00" has no regex metacharacters, so it matches literally. Because of
            // the startsWith check, the first match is the leading pair.
            return input.replaceFirst("00", "+");
        }
        return input;
    }

}
