package fi.elrinix.activity;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.fragment.PaymentFormFragment;

/**
 * Activity for the payment form, prefilled from the extras below.
 */
public class PaymentFormActivity extends BaseLayoutActivity {

    public static final String TAG = PaymentFormActivity.class.getName();

    // Fragment tag
    public static final String FRAGMENT_TAG_PAYMENT_FORM = TAG + ".FRAGMENT_TAG_PAYMENT_FORM";

    // Extras; each may be absent
    public static final String EXTRA_SOURCE_ID = TAG + ".EXTRA_SOURCE_ID";
    public static final String EXTRA_AMOUNT = TAG + ".EXTRA_AMOUNT";
    public static final String EXTRA_DETAILS = TAG + ".EXTRA_DETAILS";
    public static final String EXTRA_IS_FROM_CLAIM = TAG + ".EXTRA_IS_FROM_CLAIM";
    public static final String EXTRA_REFNUMBER = TAG + ".EXTRA_REFNUMBER";
    public static final String EXTRA_FULL_NAME = TAG + ".EXTRA_FULL_NAME";
    public static final String EXTRA_EMAIL = TAG + ".EXTRA_EMAIL";
    public static final String EXTRA_PHONE = TAG + ".EXTRA_PHONE";
    public static final String EXTRA_IBAN = TAG + ".EXTRA_IBAN";

    @Override
    public Fragment createFragment(String tag) {
        // Any other tag gets null.
        if (FRAGMENT_TAG_PAYMENT_FORM.equals(tag)) {
            return PaymentFormFragment.newInstance(null, getIntent().getStringExtra(EXTRA_IBAN),
                    getIntent().getStringExtra(EXTRA_EMAIL), getIntent().getStringExtra(EXTRA_PHONE),
                    getIntent().getStringExtra(EXTRA_AMOUNT), getIntent().getStringExtra(EXTRA_DETAILS),
                    getIntent().getBooleanExtra(EXTRA_IS_FROM_CLAIM, false), getIntent().getStringExtra(EXTRA_SOURCE_ID),
                    getIntent().getStringExtra(EXTRA_REFNUMBER), getIntent().getStringExtra(EXTRA_FULL_NAME));
        }
        return null;
    }

    @Override
    public void setupMainFragment() {
        showFragment(FRAGMENT_TAG_PAYMENT_FORM, R.id.container_base_layout_fragment_container);
    }
}
