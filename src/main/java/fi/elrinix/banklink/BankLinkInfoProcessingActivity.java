/*
 * Receives a bank-link payment request as a data URI and opens a processing fragment with its
 * fields. setupMainFragment requests the processing tag, and createFragment builds the fragment
 * from the URI's query parameters, each normalised by getCleanQueryParameter. A flag on
 * CustomApplication connects the two paths: it is set to true when the activity is opened with a
 * URI, and onBackPressed clears it.
 */
package fi.elrinix.banklink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.util.CommonUtils;

import fi.elrinix.CustomApplication;
import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.util.Log;

public class BankLinkInfoProcessingActivity extends BaseLayoutActivity {
    /**
     * The EXTRA_DATA_* values are query-parameter names in the incoming URI, such as
     * ?amount=12.50&currency=EUR; the description is read from "details".
     */
    public static final String EXTRA_DATA_CURRENCY = "currency";
    public static final String EXTRA_DATA_AMOUNT = "amount";
    public static final String EXTRA_DATA_REF_NR = "ref_nr";
    public static final String EXTRA_DATA_NAME = "name";
    public static final String EXTRA_DATA_IBAN = "iban";
    public static final String EXTRA_DATA_USER = "user";
    public static final String EXTRA_DATA_PURCHASE_ID = "purchaseId";
    public static final String EXTRA_DATA_SALE_ID = "saleId";
    public static final String EXTRA_DATA_DESCRIPTION = "details";

    public static final String TAG = BankLinkInfoProcessingActivity.class.getName();

    public static final String FRAGMENT_TAG_BANK_LINK_PROCESSING = CommonUtils.appendTwoStrings(new StringBuilder(), TAG,
            ".FRAGMENT_TAG_BANK_LINK_PROCESSING");

    @Override
    public Fragment createFragment(final String aFragmentTag) {
        if (FRAGMENT_TAG_BANK_LINK_PROCESSING.equals(aFragmentTag)) {
            return createProcessingFragment();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");

        ((CustomApplication) getApplicationContext()).setCloseAfterSuccessfulPayment(false);
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle aSavedInstanceState) {
        Log.d(TAG, "onCreate()");

        super.onCreate(aSavedInstanceState);
    }

    @Override
    public void setupMainFragment() {
        showFragment(FRAGMENT_TAG_BANK_LINK_PROCESSING, R.id.container_base_layout_fragment_container);
    }

    /**
     * Every field starts as null, so a launch without a data URI still yields a fragment, with all
     * fields null.
     */
    private Fragment createProcessingFragment() {
        String user = null;
        String iban = null;
        String name = null;
        String currency = null;
        String amount = null;
        String ref_nr = null;
        String purchaseId = null;
        String saleId = null;
        String details = null;

        Intent intent = getIntent();
        Uri data = intent.getData();
        intent.getExtras();

        if (data != null) {
            user = getCleanQueryParameter(data.getQueryParameter(EXTRA_DATA_USER));
            iban = getCleanQueryParameter(data.getQueryParameter(EXTRA_DATA_IBAN));
            currency = getCleanQueryParameter(data.getQueryParameter(EXTRA_DATA_CURRENCY));
            name = getCleanQueryParameter(data.getQueryParameter(EXTRA_DATA_NAME));
            amount = getCleanQueryParameter(data.getQueryParameter(EXTRA_DATA_AMOUNT));
            ref_nr = getCleanQueryParameter(data.getQueryParameter(EXTRA_DATA_REF_NR));
            purchaseId = getCleanQueryParameter(data.getQueryParameter(EXTRA_DATA_PURCHASE_ID));
            saleId = getCleanQueryParameter(data.getQueryParameter(EXTRA_DATA_SALE_ID));
            details = getCleanQueryParameter(data.getQueryParameter(EXTRA_DATA_DESCRIPTION));

            ((CustomApplication) getApplicationContext()).setCloseAfterSuccessfulPayment(true);
        }

        // Arguments are positional, and their order (name before currency) differs from the
        // extraction order above, so keep them aligned with newInstance.
        final BankLinkInfoProcessingFragment bankLinkInfoProcessingFragment = BankLinkInfoProcessingFragment.newInstance(user,
                iban, name, currency, amount, ref_nr, purchaseId, saleId, details);

        return bankLinkInfoProcessingFragment;
    }

    private String getCleanQueryParameter(final String aParameter) {
        // Maps a missing parameter, an empty value and the literal text "null" in any case (e.g.
        // "NULL") to null; "12.50" is returned unchanged.
        if (TextUtils.isEmpty(aParameter) || aParameter.equalsIgnoreCase("null")) {
            return null;
        }
        return aParameter;
    }
}
