/*
 * Screen callbacks that TopUpViewModel invokes for button clicks and amount changes, including the
 * request button text and service fee.
 */
package fi.elrinix.profile.topup;

public interface TopUpIF {

    void transferFromAnotherBank();

    void cardTopUp(float amount, String currency);

    void showLinkedCards();

    void showPricingForExtras();

    void showAmountOnRequestButton(String amount, String currency);

    void showDefaultTextOnRequestButton();

    void showServiceFee(float amount, String currency);
}
