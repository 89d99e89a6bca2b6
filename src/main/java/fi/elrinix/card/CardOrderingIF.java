/*
 * Actions the card ordering screen's view model forwards to its host.
 */
package fi.elrinix.card;

public interface CardOrderingIF {
    void orderCard();

    void showTos();
}
