/*
 * Callbacks a balance-visibility screen exposes to its view model.
 */
package fi.elrinix.settings.balance;

public interface BalanceActionIF {
    void showHideBalance();

    void onBalanceVisibilityChanged(boolean isVisible);
}
