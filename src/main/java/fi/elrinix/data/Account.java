/*
 * Read-only view of an account's identifiers, IBAN and BIC, owning customer and user, role, type
 * and default flag.
 */
package fi.elrinix.data;

/**
 * Interface Account
 */

public interface Account {


    //
    // Public
    //

    public String getAccountId ();
    public String getBic ();
    public String getCustomerId ();
    public String getCustomerUser ();
    public String getIban ();
    public String getName ();
    public String getRole ();
    public String getType ();

    public boolean isDefault ();

}
