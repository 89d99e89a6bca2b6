/*
 * Backs the contactless payments switch: originValue keeps the value the screen opened with, and
 * contactlessOn holds the live state. Each toggle updates the state, refreshes the binding and
 * sends the new value to CardLimitsActionsIF. If the change fails, changeContactlessPaymentFailed
 * flips the state back.
 */
package fi.elrinix.card;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class CardContactlessPaymentsViewModel extends BaseObservable {

    public final boolean originValue;
    public boolean contactlessOn;
    public CardLimitsActionsIF cardLimitsActionsIF;

    public CardContactlessPaymentsViewModel(CardLimitsActionsIF cardLimitsActionsIF, boolean contactlessOn) {
        this.cardLimitsActionsIF = cardLimitsActionsIF;
        this.originValue = contactlessOn;
        this.contactlessOn = contactlessOn;
    }

    @Bindable
    public boolean isContactlessOn() {
        return contactlessOn;
    }

    public void setCardLimitsActionsIF(CardLimitsActionsIF cardLimitsActionsIF) {
        this.cardLimitsActionsIF = cardLimitsActionsIF;
    }

    private void optionChanged() {
        if (cardLimitsActionsIF != null) {
            cardLimitsActionsIF.onContaclessOptionChanged(this.contactlessOn);
        }
    }

    public void onChecked(View v, boolean isChecked) {
        this.contactlessOn = isChecked;
        // data binding id of contactlessOn
        notifyPropertyChanged(40);
        optionChanged();
    }

    public void changeContactlessPaymentFailed() {
        // Flips the state instead of restoring originValue, so it undoes exactly one earlier
        // toggle.
        this.contactlessOn = !this.contactlessOn;
        notifyPropertyChanged(40);
    }
}
