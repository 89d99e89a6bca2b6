package fi.elrinix.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.elrinix.R;
import fi.elrinix.base.BaseLayoutActivity;
import fi.elrinix.fragment.TransactionDetailsFragment;

/**
 * Hosts TransactionDetailsFragment; the extras of the starting intent become the fragment's
 * arguments (EXTRA_TRANSACTION_TYPE holds one of the fragment's TYPE_ values).
 */
public class TransactionDetailsActivity extends BaseLayoutActivity {

    public static final String TAG = TransactionDetailsActivity.class.getName();

    public static final String EXTRA_TRANSACTION_TYPE = TAG + ".EXTRA_TRANSACTION_TYPE";
    public static final String EXTRA_TRANSACTION_ID = TAG + ".EXTRA_TRANSACTION_ID";
    public static final String EXTRA_VIEW_TYPE = TAG + ".EXTRA_VIEW_TYPE";
    public static final String EXTRA_DATE_TIME = TAG + ".EXTRA_DATE_TIME";
    public static final String EXTRA_IS_CREDIT_TOPUP = TAG + ".EXTRA_IS_CREDIT_TOPUP";
    public static final String EXTRA_TRANSACTION_ENTITY_JSON = TAG + ".EXTRA_TRANSACTION_ENTITY_JSON";
    public static final String EXTRA_RESERVATION_TRANSACTION_JSON = TAG + ".EXTRA_RESERVATION_TRANSACTION_JSON";
    public static final String EXTRA_AUTOMATIC_CREDIT_TOPUP_TRANSACTION_JSON = TAG + ".EXTRA_AUTOMATIC_CREDIT_TOPUP_TRANSACTION_JSON";

    public static final String TAG_FRAGMENT_TRANSACTION_DETAILS = TAG + ".TAG_FRAGMENT_TRANSACTION_DETAILS";

    @Override
    public Fragment createFragment(String tag) {
        if (!TAG_FRAGMENT_TRANSACTION_DETAILS.equals(tag)) {
            return null;
        }
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Bundle args = new Bundle();
        args.putInt(TransactionDetailsFragment.ARG_TYPE, extras.getInt(EXTRA_TRANSACTION_TYPE));
        args.putString(TransactionDetailsFragment.ARG_TRANSACTION_ID, extras.getString(EXTRA_TRANSACTION_ID));
        args.putString(TransactionDetailsFragment.ARG_VIEW_TYPE, extras.getString(EXTRA_VIEW_TYPE));
        args.putSerializable(TransactionDetailsFragment.ARG_TRANSACTION_ENTRY_DATE_TIME, extras.getSerializable(EXTRA_DATE_TIME));
        args.putBoolean(TransactionDetailsFragment.ARG_IS_CREDIT_TOPUP, extras.getBoolean(EXTRA_IS_CREDIT_TOPUP));
        args.putString(TransactionDetailsFragment.ARG_TRANSACTION_ENTITY_JSON, extras.getString(EXTRA_TRANSACTION_ENTITY_JSON));
        args.putString(TransactionDetailsFragment.ARG_RESERVATION_TRANSACTION_JSON, extras.getString(EXTRA_RESERVATION_TRANSACTION_JSON));
        args.putString(TransactionDetailsFragment.ARG_AUTOMATIC_CREDIT_TOPUP_TRANSACTION_JSON,
                extras.getString(EXTRA_AUTOMATIC_CREDIT_TOPUP_TRANSACTION_JSON));
        TransactionDetailsFragment fragment = new TransactionDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupMainFragment() {
        showFragment(TAG_FRAGMENT_TRANSACTION_DETAILS, R.id.container_base_layout_fragment_container);
    }
}
