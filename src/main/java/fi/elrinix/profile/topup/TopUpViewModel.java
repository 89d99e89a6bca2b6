/*
 * Holds top up screen state for data binding and turns typed input into an amount for the TopUpIF
 * callbacks. Both text listeners write the amount field, and cardTopUp forwards it with the fixed
 * EUR currency. On each change, topUpAmountListener also refreshes the request button label and
 * service fee. The click handlers do nothing when no TopUpIF was given.
 */
package fi.elrinix.profile.topup;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import fi.elrinix.bindingutil.TextWatcherAdapter;
import fi.elrinix.view.components.LocaleMoneyEditTextComponent;

import org.jetbrains.annotations.NotNull;

public class TopUpViewModel extends BaseObservable {

    public final String currency = "EUR";
    public final TopUpIF topUpIF;

    public String availableCreditAmount;
    public String balanceAmount;
    /**
     * Top up amount in EUR. It is reset to 0 whenever topUpAmountListener rejects the text, and
     * cardTopUp sends it.
     */
    public float amount;
    public boolean hasCards;
    public String cardName;
    public String instructionsTextHeader;
    public Spanned instructionsText;

    public TopUpViewModel(TopUpIF topUpIF) {
        this.topUpIF = topUpIF;
    }

    public String getCurrency() {
        return this.currency;
    }

    @Bindable
    public String getBalanceAmount() {
        return balanceAmount;
    }

    @Bindable
    public String getAvailableCreditAmount() {
        return availableCreditAmount;
    }

    public float getAmount() { return this.amount; }

    /**
     * Both values are set before notifying, so observers reading either getter see the new pair.
     */
    public void setBalanceData(String availableCreditAmount, String balanceAmount) {
        this.balanceAmount = balanceAmount;
        this.availableCreditAmount = availableCreditAmount;
        this.notifyPropertyChanged(48);
        this.notifyPropertyChanged(44);
    }

    @Bindable
    public boolean isHasCards() {
        return hasCards;
    }

    public void setHasCards(boolean hasCards) {
        this.hasCards = hasCards;
        this.notifyPropertyChanged(20);
    }

    public void transferFromAnotherBank(View v) {
        if (topUpIF != null) {
            topUpIF.transferFromAnotherBank();
        }
    }

    public void cardTopUp(View v) {
        if (topUpIF != null) {
            topUpIF.cardTopUp(this.amount, this.currency);
        }
    }

    public void showLinkedCards(View v) {
        if (topUpIF != null) {
            topUpIF.showLinkedCards();
        }
    }

    public void onClickShowPricingForExtras(View v) {
        if (topUpIF != null) {
            topUpIF.showPricingForExtras();
        }
    }

    public String getInstructionsTextHeader() {
        return instructionsTextHeader;
    }

    public void setInstructionsTextHeader(String instructionsTextHeader) {
        this.instructionsTextHeader = instructionsTextHeader;
    }

    public Spanned getInstructionsText() {
        return instructionsText;
    }

    public void setInstructionsText(Spanned instructionsText) {
        this.instructionsText = instructionsText;
    }

    /**
     * Accepts any text that Double.valueOf parses to 1 or more: "1" and "25.50" pass, while "0.99"
     * and "abc" do not.
     */
    private static boolean parsesToAtLeastOne(String text) {
        try {
            return Double.valueOf(text) >= 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Null or empty text leaves amount at its previous value, and unparseable text sets it to 0.
     * This watcher never updates the request button or the fee.
     */
    public TextWatcherAdapter watcherTopUpAmount = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && !TextUtils.isEmpty(s.toString())) {
                try {
                    amount = Float.parseFloat(s.toString());
                } catch (NumberFormatException e) {
                    amount = 0.00F;
                }
            }
        }
    };

    public LocaleMoneyEditTextComponent.LocaleMoneyEditTextComponentListener topUpAmountListener = new LocaleMoneyEditTextComponent.LocaleMoneyEditTextComponentListener() {
        @Override
        public void onLocaleMoneyEditTextComponentTextChanged(@NotNull String text) {
            // Text is accepted only when it is non-empty, not a lone decimal point and at least 1.
            // For example, "20" sets amount to 20 and shows "20" with EUR on the button, while
            // "0.5" falls to the else branch.
            if (!text.isEmpty() && !text.equals(".") && parsesToAtLeastOne(text)) {
                try {
                    amount = Float.parseFloat(text);
                    topUpIF.showAmountOnRequestButton(text, currency);
                } catch (NumberFormatException e) {
                    topUpIF.showDefaultTextOnRequestButton();
                    amount = 0.00F;
                }
            } else {
                topUpIF.showDefaultTextOnRequestButton();
                amount = 0.00F;
            }
            // Runs after every change, accepted or not, so the fee matches the amount just stored,
            // which is 0 after rejected input.
            topUpIF.showServiceFee(amount, currency);
        }

        @Override
        public void onLocaleMoneyEditTextComponentStateColor(int stateColor) {
        }
    };
}
