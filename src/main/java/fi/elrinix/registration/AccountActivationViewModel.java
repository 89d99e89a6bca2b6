/*
 * Forwards a view click to the listener's onActionClick, and drops it silently when the listener
 * is null.
 */
package fi.elrinix.registration;

import android.view.View;

import androidx.databinding.BaseObservable;

public class AccountActivationViewModel extends BaseObservable {

    public final AccountActivationIF listener;

    public AccountActivationViewModel(AccountActivationIF listener) {
        this.listener = listener;
    }

    public void onActionClick(View view) {
        if (listener == null) return;
        listener.onActionClick();
    }
}
