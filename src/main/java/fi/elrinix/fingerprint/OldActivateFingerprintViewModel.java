/*
 * Data-binding target for the fingerprint opt-in screen: each click handler forwards to the
 * ActivateFingerprintIF callback given at construction and ignores the clicked view.
 */
package fi.elrinix.fingerprint;

import android.view.View;

public class OldActivateFingerprintViewModel {

    public ActivateFingerprintIF activateFingerprintIF;

    public OldActivateFingerprintViewModel(ActivateFingerprintIF activateFingerprintIF) {
        this.activateFingerprintIF = activateFingerprintIF;
    }

    /**
     * With a null callback both click handlers do nothing.
     */
    public void onClickActivateFingerprint(View clickedView) {
        if (activateFingerprintIF != null) {
            activateFingerprintIF.activateFingerprint();
        }
    }

    public void onClickNo(View clickedView) {
        if (activateFingerprintIF != null) {
            activateFingerprintIF.doNotActivateFingerprint();
        }
    }

    public interface ActivateFingerprintIF {
        void activateFingerprint();

        void doNotActivateFingerprint();

    }
}
