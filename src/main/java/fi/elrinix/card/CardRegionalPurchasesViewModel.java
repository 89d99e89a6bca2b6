/*
 * Holds the two switch states, seeded with the card's original values, and reports only changes
 * the user makes. The check handlers always store the new value but call the callback only when
 * the view is pressed, so the host can reset the switches without setting off a PIN request. When
 * the callback is null, taps only change the stored state.
 */
package fi.elrinix.card;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class CardRegionalPurchasesViewModel extends BaseObservable {

    public CardLimitsActionsIF cardLimitsActionsIF;

    public boolean permissionEu;
    public final boolean originalPermissionEu;

    public boolean permissionWorld;
    public final boolean originalPermissionWorld;

    public CardRegionalPurchasesViewModel(CardLimitsActionsIF cardLimitsActionsIF, boolean originalPermissionEu, boolean originalPermissionWorld) {
        this.cardLimitsActionsIF = cardLimitsActionsIF;

        this.originalPermissionEu = originalPermissionEu;
        this.originalPermissionWorld = originalPermissionWorld;

        this.permissionEu = this.originalPermissionEu;
        this.permissionWorld = this.originalPermissionWorld;
    }

    private void permissionChanged() {
        if (this.cardLimitsActionsIF != null) {
            this.cardLimitsActionsIF.onRegionalPurchasesOptionsChanged(this.permissionEu, this.permissionWorld);
        }
    }

    @Bindable
    public boolean isAllowEu() {
        return permissionEu;
    }

    @Bindable
    public boolean isAllowWorld() {
        return permissionWorld;
    }

    /**
     * Example: a user tap turning EU off sets permissionEu to false and reports (false,
     * permissionWorld); a setChecked(false) from code sets the same field and stops there.
     */
    public void onEuChecked(View view, boolean checked) {
        permissionEu = checked;

        if (!view.isPressed()) {
            return;
        }

        permissionChanged();
    }

    public void onWorldChecked(View view, boolean checked) {
        permissionWorld = checked;

        if (!view.isPressed()) {
            return;
        }

        permissionChanged();
    }

    /**
     * The host passes itself on resume and null on pause.
     */
    public void setCardLimitsActionsIF(CardLimitsActionsIF cardLimitsActionsIF) {
        this.cardLimitsActionsIF = cardLimitsActionsIF;
    }
}
