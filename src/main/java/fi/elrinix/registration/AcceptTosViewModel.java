/*
 * Records the check state from onChecked and, on onClickLetsGo, passes the latest value to the
 * AcceptTosIF callback; the flag starts false until the first check event arrives.
 */
package fi.elrinix.registration;

import android.view.View;

public class AcceptTosViewModel {

    public AcceptTosIF acceptTosIF;
    public boolean isTosAccepted;

    public AcceptTosViewModel(AcceptTosIF acceptTosIF) {
        this.acceptTosIF = acceptTosIF;
    }

    @SuppressWarnings("all")
    public boolean isTosAccepted() {
        return isTosAccepted;
    }

    @SuppressWarnings("all")
    public void onChecked(View view, boolean isChecked) {
        this.isTosAccepted = isChecked;
    }

    public void onClickLetsGo(View view) {
        this.acceptTosIF.nextStep(isTosAccepted);
    }
}
