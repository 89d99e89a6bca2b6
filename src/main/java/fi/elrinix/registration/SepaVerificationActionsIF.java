/*
 * Callback that asks its implementer to show the SEPA details dialog.
 */
package fi.elrinix.registration;

public interface SepaVerificationActionsIF {

    void showSepaDetailsDialog();
}
